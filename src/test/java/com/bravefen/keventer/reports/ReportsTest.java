/*
 * Drives the dashboard's reports through Robolectric: each test starts the dashboard, records
 * orders, stock or no-order reasons through the outlet screens, then opens a report and compares
 * every text on screen with the expected figures. The step helpers share the dashboard and
 * database fields that start() sets, so start() must run first in every test. openOutletScreen
 * feeds takeOrder, takeStock and giveNoOrderReason, and openReports clears the back stack before
 * tapping the tile. The reading helpers turn views, dialogs and the database into plain values for
 * the assertions.
 */
package com.bravefen.keventer.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.keventer.AppTest;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.utils.AlertManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The reports tile and its menu; the day-wise, outlet-wise (with one outlet's items),
 * SKU-wise and outlet stock summaries, worked out from the orders, stock and no-order reasons
 * that the outlet screens write to the device database on the same day.
 */
@Config(qualifiers = "w360dp-h800dp")
public class ReportsTest extends AppTest {

    /**
     * Set by start(); every other helper reads it, so it is null until a test calls start().
     */
    private MaxPreSaleDashboard dashboard;
    /**
     * The helper for the dashboard's database, taken from start(); read for the outlet list and
     * for direct SQL checks.
     */
    private SalesLiteSqlLiteHelper db;


    @Test
    public void theTileOpensTheReportMenuAndAnEmptyDayShowsNoData() {
        start();
        openReports();
        assertEquals(Arrays.asList("Reports"), texts(dashboard.findViewById(R.id.tv_dashboard_header)));
        assertEquals(Arrays.asList("Outlet wise Summary", "Day wise Summary", "SKU wise Summary",
                "Outlet Stock Summary"), screen());

        // Each of these menu rows must refuse to open on an empty day, which leaves the menu in
        // place.
        for (int entry : new int[]{R.id.rl_pjp, R.id.rl_reports, R.id.rl_stock_report}) {
            // Clearing Robolectric's recorded dialogs makes each pass check only the dialog raised
            // by its own tap.
            ShadowDialog.reset();
            dashboard.findViewById(entry).performClick();
            idle();
            assertEquals(Arrays.asList("Sorry", "No report data found", "Ok"), dialogTexts());
            assertNotNull("the menu stays", dashboard.findViewById(R.id.rl_pjp));
        }

        // The day-wise entry still opens with no data; every figure is zero and all six planned
        // outlets count as not visited.
        dashboard.findViewById(R.id.btn_other_pjp).performClick();
        idle();
        assertEquals(Arrays.asList(today(), "No. of target outlet", "6", "No. of NON target outlet", "0",
                "No. of visited outlet", "0", "No. of not visited outlet", "6",
                "No. of productive visits", "0", "No. of non productive visits", "0",
                "Productive visits in (%)", "0", "Productive calls in (%)", "0",
                "Total no of cases", "0.00", "Total order value", "0.00"), screen());
    }

    @Test
    public void theDayWiseSummaryCountsTodaysOrders() {
        start();
        takeTwoOrders();
        openReports();
        dashboard.findViewById(R.id.rl_other_pjp).performClick();
        idle();

        assertEquals(Arrays.asList("Day wise Summary"), texts(dashboard.findViewById(R.id.tv_dashboard_header)));
        List<String> shown = screen();
        assertEquals(today(), shown.get(0));
        // The plan holds six outlets whether or not any were visited.
        assertEquals("6", after(shown, "No. of target outlet"));
        // Both outlets are on the plan: no outlet off it was visited
        assertEquals("0", after(shown, "No. of NON target outlet"));
        assertEquals("2", after(shown, "No. of visited outlet"));
        // Not visited is the target less the visited: 6 - 2 = 4.
        assertEquals("4", after(shown, "No. of not visited outlet"));
        assertEquals("2", after(shown, "No. of productive visits"));
        assertEquals("0", after(shown, "No. of non productive visits"));
        // Productive visits over target outlets: 2 / 6 * 100 = 33.33, kept to two decimals.
        assertEquals("33.33", after(shown, "Productive visits in (%)"));
        // Productive visits over visited outlets: 2 / 2 = 100, with no decimals shown.
        assertEquals("100", after(shown, "Productive calls in (%)"));
        // The cases add as cases and packs: 3.06 from the first outlet plus 4.10 from the second
        // gives 7.16.
        assertEquals("7.16", after(shown, "Total no of cases"));
        assertEquals("7510.00", after(shown, "Total order value"));
        // The invoice lines on the device add up to the figure shown
        assertEquals(7510.0, query("SELECT SUM(BASIC_AMT) FROM TRN_INVOICE WHERE BILLDT = ?", db.getPJP_date()), 0.001);
        // One request is expected for each order placed.
        assertEquals(2, server.received("AddPreOrder").size());
    }

    @Test
    public void theOutletWiseSummaryListsEachOutletAndOpensItsItems() {
        start();
        takeTwoOrders();
        openReports();
        dashboard.findViewById(R.id.btn_pjp).performClick();
        idle();

        assertEquals(Arrays.asList("Outlet wise Summary"), texts(dashboard.findViewById(R.id.tv_dashboard_header)));
        ListView outlets = (ListView) dashboard.findViewById(R.id.list_outlet_wise_order_summary);
        // The first order in cases and packs: 2 + 1.06 = 3.06; its amount 1975.00 is 900.00 for
        // milk and 1075.00 for curd, and its discount is 10.00 on each item.
        assertEquals(Arrays.asList("C001", "Annapurna Stores", "3.06", "1975.00", "20.00"), texts(outlets.getChildAt(0)));
        assertEquals(Arrays.asList("C002", "Bose Sweets", "4.10", "5535.00", "7.50"), texts(outlets.getChildAt(1)));
        List<String> shown = screen();
        assertEquals("2", after(shown, "Total outlets"));
        assertEquals("7.16", after(shown, "Total cases"));
        assertEquals("7510.00", after(shown, "Total order value"));
        assertEquals("27.50", after(shown, "Total discount"));
        // Net pay is the order value less discount: 7510.00 - 27.50 = 7482.50.
        assertEquals("7482.50", after(shown, "Net pay (approx.)"));

        // The tap goes to the row's inner layout, which is the view that opens the detail.
        outlets.getChildAt(1).findViewById(R.id.ln_outlet_wise_order_summary_list_single_item).performClick();
        idle();
        assertEquals(Arrays.asList("Outlet Details Report"), texts(dashboard.findViewById(R.id.tv_dashboard_header)));
        // The outlet's net pay is 5535.00 - 7.50 = 5527.50.
        assertEquals(Arrays.asList("Bose Sweets\n45 Market Road\nOpp. Post Office Central",
                "Item", "MRP", "Qty", "Amount", "Discount",
                "Toned Milk 500 ml", "25", "1.10", "675.00", "7.50",
                "Paneer 200 g", "90", "3.00", "4860.00", "0.00",
                "Total quantity", "4.10", "Net pay", "5527.50"), screen());
    }

    @Test
    public void theSkuWiseSummaryAddsEachItemOverAllOutlets() {
        start();
        takeTwoOrders();
        openReports();
        dashboard.findViewById(R.id.rl_reports).performClick();
        idle();

        assertEquals(Arrays.asList("SKU wise summary"), texts(dashboard.findViewById(R.id.tv_dashboard_header)));
        // Toned milk joins both orders: 2 + 1.10 = 3.10 cases, 900.00 + 675.00 = 1575.00 and 10.00
        // + 7.50 = 17.50 discount; the other items each appear in only one order.
        assertEquals(Arrays.asList(today(), "Item", "MRP", "Qty", "Amount", "Discount",
                "Toned Milk 500 ml", "25", "3.10", "1575.00", "17.50",
                "Curd 400 g", "40", "1.06", "1075.00", "10.00",
                "Paneer 200 g", "90", "3.00", "4860.00", "0.00",
                "Total quantity", "7.16", "Total amount", "7510.00", "Total discount", "27.50",
                "Net pay", "7482.50"), screen());
    }

    @Test
    public void anOutletWithoutAnOrderShowsItsReasonAndOpensNoDetail() {
        start();
        // Outlet index 0 and index 3 are used, so the list has one ordering row and one reason
        // row.
        takeOrder(0, "Toned Milk 500 ml", "2", "Curd 400 g", "1.06");
        giveNoOrderReason(3);
        openReports();
        dashboard.findViewById(R.id.rl_pjp).performClick();
        idle();

        ListView outlets = (ListView) dashboard.findViewById(R.id.list_outlet_wise_order_summary);
        assertEquals(Arrays.asList("C001", "Annapurna Stores", "3.06", "1975.00", "20.00"), texts(outlets.getChildAt(0)));
        // A row without an order shows the reason in place of its cases, amount and discount.
        assertEquals(Arrays.asList("C004", "Das General Store", "Owner not available"), texts(outlets.getChildAt(1)));
        List<String> shown = screen();
        assertEquals("2", after(shown, "Total outlets"));
        assertEquals("3.06", after(shown, "Total cases"));
        assertEquals("1975.00", after(shown, "Total order value"));

        outlets.getChildAt(1).findViewById(R.id.ln_outlet_wise_order_summary_list_single_item).performClick();
        idle();
        // Tapping the reason row opens nothing, so the header stays on the summary.
        assertEquals(Arrays.asList("Outlet wise Summary"), texts(dashboard.findViewById(R.id.tv_dashboard_header)));

        // Back on the menu: the day counts the order as productive and the reason as not
        dashboard.onBackPressed();
        idle();
        dashboard.findViewById(R.id.rl_other_pjp).performClick();
        idle();
        shown = screen();
        assertEquals("1", after(shown, "No. of productive visits"));
        assertEquals("1", after(shown, "No. of non productive visits"));
        assertEquals("1975.00", after(shown, "Total order value"));
    }

    @Test
    public void theStockSummaryShowsQuantitiesOnly() {
        start();
        // The screen shows the entered 0.20 of ghee as 1.08, and the total 3.13 is 2.05 + 1.08; no
        // amounts or discounts appear in this report.
        takeStock(2, "Curd 400 g", "2.05", "Ghee 1 L", "0.20");
        assertEquals(1, server.received("AddStock").size());
        openReports();
        dashboard.findViewById(R.id.rl_stock_report).performClick();
        idle();

        assertEquals(Arrays.asList("Outlet Stock Summary"), texts(dashboard.findViewById(R.id.tv_dashboard_header)));
        assertEquals(Arrays.asList(today(), "Code", "Outlet", "Cases", "C003", "City Dairy Point", "3.13",
                "Total outlets", "1", "Total cases", "3.13"), screen());

        ListView outlets = (ListView) dashboard.findViewById(R.id.list_outlet_wise_order_summary);
        outlets.getChildAt(0).findViewById(R.id.ln_outlet_wise_order_summary_list_single_item).performClick();
        idle();
        assertEquals(Arrays.asList("City Dairy Point\n7 Bank Street\nMarket Road Crossing Central",
                "Item", "MRP", "Qty", "Curd 400 g", "40", "2.05", "Ghee 1 L", "600", "1.08",
                "Total quantity", "3.13"), screen());
    }

    @Test
    public void aReportOpensOnceForQuickTapsAndAgainAfterBack() {
        start();
        takeOrder(0, "Toned Milk 500 ml", "2");
        openReports();
        // Counted after openReports, so the menu's own entry is part of this base.
        int before = dashboard.getSupportFragmentManager().getBackStackEntryCount();
        for (int entry : new int[]{R.id.rl_pjp, R.id.rl_other_pjp, R.id.rl_reports}) {
            View row = dashboard.findViewById(entry);
            // Two taps before idling stand for a quick double tap; only one report may be added.
            row.performClick();
            row.performClick();
            idle();
            assertEquals(before + 1, dashboard.getSupportFragmentManager().getBackStackEntryCount());
            dashboard.onBackPressed();
            idle();
            dashboard.findViewById(entry).performClick();
            idle();
            assertEquals(before + 1, dashboard.getSupportFragmentManager().getBackStackEntryCount());
            // The menu row is gone, so the report replaced the menu rather than being skipped.
            assertNull("the report is shown", dashboard.findViewById(R.id.rl_pjp));
            dashboard.onBackPressed();
            idle();
        }
    }

    /* ===== Steps ===== */

    private void start() {
        dashboard = startDashboard();
        db = SalesLiteSqlLiteHelper.getInstance(dashboard);
        // GPS is switched on so that the order and remarks steps, which wait for a position, can
        // go on.
        LocationManager locationManager = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Annapurna Stores: 2 cases of toned milk and 1 case 6 packs of curd (1975.00 less 20.00);
     * Bose Sweets: 1 case 10 packs of toned milk and 3 cases of paneer (5535.00 less 7.50).
     */
    private void takeTwoOrders() {
        takeOrder(0, "Toned Milk 500 ml", "2", "Curd 400 g", "1.06");
        takeOrder(1, "Toned Milk 500 ml", "1.10", "Paneer 200 g", "3");
    }

    /** Journey plan outlet number index: its detail, Order, quantities, Summary, Submit, OK. */
    private void takeOrder(int index, String... itemsAndQuantities) {
        // Counting earlier requests first makes the wait below need a new one, not an order sent
        // before.
        int sent = server.received("AddPreOrder").size();
        View order = openOutletScreen(index, R.id.lin_outlet_order, "OrderFrag");
        fill(order, itemsAndQuantities);
        order.findViewById(R.id.summary).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The summary is looked up by tag and may appear only after the main looper runs further.
        waitFor(() -> summaryDialog() != null);
        summaryDialog().getDialog().findViewById(R.id.submit_summary).performClick();
        // The summary lets the position settle for 3 s before it stores and sends the order
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // Both the new request and the success dialog must be seen before OK is tapped.
        waitFor(() -> server.received("AddPreOrder").size() > sent && dialogTexts().contains("Success"));
        AlertManager.successdialog.findViewById(R.id.alert_ok_button).performClick();
        // Waiting for the summary to close keeps the next outlet from opening over it.
        waitFor(() -> summaryDialog() == null);
    }

    private void takeStock(int index, String... itemsAndQuantities) {
        View stock = openOutletScreen(index, R.id.lin_outlet_stock, "StockFrag");
        fill(stock, itemsAndQuantities);
        stock.findViewById(R.id.summary).performClick();
        idle();
        summaryDialog().getDialog().findViewById(R.id.submit_summary).performClick();
        // Only one stock entry is taken in these tests, so any received request is this one.
        waitFor(() -> !server.received("AddStock").isEmpty() && dialogTexts().contains("Success"));
        AlertManager.successdialog.findViewById(R.id.alert_ok_button).performClick();
        idle();
    }

    /** The order screen's Remarks: the first reason, Submit, and the device's position. */
    private void giveNoOrderReason(int index) {
        View order = openOutletScreen(index, R.id.lin_outlet_order, "OrderFrag");
        // Submit with no quantities entered raises the remarks dialog, under the same tag the
        // summary uses.
        order.findViewById(R.id.submit).performClick();
        idle();
        DialogFragment remarks = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        // The footer row is the first reason; choosing it starts the save that needs a position.
        remarks.getDialog().findViewById(R.id.reason_order_not_giving_footer).performClick();
        // The position is given after the reason is chosen, so the save has one to use before it
        // reports success.
        deviceIsAt(dashboard, 22.5152, 88.3490);
        waitFor(() -> dialogTexts().contains("Success"));
        AlertManager.successdialog.findViewById(R.id.alert_ok_button).performClick();
        idle();
    }

    /** The outlet's detail as the journey plan opens it, then one of its buttons. */
    private View openOutletScreen(int index, int button, String tag) {
        // Outlets come in the plan's stored order: index 0 is C001, 1 is C002, 2 is C003 and 3 is
        // C004, as the reports show.
        MasterPJPModel outlet = db.getMasterPJP(null, null).get(index);
        dashboard.showPjpDEtails(true, outlet, true);
        // The detail builds the outlet's rate and discount views 600 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        dashboard.findViewById(button).performClick();
        idle();
        // The screen is found by fragment tag, so the button must open a fragment under that tag.
        return dashboard.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void fill(View screen, String... itemsAndQuantities) {
        // Arguments come in name and quantity pairs; an odd count fails when reading i + 1.
        for (int i = 0; i < itemsAndQuantities.length; i += 2) {
            EditText quantity = quantityBox(screen, itemsAndQuantities[i]);
            // A missing item fails with its name as the message.
            assertNotNull(itemsAndQuantities[i], quantity);
            quantity.setText(itemsAndQuantities[i + 1]);
        }
    }

    /** Back to the dashboard and its Reports tile. */
    private void openReports() {
        // One back press per entry, each followed by idle so the pop takes effect before the count
        // is read again.
        while (dashboard.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            dashboard.onBackPressed();
            idle();
        }
        // The tile may be on either side of the dashboard; the right one is used if visible, else
        // the left.
        View tile = dashboard.findViewById(R.id.reportsLayRight).getVisibility() == View.VISIBLE
                ? dashboard.findViewById(R.id.reportsLayRight) : dashboard.findViewById(R.id.reportsLayLeft);
        tile.performClick();
        idle();
    }

    /* ===== Reading ===== */

    private List<String> screen() {
        // Reads every text under the container that hosts the current report.
        return texts(dashboard.findViewById(R.id.dashboard_container));
    }

    private DialogFragment summaryDialog() {
        Fragment shown = dashboard.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        // Null when no fragment has the tag, when it is not a dialog fragment, or when its dialog
        // is gone, which lets callers wait for it to open or close.
        return shown instanceof DialogFragment && ((DialogFragment) shown).getDialog() != null
                ? (DialogFragment) shown : null;
    }

    private double query(String sql, String arg) {
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[]{arg});
        try {
            // A missing first row fails the test rather than reading an empty cursor.
            assertTrue(cursor.moveToFirst());
            return cursor.getDouble(0);
        } finally {
            // The cursor is closed even when the assertion fails.
            cursor.close();
        }
    }

    /** The text shown right after a label. */
    private static String after(List<String> shown, String label) {
        // Uses the first match, so each label must appear only once on the screen checked.
        int at = shown.indexOf(label);
        // A label that is missing, or is the last text, fails with the whole screen in the
        // message.
        assertTrue(label + " in " + shown, at >= 0 && at + 1 < shown.size());
        return shown.get(at + 1);
    }

    /** The reports' date line: the journey plan's day, today. */
    private static String today() {
        Date now = new Date();
        // The weekday name and the date joined by a space, in the default locale and time zone,
        // matching the report header.
        return new SimpleDateFormat("EEEE").format(now) + " " + new SimpleDateFormat("dd/MM/yyyy").format(now);
    }

    /** The quantity box in the row that names the item. */
    private static EditText quantityBox(View view, String item) {
        // A row matches when a direct TextView child holds exactly the item's name and the row
        // also holds an EditText.
        if (view instanceof LinearLayout) {
            LinearLayout row = (LinearLayout) view;
            EditText box = null;
            boolean named = false;
            for (int i = 0; i < row.getChildCount(); i++) {
                View child = row.getChildAt(i);
                // EditText is a TextView too, so it is tested first and never taken for the name;
                // the first box in the row wins.
                if (child instanceof EditText) {
                    box = box == null ? (EditText) child : box;
                } else if (child instanceof TextView && item.equals(((TextView) child).getText().toString())) {
                    named = true;
                }
            }
            if (named && box != null) {
                return box;
            }
        }
        // No match here, so the search goes depth first through the children and returns the first
        // row found in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText box = quantityBox(((ViewGroup) view).getChildAt(i), item);
                if (box != null) {
                    return box;
                }
            }
        }
        // Null when no row in this subtree names the item.
        return null;
    }
}
