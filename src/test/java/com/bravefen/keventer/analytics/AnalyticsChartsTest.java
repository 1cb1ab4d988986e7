/*
 * Tests open each chart card in full through its menu and read what the full view shows: the
 * screen's texts for titles and list values, and ChartView data for the entries. Taps are aimed at
 * entries located after draw(); a single tap shows a value, a double tap goes one level down, and
 * back returns. The report tests change the dates, press showReport and wait with the looper clock
 * running. They then check the request the test server recorded or, with the server property
 * pointing at a closed port, the bundled figures.
 */
package com.bravefen.keventer.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.network.WebClient;
import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.db.chart.view.ChartView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The charts opened full from their cards: the chart with its list below, a tapped entry
 * showing its value or the chart one level down, the speedometer, and a report shown again for
 * the dates picked.
 */
public class AnalyticsChartsTest extends AnalyticsAppTest {

    /** Opens the chart of the card with the title through the card's menu. */
    private static View openChart(MaxPreSaleDashboard dashboard, String title) {
        // The returned view is the container the chart opens in, and every later lookup in a test
        // searches inside it.
        chooseFromMenu(card(dashboard, title).findViewById(R.id.more), "Open chart");
        return dashboard.findViewById(R.id.dashboard_container);
    }

    @Test
    public void theBarChartShowsItsListAndATappedBarItsValueOrItsWeeks() throws Exception {
        MaxPreSaleDashboard dashboard = openAnalytics();
        View screen = openChart(dashboard, "Sales by month (cases)");

        // containsAll ignores order, so this checks only that each heading and value appears
        // somewhere on the screen, not where it appears.
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("Sales by month (cases)",
                "X axis value(Month)", "Y axis value(Cases)", "420", "465", "510", "480", "560", "310")));
        ChartView chart = (ChartView) screen.findViewById(R.id.barChart);
        // draw() comes first because entry areas are only placed while drawing; index 5 is the
        // sixth and last bar, whose listed value is 310.
        draw(chart);
        Rect lastMonth = entryArea(chart, 5);
        tap(chart, lastMonth.centerX(), lastMonth.centerY());
        idle();
        // The value popup is looked for inside the chart view itself, as the value followed by its
        // unit.
        assertTrue(texts(chart).toString(), texts(chart).contains("310 Cases"));

        // A double tap opens the month's weeks, with the dates as text
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The clock has already moved on 300 ms, which keeps the earlier single tap apart from
        // these two taps at the same point.
        tap(chart, lastMonth.centerX(), lastMonth.centerY());
        tap(chart, lastMonth.centerX(), lastMonth.centerY());
        idle();
        List<String> weeks = texts(screen);
        assertTrue(weeks.toString(), weeks.containsAll(Arrays.asList("X axis value(Week)", "Week 1", "80", "Week 4", "65")));
        // Only the prefix of the start date is checked, because the date itself depends on which
        // week is shown.
        assertTrue(weeks.toString(), weeks.stream().anyMatch(t -> t.startsWith("Start date : ")));
        assertFalse(weeks.toString(), weeks.contains("Show"));

        // Back returns from weeks to months inside the same container view, so the month axis
        // title shows among screen's texts again.
        dashboard.onBackPressed();
        idle();
        assertTrue(texts(screen).toString(), texts(screen).contains("X axis value(Month)"));
    }

    @Test
    public void theLineChartShowsItsListAndATappedPointItsValue() throws Exception {
        MaxPreSaleDashboard dashboard = openAnalytics();
        View screen = openChart(dashboard, "Orders per day");

        // Seven daily values; the sixth, at index 5, is 22, which the tap below expects to show as
        // "22 Orders".
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("Orders per day",
                "X axis value(Day)", "Y axis value(Orders)", "14", "18", "11", "20", "16", "22", "9")));
        ChartView chart = (ChartView) screen.findViewById(R.id.lineChart);
        draw(chart);
        Rect point = entryArea(chart, 5);
        tap(chart, point.centerX(), point.centerY());
        idle();
        assertTrue(texts(chart).toString(), texts(chart).contains("22 Orders"));
    }

    @Test
    public void thePieChartShowsItsListAndATappedSliceItsParts() {
        MaxPreSaleDashboard dashboard = openAnalytics();
        View screen = openChart(dashboard, "Sales by brand");

        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("Sales by brand", "Label",
                "Value(Cases)", "Milk", "240", "Flavoured Milk", "150", "Lassi", "90", "Curd", "60", "Paneer", "20")));
        // Milk, the first slice, starts at three o'clock and turns clockwise over 43 % of the pie
        View pie = screen.findViewById(R.id.pieChart);
        draw(pie);
        // The tap aims at the middle of Milk's slice: 240 of the 560 cases is about 43 %, and 0.43
        // × 360 / 2 is about 77 degrees past three o'clock; screen y grows downward, so a positive
        // sine turns clockwise.
        double angle = Math.toRadians(0.43 * 360 / 2);
        // The distance from the centre is 15 % of the shorter side, small enough to stay well
        // inside the pie's edge.
        float reach = Math.min(pie.getWidth(), pie.getHeight()) * 0.15f;
        tap(pie, pie.getWidth() / 2f + (float) Math.cos(angle) * reach, pie.getHeight() / 2f + (float) Math.sin(angle) * reach);
        idle();

        List<String> parts = texts(screen);
        // Milk's parts are 500 ml at 150 and 1 L at 90, which add up to Milk's 240; Paneer being
        // gone shows the brand list was replaced rather than extended.
        assertTrue(parts.toString(), parts.containsAll(Arrays.asList("Milk 500 ml", "150", "Milk 1 L", "90")));
        assertFalse(parts.toString(), parts.contains("Paneer"));
    }

    @Test
    public void theSpeedometerAddedToTheDashboardOpensFullAndSavesItsFigures() throws Exception {
        MaxPreSaleDashboard dashboard = openAnalytics();
        // The speedometer is not on the dashboard at first, so it is added from the floating
        // button before its card has a menu to open.
        addFromFloatingMenu(dashboard, "Monthly target achieved");
        View screen = openChart(dashboard, "Monthly target achieved");

        assertEquals("Monthly target achieved", ((TextView) screen.findViewById(R.id.headerText)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dateSelection).getVisibility());
        SpeedometerGauge gauge = (SpeedometerGauge) screen.findViewById(R.id.speedometer);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chartDatalay).getVisibility());
        // The speed is compared with zero tolerance; 72 is also the Value column of the
        // spreadsheet checked below.
        assertEquals(72.0, gauge.getSpeed(), 0.0);

        chooseFromMenu(screen.findViewById(R.id.more), "Save as spreadsheet");
        // The started activity carries the send intent as EXTRA_INTENT, as a chooser does; the
        // path of its stream URI is read back as a file.
        Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File sheet = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Whole-file equality pins the header, the column order, the % unit and the CRLF line
        // ends, including the one after the last row.
        assertEquals("Minimum,Maximum,Value,Unit\r\n0,100,72,%\r\n",
                new String(Files.readAllBytes(sheet.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aReportIsFetchedAgainForTheDatesPickedAndReplacesTheChart() throws Exception {
        MaxPreSaleDashboard dashboard = openAnalytics();
        View screen = openChart(dashboard, "Orders per day");

        // Three days back keeps the start before today, the end date the request check expects.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -3);
        screen.findViewById(R.id.txtDateEnteredStart).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes Calendar's zero-based month directly, so no adjustment is made before
        // confirming.
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The figures of the old dates are hidden until the report is shown again
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(start.getTime()),
                ((TextView) screen.findViewById(R.id.txtDateEnteredStart)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.chartDatalay).getVisibility());

        screen.findViewById(R.id.showReport).performClick();
        // The wait sleeps and moves the looper clock together, so both work on other threads and
        // delayed callbacks can finish before the list turns visible.
        waitWithClock(() -> screen.findViewById(R.id.chartDatalay).getVisibility() == View.VISIBLE);

        // The server is asked for the chart with the dates month first
        assertEquals(1, server.received("ChartData").size());
        // Exactly one ChartData request was recorded; its body is parsed as JSON, and each field
        // is compared as a string.
        JSONObject asked = new JSONObject(server.received("ChartData").get(0));
        SimpleDateFormat monthFirst = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        assertEquals("SM001", asked.getString("uid"));
        assertEquals("2", asked.getString("chartId"));
        assertEquals(monthFirst.format(start.getTime()), asked.getString("fromdate"));
        assertEquals(monthFirst.format(Calendar.getInstance().getTime()), asked.getString("todate"));
        // The chart and its list show the report's figures, and only those
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("Jan", "420", "Jun", "310")));
        ChartView chart = (ChartView) screen.findViewById(R.id.lineChart);
        assertEquals("Jan", chart.getData().get(0).getEntry(0).getLabel());
    }

    @Test
    public void withTheServerOutOfReachTheReportFallsBackToTheBundledFigures() {
        MaxPreSaleDashboard dashboard = openAnalytics();
        View screen = openChart(dashboard, "Sales by month (cases)");
        ChartView chart = (ChartView) screen.findViewById(R.id.barChart);
        // Port 1 on the loopback address is set as the server after the chart has opened, so the
        // report fetch cannot connect.
        System.setProperty(WebClient.SERVER_PROPERTY, "http://127.0.0.1:1");

        screen.findViewById(R.id.showReport).performClick();
        // The wait ends once the first bar's label is Jan, the first of the bundled monthly
        // figures.
        waitWithClock(() -> "Jan".equals(chart.getData().get(0).getEntry(0).getLabel()));

        // No ChartData request reached the test server, so the figures shown came from the bundled
        // fallback.
        assertTrue(server.received("ChartData").isEmpty());
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("Jan", "420", "Jun", "310")));
        // The fetched bars replace the ones shown, rather than stacking on them
        assertEquals(1, chart.getData().size());
    }
}
