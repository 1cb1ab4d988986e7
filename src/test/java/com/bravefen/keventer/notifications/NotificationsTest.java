/*
 * Covers push notifications from arrival to purchase. A data message is given straight to
 * MyFirebaseMessagingService, which stores it in tbl_notification, posts a system notification and
 * broadcasts so the dashboard updates the drawer count. Tests then open the list from the drawer,
 * tap a row to mark it read and, for invoices, open a detail dialog whose ACCEPT sends
 * AddPurchase. When the device is offline, the purchase is queued and sent later by the sync
 * button. The checks read the notification table directly, the system notifications and the
 * AddPurchase bodies the test server recorded.
 */
package com.bravefen.keventer.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravefen.keventer.AppTest;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.fcm.MyFirebaseMessagingService;
import com.bravefen.keventer.fragment.DashboardViewFrag;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notifications: a push message handed to MyFirebaseMessagingService is stored, notified
 * and counted on the drawer; the list from the drawer and one invoice's detail, marked read and
 * accepted as a purchase (AddPurchase), or kept for sync when offline.
 */
public class NotificationsTest extends AppTest {

    /**
     * Used both in the push body and in the texts the detail dialog is expected to show.
     */
    private static final String KESAR = "Kesar Flavoured Milk 200 ml";

    private MaxPreSaleDashboard dashboard;

    /** An invoice of the user's distributor D001 as the push carries it: 12 Kesar and 1 free. */
    private static String invoice(String invoiceNo) {
        // One date with one product line: outlet D001, item P003, quantity 12 and scheme 1. All of
        // these are expected back in the AddPurchase body, with the day-first date sent as
        // year-month-day in InvoiceDate.
        return "{\"InvoiceNo\":\"" + invoiceNo + "\",\"dates\":[{\"date\":\"14/12/2026\",\"products\":["
                + "{\"outletId\":\"D001\",\"itemId\":\"P003\",\"product_name\":\"" + KESAR + "\","
                + "\"product_qty\":\"12\",\"scheme_qty\":\"1\",\"invoiceCreatedBy\":\"Central Depot\"}]}]}";
    }

    /** The push service receives a data message, as the Firebase stand-in delivers it. */
    private void push(String id, String type, String header, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("notification_id", id);
        // The type key is left out entirely for a null type, which the last test uses to send a
        // push with no type.
        if (type != null) {
            data.put("notification_type", type);
        }
        data.put("notification_header", header);
        data.put("notification_body", body);
        // The time is built from the id, so id "7" gives a time ending in "10:07", which the list
        // test looks for; this only works for single-digit ids.
        data.put("notification_time", "2026-12-14 10:0" + id);
        data.put("notification_read", "0");
        // A new service is built for every push, through Robolectric so that it has a context.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        // Idling delivers the service's broadcast to the running dashboard, which updates the
        // drawer count.
        idle();
    }

    private String drawerRow() {
        return ((TextView) dashboard.findViewById(R.id.tv_drawer_notification)).getText().toString();
    }

    private List<Notification> shownNotifications() {
        NotificationManager manager = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The stored notifications, each as id, type, header and read flag. */
    private List<String> stored() {
        // Each row becomes "id type header read", for example "7 invoice Invoice INV5001 from
        // Central Depot 0", and ordering by id keeps the list comparisons stable.
        List<String> rows = new ArrayList<>();
        Cursor cursor = SalesLiteSqlLiteHelper.getInstance(dashboard).getReadableDatabase().rawQuery(
                "select notification_id, notification_type, notification_header, notification_read"
                        + " from tbl_notification order by notification_id", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
        }
        cursor.close();
        return rows;
    }

    private Fragment shown() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    private View screen() {
        return dashboard.findViewById(R.id.dashboard_container);
    }

    private void openListFromDrawer() {
        dashboard.findViewById(R.id.ln_drawer_notification).performClick();
        idle();
        assertEquals("Notifications", ((TextView) dashboard.findViewById(R.id.tv_dashboard_header)).getText().toString());
    }

    private void tapRow(int position) {
        RecyclerView list = (RecyclerView) screen().findViewById(R.id.notificationRecycler);
        // findViewHolderForAdapterPosition only finds rows that have been laid out, which the
        // earlier idle makes sure of.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.notiItemLayout).performClick();
        idle();
    }

    private DialogFragment detail() {
        // Looked up by this exact tag; null means the dialog has closed.
        return (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("NotificationDetailDailog");
    }

    private void accept() {
        // submit_summary is the button showing ACCEPT in the detail.
        detail().getView().findViewById(R.id.submit_summary).performClick();
        idle();
    }

    private static void tapAlertOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
    }

    @Test
    public void pushIsStoredNotifiedAndCounted() {
        dashboard = startDashboard();
        // The drawer shows no count before any push.
        assertEquals("Notifications", drawerRow());

        push("7", "invoice", "Invoice INV5001 from Central Depot", invoice("INV5001"));

        assertEquals(Arrays.asList("7 invoice Invoice INV5001 from Central Depot 0"), stored());
        List<Notification> shown = shownNotifications();
        assertEquals(1, shown.size());
        assertEquals("Invoice INV5001 from Central Depot", shadowOf(shown.get(0)).getContentText().toString());
        // getSavedIntent gets the intent inside the PendingIntent, so the test can check that a
        // tap opens the dashboard and passes the type along.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MaxPreSaleDashboard.class.getName(), tap.getComponent().getClassName());
        assertEquals("invoice", tap.getStringExtra("notification_type"));
        // The dashboard counts it on its drawer row as the service's broadcast arrives
        assertEquals("Notifications (1)", drawerRow());
    }

    @Test
    public void listAndDetailMarkReadAndAcceptTheInvoice() {
        dashboard = startDashboard();
        push("7", "invoice", "Invoice INV5001 from Central Depot", invoice("INV5001"));

        openListFromDrawer();
        assertTrue(texts(screen()).containsAll(Arrays.asList("2026-12-14 10:07", "Invoice INV5001 from Central Depot")));
        tapRow(0);

        // Opening a row sets its read flag from 0 to 1, and the drawer count disappears again.
        assertEquals(Arrays.asList("7 invoice Invoice INV5001 from Central Depot 1"), stored());
        assertEquals("Notifications", drawerRow());
        // The totals are shown as sums, so quantity 12 and scheme 1 appear as "12.0" and "1.0"
        // below the row's scheme 1 and quantity 12.
        assertEquals(Arrays.asList("Invoice Detail", "Invoice date : ", "14/12/2026", "Product", "Scheme", "Qty",
                KESAR, "1", "12", "Total quantity", "12.0", "Total scheme quantity", "1.0", "ACCEPT"), dialogTexts());

        accept();
        waitFor(() -> dialogTexts().contains("Success"));
        List<String> sent = server.received("AddPurchase");
        assertEquals(1, sent.size());
        // UserId SM001 comes from the signed-in user, not from the push.
        assertTrue(sent.get(0), sent.get(0).contains("\"Outletid\":\"D001\",\"UserId\":\"SM001\",\"ItemId\":\"P003\",\"SQty\":\"12\",\"SchemeQty\":\"1\""));
        assertTrue(sent.get(0), sent.get(0).contains("\"InvoiceNo\":\"INV5001\",\"InvoiceDate\":\"2026-12-14\",\"InvoiceCreatedBy\":\"Central Depot\""));
        // A successful purchase deletes the notification row.
        assertTrue(stored().isEmpty());

        tapAlertOk();
        assertNull(detail());
        assertTrue(shown() instanceof DashboardViewFrag);
    }

    @Test
    public void acceptingOfflineKeepsThePurchaseAndAnInvoiceIsPurchasedOnce() {
        dashboard = startDashboard();
        push("7", "invoice", "Invoice INV5001 from Central Depot", invoice("INV5001"));
        // A second notification with the same invoice number but a new id; both are stored and
        // counted.
        push("8", "invoice", "Invoice INV5001 again", invoice("INV5001"));
        assertEquals("Notifications (2)", drawerRow());

        // Offline: the purchase waits in the offline store; the OK of the alert stores it and
        // shows the stored alert, whose OK closes the dialog
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in this test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openListFromDrawer();
        // Rows are listed newest first, so position 1 is notification 7; that is why only
        // notification 8 is still stored afterwards.
        tapRow(1);
        accept();
        assertTrue(dialogTexts().contains("No network!"));
        tapAlertOk();
        assertTrue(dialogTexts().contains("No network!"));
        tapAlertOk();
        assertNull(detail());
        assertTrue(shown() instanceof DashboardViewFrag);
        List<Transaction> waiting = DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0);
        assertEquals(1, waiting.size());
        assertEquals("myPurchase", waiting.get(0).getEventType());
        assertTrue(waiting.get(0).getUrl().endsWith("/AddPurchase"));
        assertTrue(waiting.get(0).getBodyJson().contains("\"InvoiceNo\":\"INV5001\""));
        assertTrue(server.received("AddPurchase").isEmpty());
        // Accepting deletes the notification row even when the purchase is only queued.
        assertEquals(Arrays.asList("8 invoice Invoice INV5001 again 0"), stored());

        // Online again: the sync sends it, and the same invoice accepted again is refused
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The sync button sends the queued AddPurchase now that a network is active again.
        dashboard.findViewById(R.id.ib_sync).performClick();
        waitFor(() -> dialogTexts().contains("Data synced successfully.\n"));
        tapAlertOk();
        // Exactly one AddPurchase has reached the server in all: the queued one.
        assertEquals(1, server.received("AddPurchase").size());
        openListFromDrawer();
        // Position 0 is now notification 8, which carries the same invoice number.
        tapRow(0);
        accept();
        // The refusal is shown as a message and nothing is queued for it, as the next check
        // confirms.
        waitFor(() -> dialogTexts().contains("This invoice no. is already purchased.\n"));
        assertTrue(DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0).isEmpty());
    }

    @Test
    public void onlyTypedPushesAreKeptAndTheTapOpensTheListOfTheirType() {
        dashboard = startDashboard();
        push("5", null, "Untyped", "Nothing to keep");
        // A push without a type is neither stored nor shown as a system notification.
        assertTrue(stored().isEmpty());
        assertTrue(shownNotifications().isEmpty());

        push("6", "scheme", "New scheme on curd", "Buy 10 get 1 free");
        assertEquals(Arrays.asList("6 scheme New scheme on curd 0"), stored());
        // The drawer's list and its count are the invoices'
        assertEquals("Notifications", drawerRow());
        openListFromDrawer();
        // The drawer's list shows only invoices, so a scheme push leaves it empty.
        assertTrue(texts(screen()).contains("No notification"));

        // Tapping the system notification opens the list of the push's type
        dashboardController.newIntent(shadowOf(shownNotifications().get(0).contentIntent).getSavedIntent());
        idle();
        List<String> shown = texts(screen());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("New scheme on curd", "Buy 10 get 1 free")));
        assertFalse(shown.contains("No notification"));
        // A notification that is no invoice has no detail to open: it is only marked read
        tapRow(0);
        // No detail dialog opens for a notification that is not an invoice.
        assertNull(detail());
        assertEquals(Arrays.asList("6 scheme New scheme on curd 1"), stored());
    }
}
