// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The box a chart shows over a tapped entry: the given layout, whose text view shows the entry's
 * value followed by the unit.
 */
public class Tooltip extends RelativeLayout {

    /** Where the tooltip sits against the entry: BOTTOM_TOP puts its bottom on the entry's top. */
    public enum Alignment {
        /**
         * Only BOTTOM_TOP exists in this stub, so prepare places the tooltip above the entry and
         * moves it below the entry only when it would go past the top of the chart; williamchart's
         * Tooltip offers more alignments, such as TOP_TOP and CENTER.
         */
        BOTTOM_TOP
    }

    private final TextView valueView;
    private final String unit;
    private Alignment verticalAlignment = Alignment.BOTTOM_TOP;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private ObjectAnimator enterAnimator;
    private ObjectAnimator exitAnimator;

    public Tooltip(Context context, int layoutId, int valueId, String unit) {
        super(context);
        inflate(context, layoutId, this);
        View value = findViewById(valueId);
        valueView = value instanceof TextView ? (TextView) value : null;
        this.unit = unit;
    }

    public void setVerticalAlignment(Alignment alignment) {
        this.verticalAlignment = alignment;
    }

    /** Width and height of the tooltip, in pixels. */
    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ObjectAnimator setEnterAnimation(PropertyValuesHolder... values) {
        enterAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return enterAnimator;
    }

    public ObjectAnimator setExitAnimation(PropertyValuesHolder... values) {
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return exitAnimator;
    }

    /** Sets the value text and the place over the entry's area in a chart of the given width. */
    RelativeLayout.LayoutParams prepare(Rect rect, float value, int chartWidth) {
        if (valueView != null) {
            String text = ChartView.formatValue(value);
            if (unit != null && unit.trim().length() > 0) {
                text = text + " " + unit.trim();
            }
            valueView.setText(text);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        int w = width > 0 ? width : 0;
        int h = height > 0 ? height : 0;
        int left = rect.centerX() - w / 2;
        left = Math.max(0, Math.min(left, chartWidth - w));
        int top = rect.top - h;
        if (verticalAlignment == Alignment.BOTTOM_TOP && top < 0) {
            top = rect.bottom;
        }
        params.leftMargin = left;
        params.topMargin = Math.max(0, top);
        return params;
    }

    void animateIn() {
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        setVisibility(VISIBLE);
        if (enterAnimator != null) {
            enterAnimator.start();
        }
    }

    void animateOut(final ViewGroup parent) {
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
        if (exitAnimator == null) {
            parent.removeView(this);
            return;
        }
        exitAnimator.removeAllListeners();
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                exitAnimator.removeListener(this);
                if (!cancelled) {
                    parent.removeView(Tooltip.this);
                }
            }
        });
        exitAnimator.start();
    }
}
