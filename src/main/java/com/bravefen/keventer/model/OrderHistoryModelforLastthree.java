/*
 * Immutable holder for one past order of an outlet, with number, quantity, amount and date all
 * kept as text, set once through the constructor, and read through getters with no parsing or
 * validation.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * One of an outlet's last orders.
 **/
public class OrderHistoryModelforLastthree implements Serializable {

    private String order_no;
    private String qty;
    private String amt;
    private String date;

    private static final long serialVersionUID = 1702814587973876238L;

    /**
     * Stores each argument unchanged, so null or non-numeric text passes straight through to the
     * getters.
     */
    public OrderHistoryModelforLastthree(String order_no, String qty, String amt, String date) {
        this.order_no = order_no;
        this.qty = qty;
        this.amt = amt;
        this.date = date;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getQty() {
        return qty;
    }

    public String getAmt() {
        return amt;
    }

    public String getDate() {
        return date;
    }
}
