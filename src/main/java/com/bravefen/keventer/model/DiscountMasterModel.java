/*
 * Carries one discount row of seven text fields, set by position in the constructor and exposed
 * through getters and setters that neither convert nor check values. Every field, disc_per and
 * disc_amt included, stays a string, so any arithmetic on them needs the caller to parse them
 * first and to handle null or malformed text.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

public class DiscountMasterModel implements Serializable {

    String disc_group;
    String descn;
    String itcd;
    String mrp;
    String disc_type;
    String disc_per;
    String disc_amt;

    private static final long serialVersionUID = 674212137548645575L;

    /**
     * Seven String parameters in a fixed order; a swapped pair such as disc_per and disc_amt still
     * compiles and lands in the wrong fields.
     */
    public DiscountMasterModel(String disc_group, String descn, String itcd, String mrp, String disc_type, String disc_per, String disc_amt) {
        this.disc_group = disc_group;
        this.descn = descn;
        this.itcd = itcd;
        this.mrp = mrp;
        this.disc_type = disc_type;
        this.disc_per = disc_per;
        this.disc_amt = disc_amt;
    }

    public String getDisc_group() {
        return disc_group;
    }

    public void setDisc_group(String disc_group) {
        this.disc_group = disc_group;
    }

    public String getDescn() {
        return descn;
    }

    public void setDescn(String descn) {
        this.descn = descn;
    }

    public String getItcd() {
        return itcd;
    }

    public void setItcd(String itcd) {
        this.itcd = itcd;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getDisc_type() {
        return disc_type;
    }

    public void setDisc_type(String disc_type) {
        this.disc_type = disc_type;
    }

    public String getDisc_per() {
        return disc_per;
    }

    public void setDisc_per(String disc_per) {
        this.disc_per = disc_per;
    }

    public String getDisc_amt() {
        return disc_amt;
    }

    public void setDisc_amt(String disc_amt) {
        this.disc_amt = disc_amt;
    }

    /**
     * Static, so it is called on the class rather than an instance; it only returns the constant
     * above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
