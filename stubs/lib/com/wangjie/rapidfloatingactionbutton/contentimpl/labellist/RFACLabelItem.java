// Stand-in for the RapidFloatingActionButton library (com.wangjie.rapidfloatingactionbutton),
// written for this project from the app's callers: only the members the app calls.
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/** One row of the label list: a label and a round icon, with an object the caller keeps on it. */
public class RFACLabelItem<T> {
    private String label;
    private int resId;
    private int iconNormalColor = Color.GRAY;
    private int iconPressedColor = Color.DKGRAY;
    private int labelColor = Color.BLACK;
    private int labelSizeSp = 14;
    private Drawable labelBackgroundDrawable;
    private T wrapper;

    public RFACLabelItem() {
    }

    public RFACLabelItem<T> setLabel(String label) {
        this.label = label;
        return this;
    }

    /** Drawable resource shown in the icon. */
    public RFACLabelItem<T> setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public RFACLabelItem<T> setIconNormalColor(int color) {
        this.iconNormalColor = color;
        return this;
    }

    public RFACLabelItem<T> setIconPressedColor(int color) {
        this.iconPressedColor = color;
        return this;
    }

    public RFACLabelItem<T> setLabelColor(int color) {
        this.labelColor = color;
        return this;
    }

    public RFACLabelItem<T> setLabelSizeSp(int size) {
        this.labelSizeSp = size;
        return this;
    }

    public RFACLabelItem<T> setLabelBackgroundDrawable(Drawable drawable) {
        this.labelBackgroundDrawable = drawable;
        return this;
    }

    /**
     * This stub only stores the wrapper and has no getWrapper to read it back, unlike the
     * library's item, which returns it from getWrapper.
     */
    public RFACLabelItem<T> setWrapper(T wrapper) {
        this.wrapper = wrapper;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public int getResId() {
        return resId;
    }

    public int getIconNormalColor() {
        return iconNormalColor;
    }

    public int getIconPressedColor() {
        return iconPressedColor;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getLabelSizeSp() {
        return labelSizeSp;
    }

    public Drawable getLabelBackgroundDrawable() {
        return labelBackgroundDrawable;
    }
}
