/*
 * Shows a line chart of report data in a fragment, with a list of the same points and a popup menu
 * that shares the chart as an image or a CSV file. The chart data, header text, model and parent
 * flag arrive as arguments; onViewCreated reads them and initViews fills the header, the date area
 * and, when there are points, the list and the chart built by lineInitializer. For a parent chart,
 * two date fields open pickers that write the chosen dates into the shared model and hide the
 * chart until the show-report button runs GetChartdataAsync. Its success callback swaps in the new
 * model and data and runs initViews again, and tapping a point twice in quick succession passes
 * that point's nested data to the host activity's addLineChart.
 */
package com.bravefen.keventer.fragment.analytics;

import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.LineSet;
import com.db.chart.model.Point;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.BounceEase;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.BarLineChartListAdapter;
import com.bravefen.keventer.async.GetChartdataAsync;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.AsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements AsyncInterface so it can be passed as the callback to GetChartdataAsync; only the
 * chart-data success and failure callbacks do any work here.
 */
public class LineChartFrag extends Fragment implements AsyncInterface {
    private Context mContext;
    private DashboardViewInter mInter;
    private String TAG = "LineChartFrag";
    /**
     * Starts as the "AnalyticsModel" argument and is replaced by the model from each successful
     * fetch; the date pickers write their chosen dates into it before a fetch.
     */
    private AnalyticsModel model;
    /**
     * Set on every entry tap and cleared 200 ms later by a posted Runnable; a tap that finds it
     * still set counts as the second tap.
     */
    private boolean click = false;
    /**
     * Current chart data: first from the "ChartData" argument, later from the model returned by a
     * fetch.
     */
    private ChartDataResponse.Data data;

    /**
     * Keeps the activity as both context and callback; the cast throws ClassCastException if the
     * host activity does not implement DashboardViewInter.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mInter = (DashboardViewInter) activity;
    }

    /**
     * Taps on the date fields and the menu icon are turned back on here after onPause turned them
     * off, so the pickers and menu can't be opened while the fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        getStartDateField().setClickable(true);
        getEndDateField().setClickable(true);
        getMoreIcon().setClickable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        getStartDateField().setClickable(false);
        getEndDateField().setClickable(false);
        getMoreIcon().setClickable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_linechart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model must be read before initViews, because setDate reads its start and end dates
        // for a parent chart.
        model = getAnalyticsModel();
        data = (ChartDataResponse.Data) getArguments().getSerializable("ChartData");
        initViews(data);
    }

    private String getHeaderText() {
        // The header is stored as a Serializable and cast back to String; it is read again
        // whenever a drill-down is started, so every deeper chart gets the same header.
        return (String) getArguments().getSerializable("ChartHeader");
    }

    private boolean isParentChart() {
        return getArguments().getBoolean("isParentChart");
    }

    private AnalyticsModel getAnalyticsModel() {
        return (AnalyticsModel) getArguments().getSerializable("AnalyticsModel");
    }

    private TextView getDateView() {
        return (TextView) getView().findViewById(R.id.date);
    }

    private View getDateSelectionView() {
        return getView().findViewById(R.id.dateSelection);
    }

    private LineChartView getLineChart() {
        return (LineChartView) getView().findViewById(R.id.lineChart);
    }

    private View getChartDataLay() {
        return getView().findViewById(R.id.chartDatalay);
    }

    private ListView getLinechartListView() {
        return (ListView) getView().findViewById(R.id.chartListView);
    }

    private View getMoreIcon() {
        return getView().findViewById(R.id.more);
    }

    private View getListLay() {
        return getView().findViewById(R.id.listLay);
    }

    private TextView getHeaderTextView() {
        return (TextView) getView().findViewById(R.id.headerText);
    }

    private TextView getStartDateField() {
        return (TextView) getView().findViewById(R.id.txtDateEnteredStart);
    }

    private TextView getEndDateField() {
        return (TextView) getView().findViewById(R.id.txtDateEnteredEnd);
    }

    /**
     * Every step runs inside one try block, so a failure anywhere (for example a missing argument)
     * leaves the rest of the layout unfilled and only prints the stack trace.
     */
    private void initViews(final ChartDataResponse.Data data) {
        try {
            getHeaderTextView().setText(getHeaderText());
            final View more = getMoreIcon();
            // The chart data is stored as the tag of the menu icon; that same view is later passed
            // to saveChartExcel from the popup menu.
            more.setTag(data);
            more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type 2 selects the bar/line menu in showPopupMenu.
                    showPopupMenu(more, 2);

                }
            });
            // Only a parent chart offers date selection; a drilled-down chart shows its date range
            // as fixed text.
            if (isParentChart()) {
                getDateSelectionView().setVisibility(View.VISIBLE);
                getDateView().setVisibility(View.GONE);
                setDate();
            } else {
                getDateSelectionView().setVisibility(View.GONE);
                getDateView().setVisibility(View.VISIBLE);
                // Reads the dates from the arguments each time, not from the model field that a
                // fetch replaces.
                getDateView().setText("Start date : " + getAnalyticsModel().getStartDate() + "\nEnd date : "
                        + getAnalyticsModel().getEndDate());
            }

            // With an empty report list the chart and list layouts keep whatever visibility they
            // had; after a date change has hidden them, they stay hidden until a fetch returns at
            // least one point.
            if (data.reportList.size() > 0) {
                getChartDataLay().setVisibility(View.VISIBLE);
                getListLay().setVisibility(View.VISIBLE);
                ListView listView = getLinechartListView();
                // A new adapter is created on each call, so a fetch replaces the list contents
                // rather than adding to them.
                BarLineChartListAdapter adapter = new BarLineChartListAdapter(mContext);
                listView.setAdapter(adapter);
                adapter.refreshAdapter(data.reportList);
                ((TextView) getView().findViewById(R.id.xValue)).setText("X axis value(" + data.xUnit + ")");
                ((TextView) getView().findViewById(R.id.yValue)).setText("Y axis value(" + data.yUnit + ")");
                ((TextView) getView().findViewById(R.id.xUnit)).setText(data.xUnit);
                ((TextView) getView().findViewById(R.id.yUnit)).setText(data.yUnit);
                // lineInitializer reads entry 0 without checking, so it may only be called when
                // the list is non-empty, which the size check above ensures.
                lineInitializer(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model stores dates as day/month/year; each field shows that text but keeps a
     * month/day/year copy in its tag, which the pickers parse. For example "05/03/2020" is shown
     * as is and tagged "03/05/2020".
     */
    private void setDate() {
        final TextView txtDateEnteredStart = getStartDateField();
        txtDateEnteredStart.setText(model.getStartDate());
        // Assumes the model date has three parts split by "/"; any other shape throws here and is
        // caught by initViews.
        String[] partsStart = model.getStartDate().split("/");
        String date_tag = partsStart[1] + "/" + partsStart[0] + "/" + partsStart[2];
        txtDateEnteredStart.setTag(date_tag);
        final TextView txtDateEnteredEnd = getEndDateField();
        txtDateEnteredEnd.setText(model.getEndDate());
        String[] partsEnd = model.getEndDate().split("/");
        String date_tag_end = partsEnd[1] + "/" + partsEnd[0] + "/" + partsEnd[2];
        txtDateEnteredEnd.setTag(date_tag_end);

        // The report is fetched with the dates currently in the model and the stored user id; this
        // fragment is the callback, so the result comes back through onChartDataSuccess or
        // onChartDataFAlilure.
        getView().findViewById(R.id.showReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(mContext);
                new GetChartdataAsync(model, mContext, dbHelper.getUserId(), LineChartFrag.this).execute();
            }
        });

        txtDateEnteredStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker opens on today's date unless the start field's tag holds a date,
                    // in which case updateDate below moves it to that date.
                    final Calendar mCurrentDate = Calendar.getInstance();
                    int mYearVal = mCurrentDate.get(Calendar.YEAR);
                    int mMonthVal = mCurrentDate.get(Calendar.MONTH);
                    int mDayVal = mCurrentDate.get(Calendar.DAY_OF_MONTH);
                    // The listener checks the picked date against the picker's own bounds before
                    // accepting it; an accepted date updates the field text, its tag and the
                    // model's start date.
                    DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int yearVal, int monthVal, int dayVal) {
                            Calendar cal = Calendar.getInstance();
                            // Only year, month and day are set, so the time of day stays at the
                            // current time.
                            cal.set(yearVal, monthVal, dayVal);
                            Date dat = new Date();
                            dat.setTime(cal.getTimeInMillis());
                            Date dtMn = new Date();
                            // 60 * 60 * 24 * 1000 is one day, 86,400,000 ms, which fits in an int.
                            // Moving each bound out by a day lets the comparisons below, which are
                            // strict, accept dates on the minimum and maximum days themselves.
                            dtMn.setTime(datepicker.getMinDate() - (60 * 60 * 24 * 1000));
                            Date dtMx = new Date();
                            dtMx.setTime(datepicker.getMaxDate() + (60 * 60 * 24 * 1000));

                            if (dat.after(dtMn) && dat.before(dtMx)) {
                                // DatePicker months are zero-based, so one is added before the
                                // month is formatted; for example March arrives as 2 and is
                                // written as month 3.
                                String mntStringVal = Utils.dateZeroAppender(monthVal + 1);
                                String dayStringVal = Utils.dateZeroAppender(dayVal);
                                String date_tag = mntStringVal + "/" + dayStringVal + "/" + yearVal;
                                txtDateEnteredStart.setTag(date_tag);
                                String date = dayStringVal + "/" + mntStringVal + "/" + yearVal;
                                txtDateEnteredStart.setText(date);
                                mCurrentDate.set(yearVal, monthVal, dayVal);
                                model.setStartDate(date);
                                // The chart and list are hidden because they no longer match the
                                // chosen range; they reappear only after the show-report button
                                // fetches new data.
                                getChartDataLay().setVisibility(View.GONE);
                                getListLay().setVisibility(View.GONE);
                            } else {
                                Toast.makeText(mContext, getString(R.string.date_range_error), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }, mYearVal, mMonthVal, mDayVal);
                    try {
                        // Tag parts are month, day, year, so parts[2] is the year, parts[0] the
                        // month and parts[1] the day; the month is reduced by one for the picker.
                        if (!txtDateEnteredStart.getTag().toString().isEmpty()) {
                            String tg = txtDateEnteredStart.getTag().toString();
                            String[] parts = tg.split("/");
                            mYearVal = Integer.parseInt(parts[2]);
                            mMonthVal = Integer.parseInt(parts[0]);
                            mDayVal = Integer.parseInt(parts[1]);
                            try {
                                mDatePicker.getDatePicker().updateDate(mYearVal, mMonthVal - 1, mDayVal);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                        // The start date may not be later than the end date: when the end field
                        // has a tagged date the picker's maximum is that date, otherwise it is
                        // today.
                        if (!txtDateEnteredEnd.getTag().toString().isEmpty()) {
                            String tagg = txtDateEnteredEnd.getTag().toString();
                            String[] partt = tagg.split("/");
                            int yearValw = Integer.parseInt(partt[2]);
                            int monthValw = Integer.parseInt(partt[0]);
                            int dayValw = Integer.parseInt(partt[1]);
                            final Calendar calw = Calendar.getInstance();
                            calw.set(yearValw, monthValw - 1, dayValw);
                            try {
                                // On API level 22 the maximum is moved one more day (86,400,000
                                // ms) forward; on other levels it is the date itself.
                                if (Build.VERSION.SDK_INT == 22) {
                                    mDatePicker.getDatePicker().setMaxDate(calw.getTime().getTime() + 86400000L);
                                } else {
                                    mDatePicker.getDatePicker().setMaxDate(calw.getTime().getTime());
                                }
                            } catch (Exception eee) {
                                eee.printStackTrace();
                            }
                        } else {
                            if (Build.VERSION.SDK_INT == 22) {
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime() + 86400000L);
                            } else {
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // The picker shows only its spinners, without the calendar view and without a
                    // title.
                    mDatePicker.getDatePicker().setCalendarViewShown(false);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        txtDateEnteredEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The end-date picker mirrors the start-date picker: it opens on the end
                    // field's tagged date, and an accepted date updates the end field, its tag and
                    // the model's end date.
                    final Calendar mCurrentDate = Calendar.getInstance();
                    int mYearVal = mCurrentDate.get(Calendar.YEAR);
                    int mMonthVal = mCurrentDate.get(Calendar.MONTH);
                    int mDayVal = mCurrentDate.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int yearVal, int m, int d) {
                            Calendar cal = Calendar.getInstance();
                            cal.set(yearVal, m, d);
                            Date dat = new Date();
                            dat.setTime(cal.getTimeInMillis());
                            Date dtMn = new Date();
                            dtMn.setTime(datepicker.getMinDate() - (60 * 60 * 24 * 1000));
                            Date dtMx = new Date();
                            dtMx.setTime(datepicker.getMaxDate() + (60 * 60 * 24 * 1000));
                            if (dat.after(dtMn) && dat.before(dtMx)) {
                                String mntStringVal = Utils.dateZeroAppender(m + 1);
                                String dayStringVal = Utils.dateZeroAppender(d);
                                String date_tag = mntStringVal + "/" + dayStringVal + "/" + yearVal;
                                txtDateEnteredEnd.setTag(date_tag);
                                String date = dayStringVal + "/" + mntStringVal + "/" + yearVal;
                                txtDateEnteredEnd.setText(date);
                                mCurrentDate.set(yearVal, m, d);
                                model.setEndDate(date);
                                getChartDataLay().setVisibility(View.GONE);
                                getListLay().setVisibility(View.GONE);
                            } else {
                                Toast.makeText(mContext, getString(R.string.date_range_error), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }, mYearVal, mMonthVal, mDayVal);
                    try {
                        if (!txtDateEnteredEnd.getTag().toString().isEmpty()) {
                            String tag = txtDateEnteredEnd.getTag().toString();
                            String[] parts = tag.split("/");
                            mYearVal = Integer.parseInt(parts[2]);
                            mMonthVal = Integer.parseInt(parts[0]);
                            mDayVal = Integer.parseInt(parts[1]);
                            try {
                                mDatePicker.getDatePicker().updateDate(mYearVal, mMonthVal - 1, mDayVal);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                        // The end date may not be earlier than the start date, so the start
                        // field's tagged date becomes the picker's minimum; a bad start tag is
                        // caught here and leaves no minimum set.
                        try {
                            if (!txtDateEnteredStart.getTag().toString().isEmpty()) {
                                String tags = txtDateEnteredStart.getTag().toString();
                                String[] parts = tags.split("/");
                                int yearVal = Integer.parseInt(parts[2]);
                                int monthVal = Integer.parseInt(parts[0]);
                                int dayVal = Integer.parseInt(parts[1]);
                                final Calendar cal = Calendar.getInstance();
                                cal.set(yearVal, monthVal - 1, dayVal);
                                try {
                                    mDatePicker.getDatePicker().setMinDate(cal.getTime().getTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // The end date is always capped at today, one day later on API level 22,
                        // whatever the start date is.
                        if (Build.VERSION.SDK_INT == 22) {
                            mDatePicker.getDatePicker().setMaxDate(new Date().getTime() + 86400000L);
                        } else {
                            mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    mDatePicker.getDatePicker().setCalendarViewShown(false);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds one LineSet from the report list: each entry's x label and parsed y value become a
     * Point, and min and max are tracked to work out the axis step. Any y value that is not a
     * number makes parseFloat throw, which ends initViews.
     */
    private void lineInitializer(final ChartDataResponse.Data data) {
        LineChartView chart = getLineChart();
        final LineSet lineSet = new LineSet();
        lineSet.setThickness(5f);
        // Max and min both start at the first y value, so the loop below only has to widen them.
        float maxValue = Float.parseFloat(data.reportList.get(0).yValue);
        float minValue = Float.parseFloat(data.reportList.get(0).yValue);
        for (int i = 0; i < data.reportList.size(); i++) {
            ChartDataResponse.Data.ReportData reportData = data.reportList.get(i);
            float yValue = Float.parseFloat(reportData.yValue);
            // The regex removes every run of two spaces from the x label; a single space stays, so
            // "Jan  01" becomes "Jan01".
            Point point = new Point(reportData.xValue.replaceAll("  ", ""), yValue);
            lineSet.addPoint(point);
            // Each point carries its entry's nested data; the click handler reads it back to
            // decide whether a drill-down is possible.
            point.setData(reportData.data);
            // With one entry, min and max already equal that entry's value, so only larger lists
            // update them.
            if (data.reportList.size() > 1) {
                float number = Float.parseFloat((data.reportList.get(i).yValue));
                if (number < minValue) {
                    minValue = number;
                }
                if (number > maxValue) {
                    maxValue = number;
                }
            }
        }
        // A fetch draws into the same chart: the line shown so far goes first
        chart.getData().clear();
        // Both data slots refer to the same LineSet object, so the styling set afterwards applies
        // to each of them.
        chart.addData(lineSet);
        chart.addData(lineSet);
        lineSet.setDotsColor(Color.parseColor("#ffffff"));
        lineSet.setDotsRadius(15);
        lineSet.setDotsStrokeColor(Color.parseColor("#ff6700"));
        lineSet.setDotsStrokeThickness(8f);
        lineSet.setColor(mContext.getResources().getColor(R.color.colorPrimary));

        Paint gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#727272"));
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(Tools.fromDpToPx(1));

        // The grid paint is configured, but the grid type is NONE.
        chart.setGrid(ChartView.GridType.NONE, gridPaint);

        // The y step comes from the data range. With one entry it is the value truncated to an int
        // and then divided by 5 using integer division, so "47.9" gives 47 / 5 = 9. With several
        // entries it is (max - min) / count, truncated, so values 10, 40 and 25 give (40 - 10) / 3
        // = 10.
        if (data.reportList.size() == 1) {
            int step = (int) Float.parseFloat((data.reportList.get(0).yValue)) / 5;
            chart.setStep(step);
        } else {
            int step = (int) ((maxValue - minValue) / data.reportList.size());
            chart.setStep(step);
        }

        // Drill-down opens only when an entry is tapped again within 200 ms
        chart.setOnEntryClickListener(new OnEntryClickListener() {
            @Override
            public void onClick(int setIndex, int entryIndex, Rect rect) {
                // The entry is read from lineSet by entryIndex and setIndex is not used; a point
                // without nested data does nothing even on a second tap.
                if (click) {
                    Point select = (Point) lineSet.getEntry(entryIndex);
                    ChartDataResponse.Data dat = (ChartDataResponse.Data) select.getData();
                    if (dat != null) {
                        // The current model and header text are passed on with the tapped point's
                        // data.
                        mInter.addLineChart(true, model, dat, getHeaderText(), false);
                    }
                }
                click = true;
                // The Handler is created on the thread that delivers the tap, so the reset runs
                // there 200 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        click = false;

                    }
                }, 200);
            }
        });

        // The tooltip shows values from the R.id.value view of its layout, using the y unit, and
        // sets that text in OpenSans-Semibold from the app's assets.
        Tooltip mTip = new Tooltip(mContext, R.layout.linechart_three_tooltip, R.id.value, data.yUnit);
        mTip.setVisibility(View.VISIBLE);
        ((TextView) mTip.findViewById(R.id.value)).setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Semibold.ttf"));
        mTip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);

        // The tooltip is 65 x 25 dp; the pivot set below, at half the width and the full height
        // (32.5 dp, 25 dp), makes the scale animations grow and shrink from its bottom centre.
        mTip.setDimensions((int) Tools.fromDpToPx(65), (int) Tools.fromDpToPx(25));

        // The enter and exit animations fade and scale the tooltip over 200 ms; they are set only
        // from API level 14.
        if (Build.VERSION.SDK_INT >= 14) {
            mTip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f), PropertyValuesHolder.ofFloat(View.SCALE_X, 1f))
                    .setDuration(200);
            mTip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0f))
                    .setDuration(200);

            mTip.setPivotX(Tools.fromDpToPx(65) / 2);
            mTip.setPivotY(Tools.fromDpToPx(25));
        }

        chart.setTooltips(mTip);

        Animation anim = new Animation();
        anim.setEasing(new BounceEase());
        // The chart is drawn with a bounce-eased animation each time this method runs, including
        // after every fetch.
        chart.show(anim);
    }

    /**
     * Types 1 and 2 use the bar/line menu and any other type uses the other module menu; the
     * listener keeps the anchor view and type for the actions.
     */
    private void showPopupMenu(View view, int type) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        if (type == 1 || type == 2) {
            inflater.inflate(R.menu.menu_bar_line_module, popup.getMenu());
        } else {
            inflater.inflate(R.menu.menu_other_module, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(view, type));
        popup.show();
    }

    @Override
    public void viewNearestRoute(ArrayList<PolylineOptions> polylineOptionsList) {

    }

    @Override
    public void viewNearestRouteErrorCallBack() {

    }

    @Override
    public void onChartDataSuccess(AnalyticsModel model) {
        this.model = model;
        data = (ChartDataResponse.Data) model.getBundleObj();
        initViews(data);

    }

    @Override
    public void onChartDataFAlilure(String msg) {
        AlertManager.showWrongOkAlert(mContext, "Error", "Error while sending !!", "OK");

    }

    /**
     * Inner class, so it uses the fragment's context, host callback and chart view directly. Each
     * action asks the host activity to write a file and gets back its path, where an empty path
     * means failure.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        private View view;
        private int type;

        public MyMenuItemClickListener(View view, int type) {
            this.view = view;
            this.type = type;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.saveImage:
                    String path = mInter.saveChartImage(getLineChart());
                    if (!path.isEmpty()) {
                        File fileImage = new File(path);
                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                        intentShareFile.setType("image/*");
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileImage));
                        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                        intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                        mContext.startActivity(Intent.createChooser(intentShareFile, "Share File"));
                    } else {
                        AlertManager.showWrongOkAlert(mContext, "Error", "Error while sharing !!", "OK");
                    }

                    // Returning true marks the item as handled; an unknown item ID falls through
                    // to false.
                    return true;

                case R.id.saveExcel:
                    // The view passed here is the menu icon, whose tag holds the chart data set in
                    // initViews; the returned file is shared as text/csv.
                    String url = mInter.saveChartExcel(view);
                    if (!url.isEmpty()) {
                        File fileExcel = new File(url);
                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                        intentShareFile.setType("text/csv");
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileExcel));
                        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                        intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                        mContext.startActivity(Intent.createChooser(intentShareFile, "Share File"));
                    } else {
                        AlertManager.showWrongOkAlert(mContext, "Error", "Error while sharing !!", "OK");
                    }

                    return true;
            }
            return false;
        }
    }

}
