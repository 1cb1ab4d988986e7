/*
 * Immutable record of one invoice line for an outlet: invoice, order, outlet and item ids,
 * quantity, date, amount, discount and item description, all as text and set once in the
 * constructor.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * An outlet's purchase (invoice) line, table mast_Purchase.
 **/
public class PurchaseHistoryModel implements Serializable {

    private String invoiceNo;
    private String orderId;
    private String outletId;
    private String itemId;
    private String qty;
    private String invoiceDate;
    private String amount;
    private String discount;
    private String itemDescn;

    private static final long serialVersionUID = 2448229063468125325L;

    /**
     * Takes nine String parameters, several of them ids. The compiler cannot catch a swapped pair,
     * so callers must follow this exact order.
     */
    public PurchaseHistoryModel(String invoiceNo, String orderId, String outletId, String itemId, String qty,
            String invoiceDate, String amount, String discount, String itemDescn) {
        this.invoiceNo = invoiceNo;
        this.orderId = orderId;
        this.outletId = outletId;
        this.itemId = itemId;
        this.qty = qty;
        this.invoiceDate = invoiceDate;
        this.amount = amount;
        this.discount = discount;
        this.itemDescn = itemDescn;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getQty() {
        return qty;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Returned as stored text, so a caller that sums amounts must parse it first.
     */
    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getItemDescn() {
        return itemDescn;
    }
}
