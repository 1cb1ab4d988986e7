// Stand-in for the SpeedometerGauge view of the cardiomood android-speedometer library,
// written for this project from the app's callers: only the members the app calls.
package com.cardiomood.android.controls.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A half-round gauge from 0 to the maximum: the coloured ranges along its rim, major ticks with
 * labels, minor ticks between them, and a needle that moves to the speed set.
 */
public class SpeedometerGauge extends View {

    /** Turns a tick's value into its label. */
    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    private static class ColoredRange {
        final double begin;
        final double end;
        final int color;

        ColoredRange(double begin, double end, int color) {
            this.begin = begin;
            this.end = end;
            this.color = color;
        }
    }

    private static final int MAX_LABELS = 12;

    private double maxSpeed = 100;
    private double speed;
    private double shownSpeed;
    private double majorTickStep = 20;
    private int minorTicks = 1;
    private float labelTextSize = 12f;
    private LabelConverter labelConverter;
    private final List<ColoredRange> ranges = new ArrayList<ColoredRange>();
    private ValueAnimator animator;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SpeedometerGauge(Context context) {
        this(context, null);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.DKGRAY);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        needlePaint.setColor(Color.rgb(198, 40, 40));
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Any maximum is accepted here; one of zero or below keeps the needle at the left end and
     * draws no ticks, whereas the library's gauge throws IllegalArgumentException for a
     * non-positive maximum.
     */
    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /**
     * A step of zero or below is stored and just leaves the scale without ticks, where the library
     * throws IllegalArgumentException.
     */
    public void setMajorTickStep(double step) {
        this.majorTickStep = step;
        invalidate();
    }

    /** Number of minor ticks between two major ticks. */
    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    /** Colours the rim from begin to end (in speed units). */
    public void addColoredRange(double begin, double end, int color) {
        ranges.add(new ColoredRange(begin, end, color));
        invalidate();
    }

    /** Moves the needle to the speed over duration ms, starting after startDelay ms. */
    public void setSpeed(double speed, long duration, long startDelay) {
        // The speed is kept as given, so getSpeed can return a value below zero or above the
        // maximum, and only the drawn needle is held to the scale. The library instead rejects a
        // negative speed, cuts one above the maximum down to it, and returns the animator it
        // starts, which this method does not.
        this.speed = speed;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat((float) shownSpeed, (float) speed);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownSpeed = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** The speed last set (the needle may still be on its way there). */
    public double getSpeed() {
        return speed;
    }

    /** Label text size, in sp. */
    public void setLabelTextSize(int size) {
        this.labelTextSize = size;
        invalidate();
    }

    public void setLabelConverter(LabelConverter converter) {
        this.labelConverter = converter;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int wanted = width / 2 + getPaddingTop() + getPaddingBottom()
                + (int) (getResources().getDisplayMetrics().density * 16);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(wanted, heightSize);
        } else {
            height = wanted;
        }
        setMeasuredDimension(width, height);
    }

    /** Canvas angle (180 = left, 270 = top, 360 = right) of a speed. */
    private float angleFor(double value) {
        double share = maxSpeed <= 0 ? 0 : Math.max(0, Math.min(value, maxSpeed)) / maxSpeed;
        return (float) (180 + 180 * share);
    }

    private String labelFor(double value) {
        if (labelConverter != null) {
            return labelConverter.getLabelFor(value, maxSpeed);
        }
        return String.valueOf((int) Math.round(value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float knob = 8 * density;
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom() - knob;
        float r = Math.min(availW / 2f, availH);
        if (r <= 0) {
            return;
        }
        float cx = getPaddingLeft() + availW / 2f;
        float cy = getPaddingTop() + (availH + r) / 2f;

        float band = r * 0.08f;
        float bandR = r - band / 2f;
        oval.set(cx - bandR, cy - bandR, cx + bandR, cy + bandR);
        rimPaint.setStrokeWidth(band);
        rimPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 180, 180, false, rimPaint);
        for (ColoredRange range : ranges) {
            float start = angleFor(range.begin);
            float end = angleFor(range.end);
            if (end > start) {
                rimPaint.setColor(range.color);
                canvas.drawArc(oval, start, end - start, false, rimPaint);
            }
        }

        if (maxSpeed > 0 && majorTickStep > 0) {
            int majors = (int) Math.floor(maxSpeed / majorTickStep + 1e-9);
            // on a crowded scale only every n-th tick (and fewer labels) is drawn
            double majorGap = Math.PI * r * majorTickStep / maxSpeed;
            int tickEvery = Math.max(1, (int) Math.ceil(6 * density / majorGap));
            int labelEvery = Math.max(1, (int) Math.ceil((majors + 1) / (double) MAX_LABELS));
            labelEvery = (int) Math.ceil(labelEvery / (double) tickEvery) * tickEvery;
            boolean drawMinor = tickEvery == 1 && minorTicks > 0 && majorGap / (minorTicks + 1) >= 3 * density;
            float majorOuter = r - band - 2 * density;
            float majorInner = majorOuter - r * 0.1f;
            float minorInner = majorOuter - r * 0.05f;
            labelPaint.setTextSize(labelTextSize * getResources().getDisplayMetrics().scaledDensity);
            float labelR = majorInner - labelPaint.getTextSize();
            for (int i = 0; i <= majors; i += tickEvery) {
                double value = i * majorTickStep;
                tickPaint.setStrokeWidth(2 * density);
                drawTick(canvas, cx, cy, angleFor(value), majorInner, majorOuter);
                if (i % labelEvery == 0) {
                    double a = Math.toRadians(angleFor(value));
                    float lx = cx + (float) Math.cos(a) * labelR;
                    float ly = cy + (float) Math.sin(a) * labelR + labelPaint.getTextSize() / 3f;
                    canvas.drawText(labelFor(value), lx, ly, labelPaint);
                }
                if (drawMinor) {
                    tickPaint.setStrokeWidth(density);
                    for (int m = 1; m <= minorTicks; m++) {
                        double minor = value + m * majorTickStep / (minorTicks + 1);
                        if (minor > maxSpeed) {
                            break;
                        }
                        drawTick(canvas, cx, cy, angleFor(minor), minorInner, majorOuter);
                    }
                }
            }
        }

        double a = Math.toRadians(angleFor(shownSpeed));
        float needle = r * 0.8f;
        needlePaint.setStrokeWidth(3 * density);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * needle, cy + (float) Math.sin(a) * needle, needlePaint);
        canvas.drawCircle(cx, cy, knob, needlePaint);
    }

    private void drawTick(Canvas canvas, float cx, float cy, float angle, float inner, float outer) {
        double a = Math.toRadians(angle);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        canvas.drawLine(cx + cos * inner, cy + sin * inner, cx + cos * outer, cy + sin * outer, tickPaint);
    }
}
