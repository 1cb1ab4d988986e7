/*
 * Shared base for Robolectric tests that drive the app through its screens. Before each test it
 * starts a CompanyServer, points WebClient at it through a system property, deletes the app's
 * database file and clears the static screen flags. After each test it clears the property and
 * stops the server. The static helpers let tests run the main looper, read texts from views and
 * dialogs, fake a GPS fix, query the app's database, answer the camera and signature screens, and
 * log in through to the dashboard.
 */
package com.bravefen.keventer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import android.location.LocationManager;
import android.location.Location;
import android.database.Cursor;
import android.content.Context;
import java.io.ByteArrayOutputStream;
import org.robolectric.shadows.ShadowActivity;
import com.bravefen.keventer.opencamera.OpenCameraActivity;
import android.view.MotionEvent;
import android.util.Base64;
import android.os.SystemClock;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.utils.Constants;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app as a user does: the company server's stand-in, the setting
 * pointed at it, a device without the app's database, and the log-in through the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A new server for every test, so received() counts only the requests of the current test.
     */
    protected CompanyServer server;
    /**
     * Set only by startDashboard, so tests can drive the dashboard's lifecycle, for example
     * pause().resume().
     */
    protected ActivityController<MaxPreSaleDashboard> dashboardController;

    @Before
    public void startServer() {
        server = CompanyServer.start();
        // Set before any screen is built, so the app's network calls go to this test's server.
        System.setProperty(WebClient.SERVER_PROPERTY, server.baseUrl());
        // The database path is fixed when Constants loads; each test gets a new storage folder
        new File(Constants.DATABASENAME2).getParentFile().mkdirs();
        // The folder is created first so the app can later write the file there. Deleting the file
        // makes each test start as a device that has never logged in; if the file is missing,
        // delete just returns false.
        new File(Constants.DATABASENAME2).delete();
        // The screens' one-at-a-time flags are process-wide; each test is a new start of the app
        Constants.OrderSummaryFragmentadded = false;
        Constants.OrderHistoryFragmentAdded = false;
        Constants.OrderHistoryDetailFragmentAdded = false;
        Constants.OrderReasonFragmentAdded = false;
        Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;
        Constants.DateOrderSummaryViewed = false;
        Constants.OutletwiseOrderSummaryViewed = false;
        Constants.OutletwiseOrderDetailViewed = false;
        Constants.SKUwiseOrderSummaryViewed = false;
        Constants.isInterMenuFragAdded = false;
        Constants.isDistributorAlertBoxShown = false;
        Constants.isRootAlertBoxShown = false;
    }

    @After
    public void stopServer() {
        // Cleared so later tests do not pick up an address for a server that has been stopped.
        System.clearProperty(WebClient.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until done holds, letting background tasks finish meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        // Tries at most 400 rounds of 25 ms, about 10 seconds. The sleep gives real background
        // threads time to work, and idle runs the main-thread tasks they post, such as view
        // updates.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that becomes true on the last idle
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Runs only tasks already queued on the main looper; it does not wait for background threads.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out; buttons and edit fields count, since they are TextViews.
        // The order is depth first, each parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first TextView under root that shows exactly the text, or null. */
    public static TextView withText(View root, String text) {
        // Exact, case-sensitive match. The search is depth first in child order, so the first
        // match found wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the dialog shown last, or an empty list. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both a missing dialog and a dismissed latest dialog give an empty list.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** The device's location service reports a GPS fix at the place. */
    public static void deviceIsAt(Context context, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Idling afterwards delivers the fix to location listeners that run on the main thread.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    /** Rows of a query on the app's database, each as its columns' texts. */
    public static List<List<String>> rows(Context context, String sql, String... args) {
        List<List<String>> rows = new ArrayList<>();
        // Uses the app's own helper instance, so the query sees what the app wrote. getString
        // gives null for NULL columns.
        Cursor cursor = SalesLiteSqlLiteHelper.getInstance(context).getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.add(cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /** The camera screen that host started hands back a picture, as "camData" (Base64 JPEG). */
    public static String answerCamera(Activity host) {
        // Takes the next activity started for a result, so it must be called after the screen has
        // opened the camera, and once per camera launch.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(OpenCameraActivity.class.getName(), request.intent.getComponent().getClassName());
        // A 64 by 32 grey picture is compressed as a JPEG at quality 70 and Base64-encoded without
        // line breaks. The returned string lets the test compare it with what the app stored or
        // sent.
        Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 70, jpeg);
        String camData = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        // The result is delivered for the same intent, so the host matches it to its own request
        // code.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("camData", camData));
        idle();
        return camData;
    }

    /** The customer signs on the signature pad that host started, and saves. */
    public static void signOnPad(Activity host) {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureSignatureAct.class.getName(), request.intent.getComponent().getClassName());
        // The pad is really built and touched, so its own save logic produces the result. The
        // stroke goes down at (20,30), moves to (80,60) and lifts at (140,40) over 40 ms.
        Activity pad = Robolectric.buildActivity(CaptureSignatureAct.class, request.intent).setup().get();
        View surface = pad.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 140, 40, 0));
        pad.findViewById(R.id.btn_signature_save).performClick();
        // Confirms the pad accepted the signature before its result intent is handed back to the
        // host.
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        idle();
    }

    /** Types the credentials into the launcher's form and taps log in. */
    protected MaxPreSaleLogin logIn(String user, String password) {
        MaxPreSaleLogin login = Robolectric.buildActivity(MaxPreSaleLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the log-in opens another screen or a dialog shows "FAILED". peek does not
        // consume the intent, so startDashboard can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || dialogTexts().contains("FAILED"));
        return login;
    }

    /** Logs in and opens the dashboard that the log-in starts. */
    protected MaxPreSaleDashboard startDashboard(String user, String password) {
        // getNextStartedActivity consumes the intent, so a second call would return null.
        Intent next = shadowOf(logIn(user, password)).getNextStartedActivity();
        assertNotNull("the log-in opened nothing: " + dialogTexts(), next);
        assertEquals(MaxPreSaleDashboard.class.getName(), next.getComponent().getClassName());
        // The dashboard is built from the log-in's own intent, so any extras it carries reach the
        // dashboard.
        dashboardController = Robolectric.buildActivity(MaxPreSaleDashboard.class, next).setup();
        idle();
        return dashboardController.get();
    }

    protected MaxPreSaleDashboard startDashboard() {
        // The default account; the tests expect it to see both the Journey Plan and the
        // Distributors tiles.
        return startDashboard("SM001", "secret1");
    }
}
