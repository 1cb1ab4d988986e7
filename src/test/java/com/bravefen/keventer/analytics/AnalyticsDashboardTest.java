/*
 * Tests work the analytics dashboard as a user would and, after each step, check three places: the
 * card titles in the RecyclerView, the Mast_Analytics rows read through chartSettings, and the
 * AddChart bodies the test server recorded after a sync tap. Orders and enabled flags become one
 * string per source, so a single assertion covers every chart. Save actions are followed to the
 * share chooser's intent, whose stream path is read back as a file.
 */
package com.bravefen.keventer.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.utils.Constants;
import com.db.chart.view.ChartView;
import com.github.mikephil.charting.charts.PieChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * The analytics dashboard: the charts of the user's settings, reordered by dragging,
 * hidden through their menus and added back, the settings sent as AddChart; a chart saved as an
 * image and as a spreadsheet.
 */
public class AnalyticsDashboardTest extends AnalyticsAppTest {

    /**
     * Card titles exactly as the dashboard shows them, used both to find cards and to compare
     * their order.
     */
    private static final String BAR = "Sales by month (cases)";
    private static final String LINE = "Orders per day";
    private static final String PIE = "Sales by brand";
    private static final String SPEEDOMETER = "Monthly target achieved";

    @Test
    public void showsTheEnabledChartsInTheUsersOrderAndOffersTheHiddenOne() {
        MaxPreSaleDashboard dashboard = openAnalytics();

        assertEquals("Analytics", ((TextView) dashboard.findViewById(R.id.tv_dashboard_header)).getText().toString());
        // CH04's enabled flag is 0, which is why three cards show and the speedometer is the only
        // chart the floating button offers.
        assertEquals("{CH01=0/1, CH02=1/1, CH03=2/1, CH04=3/0}", chartSettings(dashboard));
        assertEquals(Arrays.asList(BAR, LINE, PIE), cardTitles(dashboard));
        // Each card draws its chart from the data the user's database brought
        View bar = card(dashboard, BAR);
        assertTrue(texts(bar).toString(), texts(bar).containsAll(Arrays.asList("Cases", "Month")));
        // Entry counts per chart: 6 months, 7 days, 5 brands; the pie comes from another chart
        // library, so its entries are read through its data set.
        assertEquals(6, ((ChartView) bar.findViewById(R.id.barChart)).getData().get(0).size());
        assertEquals(7, ((ChartView) card(dashboard, LINE).findViewById(R.id.lineChart)).getData().get(0).size());
        assertEquals(5, ((PieChart) card(dashboard, PIE).findViewById(R.id.pieChart)).getData().getDataSet().getEntries().size());
        // Opening the dashboard sends no ChartData request.
        assertTrue(server.received("ChartData").isEmpty());

        assertEquals(Collections.singletonList(SPEEDOMETER), floatingMenu(dashboard));
        assertEquals(View.GONE, dashboard.findViewById(R.id.no_chart_tv).getVisibility());
    }

    @Test
    public void aChartDraggedToAnotherPlaceKeepsItAndTheOrderIsSent() throws Exception {
        MaxPreSaleDashboard dashboard = openAnalytics();

        // Dragging position 0 over 1 swaps the first two: CH01 takes order 1 and CH02 order 0,
        // while CH03 and the hidden CH04 keep theirs.
        dragCard(dashboard, 0, 1);

        assertEquals(Arrays.asList(LINE, BAR, PIE), cardTitles(dashboard));
        assertEquals("{CH01=1/1, CH02=0/1, CH03=2/1, CH04=3/0}", chartSettings(dashboard));
        // Kept when the dashboard is opened again
        dashboard.findViewById(R.id.ln_drawer_dashboard).performClick();
        idle();
        dashboard.findViewById(R.id.ln_drawer_analytics).performClick();
        idle();
        assertEquals(Arrays.asList(LINE, BAR, PIE), cardTitles(dashboard));

        // The sync tap sends the settings; sentSettings turns the AddChart body into the same
        // id=order/enabled form, so one assertion compares it with the device rows.
        dashboard.findViewById(R.id.ib_sync).performClick();
        waitFor(() -> server.received("AddChart").size() == 1);
        assertEquals(chartSettings(dashboard), sentSettings(server.received("AddChart").get(0)));
    }

    @Test
    public void aChartHiddenThroughItsMenuComesBackFromTheFloatingButton() throws Exception {
        MaxPreSaleDashboard dashboard = openAnalytics();

        chooseFromMenu(card(dashboard, LINE).findViewById(R.id.more), "Remove from dashboard");

        assertEquals(Arrays.asList(BAR, PIE), cardTitles(dashboard));
        // Removing the line chart gives CH02 order 3 and flag 0, and the charts after it move up:
        // CH03 from 2 to 1, CH04 from 3 to 2.
        assertEquals("{CH01=0/1, CH02=3/0, CH03=1/1, CH04=2/0}", chartSettings(dashboard));
        // The removed chart joins the floating menu after the speedometer.
        assertEquals(Arrays.asList(SPEEDOMETER, LINE), floatingMenu(dashboard));

        addFromFloatingMenu(dashboard, LINE);

        assertEquals(Arrays.asList(BAR, PIE, LINE), cardTitles(dashboard));
        // Added back, CH02 takes order 2, after the two cards shown, while the hidden CH04 also
        // keeps order 2, so orders differ only among enabled charts.
        assertEquals("{CH01=0/1, CH02=2/1, CH03=1/1, CH04=2/0}", chartSettings(dashboard));
        assertEquals(Collections.singletonList(SPEEDOMETER), floatingMenu(dashboard));

        dashboard.findViewById(R.id.ib_sync).performClick();
        // The sync yields two AddChart bodies, one per change and in the order they were made: the
        // first holds the state after the removal, the second the current rows.
        waitFor(() -> server.received("AddChart").size() == 2);
        assertEquals("{CH01=0/1, CH02=3/0, CH03=1/1, CH04=2/0}", sentSettings(server.received("AddChart").get(0)));
        assertEquals(chartSettings(dashboard), sentSettings(server.received("AddChart").get(1)));
    }

    @Test
    public void aChartIsSavedAsAnImageAndAsASpreadsheetAndShared() throws Exception {
        MaxPreSaleDashboard dashboard = openAnalytics();
        View more = card(dashboard, BAR).findViewById(R.id.more);
        // Both saves must land in the Charts folder under Constants.DBPath on external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), Constants.DBPath + File.separator + "Charts");

        chooseFromMenu(more, "Save as image");
        // sharedFile takes the chooser intent off the queue, so each save is checked before the
        // next one queues another.
        File image = sharedFile(dashboard);
        assertEquals(folder, image.getParentFile());
        assertTrue(image.getName(), image.getName().endsWith(".png"));
        // A length above zero shows only that something was written to the PNG.
        assertTrue(image.length() > 0);

        chooseFromMenu(more, "Save as spreadsheet");
        File sheet = sharedFile(dashboard);
        assertEquals(folder, sheet.getParentFile());
        // The file name begins with the title made file-safe, "Sales by month (cases)" giving
        // Sales_by_month_cases_, and ends in .csv.
        assertTrue(sheet.getName(), sheet.getName().startsWith("Sales_by_month_cases_") && sheet.getName().endsWith(".csv"));
        // Lines are split on CRLF; each row keeps only the text after its first comma, so the six
        // case figures are checked in order and the month labels are not.
        String[] lines = new String(Files.readAllBytes(sheet.toPath()), StandardCharsets.UTF_8).split("\r\n");
        assertEquals("Month,Cases", lines[0]);
        List<String> values = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            values.add(lines[i].substring(lines[i].indexOf(',') + 1));
        }
        assertEquals(Arrays.asList("420", "465", "510", "480", "560", "310"), values);
    }

    @Test
    public void theFloatingButtonAndTheNoChartTextFollowTheHiddenCharts() {
        MaxPreSaleDashboard dashboard = openAnalytics();

        // With every chart on the dashboard there is nothing left to add
        addFromFloatingMenu(dashboard, SPEEDOMETER);
        assertEquals(Arrays.asList(BAR, LINE, PIE, SPEEDOMETER), cardTitles(dashboard));
        // With nothing left to add, floatLay becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.floatLay).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.no_chart_tv).getVisibility());

        // With none, the text says so and the button offers all of them
        for (String title : cardTitles(dashboard)) {
            chooseFromMenu(card(dashboard, title).findViewById(R.id.more), "Remove from dashboard");
        }
        assertTrue(cardTitles(dashboard).isEmpty());
        // No row keeps an enabled flag of 1; the settings string serves as the failure message.
        assertFalse(chartSettings(dashboard), chartSettings(dashboard).contains("/1"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.no_chart_tv).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.floatLay).getVisibility());
        // All four charts are offered again.
        assertEquals(4, floatingMenu(dashboard).size());
    }

    /** The file that the share chooser started last carries. */
    private static File sharedFile(MaxPreSaleDashboard dashboard) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next activity started.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI's path is used as a file path, which holds for the file URIs the save
        // produces.
        return new File(stream.getPath());
    }

    /** An AddChart body as chart id -> "order/enabled", in the form of chartSettings. */
    private static String sentSettings(String body) throws Exception {
        // Every row must carry the test user's id; the TreeMap sorts by chart id, and its toString
        // prints the braces, "=" and ", " that chartSettings writes from its ORDER BY Chart_Id
        // query.
        JSONArray rows = new JSONArray(body);
        TreeMap<String, String> settings = new TreeMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            assertEquals("SM001", row.getString("UserId"));
            settings.put(row.getString("ChartId"), row.getLong("Order") + "/" + row.getInt("IsEnabled"));
        }
        return settings.toString();
    }
}
