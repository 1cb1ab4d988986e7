/*
 * Gives the survey, asset and new outlet tests their shared helpers over the dashboard activity in
 * dashboard, which each test sets from startDashboard before calling any of them. View helpers
 * find the fragment in the dashboard container, tap tiles and list rows, and idle afterwards so
 * the next screen is shown. Device helpers read and write the app's SQLite database, switch the
 * network and the GPS provider on shadowed system services, and read the offline store's waiting
 * transactions. Because they all read dashboard, none of them works before startDashboard.
 */
package com.bravefen.keventer.surveys;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravefen.keventer.AppTest;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.model.MasterPJPModel;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the survey, asset and new outlet tests share: finding and tapping views, the device's state. */
public abstract class SurveysTestBase extends AppTest {

    /**
     * Null until a test assigns it, and every helper below dereferences it.
     */
    protected MaxPreSaleDashboard dashboard;

    /** The screen (fragment) shown in the dashboard's container. */
    protected Fragment shown() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    /** The title in the dashboard's header. */
    protected String header() {
        return ((TextView) dashboard.findViewById(R.id.tv_dashboard_header)).getText().toString();
    }

    protected View shownView() {
        // Throws NullPointerException when no fragment is in the container.
        return shown().getView();
    }

    /** Taps the copy of a dashboard tile that is shown (its side depends on the user's modules). */
    protected void tapTile(int rightId, int leftId) {
        View right = dashboard.findViewById(rightId);
        (right.getVisibility() == View.VISIBLE ? right : dashboard.findViewById(leftId)).performClick();
        idle();
    }

    /** Taps row position of the list with the id on the shown screen. */
    protected void tapRow(int listId, int position) {
        RecyclerView list = (RecyclerView) shownView().findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out or out of
        // range, hence the assertion with the position in its message.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        row.itemView.performClick();
        idle();
    }


    /** Taps the OK of the alert shown last. */
    protected static void tapAlertOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
    }

    protected void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app find no connection at its next check, which is why
        // tests call this just before submit.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected LocationManager locationManager() {
        return (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
    }

    protected void gpsOn() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A journey plan outlet of the user's database, as the outlet screens get it. */
    protected MasterPJPModel planOutlet(String code) {
        // A linear search by customer code over the plan, ending in an AssertionError when the
        // code is missing.
        for (MasterPJPModel model : SalesLiteSqlLiteHelper.getInstance(dashboard).getMasterPJP(null, null)) {
            if (code.equals(model.getCust_code())) {
                return model;
            }
        }
        throw new AssertionError("no outlet " + code + " in the journey plan");
    }

    /** The first column of each row that the query gives on the user's database. */
    protected List<String> deviceRows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        // The args are bound to the query's ? placeholders, and only column 0 of each row is read,
        // as text.
        Cursor cursor = SalesLiteSqlLiteHelper.getInstance(dashboard).getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        return rows;
    }

    protected void deviceUpdate(String sql, Object... args) {
        SalesLiteSqlLiteHelper.getInstance(dashboard).getWritableDatabase().execSQL(sql, args);
    }

    /** The offline store's waiting transactions of the event type. */
    protected List<Transaction> waiting(String eventType) {
        List<Transaction> found = new ArrayList<>();
        // The transactions are filtered by exact event type, so a type spelt differently gives an
        // empty list.
        for (Transaction transaction : DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0)) {
            if (eventType.equals(transaction.getEventType())) {
                found.add(transaction);
            }
        }
        return found;
    }
}
