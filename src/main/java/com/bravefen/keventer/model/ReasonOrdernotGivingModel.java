/*
 * Immutable record of a visit where an outlet gave no order. It holds the outlet name and code,
 * the reason name and value, the visit date, the salesman id, a position as latitude and longitude
 * text, and pjpDate, all fixed by the constructor.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Reason an outlet gave no order (table REASON_MASTER_ORDER_NOT_GIVEN).
 **/
public class ReasonOrdernotGivingModel implements Serializable {

    private String olName;
    private String olCode;
    private String r_name;
    private String r_value;
    private String r_visitdate;
    private String sManId;
    /**
     * Coordinates are kept as text exactly as passed, with no range or format check.
     */
    private String latitude;
    private String longitude;
    private String pjpDate;

    private static final long serialVersionUID = 3314512167960127690L;

    /**
     * The argument order follows the field order. All nine parameters are strings, so a swap
     * compiles without error.
     */
    public ReasonOrdernotGivingModel(String olName, String olCode, String r_name, String r_value,
            String r_visitdate, String sManId, String latitude, String longitude, String pjpDate) {
        this.olName = olName;
        this.olCode = olCode;
        this.r_name = r_name;
        this.r_value = r_value;
        this.r_visitdate = r_visitdate;
        this.sManId = sManId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.pjpDate = pjpDate;
    }

    public String getOlName() {
        return olName;
    }

    public String getOlCode() {
        return olCode;
    }

    public String getR_name() {
        return r_name;
    }

    public String getR_value() {
        return r_value;
    }

    public String getR_visitdate() {
        return r_visitdate;
    }

    public String getsManId() {
        return sManId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPjpDate() {
        return pjpDate;
    }
}
