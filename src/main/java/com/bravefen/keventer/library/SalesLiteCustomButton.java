/*
 * Button subclass that applies the Arial typeface from the app's assets whichever constructor
 * builds it, so buttons inflated from XML and buttons created in code look the same.
 */
package com.bravefen.keventer.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class SalesLiteCustomButton extends Button {

    public SalesLiteCustomButton(Context context) {
        super(context);
        setFont();
    }

    public SalesLiteCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public SalesLiteCustomButton(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    /**
     * Loads fonts/arial.ttf anew on each call, so every button instance creates its own Typeface
     * object.
     */
    private void setFont() {
        Typeface arialbutton = Typeface.createFromAsset(getContext()
                .getAssets(), "fonts/arial.ttf");
        setTypeface(arialbutton);
    }

}
