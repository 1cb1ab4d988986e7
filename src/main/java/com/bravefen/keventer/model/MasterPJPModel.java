/*
 * Holds one record made of the same eighteen fields, in the same order, as MasterCustomerModel,
 * followed by nine more fields. The two classes share no supertype, so code that handles both must
 * copy values field by field. All values are stored as given through a single twenty-seven
 * argument constructor and read or replaced through accessors, with no parsing or validation.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Customer Model
 **/
public class MasterPJPModel implements Serializable {

    String cust_code;
    String cust_name;
    String address1;
    String address2;
    String address3;
    String city;
    String pin;
    String route_code;
    String channel;
    String cash;
    String tinno;
    String telno;
    String rate_code;
    String disc_group;
    String credit_limit;
    String ar_balance;
    int lst_visit_order_not_given_count;
    String lastorder_not_given_visitdate;

    /**
     * The nine fields from here down have no counterpart in MasterCustomerModel, so copying a
     * customer into this class must supply them separately.
     */
    String distcode;

    String HVO_status;

    String V_stat;

    String ColorCode;

    /**
     * SL_No is the second int field besides the visit count, so it is never null; it is read and
     * written through getSL_no and setSL_no, whose names differ in case from the field.
     */
    int SL_No;

    /**
     * The coordinates are text, as in MasterDistributorModel, so parsing is left to the caller.
     */
    String latitude;
    String longitude;

    String MARK_TYPE;

    String paybleAmt;


    /**
     * Same value as the constant in MasterCustomerModel; because serialization also matches the
     * class name, the shared number does not let one class's stream load as the other, and
     * changing it here alone stops earlier saved instances of this class from loading.
     */
    private static final long serialVersionUID = 2180623666300528351L;


    /**
     * Twenty-seven positional parameters: the first eighteen mirror the MasterCustomerModel
     * constructor, so a call can be built from one by appending the nine extras. Two of them are
     * int (the visit count and SL_No) and the rest String, so a swap between two strings still
     * compiles.
     */
    public MasterPJPModel(String cust_code, String cust_name, String address1, String address2, String address3,
                          String city, String pin, String route_code, String channel, String cash, String tinno,
                          String telno, String rate_code, String disc_group, String credit_limit, String ar_balance,
                          int lst_visit_order_not_given_count, String lastorder_not_given_visitdate, String distcode,
                          String HVO_status, String V_stat, String ColorCode, int SL_No, String latitude, String longitude,
                          String MARK_TYPE, String paybleAmt) {


        this.cust_code = cust_code;
        this.cust_name = cust_name;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.city = city;
        this.pin = pin;
        this.route_code = route_code;
        this.channel = channel;
        this.cash = cash;
        this.tinno = tinno;
        this.telno = telno;
        this.rate_code = rate_code;
        this.disc_group = disc_group;
        this.credit_limit = credit_limit;
        this.ar_balance = ar_balance;
        this.lst_visit_order_not_given_count = lst_visit_order_not_given_count;
        this.lastorder_not_given_visitdate = lastorder_not_given_visitdate;
        this.distcode = distcode;
        this.HVO_status = HVO_status;
        this.V_stat = V_stat;
        this.ColorCode = ColorCode;
        this.SL_No = SL_No;
        this.latitude = latitude;
        this.longitude = longitude;
        this.MARK_TYPE = MARK_TYPE;
        this.paybleAmt = paybleAmt;
    }

    public String getCust_code() {
        return cust_code;
    }

    public void setCust_code(String cust_code) {
        this.cust_code = cust_code;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getRoute_code() {
        return route_code;
    }

    public void setRoute_code(String route_code) {
        this.route_code = route_code;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getTinno() {
        return tinno;
    }

    public void setTinno(String tinno) {
        this.tinno = tinno;
    }

    public String getTelno() {
        return telno;
    }

    public void setTelno(String telno) {
        this.telno = telno;
    }

    public String getRate_code() {
        return rate_code;
    }

    public void setRate_code(String rate_code) {
        this.rate_code = rate_code;
    }

    public String getDisc_group() {
        return disc_group;
    }

    public void setDisc_group(String disc_group) {
        this.disc_group = disc_group;
    }

    public String getCredit_limit() {
        return credit_limit;
    }

    public void setCredit_limit(String credit_limit) {
        this.credit_limit = credit_limit;
    }

    public String getAr_balance() {
        return ar_balance;
    }

    public void setAr_balance(String ar_balance) {
        this.ar_balance = ar_balance;
    }

    public int getLst_visit_order_not_given_count() {
        return lst_visit_order_not_given_count;
    }

    public void setLst_visit_order_not_given_count(int lst_visit_order_not_given_count) {
        this.lst_visit_order_not_given_count = lst_visit_order_not_given_count;
    }

    public String getLastorder_not_given_visitdate() {
        return lastorder_not_given_visitdate;
    }

    public void setLastorder_not_given_visitdate(String lastorder_not_given_visitdate) {
        this.lastorder_not_given_visitdate = lastorder_not_given_visitdate;
    }

    public String getDistcode() {
        return distcode;
    }

    public void setDistcode(String distcode) {
        this.distcode = distcode;
    }

    public String getHVO_status() {
        return HVO_status;
    }

    public void setHVO_status(String HVO_status) {
        this.HVO_status = HVO_status;
    }

    public String getV_stat() {
        return V_stat;
    }

    /**
     * The parameter is v_stat and the field is V_stat; Java names are case sensitive, so the bare
     * assignment writes the field, and renaming the parameter to V_stat would make it assign to
     * itself.
     */
    public void setV_stat(String v_stat) {
        V_stat = v_stat;
    }

    public String getColorCode() {
        return ColorCode;
    }

    /**
     * Same pattern as setV_stat: colorCode is the parameter and ColorCode is the field.
     */
    public void setColorCode(String colorCode) {
        ColorCode = colorCode;
    }

    public int getSL_no() {
        return SL_No;
    }

    /**
     * Writes SL_No even though the method and parameter spell it SL_no; a search for the field
     * name alone will miss these accessors.
     */
    public void setSL_no(int SL_no) {
        this.SL_No = SL_no;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMARK_TYPE() {
        return MARK_TYPE;
    }

    public void setMARK_TYPE(String MARK_TYPE) {
        this.MARK_TYPE = MARK_TYPE;
    }

    public String getPaybleAmt() {
        return paybleAmt;
    }

    /**
     * paybleAmt is the spelling the accessors expose, so code that looks the property up by name
     * must keep it.
     */
    public void setPaybleAmt(String paybleAmt) {
        this.paybleAmt = paybleAmt;
    }
}
