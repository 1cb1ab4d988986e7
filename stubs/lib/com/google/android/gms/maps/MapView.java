// Plain stand-in for the Google Play services client (com.google.android.gms), written for this
// project from the app's callers: only the members the app calls. Play services is a program on
// the device that the test host lacks; this answers in its place.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Shows a GoogleMap without map tiles (there is no tile server here): a plain background with
 * the tile grid, the lines, and the markers with their images. A drag pans the map, the zoom
 * buttons zoom it, and a tap on a marker reports it and, unless the listener handles it, opens
 * its info window.
 */
public class MapView extends FrameLayout {

    private GoogleMap map;
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final SparseArray<Drawable> icons = new SparseArray<Drawable>();
    private final int touchSlop;

    private View infoWindow;
    private Marker infoMarker;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean panning;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gridPaint.setColor(Color.rgb(214, 208, 196));
        gridPaint.setStrokeWidth(1f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        pinPaint.setColor(Color.rgb(219, 68, 55));
        buttonPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
    }

    /** Nothing to resume: this stand-in loads no tiles. */
    public void onResume() {
    }

    /** Nothing to pause: this stand-in loads no tiles. */
    public void onPause() {
    }

    /** Hands the map to the callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void onCameraChanged() {
        invalidate();
        if (infoWindow != null) {
            requestLayout();
        }
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private double worldSize() {
        return 256.0 * density() * Math.pow(2, map.getZoom());
    }

    /** Screen position of a point with the current camera. */
    private PointF toScreen(LatLng point) {
        double world = worldSize();
        double dx = GoogleMap.mercatorX(point.longitude) - map.getCenterX();
        if (dx > 0.5) {
            dx -= 1.0;
        } else if (dx < -0.5) {
            dx += 1.0;
        }
        double dy = GoogleMap.mercatorY(point.latitude) - map.getCenterY();
        return new PointF((float) (getWidth() / 2.0 + dx * world), (float) (getHeight() / 2.0 + dy * world));
    }

    private Drawable iconOf(Marker marker) {
        if (marker.getIcon() == null) {
            return null;
        }
        int id = marker.getIcon().getResourceId();
        Drawable d = icons.get(id);
        if (d == null && icons.indexOfKey(id) < 0) {
            try {
                d = getContext().getDrawable(id);
            } catch (RuntimeException e) {
                d = null;
            }
            icons.put(id, d);
        }
        return d;
    }

    /** Where a marker's image is drawn: its bottom centre on the marker's point. */
    private Rect markerRect(Marker marker) {
        PointF p = toScreen(marker.getPosition());
        Drawable d = iconOf(marker);
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (24 * density());
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (32 * density());
        return new Rect((int) p.x - w / 2, (int) p.y - h, (int) p.x - w / 2 + w, (int) p.y);
    }

    private Rect zoomInRect() {
        int size = (int) (40 * density());
        int margin = (int) (12 * density());
        int right = getWidth() - margin;
        int bottom = getHeight() - margin - size;
        return new Rect(right - size, bottom - size, right, bottom);
    }

    private Rect zoomOutRect() {
        Rect in = zoomInRect();
        return new Rect(in.left, in.bottom, in.right, in.bottom + in.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 228, 216));
        if (map == null) {
            return;
        }
        double world = worldSize();
        double tile = world / Math.pow(2, Math.floor(map.getZoom()));
        double originX = getWidth() / 2.0 - map.getCenterX() * world;
        double originY = getHeight() / 2.0 - map.getCenterY() * world;
        double startX = originX + Math.ceil(-originX / tile) * tile;
        for (double x = startX; x < getWidth(); x += tile) {
            canvas.drawLine((float) x, 0, (float) x, getHeight(), gridPaint);
        }
        double startY = originY + Math.ceil(-originY / tile) * tile;
        for (double y = startY; y < getHeight(); y += tile) {
            canvas.drawLine(0, (float) y, getWidth(), (float) y, gridPaint);
        }

        for (Polyline line : map.getPolylines()) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            path.reset();
            for (int i = 0; i < points.size(); i++) {
                PointF p = toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, linePaint);
        }

        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            Rect r = markerRect(marker);
            Drawable d = iconOf(marker);
            if (d != null) {
                d.setBounds(r);
                d.draw(canvas);
            } else {
                float radius = r.width() / 2f;
                canvas.drawCircle(r.centerX(), r.top + radius, radius, pinPaint);
                canvas.drawLine(r.centerX(), r.top + radius, r.centerX(), r.bottom, pinPaint);
            }
        }

        if (map.getUiSettings().isZoomControlsEnabled()) {
            drawButton(canvas, zoomInRect(), "+");
            drawButton(canvas, zoomOutRect(), "\u2212");
        }
    }

    private void drawButton(Canvas canvas, Rect r, String text) {
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setColor(Color.WHITE);
        canvas.drawRect(r, buttonPaint);
        buttonPaint.setStyle(Paint.Style.STROKE);
        buttonPaint.setColor(Color.LTGRAY);
        canvas.drawRect(r, buttonPaint);
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setColor(Color.DKGRAY);
        buttonPaint.setTextSize(r.height() * 0.6f);
        canvas.drawText(text, r.centerX(), r.centerY() + r.height() * 0.2f, buttonPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    panning = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (panning) {
                    double world = worldSize();
                    map.setCamera(map.getCenterX() - (event.getX() - lastX) / world,
                            map.getCenterY() - (event.getY() - lastY) / world, map.getZoom());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!panning) {
                    onTap((int) event.getX(), (int) event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(int x, int y) {
        if (map.getUiSettings().isZoomControlsEnabled()) {
            if (zoomInRect().contains(x, y)) {
                map.setCamera(map.getCenterX(), map.getCenterY(), map.getZoom() + 1);
                return;
            }
            if (zoomOutRect().contains(x, y)) {
                map.setCamera(map.getCenterX(), map.getCenterY(), map.getZoom() - 1);
                return;
            }
        }
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() != null && markerRect(marker).contains(x, y)) {
                GoogleMap.OnMarkerClickListener listener = map.getMarkerClickListener();
                if (listener == null || !listener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
                return;
            }
        }
        hideInfoWindow();
    }

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = null;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            window = adapter.getInfoWindow(marker);
        }
        if (window == null) {
            View contents = adapter != null ? adapter.getInfoContents(marker) : null;
            if (contents == null) {
                contents = defaultContents(marker);
            }
            if (contents == null) {
                return;
            }
            FrameLayout frame = new FrameLayout(getContext());
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(4 * density());
            background.setStroke(1, Color.LTGRAY);
            frame.setBackground(background);
            int pad = (int) (8 * density());
            frame.setPadding(pad, pad, pad, pad);
            frame.addView(contents);
            window = frame;
        }
        infoWindow = window;
        infoMarker = marker;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private View defaultContents(Marker marker) {
        if (marker.getTitle() == null) {
            return null;
        }
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        box.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(getContext());
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            box.addView(snippet);
        }
        return box;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = null;
        infoMarker = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoMarker != null) {
            Rect r = markerRect(infoMarker);
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int l = r.centerX() - w / 2;
            int t = r.top - h;
            infoWindow.layout(l, t, l + w, t + h);
        }
    }
}
