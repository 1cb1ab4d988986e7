/*
 * Holds one distributor row as sixteen private strings set once by the constructor. Only dType and
 * payable_amount have setters, so every other field stays fixed for the life of the object, while
 * these two can change after construction. Values are stored without checks, and the coordinates
 * and the amount stay text.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Distributor Model
 **/
public class MasterDistributorModel implements Serializable {

    private String dist_name;
    private String dist_id;
    private String route_no;
    private String rate_code;
    private String disc_group;
    private  String dType;
    private String address;
    private String mark_code;
    private String mark_desc;
    private String telno;
    /**
     * latitude and longitude are text, unlike the double coordinates in CoolerImageModel, so a
     * caller must parse them before doing any distance math.
     */
    private String latitude;
    private String longitude;
    private String HVO_status;
    private String vstatus;
    private String colorCode;
    private String payable_amount;



    /**
     * Keeping this constant fixed lets instances written earlier still load after fields are
     * added; changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = -2529737005311876965L;

    /**
     * Sixteen String parameters in a fixed order; because all share one type, a call with two
     * arguments swapped compiles and stores data under the wrong field.
     */
    public MasterDistributorModel(String dist_name, String dist_id, String route_no, String rate_code, String disc_group, String dType, String address, String mark_code, String mark_desc, String telno, String latitude, String longitude, String HVO_status, String vstatus, String colorCode, String payable_amount) {
        this.dist_name = dist_name;
        this.dist_id = dist_id;
        this.route_no = route_no;
        this.rate_code = rate_code;
        this.disc_group = disc_group;
        this.dType = dType;
        this.address = address;
        this.mark_code = mark_code;
        this.mark_desc = mark_desc;
        this.telno = telno;
        this.latitude = latitude;
        this.longitude = longitude;
        this.HVO_status = HVO_status;
        this.vstatus = vstatus;
        this.colorCode = colorCode;
        this.payable_amount = payable_amount;
    }

    public String getDist_name() {
        return dist_name;
    }

    public String getAddress() {
        return address;
    }

    public String getDist_id() {
        return dist_id;
    }

    public String getRoute_no() {
        return route_no;
    }

    public String getdType() {
        return dType;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }

    public String getMark_code() {
        return mark_code;
    }

    public String getMark_desc() {
        return mark_desc;
    }

    public String getTelno() {
        return telno;
    }

    public String getRate_code() {
        return rate_code;
    }

    public String getDisc_group() {
        return disc_group;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getHVO_status() {
        return HVO_status;
    }

    public String getVstatus() {
        return vstatus;
    }

    public String getColorCode() {
        return colorCode;
    }

    /**
     * One of only two mutators; replacing the amount here changes what getPayable_amount returns,
     * with no check on its format.
     */
    public void setPayable_amount(String payable_amount) {
        this.payable_amount = payable_amount;
    }

    public String getPayable_amount() {
        return payable_amount;
    }
}
