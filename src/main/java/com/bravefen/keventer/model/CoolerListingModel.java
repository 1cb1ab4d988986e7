/*
 * Record of one cooler at an outlet. All thirteen values are given to the constructor and none can
 * be changed afterwards; only the outlet id, cooler id and cooler name can be read.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * A cooler placed at an outlet (table Mast_Cooler_info).
 **/
public class CoolerListingModel implements Serializable {

    private String recId;
    private String outletID;
    private String outletName;
    private String coolerID;
    private String coolerName;
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;
    private String field6;
    private String field7;
    private String field8;

    private static final long serialVersionUID = 418615137998772088L;

    /**
     * The arguments are stored in the order given. Since all thirteen share the type String, a
     * swapped pair still compiles, so callers must keep this exact order.
     */
    public CoolerListingModel(String recId, String outletID, String outletName, String coolerID,
            String coolerName, String field1, String field2, String field3, String field4, String field5,
            String field6, String field7, String field8) {
        this.recId = recId;
        this.outletID = outletID;
        this.outletName = outletName;
        this.coolerID = coolerID;
        this.coolerName = coolerName;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
        this.field8 = field8;
    }

    public String getOutletID() {
        return outletID;
    }

    public String getCoolerID() {
        return coolerID;
    }

    public String getCoolerName() {
        return coolerName;
    }
}
