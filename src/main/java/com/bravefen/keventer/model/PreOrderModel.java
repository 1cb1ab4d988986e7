/*
 * Mutable bean built by the no-argument constructor and filled through setters; each field starts
 * null and stays null until its setter runs, and nothing checks the date's format.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * An open pre-order (or pre-purchase invoice, whose number goes in orderNo).
 **/
public class PreOrderModel implements Serializable {

    private String orderNo;
    /**
     * Text exactly as given to the setter; there is no date type or parsing here.
     */
    private String orderDate;
    private String orderCreatedBy;

    private static final long serialVersionUID = 322700028836838531L;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderCreatedBy() {
        return orderCreatedBy;
    }

    public void setOrderCreatedBy(String orderCreatedBy) {
        this.orderCreatedBy = orderCreatedBy;
    }
}
