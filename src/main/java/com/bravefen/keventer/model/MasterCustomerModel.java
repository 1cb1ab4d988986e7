/*
 * Holds one customer row made of seventeen text fields and one int count, all set together by a
 * single constructor and then read or replaced through matching getters and setters. Values pass
 * through untouched, with no parsing, trimming or null checks, so any number stored as text here
 * must be converted by whoever uses it. The fields have package access, so code in this package
 * can bypass the accessors. The class defines no equals or hashCode, so two instances holding
 * identical data are still different objects in sets and maps.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Customer Model
 **/
public class MasterCustomerModel implements Serializable {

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
    /**
     * credit_limit and ar_balance are strings, so comparing them needs numeric parsing first: as
     * text, "900" sorts after "1000" because '9' comes after '1'.
     */
    String credit_limit;
    String ar_balance;
    /**
     * Unlike the other fields this is an int, so it is never null and arithmetic works on it
     * directly; a negative value is not rejected.
     */
    int lst_visit_order_not_given_count;
    String lastorder_not_given_visitdate;

    /**
     * MasterPJPModel declares the same constant; serialization checks the class name as well as
     * this number, so the two classes stay distinct, but changing the value here stops earlier
     * saved customers from loading.
     */
    private static final long serialVersionUID = 2180623666300528351L;

    /**
     * Eighteen positional parameters, seventeen of them String, so a transposed pair of strings
     * compiles and silently misfiles data; only the int count is type-checked against its slot.
     */
    public MasterCustomerModel(String cust_code, String cust_name, String address1, String address2, String address3, String city, String pin, String route_code, String channel, String cash, String tinno, String telno, String rate_code, String disc_group, String credit_limit, String ar_balance, int lst_visit_order_not_given_count, String lastorder_not_given_visitdate) {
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

    /**
     * Replaces the count outright; an increment must be done by the caller as a get, plus one,
     * then a set.
     */
    public void setLst_visit_order_not_given_count(int lst_visit_order_not_given_count) {
        this.lst_visit_order_not_given_count = lst_visit_order_not_given_count;
    }

    public String getLastorder_not_given_visitdate() {
        return lastorder_not_given_visitdate;
    }

    public void setLastorder_not_given_visitdate(String lastorder_not_given_visitdate) {
        this.lastorder_not_given_visitdate = lastorder_not_given_visitdate;
    }
}
