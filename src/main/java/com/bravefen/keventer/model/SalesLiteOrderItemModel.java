/*
 * Describes one orderable item: its id, description, brand, itemFlcd and itemSzcd codes, MRP,
 * discount, nob, and rate and VAT fields, all as text fixed at construction. Only two values
 * change afterwards: quantity, typed on screen, and schemeQty; both start null. qty starts as the
 * text "0" from its field initializer, and only the thirteen-argument constructor replaces it.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Order item: one item of the rate list at one MRP, as the order, delivery and stock screens list it.
 * qty is the quantity already booked (pre-order or pre-purchase; "0" for an item of the rate list,
 * which the delivery screens read as a number), quantity the one typed on screen.
 **/
public class SalesLiteOrderItemModel implements Serializable {

    private String itemid;
    private String itemdesc;
    private String itemBrand;
    private String itemFlcd;
    private String itemSzcd;
    private String itemmrp;
    /**
     * Discount amount; the DAO passes " " when the outlet has no discount.
     */
    private String itemdisc;
    /**
     * nob stays text here, while SKUwiseOrderReportModel holds it as an int, so moving a value
     * between the two needs parsing.
     */
    private String nob;
    private String rate_basic;
    private String rate_rental;
    private String vat_rate;
    private String rent_vat_rate;
    /**
     * The initializer runs before either constructor body. The twelve-argument form therefore
     * keeps "0", while the thirteen-argument form overwrites it afterwards. Passing null there
     * stores null and loses the default.
     */
    private String qty = "0";
    /**
     * Null until setQuantity is called, unlike qty, so readers must treat null as nothing entered.
     */
    private String quantity;
    private String schemeQty;

    private static final long serialVersionUID = 3135265362305739793L;

    public SalesLiteOrderItemModel(String itemid, String itemdesc, String itemBrand, String itemFlcd,
            String itemSzcd, String itemmrp, String itemdisc, String nob, String rate_basic,
            String rate_rental, String vat_rate, String rent_vat_rate) {
        this.itemid = itemid;
        this.itemdesc = itemdesc;
        this.itemBrand = itemBrand;
        this.itemFlcd = itemFlcd;
        this.itemSzcd = itemSzcd;
        this.itemmrp = itemmrp;
        this.itemdisc = itemdisc;
        this.nob = nob;
        this.rate_basic = rate_basic;
        this.rate_rental = rate_rental;
        this.vat_rate = vat_rate;
        this.rent_vat_rate = rent_vat_rate;
    }

    public SalesLiteOrderItemModel(String itemid, String itemdesc, String itemBrand, String itemFlcd,
            String itemSzcd, String itemmrp, String itemdisc, String nob, String rate_basic,
            String rate_rental, String vat_rate, String rent_vat_rate, String qty) {
        // Delegates first so the twelve shared fields are assigned in one place, then replaces the
        // default qty. For example, passing "5" makes getQty() return "5", while the other
        // constructor gives "0".
        this(itemid, itemdesc, itemBrand, itemFlcd, itemSzcd, itemmrp, itemdisc, nob, rate_basic,
                rate_rental, vat_rate, rent_vat_rate);
        this.qty = qty;
    }

    public String getItemid() {
        return itemid;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public String getItemBrand() {
        return itemBrand;
    }

    public String getItemFlcd() {
        return itemFlcd;
    }

    public String getItemSzcd() {
        return itemSzcd;
    }

    public String getItemmrp() {
        return itemmrp;
    }

    public String getItemdisc() {
        return itemdisc;
    }

    public String getNob() {
        return nob;
    }

    public String getRate_basic() {
        return rate_basic;
    }

    public String getRate_rental() {
        return rate_rental;
    }

    public String getQty() {
        return qty;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSchemeQty() {
        return schemeQty;
    }

    public void setSchemeQty(String schemeQty) {
        this.schemeQty = schemeQty;
    }
}
