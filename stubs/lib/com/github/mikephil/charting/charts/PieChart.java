// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project from the app's callers: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;
import java.util.Locale;

/**
 * Draws a pie from its PieData: one slice per entry in the data set's colours, the values
 * (as percentages when asked) inside or outside the slices, the labels, an optional hole with
 * centre text and the description. A tap highlights a slice and reports it; a drag turns the pie.
 */
public class PieChart extends View {

    private PieData data;
    private OnChartValueSelectedListener listener;

    private boolean usePercentValues;
    private String description = "";
    private final float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef = 0.9f;
    private Typeface centerTextTypeface;
    private CharSequence centerText = "";
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;

    private int highlighted = -1;
    private float phase = 1f;
    private ValueAnimator phaseAnimator;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    // geometry of the last drawing, used by the touch handling
    private float centerX;
    private float centerY;
    private float radius;

    // touch state
    private float downX;
    private float downY;
    private boolean dragging;
    private float touchStartAngle;
    private float lastTouchAngle;
    private long lastTouchTime;
    private float angularVelocity;
    private long lastFlingTime;
    private final int touchSlop;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        slicePaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows each value as its share of the total, in percent. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    /** Text drawn at the bottom right; empty draws none. */
    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    /** Extra room around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /** How much of its speed a pie turned by a fling keeps per frame (0 stops it at once). */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
        invalidate();
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
        invalidate();
    }

    /** Radius of the see-through ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
        invalidate();
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        // Kept as given here, so it can grow past 360; MPAndroidChart normalises the stored angle
        // to 0..360.
        this.rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTap = enabled;
    }

    /** Highlights the slices named (by their x index); null or empty clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        if (highs == null || highs.length == 0) {
            highlighted = -1;
        } else {
            // Only the first entry counts here; MPAndroidChart highlights every Highlight in the
            // array.
            highlighted = (int) highs[0].getX();
        }
        invalidate();
    }

    /** Grows the slices from nothing to their size over the given time. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        if (phaseAnimator != null) {
            phaseAnimator.cancel();
        }
        phase = 0f;
        phaseAnimator = ValueAnimator.ofFloat(0f, 1f);
        phaseAnimator.setDuration(durationMillis);
        phaseAnimator.setInterpolator(easing);
        phaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseAnimator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float sp(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }

    private float total(List<PieEntry> entries) {
        float sum = 0f;
        for (PieEntry e : entries) {
            sum += Math.abs(e.getY());
        }
        return sum;
    }

    private String valueText(float value, float total) {
        float shown = value;
        if (usePercentValues) {
            shown = total == 0f ? 0f : Math.abs(value) / total * 100f;
        }
        PercentFormatter formatter = data.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(shown);
        }
        if (shown == (long) shown) {
            return String.valueOf((long) shown);
        }
        return String.format(Locale.US, "%.1f", shown);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn here; MPAndroidChart draws its no-data text instead.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = total(entries);

        textPaint.setTextSize(sp(data.getValueTextSize()));
        textPaint.setTypeface(data.getValueTypeface());
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;

        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        float halfW = Math.max(0f, (right - left) / 2f);
        float halfH = Math.max(0f, (bottom - top) / 2f);
        float shift = dp(set.getSelectionShift());

        float r;
        if (outside) {
            float widest = 0f;
            for (PieEntry e : entries) {
                widest = Math.max(widest, textPaint.measureText(valueText(e.getY(), total)));
            }
            float textH = textPaint.getTextSize();
            float p1 = set.getValueLinePart1Length();
            float p2 = set.getValueLinePart2Length();
            r = Math.min((halfW - widest - dp(4)) / (1f + p1 + p2), (halfH - textH) / (1f + p1));
        } else {
            r = Math.min(halfW, halfH);
        }
        r = Math.max(0f, r - shift);
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        radius = r;
        if (r <= 0f) {
            return;
        }

        List<Integer> colors = set.getColors();
        float gapDegrees = r > 0f ? (float) Math.toDegrees(dp(set.getSliceSpace()) / r) : 0f;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total == 0f ? 0f : Math.abs(entries.get(i).getY()) / total * 360f * phase;
            if (sweep > 0f) {
                float rr = i == highlighted ? r + shift : r;
                oval.set(centerX - rr, centerY - rr, centerX + rr, centerY + rr);
                slicePaint.setColor(colors.isEmpty() ? Color.rgb(51, 181, 229) : colors.get(i % colors.size()));
                float gap = entries.size() > 1 && sweep > gapDegrees ? gapDegrees : 0f;
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, slicePaint);
            }
            angle += sweep;
        }

        if (drawHole && holeRadius > 0f) {
            if (transparentCircleRadius > holeRadius) {
                slicePaint.setColor(transparentCircleColor);
                slicePaint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(centerX, centerY, r * transparentCircleRadius / 100f, slicePaint);
                slicePaint.setAlpha(255);
            }
            slicePaint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, r * holeRadius / 100f, slicePaint);
        }

        drawValues(canvas, set, entries, total, r, shift, outside);

        if (drawCenterText && centerText.length() > 0) {
            textPaint.setTypeface(centerTextTypeface);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(sp(12));
            String[] lines = centerText.toString().split("\n");
            float lineH = textPaint.getTextSize() * 1.2f;
            float y = centerY - (lines.length - 1) * lineH / 2f + textPaint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, centerX, y, textPaint);
                y += lineH;
            }
        }

        if (description.length() > 0) {
            textPaint.setTypeface(null);
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(sp(9));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(5),
                    getHeight() - getPaddingBottom() - dp(5), textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, List<PieEntry> entries, float total,
                            float r, float shift, boolean outside) {
        float labelSize = sp(10);
        float valueSize = textPaint.getTextSize();
        linePaint.setColor(data.getValueTextColor());
        linePaint.setStrokeWidth(dp(1));
        float inner = drawHole ? r * holeRadius / 100f : 0f;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = total == 0f ? 0f : Math.abs(e.getY()) / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            if (sweep <= 0f || phase < 1f) {
                continue;
            }
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float rr = i == highlighted ? r + shift : r;
            String value = valueText(e.getY(), total);
            String label = e.getLabel();

            if (outside) {
                float startR = rr * set.getValueLinePart1OffsetPercentage() / 100f;
                float bendR = rr * (1f + set.getValueLinePart1Length());
                float x1 = centerX + cos * startR;
                float y1 = centerY + sin * startR;
                float x2 = centerX + cos * bendR;
                float y2 = centerY + sin * bendR;
                float dir = cos >= 0f ? 1f : -1f;
                float x3 = x2 + dir * rr * set.getValueLinePart2Length();
                canvas.drawLine(x1, y1, x2, y2, linePaint);
                canvas.drawLine(x2, y2, x3, y2, linePaint);
                textPaint.setTypeface(data.getValueTypeface());
                textPaint.setTextSize(valueSize);
                textPaint.setColor(data.getValueTextColor());
                textPaint.setTextAlign(dir > 0f ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(value, x3 + dir * dp(2), y2 + valueSize / 3f, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
                // Slices under 18 degrees get no label here; MPAndroidChart draws every entry
                // label whatever the slice size.
                if (label != null && label.length() > 0 && sweep >= 18f) {
                    float labelR = (inner + rr) / 2f;
                    textPaint.setTypeface(null);
                    textPaint.setTextSize(labelSize);
                    textPaint.setColor(Color.WHITE);
                    canvas.drawText(label, centerX + cos * labelR, centerY + sin * labelR + labelSize / 3f, textPaint);
                }
            } else {
                float valueR = (inner + rr) / 2f;
                float x = centerX + cos * valueR;
                float y = centerY + sin * valueR;
                textPaint.setTypeface(data.getValueTypeface());
                textPaint.setTextSize(valueSize);
                textPaint.setColor(data.getValueTextColor());
                canvas.drawText(value, x, y, textPaint);
                if (label != null && label.length() > 0) {
                    textPaint.setTypeface(null);
                    textPaint.setTextSize(labelSize);
                    canvas.drawText(label, x, y + labelSize * 1.2f, textPaint);
                }
            }
        }
    }

    /** Angle of a point around the centre, in degrees clockwise from 3 o'clock, 0..360. */
    private float angleOf(float x, float y) {
        float a = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return a < 0f ? a + 360f : a;
    }

    private int sliceAt(float x, float y) {
        if (data == null || data.getDataSet() == null || radius <= 0f) {
            return -1;
        }
        PieDataSet set = data.getDataSet();
        float dist = (float) Math.hypot(x - centerX, y - centerY);
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        if (dist > radius + dp(set.getSelectionShift()) || dist < inner) {
            return -1;
        }
        float a = angleOf(x, y) - rotationAngle;
        a = ((a % 360f) + 360f) % 360f;
        List<PieEntry> entries = set.getEntries();
        float total = total(entries);
        float acc = 0f;
        for (int i = 0; i < entries.size(); i++) {
            acc += total == 0f ? 0f : Math.abs(entries.get(i).getY()) / total * 360f;
            if (a < acc) {
                return i;
            }
        }
        return -1;
    }

    private void onTap(float x, float y) {
        if (!highlightPerTap || data == null) {
            return;
        }
        int index = sliceAt(x, y);
        if (index < 0 || index == highlighted) {
            highlighted = -1;
            invalidate();
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        highlighted = index;
        invalidate();
        if (listener != null) {
            listener.onValueSelected(data.getDataSet().getEntries().get(index), new Highlight(index, 0));
        }
    }

    private final Runnable fling = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            float dt = Math.max(1L, now - lastFlingTime) / 1000f;
            lastFlingTime = now;
            angularVelocity *= dragDecelerationFrictionCoef;
            rotationAngle += angularVelocity * dt;
            invalidate();
            // Spinning stops below 1 degree per second here; MPAndroidChart goes on until the
            // speed falls under 0.001.
            if (Math.abs(angularVelocity) >= 1f) {
                postOnAnimation(this);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(fling);
                downX = x;
                downY = y;
                dragging = false;
                angularVelocity = 0f;
                touchStartAngle = angleOf(x, y) - rotationAngle;
                lastTouchAngle = angleOf(x, y);
                lastTouchTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && rotationEnabled) {
                    float a = angleOf(x, y);
                    float delta = a - lastTouchAngle;
                    if (delta > 180f) {
                        delta -= 360f;
                    } else if (delta < -180f) {
                        delta += 360f;
                    }
                    long dtMs = Math.max(1L, event.getEventTime() - lastTouchTime);
                    angularVelocity = delta / (dtMs / 1000f);
                    lastTouchAngle = a;
                    lastTouchTime = event.getEventTime();
                    rotationAngle = a - touchStartAngle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    onTap(x, y);
                    performClick();
                } else if (rotationEnabled && dragDecelerationFrictionCoef > 0f) {
                    lastFlingTime = System.currentTimeMillis();
                    postOnAnimation(fling);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
