// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.db.chart.Tools;
import com.db.chart.model.ChartSet;
import com.db.chart.model.LineSet;

/** Draws each LineSet as a line through its points, with the set's dots on them. */
public class LineChartView extends ChartView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected float maxValue() {
        float max = 0f;
        for (ChartSet set : getData()) {
            for (int i = 0; i < set.size(); i++) {
                max = Math.max(max, set.getEntry(i).getValue());
            }
        }
        return max;
    }

    @Override
    protected float minValue() {
        float min = 0f;
        for (ChartSet set : getData()) {
            for (int i = 0; i < set.size(); i++) {
                min = Math.min(min, set.getEntry(i).getValue());
            }
        }
        return min;
    }

    private float yAt(ChartSet set, int index, float phase) {
        return baseY() + (yFor(set.getEntry(index).getValue()) - baseY()) * phase;
    }

    @Override
    protected void drawData(Canvas canvas, float phase) {
        for (ChartSet chartSet : getData()) {
            if (!(chartSet instanceof LineSet) || chartSet.size() == 0) {
                continue;
            }
            LineSet set = (LineSet) chartSet;
            path.reset();
            for (int i = 0; i < set.size(); i++) {
                if (i == 0) {
                    path.moveTo(xFor(i), yAt(set, i, phase));
                } else {
                    path.lineTo(xFor(i), yAt(set, i, phase));
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getThickness());
            canvas.drawPath(path, linePaint);

            if (set.getDotsRadius() > 0f) {
                for (int i = 0; i < set.size(); i++) {
                    float x = xFor(i);
                    float y = yAt(set, i, phase);
                    dotPaint.setStyle(Paint.Style.FILL);
                    dotPaint.setColor(set.getDotsColor());
                    canvas.drawCircle(x, y, set.getDotsRadius(), dotPaint);
                    if (set.getDotsStrokeThickness() > 0f) {
                        dotPaint.setStyle(Paint.Style.STROKE);
                        dotPaint.setStrokeWidth(set.getDotsStrokeThickness());
                        dotPaint.setColor(set.getDotsStrokeColor());
                        canvas.drawCircle(x, y, set.getDotsRadius(), dotPaint);
                    }
                }
            }
        }
    }

    @Override
    protected Rect entryArea(int setIndex, int entryIndex) {
        ChartSet set = getData().get(setIndex);
        float reach = Tools.fromDpToPx(16);
        if (set instanceof LineSet) {
            reach = Math.max(reach, ((LineSet) set).getDotsRadius() + ((LineSet) set).getDotsStrokeThickness());
        }
        reach = Math.min(reach, Math.max(slotWidth() / 2f, 1f));
        float x = xFor(entryIndex);
        float y = yFor(set.getEntry(entryIndex).getValue());
        return new Rect((int) (x - reach), (int) (y - reach), (int) (x + reach), (int) (y + reach));
    }
}
