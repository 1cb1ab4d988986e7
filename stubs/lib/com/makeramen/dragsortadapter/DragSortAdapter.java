// Stand-in for the DragSortAdapter library (com.makeramen.dragsortadapter), written for this
// project from the app's callers: only the members the app calls.
package com.makeramen.dragsortadapter;

import android.content.ClipData;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView adapter whose rows the user drags to a new place. A row's holder calls
 * startDrag() (e.g. on a long press); while the row is dragged over the others, move(from, to)
 * is called each time it passes one, the list scrolls near its edges, and when the drag ends
 * onDrop() is called. Items are found by their stable ids (getItemId / getPositionForId).
 * When the system refuses a drag-and-drop (no window surface to draw the shadow on), the same
 * drag follows the finger's touch events on the list instead; so does a drag the system took on
 * while the list still gets the finger's moves (a host that never sends the drag events).
 */
public abstract class DragSortAdapter<VH extends DragSortAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** A row holder that can start dragging its row. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final DragSortAdapter<?> adapter;

        public ViewHolder(DragSortAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        /** Starts dragging this holder's row. */
        public final void startDrag() {
            adapter.startDrag(this);
        }

        /** The shadow shown under the finger while the row is dragged. */
        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
            // Ignores touchPoint, so Android's default shadow centres on the finger; the library's
            // default returns a NoForegroundShadowBuilder.
            return new View.DragShadowBuilder(itemView);
        }
    }

    private final RecyclerView recyclerView;
    private long draggingId = RecyclerView.NO_ID;
    private boolean touchDrag;
    private float lastTouchX;
    private float lastTouchY;

    public DragSortAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setHasStableIds(true);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                lastTouchX = e.getX();
                lastTouchY = e.getY();
                return draggingId != RecyclerView.NO_ID && e.getActionMasked() != MotionEvent.ACTION_DOWN;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if (draggingId == RecyclerView.NO_ID) {
                    return;
                }
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_MOVE) {
                    moveTo(e.getX(), e.getY());
                    scrollNearEdge(e.getY());
                } else if (action == MotionEvent.ACTION_UP || (action == MotionEvent.ACTION_CANCEL && touchDrag)) {
                    // in a drag the system took on, a cancel only hands the finger over to its drag events
                    finishDrag();
                }
            }
        });
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return handleDrag(event);
            }
        });
    }

    /** Position of the item with this id, or -1. */
    public abstract int getPositionForId(long id);

    /** Moves the item at fromPosition to toPosition; returns whether it moved. */
    public abstract boolean move(int fromPosition, int toPosition);

    /** Called when a drag ends. */
    public void onDrop() {
    }

    /** Id of the item being dragged, or RecyclerView.NO_ID. */
    public long getDraggingId() {
        return draggingId;
    }

    void startDrag(ViewHolder holder) {
        long id = holder.getItemId();
        if (id == RecyclerView.NO_ID || draggingId != RecyclerView.NO_ID) {
            return;
        }
        View itemView = holder.itemView;
        int x = (int) (lastTouchX - itemView.getLeft());
        int y = (int) (lastTouchY - itemView.getTop());
        Point touchPoint = new Point(Math.max(0, Math.min(x, itemView.getWidth())),
                Math.max(0, Math.min(y, itemView.getHeight())));
        View.DragShadowBuilder shadow = holder.getShadowBuilder(itemView, touchPoint);
        draggingId = id;
        boolean started = itemView.startDragAndDrop(ClipData.newPlainText("", ""), shadow, Long.valueOf(id), 0);
        touchDrag = !started;
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
        }
    }

    private boolean handleDrag(DragEvent event) {
        if (draggingId == RecyclerView.NO_ID) {
            return false;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                moveTo(event.getX(), event.getY());
                scrollNearEdge(event.getY());
                return true;
            case DragEvent.ACTION_DROP:
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                finishDrag();
                return true;
            default:
                return true;
        }
    }

    private void finishDrag() {
        if (draggingId == RecyclerView.NO_ID) {
            return;
        }
        long id = draggingId;
        draggingId = RecyclerView.NO_ID;
        touchDrag = false;
        int position = getPositionForId(id);
        if (position >= 0) {
            notifyItemChanged(position);
        }
        onDrop();
    }

    private void moveTo(float x, float y) {
        View under = recyclerView.findChildViewUnder(x, y);
        if (under == null) {
            return;
        }
        int to = recyclerView.getChildAdapterPosition(under);
        int from = getPositionForId(draggingId);
        if (to == RecyclerView.NO_POSITION || from < 0 || to == from) {
            return;
        }
        move(from, to);
    }

    private void scrollNearEdge(float y) {
        int edge = recyclerView.getHeight() / 8;
        int step = (int) (8 * recyclerView.getResources().getDisplayMetrics().density);
        if (y < edge) {
            recyclerView.scrollBy(0, -step);
        } else if (y > recyclerView.getHeight() - edge) {
            recyclerView.scrollBy(0, step);
        }
    }
}
