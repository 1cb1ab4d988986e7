/*
 * TextView subclass that applies the Arial typeface from the app's assets, but only when the view
 * is built with an attribute set, as happens during XML inflation.
 */
package com.bravefen.keventer.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravefen.keventer.R;

public class SalesLiteCustomTextView extends TextView {

    public SalesLiteCustomTextView(Context context, AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }
    public SalesLiteCustomTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }
    public SalesLiteCustomTextView(Context context)
    {
        super(context);
        // With no attribute set, init skips the font, so a view made in code keeps the default
        // typeface.
        init(null);
    }

    private void init(AttributeSet attrs)
    {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SalesLiteCustomTextView);
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/arial.ttf");
            setTypeface(myTypeface);
            // Releases the styled attributes once the font is set.
            a.recycle();
        }
    }

}
