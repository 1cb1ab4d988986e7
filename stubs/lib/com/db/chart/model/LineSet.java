// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.model;

import android.graphics.Color;

/** A series of points joined by a line, with optional dots on the points (sizes in pixels). */
public class LineSet extends ChartSet {
    private float thickness = 4f;
    private int color = Color.BLACK;
    private int dotsColor = Color.BLACK;
    private float dotsRadius;
    private int dotsStrokeColor = Color.BLACK;
    private float dotsStrokeThickness;

    public LineSet() {
    }

    public void addPoint(Point point) {
        addEntry(point);
    }

    public LineSet setThickness(float thickness) {
        this.thickness = thickness;
        return this;
    }

    public LineSet setColor(int color) {
        this.color = color;
        return this;
    }

    public LineSet setDotsColor(int color) {
        this.dotsColor = color;
        return this;
    }

    public LineSet setDotsRadius(float radius) {
        this.dotsRadius = radius;
        return this;
    }

    public LineSet setDotsStrokeColor(int color) {
        this.dotsStrokeColor = color;
        return this;
    }

    public LineSet setDotsStrokeThickness(float thickness) {
        this.dotsStrokeThickness = thickness;
        return this;
    }

    public float getThickness() {
        return thickness;
    }

    public int getColor() {
        return color;
    }

    public int getDotsColor() {
        return dotsColor;
    }

    public float getDotsRadius() {
        return dotsRadius;
    }

    public int getDotsStrokeColor() {
        return dotsStrokeColor;
    }

    public float getDotsStrokeThickness() {
        return dotsStrokeThickness;
    }
}
