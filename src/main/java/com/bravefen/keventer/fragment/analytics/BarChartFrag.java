/*
 * Shows one bar chart of report data from the fragment arguments, with a list of the same points
 * under it, and lets the user change the date range, fetch again, drill into a bar and share the
 * chart as an image or CSV. onViewCreated reads the AnalyticsModel and chart data from the
 * arguments and passes them to initViews. initViews fills the headers, wires the overflow menu,
 * sets up the date pickers for a parent chart and draws the bars through barInitializer. The
 * show-report button runs GetChartdataAsync with this fragment as its callback, and
 * onChartDataSuccess swaps in the returned model and data and runs initViews again. Each date
 * field keeps month/day/year in its tag, while its text and the model hold day/month/year.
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
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.view.ChartView;
import com.db.chart.view.StackBarChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.BounceEase;
import com.github.mikephil.charting.utils.ColorTemplate;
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
 * Implements AsyncInterface only so it can be the callback of GetChartdataAsync; the two route
 * callbacks of that interface do nothing here.
 */
public class BarChartFrag extends Fragment implements AsyncInterface {

    /**
     * Host activity seen through its interface; it opens drill-down charts and writes the image
     * and CSV files that the menu shares.
     */
    private DashboardViewInter mInter;
    private String TAG = "BarChartFrag";
    private Context mContext;
    /**
     * Query whose start and end dates the pickers edit and the show-report button sends; it is
     * replaced by the model handed back after a successful fetch.
     */
    private AnalyticsModel model;
    /**
     * Chart data currently on screen, first from the arguments and then from each successful
     * fetch.
     */
    private ChartDataResponse.Data data;
    /**
     * Each bar tap sets this flag, and a Handler clears it 200 ms later, so only a second tap
     * inside that window opens the drill-down chart; for example, taps at 0 ms and 150 ms drill
     * in, while a lone tap does nothing visible.
     */
    private boolean click = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The cast throws ClassCastException when attached to an activity that does not implement
        // DashboardViewInter, so every host must implement it.
        mInter = (DashboardViewInter) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the date fields and the menu icon take taps again after onPause turned them off;
        // both methods need getView to be non-null, which holds between onViewCreated and
        // onDestroyView.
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
        return inflater.inflate(R.layout.frag_barchart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        model = getAnalyticsModel();
        // The arguments must carry "ChartData", "AnalyticsModel", "ChartHeader" and
        // "isParentChart"; without an arguments bundle, getArguments returns null and this line
        // throws.
        data = (ChartDataResponse.Data) getArguments().getSerializable("ChartData");
        initViews(data);
    }

    private String getHeaderText() {
        // The header is stored as a Serializable and cast back to String, so a value of any other
        // type throws ClassCastException.
        return (String) getArguments().getSerializable("ChartHeader");
    }

    private boolean isParentChart() {
        // A missing key reads as false, so such a fragment is shown as a drill-down chart with
        // read-only dates.
        return getArguments().getBoolean("isParentChart");
    }

    private AnalyticsModel getAnalyticsModel() {
        return (AnalyticsModel) getArguments().getSerializable("AnalyticsModel");
    }

    private TextView getDateView() {
        // These lookups call findViewById on each call and keep no reference, so they work only
        // while the fragment has a view.
        return (TextView) getView().findViewById(R.id.date);
    }

    private View getDateSelectionView() {
        return getView().findViewById(R.id.dateSelection);
    }

    private StackBarChartView getBarChart() {
        return (StackBarChartView) getView().findViewById(R.id.barChart);
    }

    private View getChartDataLay() {
        return getView().findViewById(R.id.chartDatalay);
    }

    private ListView getBarchartListView() {
        return (ListView) getView().findViewById(R.id.chartListView);
    }

    private View getListLay() {
        return getView().findViewById(R.id.listLay);
    }

    private View getMoreIcon() {
        return getView().findViewById(R.id.more);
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
     * Runs from onViewCreated and again after each fetch. Any exception is printed and swallowed,
     * so a bad date string or value can leave the screen half filled without a message.
     */
    private void initViews(final ChartDataResponse.Data data) {
        try {
            getHeaderTextView().setText(getHeaderText());
            final View more = getMoreIcon();
            // The icon carries the chart data as its tag, and that same view is what the menu
            // listener later passes to saveChartExcel.
            more.setTag(data);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(more, 1);
                }
            });

            // A parent chart shows editable start and end fields plus the show-report button. A
            // drill-down chart shows only a text line with the range taken from its arguments.
            if (isParentChart()) {
                getDateSelectionView().setVisibility(View.VISIBLE);
                getDateView().setVisibility(View.GONE);
                getStartDateField().setText(model.getStartDate());
                getEndDateField().setText(model.getEndDate());
                setDate();
            } else {
                getDateSelectionView().setVisibility(View.GONE);
                getDateView().setVisibility(View.VISIBLE);
                getDateView().setText("Start date : " + getAnalyticsModel().getStartDate() + "\nEnd date : " + getAnalyticsModel().getEndDate());
            }

            // reportList must be non-null. When it is empty, the chart and list keep their current
            // visibility and barInitializer is skipped, which matters because it reads element 0.
            if (data.reportList.size() > 0) {
                getChartDataLay().setVisibility(View.VISIBLE);
                getListLay().setVisibility(View.VISIBLE);
                ListView listView = getBarchartListView();
                BarLineChartListAdapter adapter = new BarLineChartListAdapter(mContext);
                listView.setAdapter(adapter);
                // The list gets the same points the chart draws, in the same order.
                adapter.refreshAdapter(data.reportList);

                ((TextView) getView().findViewById(R.id.xValue)).setText("X axis value(" + data.xUnit + ")");
                ((TextView) getView().findViewById(R.id.yValue)).setText("Y axis value(" + data.yUnit + ")");
                ((TextView) getView().findViewById(R.id.xUnit)).setText(data.xUnit);
                ((TextView) getView().findViewById(R.id.yUnit)).setText(data.yUnit);
                barInitializer(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects each model date as three slash-separated fields, day/month/year. The tag swaps the
     * first two fields to month/day/year, which the pickers parse back. A date with fewer than
     * three fields throws here, and the catch in initViews swallows it.
     */
    private void setDate() {
        final TextView txtDateEnteredStart = getStartDateField();
        txtDateEnteredStart.setText(model.getStartDate());
        String[] partsStart = model.getStartDate().split("/");
        txtDateEnteredStart.setTag(partsStart[1] + "/" + partsStart[0] + "/" + partsStart[2]);


        final TextView txtDateEnteredEnd = getEndDateField();
        txtDateEnteredEnd.setText(model.getEndDate());
        String[] partsEnd = model.getEndDate().split("/");
        txtDateEnteredEnd.setTag(partsEnd[1] + "/" + partsEnd[0] + "/" + partsEnd[2]);

        // Fetches again with the model as the pickers left it, for the user id stored in the
        // SQLite helper. The result comes back through onChartDataSuccess or onChartDataFAlilure.
        getView().findViewById(R.id.showReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(mContext);
                new GetChartdataAsync(model, mContext, dbHelper.getUserId(), BarChartFrag.this).execute();
            }
        });

        txtDateEnteredStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker opens on today unless the field's tag holds a date, which then
                    // replaces today just below.
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    final DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                        // Calendar.set keeps the current time of day, so the chosen day is
                        // compared as a moment. It is accepted only when it lies strictly after
                        // one day before the picker's minimum and strictly before one day after
                        // its maximum, so a pick that lands exactly on the minimum or maximum day
                        // still passes.
                        public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                            Calendar cal = Calendar.getInstance();
                            cal.set(selectedYear, selectedMonth, selectedDay);

                            Date d1 = new Date();
                            d1.setTime(cal.getTimeInMillis());

                            Date d2 = new Date();
                            d2.setTime(datepicker.getMinDate() - (24 * 60 * 60 * 1000));

                            Date d3 = new Date();
                            d3.setTime(datepicker.getMaxDate() + (24 * 60 * 60 * 1000));

                            boolean within = d1.after(d2) && d1.before(d3);
                            if (within) {
                                // Calendar months count from zero, so the month gets one added
                                // before it is stored; the tag is month/day/year and the visible
                                // text day/month/year.
                                txtDateEnteredStart.setTag(Utils.dateZeroAppender((selectedMonth + 1)) + "/" + Utils.dateZeroAppender(selectedDay) + "/" + selectedYear);
                                String date = Utils.dateZeroAppender(selectedDay) + "/" + Utils.dateZeroAppender((selectedMonth + 1)) + "/" + selectedYear;
                                txtDateEnteredStart.setText(date);
                                c.set(selectedYear, selectedMonth,
                                        selectedDay);
                                // The new start goes into the model at once, and the old chart and
                                // list are hidden until show report draws data for the new range.
                                model.setStartDate(date);
                                getChartDataLay().setVisibility(View.GONE);
                                getListLay().setVisibility(View.GONE);
                            } else {
                                Toast.makeText(mContext, getString(R.string.date_range_error), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, mYear, mMonth, mDay);

                    try {
                        // The tags were set in setDate before these listeners existed, so getTag
                        // is not null here. The stored month is one-based and gets one taken away
                        // for updateDate.
                        if (!txtDateEnteredStart.getTag().toString().isEmpty()) {
                            String[] parts = txtDateEnteredStart.getTag().toString().split("/");
                            mYear = Integer.parseInt(parts[2]);
                            mMonth = Integer.parseInt(parts[0]);
                            mDay = Integer.parseInt(parts[1]);
                            try {
                                mDatePicker.getDatePicker().updateDate(mYear, mMonth - 1, mDay);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The start picker cannot go past the chosen end date; with no end tag it
                        // is capped at the current moment instead.
                        if (!txtDateEnteredEnd.getTag().toString().isEmpty()) {
                            String[] parts = txtDateEnteredEnd.getTag().toString().split("/");
                            int mYearEnd = Integer.parseInt(parts[2]);
                            int mMonthEnd = Integer.parseInt(parts[0]);
                            int mDayEnd = Integer.parseInt(parts[1]);

                            Calendar calEnd = Calendar.getInstance();
                            calEnd.set(mYearEnd, mMonthEnd - 1, mDayEnd);
                            try {
                                // Only on API 22 (Lollipop MR1) is one day, 86,400,000 ms, added
                                // to the maximum; every other version uses the end date as it is.
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    final long MILLIES_IN_YEAR = 24 * 60 * 60 * 1000L;
                                    mDatePicker.getDatePicker().setMaxDate(calEnd.getTime().getTime() + MILLIES_IN_YEAR);
                                } else {
                                    mDatePicker.getDatePicker().setMaxDate(calEnd.getTime().getTime());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                                // validation for Android SDK 5.1 error

                                final long MILLIES_IN_YEAR = 24 * 60 * 60 * 1000L;
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime() + MILLIES_IN_YEAR);
                            } else {
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Shows the spinner without the calendar view and with an empty title.
                    mDatePicker.getDatePicker().setCalendarViewShown(false);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Works like the start picker, but its minimum is the chosen start date and its maximum is
        // always the current moment, plus one day on API 22.
        txtDateEnteredEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    final DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                            Calendar cal = Calendar.getInstance();
                            cal.set(selectedYear, selectedMonth, selectedDay);

                            Date d1 = new Date();
                            d1.setTime(cal.getTimeInMillis());

                            Date d2 = new Date();
                            d2.setTime(datepicker.getMinDate() - (24 * 60 * 60 * 1000));

                            Date d3 = new Date();
                            d3.setTime(datepicker.getMaxDate() + (24 * 60 * 60 * 1000));

                            boolean within = d1.after(d2) && d1.before(d3);
                            if (within) {
                                txtDateEnteredEnd.setTag(Utils.dateZeroAppender((selectedMonth + 1)) + "/" + Utils.dateZeroAppender(selectedDay) + "/" + selectedYear);
                                String date = Utils.dateZeroAppender(selectedDay) + "/" + Utils.dateZeroAppender((selectedMonth + 1)) + "/" + selectedYear;
                                txtDateEnteredEnd.setText(date);
                                c.set(selectedYear, selectedMonth,
                                        selectedDay);
                                model.setEndDate(date);
                                getChartDataLay().setVisibility(View.GONE);
                                getListLay().setVisibility(View.GONE);
                            } else {
                                Toast.makeText(mContext, getString(R.string.date_range_error), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }, mYear, mMonth, mDay);

                    try {
                        // Opens on the stored end date, converting the one-based month in the tag
                        // back to the zero-based month the picker uses.
                        if (!txtDateEnteredEnd.getTag().toString().isEmpty()) {

                            String[] parts = txtDateEnteredEnd.getTag().toString().split("/");
                            mYear = Integer.parseInt(parts[2]);
                            mMonth = Integer.parseInt(parts[0]);
                            mDay = Integer.parseInt(parts[1]);

                            try {
                                mDatePicker.getDatePicker().updateDate(mYear, mMonth - 1, mDay);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            // A start tag that cannot be parsed only skips the minimum. The
                            // maximum below is still applied, because this inner try catches the
                            // error.
                            if (!txtDateEnteredStart.getTag().toString().isEmpty()) {
                                String[] parts = txtDateEnteredStart.getTag().toString().split("/");
                                int mYearStrat = Integer.parseInt(parts[2]);
                                int mMonthStart = Integer.parseInt(parts[0]);
                                int mDayStart = Integer.parseInt(parts[1]);

                                Calendar calStrt = Calendar.getInstance();
                                calStrt.set(mYearStrat, mMonthStart - 1, mDayStart);
                                try {
                                    mDatePicker.getDatePicker().setMinDate(calStrt.getTime().getTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Unlike the start picker, the end picker's maximum does not depend on any
                        // tag.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                            // validation for Android SDK 5.1 error
                            final long MILLIES_IN_YEAR = 24 * 60 * 60 * 1000L;
                            mDatePicker.getDatePicker().setMaxDate(new Date().getTime() + MILLIES_IN_YEAR);
                        } else {
                            mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Needs a reportList with at least one entry, whose yValue strings parse as floats; a value
     * that does not parse throws NumberFormatException, and initViews catches it.
     */
    private void barInitializer(ChartDataResponse.Data data) {

        final StackBarChartView chart = getBarChart();
        final BarSet barSet = new BarSet();

        // Both bounds start at the first value, so a single entry needs no further min and max
        // scan.
        float maxValue = Float.parseFloat(data.reportList.get(0).yValue);
        float minValue = Float.parseFloat(data.reportList.get(0).yValue);

        // The palette is built again on each call, holo blue first, followed by five preset groups
        // of the chart library.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ColorTemplate.getHoloBlue());
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int i = 0; i < data.reportList.size(); i++) {

            ChartDataResponse.Data.ReportData reportData = data.reportList.get(i);

            final float yValue = Float.parseFloat(reportData.yValue);
            // Every pair of spaces is removed from the label, so "A  B" becomes "AB" and "A   B"
            // becomes "A B".
            Bar bar = new Bar(reportData.xValue.replaceAll("  ", ""), yValue);
            barSet.addBar(bar);
            // The bar keeps its nested chart data, which the entry click listener reads to open
            // the drill-down chart.
            bar.setData(reportData.data);

            // The bar colour is chosen by the bar's index in the combined palette: holo blue
            // first, then the library's preset colour groups in order, wrapping around.
            bar.setColor(colors.get(i % colors.size()));

            // Tracks the lowest and highest values across all bars; they are used only for the
            // step size below.
            if (data.reportList.size() > 1) {
                float number = Float.parseFloat(data.reportList.get(i).yValue);
                if (number < minValue) {
                    minValue = number;
                }

                if (number > maxValue) {
                    maxValue = number;
                }
            }
        }

        // A fetch draws into the same chart: the bars shown so far go first, or the new ones stack on them
        chart.getData().clear();
        chart.addData(barSet);

        // The paint is handed to setGrid, but with GridType.NONE no grid lines are drawn.
        Paint gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#727272"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(Tools.fromDpToPx(1));

        chart.setGrid(ChartView.GridType.NONE, gridPaint);

        // For one bar, the value is cut to an int before the integer division: 42.7 gives 42 / 5 =
        // 8. For several bars, the spread is divided by the count and cut: values 10, 40 and 70
        // give (70 - 10) / 3 = 20.
        int step = 0;
        if (data.reportList.size() == 1) {
            step = (int) Float.parseFloat(data.reportList.get(0).yValue) / 5;
            chart.setStep(step);
        } else {
            step = (int) ((maxValue - minValue) / data.reportList.size());
            chart.setStep(step);
        }

        // setIndex is ignored because the chart holds one set, and entryIndex picks the bar in
        // barSet. A bar without nested data never opens a drill-down chart.
        chart.setOnEntryClickListener(new OnEntryClickListener() {
            @Override
            public void onClick(int setIndex, int entryIndex, Rect rect) {
                if (click) {
                    Bar bar = (Bar) barSet.getEntry(entryIndex);
                    ChartDataResponse.Data data = (ChartDataResponse.Data) bar.getData();
                    if (data != null)
                        mInter.addBarChart(true, model, data, getHeaderText(), false);
                }
                click = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        click = false;
                    }
                }, 200);
            }
        });

        // The tooltip shows the tapped value with the y unit. Typeface.createFromAsset throws when
        // the font asset is missing, and initViews catches that.
        Tooltip mTip = new Tooltip(mContext, R.layout.linechart_three_tooltip, R.id.value, data.yUnit);
        mTip.setVisibility(View.VISIBLE);

        ((TextView) mTip.findViewById(R.id.value)).setTypeface(Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf"));

        mTip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
        mTip.setDimensions((int) Tools.fromDpToPx(65), (int) Tools.fromDpToPx(25));

        // Fade and scale animations apply only from API 14 on. The pivot sits at the bottom centre
        // of the 65 by 25 dp tooltip, so it grows from that point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mTip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1)).setDuration(200);

            mTip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0), PropertyValuesHolder.ofFloat(View.SCALE_X, 0)).setDuration(200);

            mTip.setPivotX(Tools.fromDpToPx(65) / 2);
            mTip.setPivotY(Tools.fromDpToPx(25));
        }
        chart.setTooltips(mTip);

        Animation anim = new Animation();
        anim.setEasing(new BounceEase());
        // show starts drawing the chart with the bounce-eased animation.
        chart.show(anim);
    }

    /**
     * Types 1 and 2 get the bar and line menu, and any other type gets the other menu; this
     * fragment only ever passes 1.
     */
    private void showPopupMenu(View view, int type) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        if (type == 1 || type == 2)
            inflater.inflate(R.menu.menu_bar_line_module, popup.getMenu());
        else
            inflater.inflate(R.menu.menu_other_module, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(view, type));
        popup.show();
    }

    /**
     * Left empty because this fragment never asks for routes, but AsyncInterface requires the
     * method.
     */
    @Override
    public void viewNearestRoute(ArrayList<PolylineOptions> polylineOptionsList) {

    }

    @Override
    public void viewNearestRouteErrorCallBack() {

    }

    /**
     * The fetched chart data comes back inside the model's bundle object. Running initViews again
     * resets the fields, registers the listeners again and redraws the chart.
     */
    @Override
    public void onChartDataSuccess(AnalyticsModel model) {
        this.model = model;
        data = (ChartDataResponse.Data) model.getBundleObj();
        initViews(data);
    }

    /**
     * The message is not shown; the user always sees the same fixed error alert.
     */
    @Override
    public void onChartDataFAlilure(String msg) {
        AlertManager.showWrongOkAlert(
                mContext,
                "Error", "Error while sending !!", "OK");
    }

    /**
     * An inner class so it can reach mInter, mContext and getBarChart of the fragment that owns
     * it.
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
                    String filePath = mInter.saveChartImage(getBarChart());
                    if (!filePath.isEmpty()) {
                        File fileImage = new File(filePath);
                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                        intentShareFile.setType("image/*");
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileImage));
                        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                        intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                        mContext.startActivity(Intent.createChooser(intentShareFile, "Share File"));
                    } else {
                        AlertManager.showWrongOkAlert(
                                mContext,
                                "Error", "Error while sharing !!", "OK");
                    }
                    return true;

                case R.id.saveExcel:
                    // The host gets the tapped icon view, which carries the chart data as its tag,
                    // and returns the CSV path or an empty string.
                    String filePathExcel = mInter.saveChartExcel(view);
                    if (!filePathExcel.isEmpty()) {
                        File fileExcel = new File(filePathExcel);
                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                        intentShareFile.setType("text/csv");
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileExcel));
                        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                        intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                        mContext.startActivity(Intent.createChooser(intentShareFile, "Share File"));
                    } else {
                        AlertManager.showWrongOkAlert(
                                mContext,
                                "Error", "Error while sharing !!", "OK");
                    }
                    return true;

                default:
            }
            // Any other menu item is left unhandled, and returning false lets the platform go on
            // with it.
            return false;
        }
    }
}
