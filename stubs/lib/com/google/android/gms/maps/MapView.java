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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Shows a GoogleMap without map tiles (there is no tile server here): a plain background with
 * the lines, and the markers with their images. A tap on a marker reports it and, unless the
 * listener handles it, opens its info window.
 */
public class MapView extends FrameLayout {

    private GoogleMap map;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final SparseArray<Drawable> icons = new SparseArray<Drawable>();

    private View infoWindow;
    private Marker infoMarker;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        pinPaint.setColor(Color.rgb(219, 68, 55));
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

    /** Nothing to release: this stand-in loads no tiles. */
    public void onDestroy() {
    }

    /** Hands the map to the callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Callable from any thread here; the library requires the main thread and throws
        // IllegalStateException otherwise.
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

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 228, 216));
        if (map == null) {
            return;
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
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        // Only the end of a touch counts, as a tap at that point. Dragging or pinching never moves
        // the camera here, unlike the library's map, which pans and zooms by gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onTap((int) event.getX(), (int) event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(int x, int y) {
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() != null && markerRect(marker).contains(x, y)) {
                GoogleMap.OnMarkerClickListener listener = map.getMarkerClickListener();
                // When the listener does not handle the click, only the info window opens here;
                // the library also moves the camera to the marker.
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
        // The window is added as a live child view, so its buttons and state changes work. The
        // library draws it once as a still image and reports only clicks on the whole window.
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
