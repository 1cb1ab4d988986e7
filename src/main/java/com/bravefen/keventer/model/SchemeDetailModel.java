/*
 * Mutable bean describing one scheme rule, filled field by field through setters after the
 * no-argument constructor, with every value kept as text. It relates an item code, its app_group
 * and app_mrp to a free item, that item's description and free1_mrp, the sale quantity, the free
 * bottles, the item's nob and incr_scm. No field is checked or converted here.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Scheme rule for one item: the free item and quantity given for a sale quantity (view View_Scheme_Group_Item).
 **/
public class SchemeDetailModel implements Serializable {

    private String app_group;
    private String item_code;
    private String free_item_code;
    private String free_item_descn;
    private String incr_scm;
    private String app_mrp;
    private String free1_mrp;
    /**
     * Sale quantity and free bottles are stored as unparsed text and stay null until their setters
     * run, so a caller parsing them needs a null check first.
     */
    private String sale_qty;
    private String free_qty_btls1;
    /**
     * Kept per rule as text, separate from the nob carried by the order item models.
     */
    private String item_nob;

    private static final long serialVersionUID = 4456481445895904636L;

    public void setApp_group(String app_group) {
        this.app_group = app_group;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public String getFree_item_code() {
        return free_item_code;
    }

    public void setFree_item_code(String free_item_code) {
        this.free_item_code = free_item_code;
    }

    public String getFree_item_descn() {
        return free_item_descn;
    }

    public void setFree_item_descn(String free_item_descn) {
        this.free_item_descn = free_item_descn;
    }

    public String getIncr_scm() {
        return incr_scm;
    }

    public void setIncr_scm(String incr_scm) {
        this.incr_scm = incr_scm;
    }

    public void setApp_mrp(String app_mrp) {
        this.app_mrp = app_mrp;
    }

    public String getFree1_mrp() {
        return free1_mrp;
    }

    public void setFree1_mrp(String free1_mrp) {
        this.free1_mrp = free1_mrp;
    }

    public String getSale_qty() {
        return sale_qty;
    }

    public void setSale_qty(String sale_qty) {
        this.sale_qty = sale_qty;
    }

    public String getFree_qty_btls1() {
        return free_qty_btls1;
    }

    public void setFree_qty_btls1(String free_qty_btls1) {
        this.free_qty_btls1 = free_qty_btls1;
    }

    public String getItem_nob() {
        return item_nob;
    }

    public void setItem_nob(String item_nob) {
        this.item_nob = item_nob;
    }
}
