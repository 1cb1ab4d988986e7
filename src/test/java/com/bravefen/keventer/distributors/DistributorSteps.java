/*
 * Helpers that drive the dashboard activity through the distributor screens under Robolectric,
 * shared by the distributor tests. The navigation steps build on one another: openMenu calls
 * openDetail, which calls openList, which starts a fresh dashboard and so sets the shared
 * dashboard field. Each later step reads or clicks views of that activity. Most actions end with
 * idle() so that the work a click posts to the main thread runs before the test asserts anything.
 * The lookups fail with an AssertionError that lists the texts on screen when a row or box is
 * missing.
 */
package com.bravefen.keventer.distributors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.keventer.AppTest;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The steps a user takes on the distributors' screens, for the distributor tests. */
abstract class DistributorSteps extends AppTest {

    /**
     * Null until openList runs, so every other helper here needs openList, or a step built on it,
     * to have run first.
     */
    protected MaxPreSaleDashboard dashboard;

    /**
     * All texts under the dashboard's container, flattened into one list; the tests look for a
     * whole text with contains.
     */
    protected List<String> screen() {
        return texts(dashboard.findViewById(R.id.dashboard_container));
    }

    /**
     * The screen's title, which the steps compare with titles such as "Distributor Detail" to know
     * which screen is showing.
     */
    protected String header() {
        return dashboard.getHeaderTextView().getText().toString();
    }

    protected void click(int id) {
        dashboard.findViewById(id).performClick();
        // Without this, whatever the click posts to the main looper would not have run yet when
        // the caller asserts.
        idle();
    }

    /** Runs the main looper on for that long (the screens wait before they go on). */
    protected static void later(long millis) {
        // idleFor moves the looper's clock forward and runs every task that falls due within that
        // span, so delayed posts of up to millis fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs in with the device's GPS on and taps the Distributors tile. */
    protected void openList() {
        // The GPS provider is switched on before the tile is tapped, so that screens asking for a
        // location find a provider enabled.
        dashboard = startDashboard();
        LocationManager lm = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tapTile(R.id.distListLayRight, R.id.distListLayLeft);
    }

    /** Taps the list row of the distributor with that name. */
    protected void openDetail(String name) {
        openList();
        ListView list = (ListView) dashboard.findViewById(R.id.ls_distributor_list);
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds a fresh row for position i, so rows that are
            // not laid out on screen are searched too.
            View row = list.getAdapter().getView(i, null, list);
            // This matches a substring of the joined texts, so "Lake Traders" finds the row "D003
            // Lake Traders"; the first matching row wins.
            if (texts(row).toString().contains(name)) {
                // The click goes to the row's inner item view, not to the ListView row itself.
                row.findViewById(R.id.base_outlet_list_item).performClick();
                idle();
                assertEquals("Distributor Detail", header());
                return;
            }
        }
        // Reached only when no row contains the name.
        throw new AssertionError("no row " + name);
    }

    /** The detail's NEXT opens the distributor's menu. */
    protected void openMenu(String name) {
        openDetail(name);
        click(R.id.button_next);
        assertEquals("Distributor Dashboard", header());
    }

    /** Taps the tile, on whichever side it shows. */
    protected void tapTile(int right, int left) {
        // The right-hand tile is tried first; if it is GONE or INVISIBLE, the left-hand one is
        // clicked without checking its visibility.
        View tile = dashboard.findViewById(right);
        (tile.getVisibility() == View.VISIBLE ? tile : dashboard.findViewById(left)).performClick();
        idle();
    }

    /** The device loses its network. */
    protected void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the app finds no connection, so requests take their offline
        // path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** The work kept on the device for the sync, by the name its address ends in. */
    protected List<Transaction> kept(String requestName) {
        List<Transaction> out = new ArrayList<>();
        // Reads the kept transactions and keeps those whose address ends in "/" plus the name, so
        // "AddDsr" matches ".../AddDsr" but not ".../XAddDsr".
        for (Transaction t : DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0)) {
            if (t.getUrl().endsWith("/" + requestName)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Types the quantity into the box of the item's row on an order, delivery or stock screen. */
    protected void type(String item, String quantity) {
        EditText box = findBox(dashboard.findViewById(R.id.dashboard_container), item);
        if (box == null) {
            throw new AssertionError("no row " + item + " in " + screen());
        }
        // The box takes focus before its text is set, as a user typing into it would.
        box.requestFocus();
        box.setText(quantity);
        idle();
    }

    /**
     * Depth-first search for the text box that follows the label with exactly that item's text.
     * Inside one group, once a label matches, the first EditText after it among the same children
     * is returned; a box before the label is never taken. Children are searched only after the
     * group's own children hold no match. For example, a row [TextView "Curd 400 g", EditText]
     * returns that EditText.
     */
    private static EditText findBox(View view, String item) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        boolean named = false;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // EditText is itself a TextView, so boxes are excluded here, or a box holding the
            // item's name would count as its label.
            if (child instanceof TextView && !(child instanceof EditText)
                    && item.equals(((TextView) child).getText().toString())) {
                // Once set, this stays true for the rest of the loop, so views lying between the
                // label and the box do not stop the match.
                named = true;
            }
            if (named && child instanceof EditText) {
                return (EditText) child;
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            EditText box = findBox(group.getChildAt(i), item);
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    /** The view of the dialog fragment shown under that tag, once it shows. */
    protected View dialog(String tag) {
        waitFor(() -> {
            Fragment f = dashboard.getSupportFragmentManager().findFragmentByTag(tag);
            // The cast throws if the fragment under that tag is not a DialogFragment. The wait
            // ends only once the fragment exists, has its view and its dialog is showing.
            return f != null && f.getView() != null && ((DialogFragment) f).getDialog().isShowing();
        });
        // Looked up again, because the lambda's lookup is not kept.
        return dashboard.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps the card of the list (RecyclerView) row that shows the text. */
    protected void tapRow(int recyclerId, String text) {
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(recyclerId);
        // A RecyclerView has no child views until it is measured and laid out; this gives it a 480
        // by 1600 pixel box, so only the rows that fit in it are searched.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (texts(recycler.getChildAt(i)).toString().contains(text)) {
                // The click goes to the row's card_view, not to the row's root.
                recycler.getChildAt(i).findViewById(R.id.card_view).performClick();
                idle();
                return;
            }
        }
        // The message lists every text under the recycler, including those of the rows it
        // searched.
        throw new AssertionError("no row " + text + " in " + texts(recycler));
    }

    /** The customer signs on the signature pad that the button starts, and saves. */
    protected void sign(View signatureButton) {
        signatureButton.performClick();
        signOnPad(dashboard);
    }

    /** The camera that the button starts returns a photo, as Base64 text in "camData". */
    protected void takePhoto(View photoButton) {
        photoButton.performClick();
        answerCamera(dashboard);
    }
}
