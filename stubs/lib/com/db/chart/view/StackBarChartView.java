// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.db.chart.model.Bar;
import com.db.chart.model.ChartEntry;
import com.db.chart.model.ChartSet;

/**
 * Draws bars, one column per entry index; the bars of several sets at one index are stacked on
 * each other (values below zero stack downwards). Each bar has its own colour.
 */
public class StackBarChartView extends ChartView {

    private static final float BAR_SHARE = 0.6f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StackBarChartView(Context context) {
        this(context, null);
    }

    public StackBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.FILL);
    }

    private float stackTotal(int index, boolean positive) {
        float sum = 0f;
        for (ChartSet set : getData()) {
            if (index < set.size()) {
                float v = set.getEntry(index).getValue();
                if ((v >= 0f) == positive) {
                    sum += v;
                }
            }
        }
        return sum;
    }

    @Override
    protected float maxValue() {
        float max = 0f;
        for (int i = 0; i < entryCount(); i++) {
            max = Math.max(max, stackTotal(i, true));
        }
        return max;
    }

    @Override
    protected float minValue() {
        float min = 0f;
        for (int i = 0; i < entryCount(); i++) {
            min = Math.min(min, stackTotal(i, false));
        }
        return min;
    }

    /** The bar of a set at an index, grown to the given share of its value. */
    private RectF barRect(int setIndex, int entryIndex, float phase) {
        float below = 0f;
        for (int s = 0; s < setIndex; s++) {
            ChartSet set = getData().get(s);
            if (entryIndex < set.size()) {
                float v = set.getEntry(entryIndex).getValue();
                float own = getData().get(setIndex).getEntry(entryIndex).getValue();
                if ((v >= 0f) == (own >= 0f)) {
                    below += v;
                }
            }
        }
        float value = getData().get(setIndex).getEntry(entryIndex).getValue();
        float from = below * phase;
        float to = (below + value) * phase;
        float half = slotWidth() * BAR_SHARE / 2f;
        float x = xFor(entryIndex);
        float y1 = yFor(from);
        float y2 = yFor(to);
        return new RectF(x - half, Math.min(y1, y2), x + half, Math.max(y1, y2));
    }

    @Override
    protected void drawData(Canvas canvas, float phase) {
        for (int s = 0; s < getData().size(); s++) {
            ChartSet set = getData().get(s);
            for (int i = 0; i < set.size(); i++) {
                ChartEntry entry = set.getEntry(i);
                if (entry instanceof Bar) {
                    barPaint.setColor(((Bar) entry).getColor());
                }
                canvas.drawRect(barRect(s, i, phase), barPaint);
            }
        }
    }

    @Override
    protected Rect entryArea(int setIndex, int entryIndex) {
        RectF r = barRect(setIndex, entryIndex, 1f);
        Rect area = new Rect();
        r.roundOut(area);
        return area;
    }
}
