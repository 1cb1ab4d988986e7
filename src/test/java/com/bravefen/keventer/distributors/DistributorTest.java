/*
 * Tests of the distributor screens, reached from the dashboard's Distributors tile: the list and
 * its search, a distributor's detail with its stock and sales, geotagging and the map. Each test
 * logs in afresh through the inherited steps, acts on the screen, then checks what is shown, the
 * requests the test server received and what was stored on the device. The offline tests cut the
 * network after opening the detail, then check that a geotag is kept for the sync while the stock
 * and sales views are refused.
 */
package com.bravefen.keventer.distributors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.dradaza.model.Transaction;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The distributors' list, a distributor's detail (stock, sales, geotag) and the map. */
public class DistributorTest extends DistributorSteps {

    @Test
    public void theTileListsTheDistributors() {
        openList();
        assertEquals("Distributor List", header());
        List<String> rows = screen();
        assertTrue(rows.toString(), rows.contains("D001 Sen Distributors"));
        assertTrue(rows.toString(), rows.contains("D002 Ghosh Agencies"));
        assertTrue(rows.toString(), rows.contains("D003 Lake Traders"));
    }

    @Test
    public void theSearchKeepsTheDistributorsWhoseNameOrCodeMatches() {
        openList();
        ListView list = (ListView) dashboard.findViewById(R.id.ls_distributor_list);
        EditText search = (EditText) dashboard.findViewById(R.id.ed_search);
        // "lake" matches "Lake Traders" although the case differs; "d002" below matches by code,
        // not by name.
        search.setText("lake");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(screen().toString(), screen().contains("D003 Lake Traders"));
        search.setText("d002");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(screen().toString(), screen().contains("D002 Ghosh Agencies"));
        // No distributor matches, so the adapter is empty and the screen shows its empty-list text
        // in place of rows.
        search.setText("Bose");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(screen().toString(), screen().contains("No distributor found"));
    }

    @Test
    public void theDetailShowsTheDistributorsCurrentStock() {
        openDetail("Ghosh Agencies");
        assertTrue(screen().toString(), screen().contains("3 Station Road, North"));
        click(R.id.ib_viewStock);
        waitFor(() -> "View My Stock".equals(header()));
        // Opening stock 60 cases less the 4 sold
        assertTrue(screen().toString(), screen().contains("Toned Milk 500 ml"));
        assertTrue(screen().toString(), screen().contains("56.00"));
        // The stock request must carry the selected distributor's code, D002 for Ghosh Agencies.
        assertTrue(server.received("GetCurrentStock").get(0).contains("\"DistId\":\"D002\""));
    }

    @Test
    public void theDetailShowsTheDistributorsSalesAndASalesDaysProducts() {
        openDetail("Ghosh Agencies");
        click(R.id.ib_view_sales);
        waitFor(() -> "View Sales".equals(header()));
        assertTrue(server.received("ViewSales").get(0).contains("\"DistId\":\"D002\""));
        // Yesterday in the dd/MM/yyyy form of the sales rows: now less 86400000 ms, which is 24
        // hours.
        String yesterday = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
        tapRow(R.id.viewSalesRecycler, yesterday);
        // The day's products total 4 cases, the same 4 cases taken off the stock view's 60.
        assertTrue(screen().toString(), screen().toString().contains("Total Case : 4"));
    }

    @Test
    public void geotagsADistributorWithoutLocation() {
        openDetail("Lake Traders");
        // Lake Traders starts without a location, so the detail hides its map row and offers the
        // geotag.
        assertEquals(View.GONE, dashboard.findViewById(R.id.lin_outlet_view_map).getVisibility());
        click(R.id.ib_geo);
        // The device reports its position only after the geotag is tapped.
        deviceIsAt(dashboard, 22.5114, 88.3521);
        waitFor(() -> dialogTexts().contains("Outlet is successfully geocoded"));
        assertTrue(server.received("GeoTagOutlet").get(0).contains("\"OutletID\":\"D003\""));
        // The latitude is stored on the device, to within 1e-6.
        assertEquals(22.5114, SalesLiteSqlLiteHelper.getInstance(dashboard).getDistLatitude("D003"), 1e-6);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lin_outlet_view_map).getVisibility());
        // After the geotag the map row shows and the geotag row hides, the layout a distributor
        // with a location has.
        assertEquals(View.GONE, dashboard.findViewById(R.id.lin_outlet_geo).getVisibility());
    }

    @Test
    public void aGeotagWithoutNetworkIsKeptForTheSync() {
        openDetail("Lake Traders");
        goOffline();
        click(R.id.ib_geo);
        deviceIsAt(dashboard, 22.5114, 88.3521);
        waitFor(() -> dialogTexts().contains("No network!"));
        List<Transaction> kept = kept("GeoTagOutlet");
        assertEquals(1, kept.size());
        // The body of the kept request names the distributor, and nothing reached the server.
        assertTrue(kept.get(0).getBodyJson(), kept.get(0).getBodyJson().contains("\"OutletID\":\"D003\""));
        assertTrue(server.received("GeoTagOutlet").isEmpty());
        // Offline, the latitude is still stored locally.
        assertEquals(22.5114, SalesLiteSqlLiteHelper.getInstance(dashboard).getDistLatitude("D003"), 1e-6);
    }

    @Test
    public void stockAndSalesWithoutNetworkAreRefused() {
        openDetail("Ghosh Agencies");
        goOffline();
        click(R.id.ib_viewStock);
        String offline = dashboard.getString(R.string.you_are_offline);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(offline));
        click(R.id.ib_view_sales);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(offline));
        assertTrue(server.received("GetCurrentStock").isEmpty());
        assertTrue(server.received("ViewSales").isEmpty());
        // Both requests were refused before leaving the detail, so the header is still the
        // detail's.
        assertEquals("Distributor Detail", header());
    }

    @Test
    public void showsTheDistributorOnTheMapAndGoesOnToItsMenu() {
        openDetail("Ghosh Agencies");
        // Ghosh Agencies already has a location, so its geotag row is hidden and the map can be
        // opened.
        assertEquals(View.GONE, dashboard.findViewById(R.id.lin_outlet_geo).getVisibility());
        click(R.id.ib_view_map);
        // The map screen's title shows only once the device reports a position.
        deviceIsAt(dashboard, 22.60, 88.37);
        waitFor(() -> "Distributor on Map".equals(header()));
        assertTrue(screen().toString(), screen().contains("Ghosh Agencies"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.mapView).getVisibility());
        click(R.id.btn_proceed_from_map);
        assertEquals("Distributor Dashboard", header());
    }
}
