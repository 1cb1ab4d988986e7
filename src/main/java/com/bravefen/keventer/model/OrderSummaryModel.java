/*
 * Holds one summary line with product name, quantity, discount and total as text. The six-argument
 * constructor also records item code and MRP; the four-argument one leaves them null. Quantity and
 * scheme quantity are the only fields that change after construction, so a screen can adjust them
 * once the line exists.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * One line of an order, delivery or stock summary.
 **/
public class OrderSummaryModel implements Serializable {

    private String productname;
    private String quantity;
    private String discount;
    private String total;
    private String item_code;
    private String mrp;
    /**
     * Free (scheme) quantity; null until set.
     */
    private String schemeQty;

    private static final long serialVersionUID = 1272240676918634842L;

    public OrderSummaryModel(String productname, String quantity, String discount, String total) {
        this.productname = productname;
        this.quantity = quantity;
        this.discount = discount;
        this.total = total;
    }

    public OrderSummaryModel(String productname, String quantity, String discount, String total,
            String item_code, String mrp) {
        // Delegates so both constructors share one assignment of the first four fields, then adds
        // the two extra values; callers of the shorter form get null from getItem_code and getMrp.
        this(productname, quantity, discount, total);
        this.item_code = item_code;
        this.mrp = mrp;
    }

    public String getProductname() {
        return productname;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTotal() {
        return total;
    }

    public String getItem_code() {
        return item_code;
    }

    public String getMrp() {
        return mrp;
    }

    public String getSchemeQty() {
        return schemeQty;
    }

    public void setSchemeQty(String schemeQty) {
        this.schemeQty = schemeQty;
    }
}
