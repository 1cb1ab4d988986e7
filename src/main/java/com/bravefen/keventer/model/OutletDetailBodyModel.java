/*
 * Immutable triple of an Android Drawable icon, a label and a value, set once in the constructor
 * and read through getters.
 */
package com.bravefen.keventer.model;

import android.graphics.drawable.Drawable;
import java.io.Serializable;

/**
 * One row of the outlet detail card: icon, label and value.
 **/
public class OutletDetailBodyModel implements Serializable {

    private Drawable icon;
    private String olDetailTag;
    private String olDetailValue;

    private static final long serialVersionUID = 3073727265837610245L;

    /**
     * Keeps the references as passed, so the icon object is shared with the caller rather than
     * copied.
     */
    public OutletDetailBodyModel(Drawable icon, String olDetailTag, String olDetailValue) {
        this.icon = icon;
        this.olDetailTag = olDetailTag;
        this.olDetailValue = olDetailValue;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getOlDetailTag() {
        return olDetailTag;
    }

    public String getOlDetailValue() {
        return olDetailValue;
    }
}
