// Stand-in for the RapidFloatingActionButton library (com.wangjie.rapidfloatingactionbutton),
// written for this project from the app's callers: only the members the app calls.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/** The round floating button with a plus; it turns into a cross while its list is open. */
public class RapidFloatingActionButton extends View {

    private static final int SIZE_DP = 56;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint plusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RapidFloatingActionButton(Context context) {
        this(context, null);
    }

    /**
     * Ignores any XML attributes, so colour, size and icon are fixed here, where the library reads
     * them from its own attributes.
     */
    public RapidFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.rgb(233, 30, 99));
        plusPaint.setColor(Color.WHITE);
        plusPaint.setStrokeWidth(2.5f * density);
        plusPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
        setElevation(6 * density);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int d = Math.min(view.getWidth(), view.getHeight());
                int left = (view.getWidth() - d) / 2;
                int top = (view.getHeight() - d) / 2;
                outline.setOval(left, top, left + d, top + d);
            }
        });
    }

    /** Turns the plus into a cross (open) or back (closed). */
    void setExpanded(boolean expanded) {
        animate().rotation(expanded ? 45f : 0f).setDuration(150).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, circlePaint);
        float arm = r * 0.4f;
        canvas.drawLine(cx - arm, cy, cx + arm, cy, plusPaint);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, plusPaint);
    }
}
