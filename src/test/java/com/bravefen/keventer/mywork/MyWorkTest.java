/*
 * Robolectric tests for the dashboard tiles that act on the logged-in user's own distributor. They
 * cover its order, stock, sale, purchase and DSR, and the views of its stock and past sales. Each
 * test logs in through open, which keeps the activity in the dashboard field that the instance
 * helpers read. A test then reaches a screen through tapTile and reads it back as lists of texts.
 * Stock is checked before and after a change through myStock, which opens View My Stock and goes
 * back to the dashboard. Sent requests are read from the test server by their method name.
 */
package com.bravefen.keventer.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.keventer.AppTest;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.model.UserDetailsModel;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * From the dashboard: my order, my stock, my delivery, my purchase of a pre-purchase
 * invoice, view my stock, view sales and a day's products, the DSR.
 */
public class MyWorkTest extends AppTest {

    /* P003: 45 opening, 6 sold (5 and 1 free) in the seed's sales */
    private static final String KESAR = "Kesar Flavoured Milk 200 ml";
    /* P007: 60 opening */
    private static final String BUTTER_MILK = "Butter Milk 200 ml";
    /* P008: 25 opening, 2 sold */
    private static final String CURD = "Curd 400 g";

    /**
     * The activity of the last open call; every instance helper reads it, so open must run first
     * in each test.
     */
    private MaxPreSaleDashboard dashboard;

    /**
     * Starts the dashboard for this user and password and enables the GPS provider on the shadow
     * location manager before any tile is tapped.
     */
    private MaxPreSaleDashboard open(String user, String password) {
        dashboard = startDashboard(user, password);
        LocationManager lm = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return dashboard;
    }

    /** Taps the tile on whichever side the dashboard shows it. */
    static void tapTile(MaxPreSaleDashboard dashboard, int right, int left) {
        View tile = dashboard.findViewById(right);
        // A tile sits either on the right or on the left; when the right one is not visible, the
        // left one is taken instead.
        if (tile.getVisibility() != View.VISIBLE) {
            tile = dashboard.findViewById(left);
        }
        // Fails with tile hidden if neither side shows the tile.
        assertEquals("tile hidden", View.VISIBLE, tile.getVisibility());
        tile.performClick();
        idle();
    }

    private List<String> screen() {
        return texts(dashboard.findViewById(R.id.dashboard_container));
    }

    private String header() {
        return ((TextView) dashboard.findViewById(R.id.tv_dashboard_header)).getText().toString();
    }

    static void later(long millis) {
        // Moves the main looper's clock forward by millis, running the tasks posted to fall due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first text box in the row of the item with this name (its quantity). */
    static EditText quantityOf(View root, String item) {
        // The item's name must be shown; its parent is taken as the row, and the row's first
        // EditText child is the quantity, otherwise an AssertionError names the item.
        TextView name = withText(root, item);
        ViewGroup row = (ViewGroup) name.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof EditText) {
                return (EditText) row.getChildAt(i);
            }
        }
        throw new AssertionError("no quantity box for " + item);
    }


    /** Taps the dialog's button and waits for the end alert (success, or kept offline). */
    private void submitSummary(long locationWait) {
        // Submits from the latest dialog, then moves the clock by locationWait before waiting; the
        // stock summary passes 0, the sale and order pass 3000.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_summary).performClick();
        idle();
        later(locationWait);
        // Stops at either end alert, so the same helper serves both sending and keeping offline.
        waitFor(() -> dialogTexts().contains("Success") || dialogTexts().contains("No network!"));
    }

    /** The summary button: the screen waits 100 ms, then builds the summary on a thread. */
    private void tapSummary(String dialogTitle) {
        dashboard.findViewById(R.id.summary).performClick();
        idle();
        // 200 ms covers the screen's 100 ms wait before the dialog's title is awaited.
        later(200);
        waitFor(() -> dialogTexts().contains(dialogTitle));
    }

    /** The texts of every row of the list, those below the screen's edge too. */
    static List<String> rows(View view) {
        // Builds and binds a fresh holder for each adapter position, so rows never laid out on
        // screen are read too, in adapter order.
        RecyclerView recycler = (RecyclerView) view;
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.addAll(texts(holder.itemView));
        }
        return out;
    }

    /** The texts of every line of the list view. */
    static List<String> lines(View view) {
        ListView list = (ListView) view;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each line's view is built with no view to reuse, one position at a time.
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The products and their quantities on the View My Stock tile's screen. */
    private List<String> myStock() {
        tapTile(dashboard, R.id.viewMyStockLayRight, R.id.viewMyStockLayLeft);
        waitFor(() -> "View My Stock".equals(header()));
        List<String> rows = rows(dashboard.findViewById(R.id.viewMyStockRecycler));
        // Goes back afterwards, so the caller is again on the screen it left.
        dashboard.goBack();
        idle();
        return rows;
    }

    static String quantity(List<String> stock, String product) {
        assertTrue(stock.toString(), stock.contains(product));
        // The stock list alternates product and quantity, so the quantity is the entry right after
        // the product's first occurrence.
        return stock.get(stock.indexOf(product) + 1);
    }

    private void pickDate(Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calls the picker's date-set listener directly with the calendar's year, month and day,
        // as a user's pick would.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        idle();
    }

    /**
     * Today moved by days, formatted dd/MM/yyyy; negative values give past days, so day(-1) is
     * yesterday.
     */
    static String day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    private UserDetailsModel user() {
        return SalesLiteSqlLiteHelper.getInstance(dashboard).getUserDetails();
    }

    @Test
    public void myOrderSendsTheDistributorsOrder() {
        open("SM001", "secret1");
        tapTile(dashboard, R.id.myOrderLayRight, R.id.myOrderLayLeft);
        assertEquals("My Order", header());
        quantityOf(dashboard.findViewById(R.id.dashboard_container), CURD).setText("4");
        tapSummary("Order Summary");
        assertTrue(dialogTexts().toString(), dialogTexts().contains(CURD));

        // The order waits 3000 ms of clock before the end alert is awaited.
        submitSummary(3000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Success"));
        List<String> sent = server.received("AddPreOrder");
        assertEquals(1, sent.size());
        // The header names the user's distributor as the customer; the line is the item's
        assertTrue(sent.get(0), sent.get(0).contains("^D001^"));
        assertTrue(sent.get(0), sent.get(0).contains("~P008^"));
    }

    @Test
    public void myStockSendsTheDistributorsStock() {
        open("SM001", "secret1");
        tapTile(dashboard, R.id.myStockLayRight, R.id.myStockLayLeft);
        assertTrue(screen().toString(), screen().contains("Paneer 200 g"));
        quantityOf(dashboard.findViewById(R.id.dashboard_container), "Paneer 200 g").setText("7");
        dashboard.findViewById(R.id.summary).performClick();
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Stock Summary"));

        submitSummary(0);
        List<String> sent = server.received("AddStock");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"Outletid\":\"D001\""));
        // The 7 typed is sent with two decimals.
        assertTrue(sent.get(0), sent.get(0).contains("\"SQty\":\"7.00\""));
    }

    @Test
    public void myDeliverySendsTheDaysSaleAndTheStockGoesDown() {
        open("SM001", "secret1");
        List<String> before = myStock();
        // Kesar stands at 45 opening less 6 sold, that is 39; Curd at 25 less 2, that is 23.
        assertEquals("39.00", quantity(before, KESAR));
        assertEquals("60.00", quantity(before, BUTTER_MILK));
        assertEquals("23.00", quantity(before, CURD));
        tapTile(dashboard, R.id.myDeliveryLayRight, R.id.myDeliveryLayLeft);
        assertEquals("My Sales", header());
        dashboard.findViewById(R.id.txtInvoiceDateVal).performClick();
        pickDate(Calendar.getInstance());
        // Kesar has a scheme (5 cases give 1 of Butter Milk free), Curd none
        quantityOf(dashboard.findViewById(R.id.dashboard_container), KESAR).setText("5");
        // Curd: 1 case and 12 of its 24 packs ("cases.packs")
        quantityOf(dashboard.findViewById(R.id.dashboard_container), CURD).setText("1.12");
        // The sale's summary dialog is recognised by its SUBMIT text.
        tapSummary("SUBMIT");
        // The scheme's free Butter Milk appears in the summary as well.
        assertTrue(dialogTexts().toString(), dialogTexts().contains(BUTTER_MILK));

        submitSummary(3000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Success"));
        List<String> sent = server.received("AddInvoice");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("^D001^"));
        assertTrue(sent.get(0), sent.get(0).contains("~P003^") && sent.get(0).contains("~P008^"));
        // The next sale takes the following non-VAT invoice code, in the same form
        assertEquals("INVC-0002", SalesLiteSqlLiteHelper.getInstance(dashboard).getNonvatInvoceCode());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        waitFor(() -> "Dashboard".equals(header()));
        List<String> after = myStock();
        // Kesar 39 less 5 is 34, Butter Milk 60 less the 1 free is 59, and Curd 23 less 1.5 cases
        // (1 case plus 12 of 24 packs) is 21.50.
        assertEquals("34.00", quantity(after, KESAR));
        assertEquals("59.00", quantity(after, BUTTER_MILK));
        assertEquals("21.50", quantity(after, CURD));

        // The day has its sale now: choosing it again is refused
        tapTile(dashboard, R.id.myDeliveryLayRight, R.id.myDeliveryLayLeft);
        dashboard.findViewById(R.id.txtInvoiceDateVal).performClick();
        pickDate(Calendar.getInstance());
        // Picking the same day again leaves the date box blank and raises the alert.
        assertEquals("", ((TextView) dashboard.findViewById(R.id.txtInvoiceDateVal)).getText().toString());
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Invoice is not uploaded for the day.\n"));
    }

    @Test
    public void anInvoiceCodeWithAnotherPrefixMovesOnToTheNextNumber() {
        open("SM001", "secret1");
        // Stores an invoice code with another prefix, so the next sale takes it as its code.
        SalesLiteSqlLiteHelper.getInstance(dashboard).getWritableDatabase()
                .execSQL("UPDATE Last_invoice_No SET nonvat_invoice_code = ?", new Object[]{"KOL/INV/7"});
        tapTile(dashboard, R.id.myDeliveryLayRight, R.id.myDeliveryLayLeft);
        dashboard.findViewById(R.id.txtInvoiceDateVal).performClick();
        pickDate(Calendar.getInstance());
        quantityOf(dashboard.findViewById(R.id.dashboard_container), CURD).setText("1");
        tapSummary("SUBMIT");
        submitSummary(3000);
        // The sale is sent with the stored code, and the stored code moves from KOL/INV/7 to
        // KOL/INV/8, keeping the prefix and adding one to the trailing number.
        assertTrue(server.received("AddInvoice").get(0).contains("^KOL/INV/7^"));
        assertEquals("KOL/INV/8", SalesLiteSqlLiteHelper.getInstance(dashboard).getNonvatInvoceCode());
    }

    @Test
    public void myPurchaseTakesInAnInvoiceAndTheStockGoesUp() {
        open("SM001", "secret1");
        assertEquals("39.00", quantity(myStock(), KESAR));
        tapTile(dashboard, R.id.myPurchaseLayRight, R.id.myPurchaseLayLeft);
        assertEquals("Pre Purchase List", header());
        assertTrue(screen().toString(), screen().contains("Invoice No. : INV4001"));
        // Opens the one pending invoice from the list.
        dashboard.findViewById(R.id.card_view).performClick();
        idle();
        List<String> shown = screen();
        assertTrue(shown.toString(), shown.contains("Invoice No. : INV4001"));
        // Each product with its scheme and quantity (cases.bottles), then the totals
        assertEquals(Arrays.asList(KESAR, "2.00", "10.00", BUTTER_MILK, "0.00", "5.00"),
                lines(dashboard.findViewById(R.id.list_order_summary)));
        // The totals are 10 plus 5, that is 15.00, in quantity and 2 plus 0, that is 2.00, in
        // scheme.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("15.00", "2.00")));

        dashboard.findViewById(R.id.submit_summary).performClick();
        waitFor(() -> dialogTexts().contains("Success"));
        List<String> sent = server.received("AddPurchase");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"Outletid\":\"D001\""));
        assertTrue(sent.get(0), sent.get(0).contains("\"InvoiceNo\":\"INV4001\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
        // Once submitted, the invoice leaves the list and the database's pending purchases for
        // D001.
        assertTrue(screen().toString(), screen().contains("No invoice found"));
        assertTrue(SalesLiteSqlLiteHelper.getInstance(dashboard).getPrePurchaseList("D001").isEmpty());
        dashboard.findViewById(R.id.ln_drawer_dashboard).performClick();
        idle();
        // 10 cases and 2 free in
        assertEquals("51.00", quantity(myStock(), KESAR));
    }

    @Test
    public void viewSalesShowsTheDaysAndADaysProducts() {
        open("SM001", "secret1");
        tapTile(dashboard, R.id.viewSaleLayRight, R.id.viewSaleLayLeft);
        waitFor(() -> "View Sales".equals(header()));
        // Opening the tile fetches the sales from the server once.
        assertEquals(1, server.received("ViewSales").size());
        // The seed's sales of 1, 3 and 7 days ago, newest first
        assertEquals(Arrays.asList("Ravi Kumar", "Date : " + day(-1), "Date : " + day(-3), "Date : " + day(-7)), screen());
        ((ViewGroup) dashboard.findViewById(R.id.viewSalesRecycler)).getChildAt(1).performClick();
        idle();
        List<String> products = screen();
        assertTrue(products.toString(), products.contains("Full Cream Milk 500 ml"));
        assertTrue(products.toString(), products.contains(KESAR));
        // That day's products are listed with their total in cases.
        assertTrue(products.toString(), products.contains("Total Case : 12.0"));
    }

    @Test
    public void theDailySalesReportIsSent() {
        open("SM001", "secret1");
        tapTile(dashboard, R.id.dsrLayRight, R.id.dsrLayLeft);
        assertEquals("DSR", header());
        ((EditText) dashboard.findViewById(R.id.tc)).setText("12");
        ((EditText) dashboard.findViewById(R.id.pc)).setText("4");
        ((EditText) dashboard.findViewById(R.id.tlsd)).setText("30");
        // From the 12, 4 and 30 typed, the screen fills in 7 by itself, and the same 7 is sent.
        assertEquals("7", ((TextView) dashboard.findViewById(R.id.lpsc)).getText().toString());
        dashboard.findViewById(R.id.rel_dsr_submit).performClick();
        waitFor(() -> dialogTexts().contains("Success"));
        List<String> sent = server.received("AddDsr");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"UserId\":\"SM001\""));
        assertTrue(sent.get(0), sent.get(0).contains("\"LPSC\":\"7\""));
        assertTrue(sent.get(0), sent.get(0).contains("\"TC\":\"12\""));
        // The report's date is today, sent as yyyy-MM-dd.
        assertTrue(sent.get(0), sent.get(0).contains("\"Date\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\""));
    }

    @Test
    public void aDayAfterTodayIsRefused() {
        open("SM001", "secret1");
        // The pickers allow up to their maximum (now) plus a day, time of day included; the test's
        // clock and the app's may differ by seconds, so the day after tomorrow
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        tapTile(dashboard, R.id.myDeliveryLayRight, R.id.myDeliveryLayLeft);
        TextView saleDate = (TextView) dashboard.findViewById(R.id.txtInvoiceDateVal);
        saleDate.performClick();
        pickDate(later);
        // The sale date refuses the day with a toast and stays blank.
        assertEquals(dashboard.getString(R.string.date_range_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", saleDate.getText().toString());

        // The toast is cleared so the second check cannot pass on the first one's message.
        ShadowToast.reset();
        dashboard.goBack();
        idle();
        tapTile(dashboard, R.id.dsrLayRight, R.id.dsrLayLeft);
        TextView reportDate = (TextView) dashboard.findViewById(R.id.date);
        String today = reportDate.getText().toString();
        reportDate.performClick();
        pickDate(later);
        assertEquals(dashboard.getString(R.string.date_range_error), ShadowToast.getTextOfLatestToast());
        // The DSR date refuses the day too and keeps showing today.
        assertEquals(today, reportDate.getText().toString());
    }

    @Test
    public void aSummaryWithoutItsDateOrItemsIsRefused() {
        open("SM001", "secret1");
        tapTile(dashboard, R.id.myDeliveryLayRight, R.id.myDeliveryLayLeft);
        // Curd: 1 case and 12 of its 24 packs ("cases.packs")
        quantityOf(dashboard.findViewById(R.id.dashboard_container), CURD).setText("1.12");
        // A sale with a quantity but no date is refused by an alert instead of a summary.
        tapSummary("Sale date cannot be blank");

        dashboard.goBack();
        idle();
        tapTile(dashboard, R.id.myOrderLayRight, R.id.myOrderLayLeft);
        // An order with nothing typed is refused, and neither refusal sends anything.
        tapSummary("You cannot proceed keeping all the fields blank ");
        assertTrue(server.received("AddInvoice").isEmpty());
        assertTrue(server.received("AddPreOrder").isEmpty());
    }

    @Test
    public void aNewDistributorHasNoStockOrSalesToShow() {
        open("SM003", "secret3");
        tapTile(dashboard, R.id.viewMyStockLayRight, R.id.viewMyStockLayLeft);
        waitFor(() -> dialogTexts().contains(dashboard.getString(R.string.no_stock_data_available) + "\n"));
        // User SM003's distributor is D004, and its stock is still asked of the server before the
        // empty alert.
        assertTrue(server.received("GetCurrentStock").get(0).contains("\"DistId\":\"D004\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();

        tapTile(dashboard, R.id.viewSaleLayRight, R.id.viewSaleLayLeft);
        waitFor(() -> dialogTexts().contains(dashboard.getString(R.string.no_sales_data_available) + "\n"));
        // With no sales either, the dashboard stays on screen.
        assertEquals("Dashboard", header());
    }

    @Test
    public void aPurchaseAndAReportMadeOfflineAreKeptForTheSync() {
        open("SM001", "secret1");
        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so each submit is kept for the sync.
        shadowOf(cm).setActiveNetworkInfo(null);

        tapTile(dashboard, R.id.myPurchaseLayRight, R.id.myPurchaseLayLeft);
        dashboard.findViewById(R.id.card_view).performClick();
        idle();
        dashboard.findViewById(R.id.submit_summary).performClick();
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("No network!"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
        // The invoice leaves the list even though it was only kept locally.
        assertTrue(screen().toString(), screen().contains("No invoice found"));

        dashboard.findViewById(R.id.ln_drawer_dashboard).performClick();
        idle();
        tapTile(dashboard, R.id.dsrLayRight, R.id.dsrLayLeft);
        dashboard.findViewById(R.id.rel_dsr_submit).performClick();
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("No network!"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
        assertTrue(server.received("AddPurchase").isEmpty());
        List<Transaction> kept = DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0);
        // Two requests are kept, the purchase first and then the DSR, in the order they were made.
        assertEquals(2, kept.size());
        assertTrue(kept.get(0).getBodyJson(), kept.get(0).getBodyJson().contains("\"InvoiceNo\":\"INV4001\""));
        assertTrue(kept.get(1).getUrl(), kept.get(1).getUrl().endsWith("/AddDsr"));
    }
}
