/*
 * Immutable row of item-wise order totals: code, name, MRP, quantity, net amount and discount as
 * text, plus an int nob.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Item-wise totals of orders (report by SKU, by outlet, or the lines of a past order).
 **/
public class SKUwiseOrderReportModel implements Serializable {

    private String itemcode;
    private String itemname;
    private String itemmrp;
    private String quantity;
    private String netamount;
    private String discount;
    /**
     * Number of bottles in a case; 0 when not given.
     */
    private int nob;

    private static final long serialVersionUID = 214628920392241074L;

    public SKUwiseOrderReportModel(String itemcode, String itemname, String itemmrp, String quantity,
            String netamount, String discount) {
        this.itemcode = itemcode;
        this.itemname = itemname;
        this.itemmrp = itemmrp;
        this.quantity = quantity;
        this.netamount = netamount;
        this.discount = discount;
    }

    /**
     * Chains to the six-argument constructor, then sets nob. Rows built with the shorter
     * constructor keep the int default of 0, which matches the documented not-given value.
     */
    public SKUwiseOrderReportModel(String itemcode, String itemname, String itemmrp, String quantity,
            String netamount, String discount, int nob) {
        this(itemcode, itemname, itemmrp, quantity, netamount, discount);
        this.nob = nob;
    }

    public String getItemcode() {
        return itemcode;
    }

    public String getItemname() {
        return itemname;
    }

    public String getItemmrp() {
        return itemmrp;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getNetamount() {
        return netamount;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * A caller dividing by this value must handle 0 first, because the six-argument constructor
     * leaves it at 0.
     */
    public int getNob() {
        return nob;
    }
}
