/*
 * Shared steps for the analytics tests drive the dashboard through its real views: openAnalytics
 * logs in and taps the drawer row, and the other helpers find cards in the chart RecyclerView by
 * their title text. Popup menus are reached through the window manager's newest root view, and the
 * floating button's label list is opened and read the same way. Touch helpers give every event of
 * a gesture one down time, so the views read them as a single gesture. Chart entries are found by
 * invoking ChartView's private entryArea after draw has placed them. Each action ends with idle()
 * or waitWithClock, so posted work has run before the caller asserts.
 */
package com.bravefen.keventer.analytics;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.keventer.AppTest;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.db.chart.view.ChartView;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The analytics tests' steps as a user takes them: the drawer row, a card's menu, the floating
 * button's list, taps and drags on the charts. A tall screen keeps every chart card laid out.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class AnalyticsAppTest extends AppTest {

    /** Logs in and opens the analytics dashboard from the drawer. */
    protected MaxPreSaleDashboard openAnalytics() {
        // startDashboard comes from AppTest; idle() after the click lets the work the drawer row
        // posts run before the dashboard is handed back.
        MaxPreSaleDashboard dashboard = startDashboard();
        dashboard.findViewById(R.id.ln_drawer_analytics).performClick();
        idle();
        return dashboard;
    }

    protected static RecyclerView recycler(MaxPreSaleDashboard dashboard) {
        // Every card helper goes through this cast; when the analytics screen is not shown,
        // findViewById returns null and the callers then fail on getAdapter.
        return (RecyclerView) dashboard.findViewById(R.id.chartRecycler);
    }

    /** The titles of the chart cards, top to bottom. */
    protected static List<String> cardTitles(MaxPreSaleDashboard dashboard) {
        RecyclerView recycler = recycler(dashboard);
        List<String> titles = new ArrayList<>();
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // reading itemView relies on every card fitting on the screen at once.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View card = recycler.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) card.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The card with the title. */
    protected static View card(MaxPreSaleDashboard dashboard, String title) {
        RecyclerView recycler = recycler(dashboard);
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View card = recycler.findViewHolderForAdapterPosition(i).itemView;
            // Titles are compared exactly, unit in brackets included, so "Sales by month (cases)"
            // must be passed in full.
            if (title.equals(((TextView) card.findViewById(R.id.title)).getText().toString())) {
                return card;
            }
        }
        // The message lists the titles that were found, so a failed lookup shows the order the
        // dashboard really has.
        throw new AssertionError("no card " + title + " in " + cardTitles(dashboard));
    }

    /** Taps the menu button and then the menu's item with the title. */
    protected static void chooseFromMenu(View more, String item) {
        more.performClick();
        idle();
        // The popup the click opens is a window of its own; the name added last is taken as the
        // menu just opened.
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        View popup = WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]);
        // The class-name check stops the search from running on the activity's own root when no
        // popup opened, where it would find an unrelated list or null.
        assertTrue("no menu shown: " + popup, popup.getClass().getName().contains("Popup"));
        ListView list = find(popup, ListView.class);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
            if (item.equals(items.get(i))) {
                // The row view is built fresh from the adapter rather than read from the list's
                // children, so the click works whether or not the popup has laid out its rows.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Reached only when no label matched; items then holds every label seen, and the failure
        // message shows them.
        fail("no item " + item + " in the menu " + items);
    }

    /** The labels of the charts the floating button offers (it opens and closes its list). */
    protected static List<String> floatingMenu(MaxPreSaleDashboard dashboard) {
        dashboard.findViewById(R.id.floatAction).performClick();
        idle();
        // texts collects every label of the open list; the second click closes it again, so later
        // helpers start from a closed button.
        List<String> labels = texts(find(dashboard.findViewById(R.id.floatLay), RapidFloatingActionContentLabelList.class));
        dashboard.findViewById(R.id.floatAction).performClick();
        idle();
        return labels;
    }

    /** Opens the floating button's list and taps the icon of the chart with the label. */
    protected static void addFromFloatingMenu(MaxPreSaleDashboard dashboard, String label) {
        dashboard.findViewById(R.id.floatAction).performClick();
        idle();
        ViewGroup list = find(dashboard.findViewById(R.id.floatLay), RapidFloatingActionContentLabelList.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (texts(row).contains(label)) {
                // Child 1 of the row is taken as the icon, so the row must keep its label before
                // the icon.
                row.getChildAt(1).performClick();
                idle();
                return;
            }
        }
        fail("no " + label + " in " + texts(list));
    }

    /** Long-presses the card at one position and drags it over the card at another, then drops it. */
    protected static void dragCard(MaxPreSaleDashboard dashboard, int from, int to) {
        RecyclerView recycler = recycler(dashboard);
        View dragged = recycler.findViewHolderForAdapterPosition(from).itemView;
        View target = recycler.findViewHolderForAdapterPosition(to).itemView;
        // getTop is relative to the RecyclerView, so y and end are in the coordinates
        // dispatchTouchEvent expects; x is half of the card's own width.
        float x = dragged.getWidth() / 2f;
        float y = dragged.getTop() + dragged.getHeight() / 2f;
        float end = target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The ACTION_DOWN goes first so the recycler has a pointer down when the long click starts
        // the drag; performLongClick fires the handler without waiting out the long-press timeout.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        dragged.findViewById(R.id.card_view).performLongClick();
        // The finger moves in 20-pixel steps toward the target. With y=100 and end=350 it moves at
        // 100, 120 … 320 and stops once 30 px or less remain. When y equals end, signum gives 0
        // and the loop never runs, so it cannot spin forever.
        float step = Math.signum(end - y) * 20;
        for (float at = y; Math.abs(end - at) > Math.abs(step); at += step) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, x, at, 0));
        }
        // The last move lands exactly on the target's centre, which the loop stops short of; the
        // up event then ends the drag so the drop is handled.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, x, end, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, end, 0));
        idle();
    }

    /** Draws the view as the screen does, which places the chart's entries. */
    protected static void draw(View view) {
        // The bitmap matches the view's laid-out size; createBitmap throws on a zero width or
        // height, so the view must be laid out before this is called.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger's tap at a point of the view. */
    protected static void tap(View view, float x, float y) {
        // Down and up share one down time and come 10 ms apart, well within a tap; two calls in a
        // row make the double tap that the charts test uses.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Where a bar or point of a drawn chart is on the screen. */
    protected static Rect entryArea(View chart, int entry) throws Exception {
        // getDeclaredMethod looks only at ChartView's own methods, and setAccessible opens the
        // private one; the first int is passed as 0 and the second is the entry index.
        Method area = ChartView.class.getDeclaredMethod("entryArea", int.class, int.class);
        area.setAccessible(true);
        return (Rect) area.invoke(chart, 0, entry);
    }

    /** Runs the main looper with its clock going on until done holds (delayed callbacks included). */
    protected static void waitWithClock(BooleanSupplier done) {
        // At most 400 rounds. Each round sleeps 25 ms of real time, so work on other threads can
        // go on, and moves the paused main looper's clock 50 ms, so delayed callbacks fire. That
        // gives about 10 s of real time and 20 s of looper time before the check fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more after the loop, so a success in the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Chart id -> "order/enabled" of the device's Mast_Analytics, e.g. {CH01=0/1, ...}. */
    protected static String chartSettings(MaxPreSaleDashboard dashboard) {
        // The database is read through the app's own helper singleton, so it sees the rows the
        // dashboard wrote; ordering by Chart_Id makes the string the same from run to run, so it
        // can be compared whole.
        Cursor cursor = SalesLiteSqlLiteHelper.getInstance(dashboard).getReadableDatabase().rawQuery(
                "SELECT Chart_Id, Chart_Order, Is_Enabled FROM Mast_Analytics ORDER BY Chart_Id", null);
        StringBuilder out = new StringBuilder("{");
        while (cursor.moveToNext()) {
            // The separator is added only once out holds more than the opening brace; the order is
            // read as a long and the flag as an int.
            out.append(out.length() > 1 ? ", " : "").append(cursor.getString(0)).append('=')
                    .append(cursor.getLong(1)).append('/').append(cursor.getInt(2));
        }
        cursor.close();
        return out.append('}').toString();
    }

    /**
     * Depth-first: the view itself is checked before its children, and the first match in child
     * order wins; the result is null when nothing in the tree matches.
     */
    protected static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
