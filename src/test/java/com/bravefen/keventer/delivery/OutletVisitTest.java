/*
 * Shared setup and helpers for the outlet tests. openOutlet starts the dashboard, turns GPS on
 * with a position, finds the outlet by customer code in the plan and opens its detail. It stores
 * the dashboard in a field that every other helper reads, so it must run first in each test.
 * Clicks and dialogs are followed by an idle or a timed wait on the main looper, so posted and
 * delayed work has run before the test looks. db and query read the same database the screens
 * write.
 */
package com.bravefen.keventer.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.bravefen.keventer.AppTest;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.utils.AlertManager;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * What the delivery and payment tests share: a salesman at an outlet of today's journey plan
 * (logged in, a GPS fix, the outlet's detail open as its row in the plan opens it), and the
 * screens the payment screens start for a result (signature pad, camera) answered as Android does.
 */
public abstract class OutletVisitTest extends AppTest {

    /**
     * Null until openOutlet sets it; click, shown, fragment, db and the other helpers all read it.
     */
    protected MaxPreSaleDashboard dashboard;


    /** Logs in as SM001 at the outlet's place and opens the outlet from today's plan. */
    protected MaxPreSaleDashboard openOutlet(String code) {
        dashboard = startDashboard();
        LocationManager locationManager = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched on before the position is set, so the fix arrives on a provider that is
        // enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        deviceIsAt(dashboard, 22.5710, 88.3671);

        MasterPJPModel outlet = null;
        // There is no break, so if the plan held the code twice, the last matching row would be
        // the one opened.
        for (MasterPJPModel model : db().getMasterPJP(null, null)) {
            if (model.getCust_code().equals(code)) {
                outlet = model;
            }
        }
        assertNotNull(code + " is not in today's plan", outlet);
        dashboard.showPjpDEtails(true, outlet, true);
        // The outlet's detail makes its rate and discount views 600 ms after it opens
        later(1000);
        return dashboard;
    }

    protected SalesLiteSqlLiteHelper db() {
        return SalesLiteSqlLiteHelper.getInstance(dashboard);
    }

    /** Lets the given time pass on the main looper (delayed steps of the screens). */
    protected static void later(long millis) {
        // Runs every main-looper task that falls due within the span and moves the clock forward
        // by it, so delayed posts such as the detail's 600 ms views run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void click(int id) {
        View view = dashboard.findViewById(id);
        // The id's entry name is built for the message even when the view is found, so id must be
        // a real resource id.
        assertNotNull("no view " + dashboard.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Lets the work that the click posted on the main looper run before the test goes on.
        idle();
    }

    /** The screen in the dashboard's container. */
    protected Fragment shown() {
        // Null when nothing sits in the container.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    /** The shown fragment of the class (the summaries and payments are dialogs), or null. */
    protected <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            // Fragments still in the manager's list but no longer added are skipped, and the first
            // added match in list order wins.
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Types into a box as a user does: the box takes the focus, then the text. */
    protected static void type(View box, String text) {
        box.requestFocus();
        ((EditText) box).setText(text);
    }

    protected static String text(View view) {
        // The cast also takes an EditText, since it is a TextView.
        return ((android.widget.TextView) view).getText().toString();
    }

    /** The user signs on the signature pad that the screen opened, and saves. */
    protected void sign() {
        signOnPad(dashboard);
    }

    /** The camera that the screen opened takes a picture; returns it as the camera hands it back. */
    protected String takePhoto() {
        return answerCamera(dashboard);
    }

    /** Opens the cheque date's picker and takes the day it shows (today). */
    protected void pickToday(View dateField) {
        dateField.performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The class is compared exactly, so a subclass of DatePickerDialog would fail this check.
        assertEquals(DatePickerDialog.class, picker.getClass());
        ((DatePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps OK on the success alert. */
    protected void okSuccess() {
        // Reads the static successdialog, so it taps whichever success alert was last stored
        // there.
        AlertManager.successdialog.findViewById(R.id.alert_ok_button).performClick();
        idle();
    }

    protected void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device reports no connection to the screens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Rows of a query on the device's database, each as its columns' texts. */
    protected List<List<String>> query(String sql, String... args) {
        return rows(dashboard, sql, args);
    }
}
