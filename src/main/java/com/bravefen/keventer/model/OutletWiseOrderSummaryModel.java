/*
 * Immutable per-outlet row holding name, code, a quantity total, an amount total and a discount
 * total, all as text and fixed by the constructor.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Per-outlet totals of a day's orders (or stock), or an outlet's no-order reason.
 **/
public class OutletWiseOrderSummaryModel implements Serializable {

    private String outletName;
    private String outletCode;
    /**
     * Total quantity ordered.
     */
    private String totalOrder;
    /**
     * Total amount; for an outlet without order it holds the reason name.
     */
    private String totalAmount;
    private String totalDisc;

    private static final long serialVersionUID = 180718398929746439L;

    /**
     * Argument order matters: totalOrder takes the quantity and totalAmount the amount or reason
     * name. Because all five are plain strings, swapping two of them compiles and silently mixes
     * quantity with amount.
     */
    public OutletWiseOrderSummaryModel(String outletName, String outletCode, String totalOrder,
            String totalAmount, String totalDisc) {
        this.outletName = outletName;
        this.outletCode = outletCode;
        this.totalOrder = totalOrder;
        this.totalAmount = totalAmount;
        this.totalDisc = totalDisc;
    }

    public String getOutletName() {
        return outletName;
    }

    public String getOutletCode() {
        return outletCode;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
