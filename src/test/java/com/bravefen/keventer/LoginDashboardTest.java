/*
 * Checks the log-in and the dashboard from the user's side against the test server: which tiles
 * each account sees, that a failed log-in stays on the form, that an empty id is refused locally,
 * that a second start skips the form, that logging out deletes the app's database, and that the
 * sync button sends stored transactions. Each test starts from the base class's clean state, so
 * request counts and the database file reflect that test alone.
 */
package com.bravefen.keventer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.utils.Constants;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

/** Log in, the dashboard by privilege, the second start, log out; and the sync button. */
public class LoginDashboardTest extends AppTest {

    @Test
    public void logsInAndShowsTheUsersTiles() {
        MaxPreSaleDashboard dashboard = startDashboard();
        List<String> tiles = texts(dashboard.findViewById(R.id.dashboard_container));
        assertTrue(tiles.toString(), tiles.contains("Journey Plan"));
        assertTrue(tiles.toString(), tiles.contains("Distributors"));
        // The database file exists only after a successful log-in, since the base class deletes it
        // before each test.
        assertTrue(new File(Constants.DATABASENAME2).exists());
        assertEquals(1, server.received("UserAuthentication").size());
        // The request body carries the typed user id as a JSON field.
        assertTrue(server.received("UserAuthentication").get(0).contains("\"UserID\":\"SM001\""));
    }

    @Test
    public void aUserWithFewerModulesSeesFewerTiles() {
        List<String> tiles = texts(startDashboard("SM002", "secret2").findViewById(R.id.dashboard_container));
        assertTrue(tiles.toString(), tiles.contains("Journey Plan"));
        // SM002 gets Journey Plan but not Distributors, so the tiles follow each account's
        // modules.
        assertFalse(tiles.toString(), tiles.contains("Distributors"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        MaxPreSaleLogin login = logIn("SM001", "wrong");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Invalid user id or password."));
        // A failed log-in must not create the database, or the next start would skip the form.
        assertFalse(new File(Constants.DATABASENAME2).exists());
    }

    @Test
    public void anEmptyUserIdIsRefusedBeforeAnythingIsSent() {
        MaxPreSaleLogin login = Robolectric.buildActivity(MaxPreSaleLogin.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        idle();
        // Only checks that the message mentions the user id, not its exact wording.
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("user id"));
        assertTrue(server.received("UserAuthentication").isEmpty());
    }

    @Test
    public void aSecondStartWithTodaysDatabaseGoesStraightOn() {
        startDashboard();
        MaxPreSaleLogin again = Robolectric.buildActivity(MaxPreSaleLogin.class).setup().get();
        // No click is needed: with a database already present, the log-in screen opens the
        // dashboard by itself during setup.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MaxPreSaleDashboard.class.getName(), next.getComponent().getClassName());
        // Still one request, so the second start did not authenticate again.
        assertEquals(1, server.received("UserAuthentication").size());
    }

    @Test
    public void logOutReturnsToTheLogIn() {
        MaxPreSaleDashboard dashboard = startDashboard();
        dashboard.findViewById(R.id.ln_drawer_logout).performClick();
        idle();
        assertFalse(dialogTexts().isEmpty());
        // Confirms the log-out in the dialog that the drawer item opened.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_yes).performClick();
        idle();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MaxPreSaleLogin.class.getName(), next.getComponent().getClassName());
        // Log-out deletes the database, so the next start shows the form again.
        assertFalse(new File(Constants.DATABASENAME2).exists());
    }

    @Test
    public void theSyncButtonSendsPendingWorkAndTheCountDrops() {
        MaxPreSaleDashboard dashboard = startDashboard();
        Transaction pending = new Transaction();
        pending.setUrl("https://api.example/app/api/ApiHandler.svc/AddDsr");
        pending.setBodyJson("{\"UserId\":\"SM001\",\"Date\":\"2026-12-14\"}");
        // Written straight into the offline store, where it gets status 0 (pending).
        DataBase.getInstance(dashboard).storeTransaction(pending);
        // Pausing and resuming the dashboard makes it show the newly stored row in its count.
        dashboardController.pause().resume();
        TextView count = (TextView) dashboard.findViewById(R.id.tv_sync_count);
        assertEquals("1", count.getText().toString());

        dashboard.findViewById(R.id.ib_sync).performClick();
        // Waits up to about 10 seconds for the count to reach "0" after the tap.
        waitFor(() -> "0".equals(count.getText().toString()));
        assertEquals(1, server.received("AddDsr").size());
        // A status of 0 with a limit of 0 asks for every pending row; none may remain after the
        // sync.
        assertEquals(0, DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0).size());
    }
}
