// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.ChartEntry;
import com.db.chart.model.ChartSet;
import com.db.chart.view.animation.Animation;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base of the charts: keeps the data sets, draws the y axis with its labels at each step, the x
 * axis with the entries' labels, lets the subclass draw the entries, grows them in with the
 * animation given to show(), and on a tap reports the entry and shows the tooltip over it.
 */
public abstract class ChartView extends RelativeLayout {

    /** Which grid lines are drawn behind the data. */
    public enum GridType {
        /**
         * Only NONE exists in this stub, so the grid check in onDraw never passes and no grid
         * lines are drawn; williamchart's GridType also has FULL, HORIZONTAL and VERTICAL.
         */
        NONE
    }

    private static final int MAX_Y_LABELS = 10;

    private final ArrayList<ChartSet> data = new ArrayList<ChartSet>();
    private GridType gridType = GridType.NONE;
    private Paint gridPaint;
    private int step;
    private Tooltip tooltip;
    private OnEntryClickListener entryClickListener;
    private boolean shown;
    private float phase = 1f;
    private ValueAnimator animator;
    private int tooltipSet = -1;
    private int tooltipEntry = -1;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    // scale and frame of the last drawing
    private float yMin;
    private float yMax = 1f;
    private float frameLeft;
    private float frameTop;
    private float frameRight;
    private float frameBottom;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(Tools.fromDpToPx(1));
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(Tools.fromDpToPx(11));
    }

    public ArrayList<ChartSet> getData() {
        return data;
    }

    public void addData(ChartSet set) {
        data.add(set);
        invalidate();
    }

    public void setGrid(GridType type, Paint paint) {
        this.gridType = type;
        this.gridPaint = paint;
        invalidate();
    }

    /** Distance between two labels of the y axis; zero or less picks one from the data. */
    public void setStep(int step) {
        this.step = step;
        invalidate();
    }

    public void setTooltips(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        this.entryClickListener = listener;
    }

    /** Draws the data, growing the entries in with the animation when one is given. */
    public void show(Animation animation) {
        shown = true;
        if (animator != null) {
            animator.cancel();
        }
        if (animation == null) {
            phase = 1f;
            invalidate();
            return;
        }
        phase = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animation.getDuration());
        if (animation.getEasing() != null) {
            animator.setInterpolator(animation.getEasing());
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Largest value the y axis must reach. */
    protected abstract float maxValue();

    /** Smallest value the y axis must reach. */
    protected abstract float minValue();

    /** Draws the entries, each grown to the given share (0..1) of its value. */
    protected abstract void drawData(Canvas canvas, float phase);

    /** The area of an entry at its full value, for taps and the tooltip; null when it has none. */
    protected abstract Rect entryArea(int setIndex, int entryIndex);

    protected int entryCount() {
        int n = 0;
        for (ChartSet set : data) {
            n = Math.max(n, set.size());
        }
        return n;
    }

    protected float slotWidth() {
        int n = entryCount();
        return n == 0 ? 0f : (frameRight - frameLeft) / n;
    }

    /** Horizontal centre of the entries at an index. */
    protected float xFor(int index) {
        return frameLeft + slotWidth() * (index + 0.5f);
    }

    /** Vertical position of a value. */
    protected float yFor(float value) {
        return frameBottom - (value - yMin) / (yMax - yMin) * (frameBottom - frameTop);
    }

    /** Vertical position of the value zero, or of the axis end nearest to it. */
    protected float baseY() {
        return yFor(Math.max(yMin, Math.min(0f, yMax)));
    }

    static String formatValue(float value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return String.valueOf((long) value);
        }
        String text = String.format(Locale.US, "%.2f", value);
        while (text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
        }
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    private static float niceStep(float raw) {
        if (raw <= 0f || Float.isNaN(raw) || Float.isInfinite(raw)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double nice = r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    /** Works out the axis range and the label step from the data and the step set. */
    private float computeScale() {
        float max = Math.max(0f, maxValue());
        float min = Math.min(0f, minValue());
        float s = step > 0 ? step : niceStep((max - min) / 5f);
        if (max == min) {
            max = min + s;
        }
        float top = (float) Math.ceil(max / s) * s;
        float bottom = (float) Math.floor(min / s) * s;
        float labels = (top - bottom) / s;
        if (labels > MAX_Y_LABELS) {
            s = s * (float) Math.ceil(labels / MAX_Y_LABELS);
            top = (float) Math.ceil(max / s) * s;
            bottom = (float) Math.floor(min / s) * s;
        }
        yMin = bottom;
        yMax = top > bottom ? top : bottom + s;
        return s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown || entryCount() == 0) {
            return;
        }
        float s = computeScale();
        float gap = Tools.fromDpToPx(6);
        float labelWidth = 0f;
        for (float v = yMin; v <= yMax + s / 2f; v += s) {
            labelWidth = Math.max(labelWidth, labelPaint.measureText(formatValue(v)));
        }
        float textHeight = labelPaint.getTextSize();
        frameLeft = getPaddingLeft() + labelWidth + gap;
        frameRight = getWidth() - getPaddingRight() - gap;
        frameTop = getPaddingTop() + textHeight + gap;
        frameBottom = getHeight() - getPaddingBottom() - textHeight - gap;
        if (frameRight <= frameLeft || frameBottom <= frameTop) {
            return;
        }

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (float v = yMin; v <= yMax + s / 2f; v += s) {
            float y = yFor(v);
            canvas.drawText(formatValue(v), frameLeft - gap / 2f, y + textHeight / 3f, labelPaint);
            if (gridType != GridType.NONE && gridPaint != null) {
                canvas.drawLine(frameLeft, y, frameRight, y, gridPaint);
            }
        }
        canvas.drawLine(frameLeft, frameTop, frameLeft, frameBottom, axisPaint);
        canvas.drawLine(frameLeft, baseY(), frameRight, baseY(), axisPaint);

        labelPaint.setTextAlign(Paint.Align.CENTER);
        ChartSet labels = data.get(0);
        float slot = slotWidth();
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.getEntry(i).getLabel();
            if (label == null) {
                continue;
            }
            CharSequence fitted = TextUtils.ellipsize(label, labelPaint, slot - gap / 2f, TextUtils.TruncateAt.END);
            canvas.drawText(fitted.toString(), xFor(i), getHeight() - getPaddingBottom() - gap / 2f, labelPaint);
        }

        drawData(canvas, phase);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!shown || entryCount() == 0 || (entryClickListener == null && tooltip == null)) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            for (int s = data.size() - 1; s >= 0; s--) {
                for (int i = 0; i < data.get(s).size(); i++) {
                    Rect area = entryArea(s, i);
                    if (area != null && area.contains(x, y)) {
                        onEntryTapped(s, i, area);
                        performClick();
                        return true;
                    }
                }
            }
            hideTooltip();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onEntryTapped(int setIndex, int entryIndex, Rect area) {
        if (entryClickListener != null) {
            entryClickListener.onClick(setIndex, entryIndex, area);
        }
        if (tooltip == null) {
            return;
        }
        if (setIndex == tooltipSet && entryIndex == tooltipEntry && tooltip.getParent() == this) {
            hideTooltip();
            return;
        }
        ChartEntry entry = data.get(setIndex).getEntry(entryIndex);
        LayoutParams params = tooltip.prepare(area, entry.getValue(), getWidth());
        if (tooltip.getParent() == null) {
            addView(tooltip, params);
        } else if (tooltip.getParent() == this) {
            tooltip.setLayoutParams(params);
        } else {
            return;
        }
        tooltipSet = setIndex;
        tooltipEntry = entryIndex;
        tooltip.animateIn();
    }

    private void hideTooltip() {
        if (tooltip != null && tooltip.getParent() == this) {
            tooltip.animateOut(this);
        }
        tooltipSet = -1;
        tooltipEntry = -1;
    }
}
