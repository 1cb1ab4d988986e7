/*
 * Drives the order screens through the running app: each test logs in, opens an outlet from
 * today's journey plan, and taps a tile of its visit menu. It then types into item rows and checks
 * the dialogs, the requests the server received, and the rows written to the local databases.
 * Every helper reads the shared dashboard field, so openVisitMenu or openOrder must run first in
 * each test. The main looper is advanced by fixed delays wherever a screen posts delayed work.
 * Location fixes are fed with deviceIsAt after the screen starts listening, and before the delayed
 * read falls due.
 */
package com.bravefen.keventer.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravefen.keventer.AppTest;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.model.ReasonMasterModel;
import com.bravefen.keventer.model.TrnInvoiceModel;
import com.dradaza.db.DataBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An order at an outlet from its visit menu (the outlet's rates and its
 * group's discount, the summary, submit online and offline), the outlet's stock, its pre-orders,
 * the reason for no order, and the last orders with one order's lines.
 */
public class OrderTest extends AppTest {

    /**
     * Set by openVisitMenu and read by every helper below, so a helper called before a visit menu
     * is opened fails on null.
     */
    private MaxPreSaleDashboard dashboard;


    private List<String> screen() {
        return texts(dashboard.findViewById(R.id.dashboard_container));
    }

    private String header() {
        return dashboard.getHeaderTextView().getText().toString();
    }

    /**
     * Idles after the click so that work the click posts to the main looper has run before the
     * test reads the screen.
     */
    private void click(int id) {
        dashboard.findViewById(id).performClick();
        idle();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due in that
     * span, for screens that post delayed work.
     */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the tile of a two-column menu, whichever side shows it. */
    private void tile(int right, int left) {
        // Only the right-hand view is checked for VISIBLE. In any other state the left id is
        // clicked without its visibility being checked.
        View tile = dashboard.findViewById(right);
        (tile.getVisibility() == View.VISIBLE ? tile : dashboard.findViewById(left)).performClick();
        idle();
    }

    private LocationManager locationManager() {
        return (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Logs in with the GPS on, opens the journey plan, the outlet and its visit menu. */
    private void openVisitMenu(String outlet) {
        dashboard = startDashboard();
        // GPS is turned on before the plan opens, so screens that read the location find a
        // provider.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tile(R.id.pjpLayRight, R.id.pjpLayLeft);
        ListView list = (ListView) dashboard.findViewById(R.id.ls_pjplist);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter rather than taken from the list's children,
            // so an outlet is found even when its row is not laid out.
            View row = list.getAdapter().getView(i, null, list);
            // Matches a substring of the row's joined texts, so the first row containing the name
            // wins.
            if (texts(row).toString().contains(outlet)) {
                row.findViewById(R.id.base_outlet_list_item).performClick();
                // The outlet's rate and discount views are made a moment after its detail shows
                later(1000);
                click(R.id.button_next);
                return;
            }
        }
        throw new AssertionError("no outlet " + outlet + " in " + texts(list));
    }

    private void openOrder(String outlet) {
        openVisitMenu(outlet);
        tile(R.id.orderLayRight, R.id.orderLayLeft);
        // Checking the header makes a wrong tile fail here, rather than later in a quantity
        // lookup.
        assertEquals("Order", header());
    }

    /** Types the quantity into the item's row. */
    private void quantity(String item, String qty) {
        EditText box = quantityBox(dashboard.findViewById(R.id.dashboard_container), item);
        // quantityBox gives null when no label matches. The assertion names the item instead of
        // letting setText fail with a NullPointerException.
        assertNotNull("no row " + item, box);
        box.setText(qty);
        idle();
    }

    /**
     * Depth-first search. At each level, a plain TextView whose text equals item exactly leads to
     * the first EditText among its later siblings. Otherwise the child itself is searched in turn.
     * A label with no EditText after it falls through to that deeper search, and null comes back
     * when nothing matches anywhere.
     */
    private static EditText quantityBox(View view, String item) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && !(child instanceof EditText)
                        && item.equals(((TextView) child).getText().toString())) {
                    for (int j = i + 1; j < group.getChildCount(); j++) {
                        if (group.getChildAt(j) instanceof EditText) {
                            return (EditText) group.getChildAt(j);
                        }
                    }
                }
                EditText found = quantityBox(child, item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps Summary; the totals are worked out off the main thread. */
    private void summary() {
        click(R.id.summary);
        // Advances 200 ms so the progress dialog posted by the click is up, then waits until its
        // text is gone.
        later(200);
        waitFor(() -> !dialogTexts().contains("Please wait.."));
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the summary's Submit; the location is read after three seconds. */
    private void submit() {
        // Always acts on the latest dialog, so the summary must still be the most recent dialog
        // when this runs.
        dialog().findViewById(R.id.submit_summary).performClick();
        idle();
        // The 3000 ms let the delayed location read fall due. A fix set earlier with deviceIsAt is
        // what it picks up.
        later(3000);
    }

    private void tapOk() {
        dialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void takesAnOrderAtTheOutletsRatesWithItsGroupsDiscount() {
        openOrder("Annapurna Stores");
        assertTrue(screen().toString(), screen().containsAll(List.of("Toned Milk 500 ml", "Cold Coffee 180 ml", "Ghee 1 L")));
        // Set before submit so the read three seconds after it gets these coordinates; they appear
        // later in the order string.
        deviceIsAt(dashboard, 22.5731, 88.3612);
        // Cases.bottles: 2 cases of 20 packs; 1 case and 15 of the 30 packs of a case
        quantity("Toned Milk 500 ml", "2");
        quantity("Cold Coffee 180 ml", "1.15");
        summary();

        // The outlet's rate code RC1 (450 and 900 a case) and group DG1 (5 and 15 off a case)
        List<String> summary = dialogTexts();
        assertTrue(summary.toString(), summary.contains("Order Summary"));
        // Total Quantity adds the entries as typed: 2 + 1.15 = 3.15. Value: 2 cases × 450 = 900,
        // plus 1.5 cases × 900 = 1350, giving 2250. Discount: 2 × 5 = 10, plus 1.5 × 15 = 22.5,
        // giving 32.5. Net: 2250 − 32.5 = 2217.50.
        assertEquals("3.15", after(summary, "Total Quantity"));
        assertEquals("2250.00", after(summary, "Total Order Value"));
        assertEquals("2217.50", after(summary, "Net Payable"));
        // Each line's quantity stands under the Qty heading, beside the Disc heading
        int[] heading = new int[2], line = new int[2];
        // Only the x coordinate is compared: the heading's quantity view and the first line's
        // quantity view must start at the same horizontal place in the window.
        dialog().findViewById(R.id.ln_ordered_details).findViewById(R.id.tv_ordered_product_quantity).getLocationInWindow(heading);
        ((ListView) dialog().findViewById(R.id.list_order_summary)).getChildAt(0)
                .findViewById(R.id.tv_ordered_product_quantity).getLocationInWindow(line);
        assertEquals(heading[0], line[0]);

        submit();
        waitFor(() -> dialogTexts().contains("Success"));
        // The first AddPreOrder request. Fields are caret-separated, and each item line starts
        // with a tilde.
        String order = server.received("AddPreOrder").get(0);
        assertTrue(order, order.contains("^22.5731^88.3612^ ^ ^SM001^ ^ ^C001^Annapurna Stores^"));
        assertTrue(order, order.contains("~P001^25^ ^ ^2^ ^900.0^900.0^10.0^"));
        // The line keeps the quantity as typed (1.15), while its value and discount are worked on
        // 1.5 cases: 1350 and 22.5, as traced above.
        assertTrue(order, order.contains("~P005^35^ ^ ^1.15^ ^1350.0^1350.0^22.5^"));

        SalesLiteSqlLiteHelper db = SalesLiteSqlLiteHelper.getInstance(dashboard);
        ArrayList<TrnInvoiceModel> lines = db.getTrnDatafromDb();
        // One transaction row per ordered item, two here.
        assertEquals(2, lines.size());
        assertEquals("C001", lines.get(0).getCUSTCD());
        // "OT" is the plan's visit status after an order goes through. Compare "Y" after stock and
        // "ONT" after a no-order reason.
        assertEquals("OT", db.getVisitStatusFromPJP("C001"));
    }

    private static String after(List<String> texts, String label) {
        // If the label is absent, indexOf gives −1 and this returns the first text rather than
        // failing.
        return texts.get(texts.indexOf(label) + 1);
    }

    @Test
    public void anOrderTakenOfflineIsKeptForTheSync() {
        openOrder("Bose Sweets");
        // The network is cleared only after the order screen is open, so only the submit meets the
        // missing network.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        quantity("Curd 400 g", "3");
        summary();
        submit();

        assertTrue(dialogTexts().toString(), dialogTexts().contains("No network!"));
        assertTrue(server.received("AddPreOrder").isEmpty());
        // The first pending transaction in the local queue holds the request body that would have
        // been sent.
        String kept = DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0).get(0).getBodyJson();
        assertTrue(kept, kept.contains("^C002^Bose Sweets^"));
        // 3 cases give a value of 2580 and a discount of 24, that is 860 and 8 a case.
        assertTrue(kept, kept.contains("~P008^40^ ^ ^3^ ^2580.0^2580.0^24.0^"));
    }

    @Test
    public void aQuantityThatIsNoCasesDotBottlesIsRefused() {
        openOrder("Annapurna Stores");
        quantity("Toned Milk 500 ml", "2");
        // "1..5" has two dots, so it does not read as cases and packs. The refusal puts an error
        // on that row's box, and no summary opens.
        quantity("Curd 400 g", "1..5");
        summary();
        EditText box = quantityBox(dashboard.findViewById(R.id.dashboard_container), "Curd 400 g");
        // String.valueOf turns a missing error into "null" in the failure message instead of
        // throwing.
        assertEquals("Please check the input", String.valueOf(box.getError()));
        assertFalse(dialogTexts().toString(), dialogTexts().contains("Order Summary"));
    }

    @Test
    public void anItemWhoseMrpHasPaiseIsSummedAndSent() {
        openVisitMenu("Annapurna Stores");
        // The stored mrp of the PN rows changes after the visit menu opens but before the order
        // screen, which reads the rates when it opens.
        SalesLiteSqlLiteHelper.getInstance(dashboard).getWritableDatabase()
                .execSQL("UPDATE mast_prod_rate SET mrp = '90.50' WHERE flcd = 'PN'");
        tile(R.id.orderLayRight, R.id.orderLayLeft);
        deviceIsAt(dashboard, 22.5731, 88.3612);
        quantity("Paneer 200 g", "1");
        summary();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Order Summary"));
        // Net 1620 with a zero discount, so the paise in the mrp do not enter the value.
        assertEquals("1620.00", after(dialogTexts(), "Net Payable"));

        submit();
        waitFor(() -> dialogTexts().contains("Success"));
        String order = server.received("AddPreOrder").get(0);
        // The mrp field goes out as the stored text "90.50". The no-location test leaves the row
        // alone and sees "90".
        assertTrue(order, order.contains("~P009^90.50^ ^ ^1^ ^1620.0^1620.0^0.0^"));
    }

    @Test
    public void anOrderWithNoItemsDoesNotGoOn() {
        openOrder("Annapurna Stores");
        // A zero counts as no quantity, so with every other row blank the summary is refused.
        quantity("Toned Milk 500 ml", "0");
        summary();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("You cannot proceed keeping all the fields blank "));
        assertFalse(dialogTexts().contains("Order Summary"));
    }

    @Test
    public void withNoLocationTheSettingsAreAskedForAndTheOrderWaitsForAFix() {
        openOrder("Annapurna Stores");
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both providers are off, so no fix can come and the submit has to ask for the settings.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        quantity("Paneer 200 g", "1");
        summary();
        submit();

        Intent settings = startedSettings();
        assertNotNull("the location settings were not asked for", settings);
        assertTrue(server.received("AddPreOrder").isEmpty());

        // The user turns the GPS on and comes back; the order goes with the fix
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Hands the settings screen's result back to the dashboard, which resumes the order that
        // was waiting.
        shadowOf(dashboard).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        deviceIsAt(dashboard, 22.5740, 88.3620);
        waitFor(() -> dialogTexts().contains("Success"));
        String order = server.received("AddPreOrder").get(0);
        // The fix 22.5740 is sent as 22.574, the shortest form Double.toString prints.
        assertTrue(order, order.contains("^22.574^88.362^"));
        assertTrue(order, order.contains("~P009^90^ ^ ^1^ ^1620.0^1620.0^0.0^"));
    }

    private Intent startedSettings() {
        Intent started;
        // Consumes the started-activity queue. Intents that are not the settings one are dropped,
        // so a second call sees only later starts, and null comes back when none is found.
        while ((started = shadowOf(dashboard).getNextStartedActivity()) != null) {
            if (Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void takesTheOutletsStock() {
        openVisitMenu("Annapurna Stores");
        tile(R.id.stockLayRight, R.id.stockLayLeft);
        assertEquals("Stock", header());
        // 30 of the 24 packs of a case are one case and 6 packs more
        quantity("Curd 400 g", "3.30");
        // Unlike summary(), there is no wait: the stock summary is up once the click's work has
        // run.
        click(R.id.summary);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Stock Summary"));
        // 30 packs of a 24-pack case are 1 case and 6 packs. So 3 cases and 30 packs become 4
        // cases and 6 packs, shown with two pack digits as 4.06.
        assertEquals("4.06", after(dialogTexts(), "Total Quantity"));

        submit();
        waitFor(() -> dialogTexts().contains("Success"));
        String stock = server.received("AddStock").get(0);
        assertTrue(stock, stock.contains("\"Outletid\":\"C001\""));
        assertTrue(stock, stock.contains("\"ItemId\":\"P008\""));
        // The server gets the normalised 4.06, not the typed 3.30.
        assertTrue(stock, stock.contains("\"SQty\":\"4.06\""));
        SalesLiteSqlLiteHelper db = SalesLiteSqlLiteHelper.getInstance(dashboard);
        assertTrue(db.isStockDataSubmittedForOutlet("C001"));
        // "Y" is the visit status after stock is taken.
        assertEquals("Y", db.getVisitStatusFromPJP("C001"));
    }

    @Test
    public void listsTheOutletsPreOrdersAndOpensOneForDelivery() {
        openVisitMenu("Bose Sweets");
        tile(R.id.deliveryLayRight, R.id.deliveryLayLeft);
        assertEquals("Pre Order List", header());
        // Yesterday is now minus 86,400,000 ms (one day), formatted in the default time zone. The
        // pre-order's date must match it.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // The whole screen must equal these three texts, so exactly one pre-order card shows.
        assertEquals(List.of("Bose Sweets", "Order No. : PO3001", "Date : " + yesterday), screen());

        dashboard.findViewById(R.id.card_view).performClick();
        idle();
        // Checked by class name, so the fragment class need not be imported.
        assertEquals("com.bravefen.keventer.fragment.DeliveryFrag", dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.dashboard_container).getClass().getName());
    }

    @Test
    public void recordsTheReasonForNoOrder() {
        openOrder("Annapurna Stores");
        click(R.id.submit);
        List<String> remarks = dialogTexts();
        assertTrue(remarks.toString(), remarks.containsAll(List.of("Remarks (Order)", "Annapurna Stores")));
        Spinner reasons = (Spinner) dialog().findViewById(R.id.spinner_reason_order_not_giving);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < reasons.getCount(); i++) {
            shown.add(((ReasonMasterModel) reasons.getAdapter().getItem(i)).getReasonName());
        }
        // An order screen's reasons leave out a closed shop (that is a skipped outlet's remark)
        assertEquals(List.of("Owner not available", "Payment pending", "Sufficient stock"), shown);
        // Index 1 is "Payment pending", the reason then expected in the request and in the
        // database.
        reasons.setSelection(1);
        idle();
        dialog().findViewById(R.id.reason_order_not_giving_footer).performClick();
        idle();
        // The fix is given after the footer tap, once the dialog has asked for a location.
        deviceIsAt(dashboard, 22.5731, 88.3612);
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));

        String reason = server.received("hndlAddOrderNotTaken.ashx").get(0);
        assertTrue(reason, reason.contains("\"olcd\":\"C001\""));
        // A reason given from the order screen goes with type OT, while the remark path sends NCL.
        assertTrue(reason, reason.contains("\"type\":\"OT\""));
        assertTrue(reason, reason.contains("\"reason\":\"Payment pending\""));
        assertTrue(reason, reason.contains("\"lat\":\"22.5731\""));
        SalesLiteSqlLiteHelper db = SalesLiteSqlLiteHelper.getInstance(dashboard);
        assertEquals("Payment pending", db.getReasonName("C001"));
        // "ONT" is the visit status once a no-order reason is recorded.
        assertEquals("ONT", db.getVisitStatusFromPJP("C001"));
    }

    @Test
    public void withNoLocationTheReasonAsksForTheSettingsAndWaitsForAFix() {
        openOrder("Annapurna Stores");
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(R.id.submit);
        // The footer is tapped with the spinner left on its default reason.
        dialog().findViewById(R.id.reason_order_not_giving_footer).performClick();
        idle();
        Intent settings = startedSettings();
        assertNotNull("the location settings were not asked for", settings);
        assertTrue(server.received("hndlAddOrderNotTaken.ashx").isEmpty());

        // The answer of the settings screen comes to the reason's dialog, not to the order screen
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(dashboard).receiveResult(settings, Activity.RESULT_OK, null);
        // The resumed reason then waits for the fix given just below.
        idle();
        deviceIsAt(dashboard, 22.5731, 88.3612);
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));
        assertTrue(server.received("hndlAddOrderNotTaken.ashx").get(0).contains("\"olcd\":\"C001\""));
    }

    @Test
    public void showsTheLastOrdersAndOneOrdersLines() {
        openOrder("Annapurna Stores");
        click(R.id.history);
        List<String> history = dialogTexts();
        // The history lists both order numbers and an invoice number for the outlet.
        assertTrue(history.toString(), history.containsAll(List.of("Order History", "ORD1001", "ORD1007", "ORD1012", "INV2001")));

        // withText finds the view showing ORD1007, and its parent is the row that takes the click.
        View row = (View) withText(dialog().getWindow().getDecorView(), "ORD1007").getParent();
        row.performClick();
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(List.of("Order Details", "Order No. : ORD1007")));
        ListView lines = (ListView) dialog().findViewById(R.id.list_order_no_details);
        assertEquals(2, lines.getCount());
        // Each line's texts come in order: item name, quantity, then two amounts.
        assertEquals(List.of("Toned Milk 500 ml", "5", "2250", "25"), texts(lines.getAdapter().getView(0, null, lines)));
        assertEquals(List.of("Sweet Lassi 200 ml", "3", "1950", "30"), texts(lines.getAdapter().getView(1, null, lines)));
    }

}
