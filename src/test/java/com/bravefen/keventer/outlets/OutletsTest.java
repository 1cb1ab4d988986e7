/*
 * Robolectric tests drive MaxPreSaleDashboard by tapping its views, idling the main looper between
 * steps, and then check the screens, the local SQLite helper, the queued transactions and the
 * request bodies recorded per endpoint by `server`. Each test begins with startDashboard, switches
 * location providers and connectivity through shadows of the system services, and reads lists,
 * pickers and tiles by building their rows from the adapters. Where a screen waits for a position,
 * the test taps first, idles, feeds the position with deviceIsAt and then lets waitFor repeat a
 * check until a dialog text or a request appears. The offline helper keeps the network info it
 * removes in an instance field, so going back online only works within the same test.
 */
package com.bravefen.keventer.outlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.keventer.AppTest;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.ReasonforOrdernotGiving;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 3 and 4: today's journey plan and all outlets with the search and the distributor and beat
 * filters, an outlet's detail, geotagging it, the outlet on the map, the visit menu and skipping
 * the visit with a remark.
 */
public class OutletsTest extends AppTest {

    // ===== Journey plan and all outlets =====

    @Test
    public void theJourneyPlanTileListsTodaysOutletsAndTheSearchNarrowsThem() {
        MaxPreSaleDashboard dashboard = startDashboard();
        // The right-hand journey plan tile on the dashboard opens the outlet list for today's
        // plan.
        dashboard.findViewById(R.id.pjpLayRight).performClick();
        idle();
        assertEquals("Outlet List", header(dashboard));
        // The expected count comes from the helper's own getMasterPJP, so it follows the seeded
        // plan; the later check for 6 rows after clearing the search holds only if that plan has
        // six outlets.
        assertEquals(SalesLiteSqlLiteHelper.getInstance(dashboard).getMasterPJP(null, null).size(), rows(dashboard).size());
        assertEquals("C001 Annapurna Stores", rows(dashboard).get(0));
        // While the plan screen is current, its drawer entry is no longer clickable.
        assertFalse(dashboard.findViewById(R.id.ln_drawer_pjp).isClickable());

        EditText search = (EditText) dashboard.findViewById(R.id.ed_search);
        // Rows are read straight after setText with no idle, so the list must filter as the text
        // changes.
        search.setText("bakery");
        assertEquals(list("C005 Eastern Bakery"), rows(dashboard));
        search.setText("zzz");
        // rows() also returns an empty list when the list is hidden, so this check passes whether
        // the list is emptied or hidden.
        assertTrue(rows(dashboard).isEmpty());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tv_empty_state_no_outlet_search).getVisibility());
        // Clearing the search brings back all six outlets of the plan.
        search.setText("");
        assertEquals(6, rows(dashboard).size());
    }

    @Test
    public void aDayWithoutAJourneyPlanSaysSo() {
        MaxPreSaleDashboard dashboard = startDashboard();
        // Deleting every mast_pjp row before opening the plan gives a day with no journey plan.
        SalesLiteSqlLiteHelper.getInstance(dashboard).getWritableDatabase().delete("mast_pjp", null, null);
        dashboard.findViewById(R.id.ln_drawer_pjp).performClick();
        idle();
        TextView empty = (TextView) dashboard.findViewById(R.id.tv_empty_state_no_outlet);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("PJP not available for today", empty.getText().toString());
        // The list is hidden rather than left empty, so rows() would read it as having no rows.
        assertEquals(View.GONE, dashboard.findViewById(R.id.ls_pjplist).getVisibility());
    }

    @Test
    public void allOutletsListsTheOutletsOfTheChosenDistributorAndBeat() {
        MaxPreSaleDashboard dashboard = startDashboard();
        // Here the screen is opened from the drawer, not from the dashboard tile.
        dashboard.findViewById(R.id.ln_drawer_all_outlets).performClick();
        idle();
        assertFalse(dashboard.findViewById(R.id.ln_drawer_all_outlets).isClickable());
        // The outlet list stays hidden until a distributor and a beat are chosen.
        assertEquals(View.GONE, dashboard.findViewById(R.id.ls_pjplist).getVisibility());

        // The distributor picker is a dialog; pickerRows reads its ls_route list from the latest
        // dialog.
        dashboard.findViewById(R.id.rl_spn_distributor).performClick();
        assertEquals(list("Ghosh Agencies", "Lake Traders", "Sen Distributors"), pickerRows());
        // Position 2 is the third row, Sen Distributors, and the chosen name is then shown in
        // spn_distributor.
        pick(2);
        assertEquals("Sen Distributors", text(dashboard, R.id.spn_distributor));

        dashboard.findViewById(R.id.rl_spn_route).performClick();
        // Once the distributor is set, the beat picker offers two beats; pick(1) takes the second,
        // Market Road Beat.
        assertEquals(list("Lake View Beat", "Market Road Beat"), pickerRows());
        pick(1);
        assertEquals("Market Road Beat", text(dashboard, R.id.spn_route));
        // The beat's outlets off today's plan only: C001 to C003 are on it
        assertEquals(list("C009 Kalyani Stores", "C010 Laxmi Milk Booth"), rows(dashboard));

        ((EditText) dashboard.findViewById(R.id.ed_search)).setText("milk");
        // The search narrows the beat's list further, and it matches the name case-insensitively
        // ("milk" finds "Milk").
        assertEquals(list("C010 Laxmi Milk Booth"), rows(dashboard));
    }

    @Test
    public void theBeatAndDistributorPickedAfterASearchAreTheOnesShown() {
        MaxPreSaleDashboard dashboard = startDashboard();
        dashboard.findViewById(R.id.ln_drawer_all_outlets).performClick();
        idle();
        dashboard.findViewById(R.id.rl_spn_distributor).performClick();
        // Typing in the picker's search field filters the picker's own rows.
        searchPicker("sen");
        assertEquals(list("Sen Distributors"), pickerRows());
        // Position 0 is a position in the filtered list. Sen Distributors was row 2 before the
        // search, so a picker that kept the old positions would choose Ghosh Agencies here and the
        // later checks would fail.
        pick(0);

        dashboard.findViewById(R.id.rl_spn_route).performClick();
        searchPicker("market");
        assertEquals(list("Market Road Beat"), pickerRows());
        pick(0);
        assertEquals("Market Road Beat", text(dashboard, R.id.spn_route));
        // The same two outlets as in the unsearched case show that both filtered picks took
        // effect.
        assertEquals(list("C009 Kalyani Stores", "C010 Laxmi Milk Booth"), rows(dashboard));
    }

    // ===== Outlet detail =====

    @Test
    public void aRowOpensTheOutletsDetail() {
        MaxPreSaleDashboard dashboard = startDashboard();
        openDetail(dashboard, "C001");
        assertEquals("Outlet Detail", header(dashboard));
        assertEquals("Annapurna Stores", text(dashboard, R.id.outlet_name));
        // adapterTexts flattens every text of every row, so these checks ignore the order of the
        // rows; passing body.toString() as the message shows the whole body when a check fails.
        List<String> body = adapterTexts((ListView) dashboard.findViewById(R.id.list_outlet_detail_body));
        assertTrue(body.toString(), body.contains("12 Market Road, Near Clock Tower, Central"));
        assertTrue(body.toString(), body.contains("Market Road Beat"));
        assertTrue(body.toString(), body.contains("Sen Distributors"));
        assertTrue(body.toString(), body.contains("9831100001"));
        // Located already: the map, not the geotag
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lin_outlet_view_map).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.lin_outlet_geo).getVisibility());
    }

    // ===== Geotag =====

    @Test
    public void geotagSendsTheDeviceLocationAndKeepsIt() {
        MaxPreSaleDashboard dashboard = startDashboard();
        // GPS is switched on and the network provider off, so the device has a location source.
        locationServices(dashboard, true);
        // C004 has no stored coordinates yet, so its detail offers the geotag and hides the map.
        openDetail(dashboard, "C004");
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lin_outlet_geo).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.lin_outlet_view_map).getVisibility());

        // The geotag tap asks for a fix. The position is fed only after the tap and an idle, while
        // the screen is waiting for it.
        dashboard.findViewById(R.id.ib_geo).performClick();
        idle();
        deviceIsAt(dashboard, 22.5149, 88.3478);
        waitFor(() -> dialogTexts().contains("Outlet is successfully geocoded"));

        // Exactly one GeoTagOutlet body is expected, so a second send would also fail here.
        assertEquals(1, server.received("GeoTagOutlet").size());
        String body = server.received("GeoTagOutlet").get(0);
        // The body is checked by substrings: the JSON OutletID key with the outlet code, and both
        // coordinates written as text.
        assertTrue(body, body.contains("\"OutletID\":\"C004\"") && body.contains("22.5149") && body.contains("88.3478"));
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(dashboard);
        // The stored coordinates are compared as doubles within 1e-9.
        assertEquals(22.5149, helper.getPjpLatitude("C004"), 1e-9);
        assertEquals(88.3478, helper.getPjpLongitude("C004"), 1e-9);
        // After the geotag succeeds, the detail switches from the geotag action to the map action.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lin_outlet_view_map).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.lin_outlet_geo).getVisibility());
    }

    @Test
    public void anOfflineGeotagIsKeptOnTheDeviceForSync() {
        MaxPreSaleDashboard dashboard = startDashboard();
        locationServices(dashboard, true);
        openDetail(dashboard, "C004");
        // The network is cut after the detail has opened, so only the geotag itself runs offline.
        offline(dashboard, true);
        dashboard.findViewById(R.id.ib_geo).performClick();
        idle();
        deviceIsAt(dashboard, 22.5149, 88.3478);
        waitFor(() -> dialogTexts().contains("No network!"));

        assertTrue(server.received("GeoTagOutlet").isEmpty());
        // Instead of being sent, the geotag is queued as a transaction that holds the endpoint URL
        // and the JSON body for a later sync.
        List<Transaction> pending = DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0);
        assertEquals(1, pending.size());
        assertTrue(pending.get(0).getUrl().endsWith("/GeoTagOutlet"));
        assertTrue(pending.get(0).getBodyJson().contains("\"OutletID\":\"C004\""));
        // The coordinates are also stored locally while offline, which is why the map action shows
        // straight away.
        assertEquals(22.5149, SalesLiteSqlLiteHelper.getInstance(dashboard).getPjpLatitude("C004"), 1e-9);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lin_outlet_view_map).getVisibility());
    }

    @Test
    public void withLocationServicesOffTheSettingsAreAskedForAndTheGeotagGoesOnOnceTheyAreOn() {
        MaxPreSaleDashboard dashboard = startDashboard();
        // With both providers off, the geotag tap cannot get a location.
        locationServices(dashboard, false);
        openDetail(dashboard, "C004");
        dashboard.findViewById(R.id.ib_geo).performClick();
        idle();

        // The screen starts the system location settings for a result, and the test takes that
        // recorded intent to answer it later.
        Intent asked = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.getAction());
        assertTrue(server.received("GeoTagOutlet").isEmpty());
        // A latitude of 0.0 shows that nothing was stored for C004.
        assertEquals(0.0, SalesLiteSqlLiteHelper.getInstance(dashboard).getPjpLatitude("C004"), 0);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lin_outlet_geo).getVisibility());

        // The user turns the location on in the settings and comes back
        locationServices(dashboard, true);
        // The providers are switched on before the result arrives, so the screen's check on return
        // finds a location source and goes on to request a fix.
        shadowOf(dashboard).receiveResult(asked, Activity.RESULT_OK, null);
        idle();
        deviceIsAt(dashboard, 22.5149, 88.3478);
        waitFor(() -> server.received("GeoTagOutlet").size() == 1);
        assertTrue(server.received("GeoTagOutlet").get(0).contains("\"OutletID\":\"C004\""));
    }

    // ===== Map =====

    @Test
    public void theMapShowsTheUserAndTheOutletAndLeadsToTheVisitMenu() throws Exception {
        MaxPreSaleDashboard dashboard = startDashboard();
        locationServices(dashboard, true);
        openDetail(dashboard, "C001");
        dashboard.findViewById(R.id.ib_view_map).performClick();
        idle();
        deviceIsAt(dashboard, 22.5700, 88.3600);
        // The map screen is added only after a fix has arrived, so the test waits for its fragment
        // tag and then idles to let the markers be placed.
        waitFor(() -> fragment(dashboard, "LocateOutletOnMapFragment") != null);
        idle();

        assertEquals("Outlet on Map", header(dashboard));
        List<Marker> markers = markers((MapView) dashboard.findViewById(R.id.mapView));
        // Two markers are placed, the user first at the fed position and then the outlet at its
        // stored coordinates, 22.5731 and 88.3612.
        assertEquals(2, markers.size());
        assertEquals("You", markers.get(0).getTitle());
        assertEquals(22.5700, markers.get(0).getPosition().latitude, 1e-9);
        // The outlet marker's title starts with name::code:: and may carry more after that; only
        // the prefix is checked.
        assertTrue(markers.get(1).getTitle(), markers.get(1).getTitle().startsWith("Annapurna Stores::C001::"));
        assertEquals(22.5731, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(88.3612, markers.get(1).getPosition().longitude, 1e-9);

        // Proceeding from the map opens the visit menu for the same outlet.
        dashboard.findViewById(R.id.btn_proceed_from_map).performClick();
        idle();
        assertNotNull(fragment(dashboard, "OutletPreSaleMenu"));
        assertEquals("Annapurna Stores", text(dashboard, R.id.outlet_name));
    }

    // ===== Visit menu =====

    @Test
    public void nextOnTheDetailOpensTheVisitMenuAndItsTilesTheirScreens() {
        MaxPreSaleDashboard dashboard = startDashboard();
        openMenu(dashboard, "C001");
        assertEquals("Outlet Dashboard", header(dashboard));
        List<String> tiles = texts(dashboard.findViewById(R.id.dashboard_container));
        // The default user sees all seven tiles; contains checks ignore their order.
        for (String label : list("Order", "Stock", "Delivery", "Payment", "Assets", "Survey", "Remarks")) {
            assertTrue(tiles.toString(), tiles.contains(label));
        }

        // Each pair holds a tile label and the fragment tag it should open. Delivery and Payment
        // are left to their own test, because what they open depends on the outlet.
        String[][] screens = {{"Order", "OrderFrag"}, {"Stock", "StockFrag"}, {"Assets", "AssetFrag"},
                {"Survey", "SurveyPresaleMenu"}};
        for (String[] screen : screens) {
            tile(dashboard, screen[0]).performClick();
            idle();
            assertNotNull(screen[1], fragment(dashboard, screen[1]));
            // goBack returns to the visit menu, so the next tile can be found and tapped.
            dashboard.goBack();
            idle();
        }
    }

    @Test
    public void aUserWithFewerModulesGetsFewerTiles() {
        // A second user's credentials give a smaller set of modules.
        MaxPreSaleDashboard dashboard = startDashboard("SM002", "secret2");
        openMenu(dashboard, "C007");
        List<String> tiles = texts(dashboard.findViewById(R.id.dashboard_container));
        // assertEquals on the list checks the order too: the outlet name, then each shown tile's
        // label and subtitle in container order, with Stock before Order.
        assertEquals(list("Gupta Provision", "Stock", "Take the outlet's stock", "Order", "Take an order",
                "Payment", "Collect a payment"), tiles);
    }

    @Test
    public void deliveryShowsTheOutletsPreOrdersFirstAndPaymentNeedsAnAmountDue() {
        MaxPreSaleDashboard dashboard = startDashboard();
        openMenu(dashboard, "C002");
        // For C002 no amount is due, so Payment only shows a dialog. It is dismissed so that it is
        // no longer the latest dialog.
        tile(dashboard, "Payment").performClick();
        idle();
        assertTrue(dialogTexts().contains("No payment is due."));
        ShadowDialog.getLatestDialog().dismiss();

        tile(dashboard, "Delivery").performClick();
        idle();
        // C002 has pre-orders, so Delivery opens PreOrderFrag; C001 opens DeliveryFrag.
        assertNotNull(fragment(dashboard, "PreOrderFrag"));

        // The drawer returns to the plan before the next outlet is opened.
        dashboard.findViewById(R.id.ln_drawer_pjp).performClick();
        idle();
        openMenu(dashboard, "C001");
        tile(dashboard, "Delivery").performClick();
        idle();
        assertNotNull(fragment(dashboard, "DeliveryFrag"));
    }

    // ===== Skip with a remark =====

    @Test
    public void skippingWithARemarkSendsItAndMarksTheVisit() {
        MaxPreSaleDashboard dashboard = startDashboard();
        locationServices(dashboard, true);
        openMenu(dashboard, "C002");
        tile(dashboard, "Remarks").performClick();
        idle();
        assertEquals("Remarks", header(dashboard));
        ((EditText) dashboard.findViewById(R.id.et_remarks)).setText("Shop closed for a wedding");
        dashboard.findViewById(R.id.btn_submit_remarks).performClick();
        idle();
        // The remark is sent only after a position arrives, so the fix is fed after the submit
        // tap.
        deviceIsAt(dashboard, 22.5744, 88.3655);
        waitFor(() -> dialogTexts().contains("Remarks submitted successfully"));

        assertEquals(1, server.received("hndlAddOrderNotTaken.ashx").size());
        String body = server.received("hndlAddOrderNotTaken.ashx").get(0);
        // The body carries the outlet code as olcd, the type NCL, the typed reason and the
        // logged-in user SM001 as smanid.
        assertTrue(body, body.contains("\"olcd\":\"C002\"") && body.contains("\"type\":\"NCL\"")
                && body.contains("\"reason\":\"Shop closed for a wedding\"") && body.contains("\"smanid\":\"SM001\""));
        // The visit is marked NCL in the plan table.
        assertEquals("NCL", SalesLiteSqlLiteHelper.getInstance(dashboard).getVisitStatusFromPJP("C002"));

        // The OK button on the app's own alert layout returns to the visit menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
        assertNotNull(fragment(dashboard, "OutletPreSaleMenu"));
        tile(dashboard, "Remarks").performClick();
        idle();
        // Once the visit is marked, the Remarks tile refuses with a text that ends in a newline.
        // The match must be exact, newline included.
        assertTrue(dialogTexts().contains("Not applicable for this outlet\n"));

        dashboard.findViewById(R.id.ln_drawer_pjp).performClick();
        idle();
        // Row 1 is C002, the second outlet of the plan after C001, and it now shows Visited.
        assertTrue(rowTexts(dashboard, 1).toString(), rowTexts(dashboard, 1).contains("Visited"));
    }

    @Test
    public void anEmptyRemarkIsRefused() {
        MaxPreSaleDashboard dashboard = startDashboard();
        locationServices(dashboard, true);
        openMenu(dashboard, "C002");
        tile(dashboard, "Remarks").performClick();
        idle();
        ((EditText) dashboard.findViewById(R.id.et_remarks)).setText("   ");
        dashboard.findViewById(R.id.btn_submit_remarks).performClick();
        idle();
        assertTrue(dialogTexts().contains("Please write a remark.\n"));
        assertTrue(server.received("hndlAddOrderNotTaken.ashx").isEmpty());
        assertEquals("N", SalesLiteSqlLiteHelper.getInstance(dashboard).getVisitStatusFromPJP("C002"));
    }

    @Test
    public void theReasonDialogLeavesNoLocationRequestBehindWhenItGoesWithoutAFix() {
        MaxPreSaleDashboard dashboard = startDashboard();
        locationServices(dashboard, true);
        openMenu(dashboard, "C001");
        tile(dashboard, "Order").performClick();
        idle();
        // Only GPSTracker listeners are counted, so other listeners registered with the location
        // manager do not disturb the count.
        long before = gpsRequests(dashboard);
        // Submitting from the order screen opens the ReasonforOrdernotGiving dialog fragment,
        // which adds one GPS listener while it waits for a fix.
        dashboard.findViewById(R.id.submit).performClick();
        idle();
        ReasonforOrdernotGiving reason = null;
        // The last matching fragment found is the one kept.
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReasonforOrdernotGiving) {
                reason = (ReasonforOrdernotGiving) fragment;
            }
        }
        assertEquals(before + 1, gpsRequests(dashboard));
        // The dialog is dismissed before any position is fed, and the count must fall back to
        // where it was.
        reason.dismiss();
        idle();
        assertEquals(before, gpsRequests(dashboard));
    }

    private static long gpsRequests(Context context) {
        // Counts the registered location update listeners that are GPSTracker instances.
        return shadowOf(locationManager(context)).getLocationUpdateListeners().stream()
                .filter(listener -> listener instanceof GPSTracker).count();
    }

    @Test
    public void anOfflineReasonAndAnOfflineRemarkAreSyncedOnceAndCounted() {
        MaxPreSaleDashboard dashboard = startDashboard();
        locationServices(dashboard, true);
        openMenu(dashboard, "C001");
        // The network is cut after the menu has opened, so the order screen and the reason dialog
        // run offline.
        offline(dashboard, true);
        tile(dashboard, "Order").performClick();
        idle();
        dashboard.findViewById(R.id.submit).performClick();
        idle();
        // Tapping the reason dialog's footer submits it; the save then waits for the fix fed
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.reason_order_not_giving_footer).performClick();
        idle();
        deviceIsAt(dashboard, 22.5731, 88.3612);
        // This saved-locally text has a space before its newline, while the one after the remark
        // has none; each must match exactly.
        waitFor(() -> dialogTexts().contains("Your data has been saved locally \n"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        openMenu(dashboard, "C003");
        tile(dashboard, "Remarks").performClick();
        idle();
        ((EditText) dashboard.findViewById(R.id.et_remarks)).setText("Owner away");
        dashboard.findViewById(R.id.btn_submit_remarks).performClick();
        idle();
        deviceIsAt(dashboard, 22.5710, 88.3671);
        waitFor(() -> dialogTexts().contains("Your data has been saved locally.\n"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
        assertTrue(server.received("hndlAddOrderNotTaken.ashx").isEmpty());
        TextView count = (TextView) dashboard.findViewById(R.id.tv_sync_count);
        // The badge counts the queued entries: one reason and one remark.
        assertEquals("2", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        dashboard.findViewById(R.id.ln_drawer_logout).performClick();
        idle();
        List<String> summary = adapterTexts((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ls_logout_summary));
        // In the flattened logout summary each value follows its label, so the count is at the
        // label's index plus one.
        assertEquals("2", summary.get(summary.indexOf("Data not synced yet") + 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_no).performClick();

        // Restores the network info saved when the test went offline.
        offline(dashboard, false);
        dashboard.findViewById(R.id.ib_sync).performClick();
        // The badge is hidden once the queue has been sent.
        waitFor(() -> count.getVisibility() == View.GONE);
        dashboard.findViewById(R.id.ib_sync).performClick();
        idle();
        // A second sync finds nothing left to send.
        assertTrue(dialogTexts().contains("There is no data to sync.\n"));
        List<String> received = server.received("hndlAddOrderNotTaken.ashx");
        assertEquals(2, received.size());
        // Both entries are sent once, in the order they were queued: the C001 reason with type OT
        // first, then the remark.
        assertTrue(received.get(0), received.get(0).contains("\"olcd\":\"C001\"") && received.get(0).contains("\"type\":\"OT\""));
        assertTrue(received.get(1), received.get(1).contains("\"reason\":\"Owner away\""));
    }

    // ===== Helpers =====

    private static List<String> list(String... items) {
        // Builds an ArrayList, which equals any List holding the same items in the same order, so
        // it can be compared with rows() and adapter texts.
        List<String> out = new ArrayList<>();
        for (String item : items) {
            out.add(item);
        }
        return out;
    }

    private static String header(MaxPreSaleDashboard dashboard) {
        return text(dashboard, R.id.tv_dashboard_header);
    }

    private static String text(MaxPreSaleDashboard dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private static Fragment fragment(MaxPreSaleDashboard dashboard, String tag) {
        // Returns null when no fragment carries the tag, which the waitFor on the map screen
        // relies on.
        return dashboard.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Every row's texts, as the list's adapter gives them. */
    private static List<String> adapterTexts(ListView list) {
        List<String> out = new ArrayList<>();
        // Rows are built straight from the adapter, so rows that are not laid out on screen are
        // included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static List<String> rowTexts(MaxPreSaleDashboard dashboard, int position) {
        ListView list = (ListView) dashboard.findViewById(R.id.ls_pjplist);
        // Builds just the one row at the position in the outlet list.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The outlet list's rows: code and name of each. */
    private static List<String> rows(MaxPreSaleDashboard dashboard) {
        ListView list = (ListView) dashboard.findViewById(R.id.ls_pjplist);
        List<String> out = new ArrayList<>();
        // A missing adapter or a hidden list both read as no rows, as the no-plan and the
        // all-outlets cases need.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return out;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only the first text of each row is kept, the code and name line such as C001
            // Annapurna Stores.
            out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    /** The rows of the distributor or beat picker shown last. */
    private static List<String> pickerRows() {
        return adapterTexts(picker());
    }

    private static ListView picker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is no longer showing, so rows of a closed picker are
        // never read.
        assertTrue(dialog.isShowing());
        return (ListView) dialog.findViewById(R.id.ls_route);
    }

    private static void searchPicker(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_search_route)).setText(text);
    }

    private static void pick(int position) {
        ListView list = picker();
        // The row is built from the adapter, and its position is passed as both the position and
        // the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idles so that the pick's effects, such as the chosen name on the spinner, are in place
        // before the test checks them.
        idle();
    }

    /** Opens today's journey plan and taps the outlet's row. */
    private static void openDetail(MaxPreSaleDashboard dashboard, String custCode) {
        // Always going through the drawer lets openDetail start from any screen.
        dashboard.findViewById(R.id.ln_drawer_pjp).performClick();
        idle();
        List<String> rows = rows(dashboard);
        for (int i = 0; i < rows.size(); i++) {
            // Matching the code plus a space keeps C001 from matching a code that only begins with
            // it.
            if (rows.get(i).startsWith(custCode + " ")) {
                ListView list = (ListView) dashboard.findViewById(R.id.ls_pjplist);
                // The tap goes to the row's base_outlet_list_item view rather than through
                // performItemClick on the list.
                list.getAdapter().getView(i, null, list).findViewById(R.id.base_outlet_list_item).performClick();
                // A user reads the detail a moment: it builds the outlet's rate and discount
                // views 600 ms after it opens, which the order screen reads
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
        }
        // The failure lists the rows that were found.
        throw new AssertionError(custCode + " is not in " + rows);
    }

    private static void openMenu(MaxPreSaleDashboard dashboard, String custCode) {
        openDetail(dashboard, custCode);
        // Next on the detail opens the visit menu.
        dashboard.findViewById(R.id.button_next).performClick();
        idle();
    }

    /** The visit menu's shown tile with the label. */
    private static View tile(MaxPreSaleDashboard dashboard, String label) {
        // Each tile has a right-hand and a left-hand layout; the ids are tried in this order.
        int[] ids = {R.id.orderLayRight, R.id.orderLayLeft, R.id.stockLayRight, R.id.stockLayLeft,
                R.id.deliveryLayRight, R.id.deliveryLayLeft, R.id.paymentCollectionLayRight,
                R.id.paymentCollectionLayLeft, R.id.assetLayRight, R.id.assetLayLeft, R.id.surveyLayRight,
                R.id.surveyLayLeft, R.id.remarksLayRight, R.id.remarksLayLeft};
        for (int id : ids) {
            View tile = dashboard.findViewById(id);
            // Only a visible layout counts, because the hidden variant of a tile may carry the
            // same label.
            if (tile.getVisibility() == View.VISIBLE && texts(tile).contains(label)) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static void locationServices(Context context, boolean on) {
        // The network provider is always switched off, so only the GPS setting decides whether a
        // location source is there.
        shadowOf(locationManager(context)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager(context)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /**
     * Holds the network info removed by offline(true). offline(false) puts back whatever is held
     * here, so calling it without first going offline sets no active network.
     */
    private NetworkInfo network;

    private void offline(Context context, boolean off) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off) {
            // Saves the current network info before clearing it, so it can be put back later.
            network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
        } else {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    /** The markers that the screen put on the map stand-in (which keeps them for drawing). */
    @SuppressWarnings("unchecked")
    private static List<Marker> markers(MapView mapView) throws Exception {
        // Reflection reaches MapView's non-public map field and GoogleMap's declared getMarkers.
        // If either is renamed, the test fails at run time with an exception from getDeclaredField
        // or getDeclaredMethod, which the throws clause passes up.
        Field map = MapView.class.getDeclaredField("map");
        map.setAccessible(true);
        Method markers = GoogleMap.class.getDeclaredMethod("getMarkers");
        markers.setAccessible(true);
        // The returned list keeps the order in which the markers were added; the map test relies
        // on this to find the user first.
        return (List<Marker>) markers.invoke(map.get(mapView));
    }
}
