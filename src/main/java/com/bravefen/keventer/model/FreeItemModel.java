/*
 * Holds five text fields for a free item plus a mainItemCode value. No constructor is declared, so
 * values are filled only through the setters, and a new instance starts with all five fields null.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

public class FreeItemModel implements Serializable {

    /**
     * No serialVersionUID is declared, so serialization derives one from the class shape, and
     * changing any member can make earlier serialized instances unreadable.
     */
    private String freeItemName;
    private String freeItemCount;
    private String freeItemCode;
    private String freeItemMrp;
    private String mainItemCode;

    public String getFreeItemName() {
        return freeItemName;
    }

    public void setFreeItemName(String freeItemName) {
        this.freeItemName = freeItemName;
    }

    public String getFreeItemCount() {
        return freeItemCount;
    }

    public void setFreeItemCount(String freeItemCount) {
        this.freeItemCount = freeItemCount;
    }

    public String getFreeItemCode() {
        return freeItemCode;
    }

    public void setFreeItemCode(String freeItemCode) {
        this.freeItemCode = freeItemCode;
    }

    public String getFreeItemMrp() {
        return freeItemMrp;
    }

    public void setFreeItemMrp(String freeItemMrp) {
        this.freeItemMrp = freeItemMrp;
    }

    public String getMainItemCode() {
        return mainItemCode;
    }

    public void setMainItemCode(String mainItemCode) {
        this.mainItemCode = mainItemCode;
    }
}
