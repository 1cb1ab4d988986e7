/*
 * Carries one product's name and quantity, read from JSON by Gson. Gson matches the SerializedName
 * keys rather than the field names, so renaming a field is harmless while changing an annotation
 * value breaks the mapping.
 */
package com.bravefen.keventer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A product of the distributor's current stock (GetCurrentStock), filled by Gson; its keys are
 * those of the products that ViewSales answers.
 **/
public class ProductModel implements Serializable {

    @SerializedName("product_name")
    private String productName;
    /**
     * Quantity as text.
     */
    @SerializedName("product_qty")
    private String productQty;

    private static final long serialVersionUID = 3573064853396402210L;

    public String getProductName() {
        return productName;
    }

    public String getProductQty() {
        return productQty;
    }
}
