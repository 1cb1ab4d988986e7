/*
 * Shows a single value on a speedometer gauge, with a start/end date range that the user can
 * change before reloading the figure. onViewCreated reads the model and gauge data from the
 * fragment arguments and hands them to initViews, which fills the header, the date fields and the
 * gauge. The two date fields each carry a display text in day/month/year order and a tag in
 * month/day/year order, and each field's picker reads the other field's tag to set its bounds. The
 * report button starts GetChartdataAsync with this fragment as callback, and a successful result
 * replaces model and data and runs initViews again.
 */
package com.bravefen.keventer.fragment.analytics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bravefen.keventer.R;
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

public class SpeedometerFrag extends Fragment implements AsyncInterface {

    private String TAG = SpeedometerFrag.class.getSimpleName();
    /**
     * Set in onAttach to the host activity and used for every dialog, toast, database lookup and
     * share intent, so it is only valid while the fragment is attached.
     */
    private Context mContext;
    /**
     * The host activity cast to DashboardViewInter, which writes the chart image and spreadsheet
     * files for the share menu.
     */
    private DashboardViewInter mInter;
    /**
     * Holds the current start and end dates; the date pickers write into it and it is passed as-is
     * to GetChartdataAsync.
     */
    private AnalyticsModel model;
    /**
     * The gauge values shown, first from the "ChartData" argument and later from the model
     * returned by the async load.
     */
    private SpeedoDataResponse.Data data;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // The cast throws ClassCastException if the host activity does not implement
        // DashboardViewInter, so any activity using this fragment must implement it.
        mInter = (DashboardViewInter) activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_speedometer,
                container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null and hold the "AnalyticsModel", "ChartData" and
        // "ChartHeader" entries, since none of the getters check for absence.
        model = getAnalyticsModel();
        data = (SpeedoDataResponse.Data) getArguments().getSerializable("ChartData");
        initViews(data);
    }

    private String getHeaderText() {
        return (String) getArguments().getSerializable("ChartHeader");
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

    private SpeedometerGauge getSpeedometer() {
        return (SpeedometerGauge) getView().findViewById(R.id.speedometer);
    }

    private View getChartDataLay() {
        return getView().findViewById(R.id.chartDatalay);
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
     * Each run re-registers all click listeners and resets the gauge, so it is also how a reloaded
     * result is redrawn. The catch block swallows everything, so a failure at one step, such as a
     * malformed date or a non-numeric gauge value, silently leaves the later steps undone.
     */
    private void initViews(final SpeedoDataResponse.Data data) {
        try {
            getHeaderTextView().setText(getHeaderText());
            final View more = getMoreIcon();
            more.setTag(data);
            more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Type 4 is neither 1 nor 2, so showPopupMenu inflates the non-bar/line menu
                    // for this gauge.
                    showPopupMenu(more, 4);
                }
            });
            getDateSelectionView().setVisibility(View.VISIBLE);
            getDateView().setVisibility(View.GONE);
            getStartDateField().setText(model.getStartDate());
            getEndDateField().setText(model.getEndDate());
            setDate();
            speedoIniItalizer(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model dates are split on "/" and swapped, so a text of DD/MM/YYYY yields a tag of
     * MM/DD/YYYY. A date string with fewer than three parts throws ArrayIndexOutOfBoundsException,
     * which initViews catches, skipping the listener setup and the gauge.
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
        getView().findViewById(R.id.showReport).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The report request goes out with the model as currently edited by the
                        // pickers. Its outcome comes back through onChartDataSuccess or
                        // onChartDataFAlilure.
                        SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(mContext);
                        new GetChartdataAsync(model, mContext, dbHelper.getUserId(), SpeedometerFrag.this).execute();
                    }
                });
        txtDateEnteredStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The picker opens on today unless the start tag holds a date, in which case
                    // updateDate below moves it there.
                    final Calendar mCurrentDate = Calendar.getInstance();
                    int mYear = mCurrentDate.get(Calendar.YEAR);
                    int mMonth = mCurrentDate.get(Calendar.MONTH);
                    int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(final DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                            Calendar selectedCal = Calendar.getInstance();
                            // Calendar.getInstance() keeps the current time of day, so the
                            // selected moment is not midnight. The one-day (86400000 ms) margins
                            // added to the picker limits let a day on either boundary pass despite
                            // that time offset.
                            selectedCal.set(selectedYear, selectedMonth, selectedDay);

                            Date selectedDate = new Date();
                            selectedDate.setTime(selectedCal.getTimeInMillis());

                            Date minDate = new Date();
                            minDate.setTime(datepicker.getMinDate() - 86400000);

                            Date maxDate = new Date();
                            maxDate.setTime(datepicker.getMaxDate() + 86400000);

                            if (selectedDate.after(minDate) && selectedDate.before(maxDate)) {
                                // The tag is kept in month/day/year order for the picker-bound
                                // parsing, while the text and the model get day/month/year. For
                                // example, day 7 of month index 2 gives the tag "03/07/…" and the
                                // text "07/03/…"; the selected month is zero-based, hence the +1.
                                txtDateEnteredStart.setTag(Utils.dateZeroAppender(selectedMonth + 1) + "/" + Utils.dateZeroAppender(selectedDay) + "/" + selectedYear);
                                String date = Utils.dateZeroAppender(selectedDay) + '/' + Utils.dateZeroAppender(selectedMonth + 1) + "/" + selectedYear;
                                txtDateEnteredStart.setText(date);
                                mCurrentDate.set(selectedYear, selectedMonth, selectedDay);
                                model.setStartDate(date);
                                // The gauge is hidden after a date change so an outdated figure is
                                // not shown until the report is run again.
                                getChartDataLay().setVisibility(View.GONE);
                            } else {
                                Toast.makeText(mContext, getString(R.string.date_range_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mYear, mMonth, mDay);


                    try {
                        // The tag is read as month/day/year, so parts[0] is the month and parts[1]
                        // the day; the month is reduced by one because DatePicker months are
                        // zero-based.
                        if (!txtDateEnteredStart.getTag().toString().isEmpty()) {

                            String[] parts = txtDateEnteredStart.getTag().toString().split("/");
                            mYear = (Integer) Integer.parseInt(parts[2]);
                            mMonth = (Integer) Integer.parseInt(parts[0]);
                            mDay = (Integer) Integer.parseInt(parts[1]);

                            try {
                                mDatePicker.getDatePicker().updateDate(mYear, mMonth - 1, mDay);
                            } catch (Exception t) {
                                t.printStackTrace();
                            }
                        }

                        // The start date may not pass the chosen end date, which becomes the
                        // picker's upper bound. When the end tag is empty, the bound falls back to
                        // the current time.
                        if (!txtDateEnteredEnd.getTag().toString().isEmpty()) {
                            String[] parts = txtDateEnteredEnd.getTag().toString().split("/");
                            int endYear = (Integer) Integer.parseInt(parts[2]);
                            int endmMonth = (Integer) Integer.parseInt(parts[0]);
                            int endmDay = (Integer) Integer.parseInt(parts[1]);
                            Calendar calEnd = Calendar.getInstance();
                            calEnd.set(endYear, endmMonth - 1, endmDay);

                            try {
                                // On API level 22 only, an extra day is added to the maximum date;
                                // all other levels use the bound unchanged.
                                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    mDatePicker.getDatePicker().setMaxDate(calEnd.getTime().getTime() + 86400000);
                                } else {
                                    mDatePicker.getDatePicker().setMaxDate(calEnd.getTime().getTime());
                                }
                            } catch (Exception g) {
                                g.printStackTrace();
                            }
                        } else {
                            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime() + 86400000);
                            } else {
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the spinner fields are shown, with an empty title, before the dialog
                    // opens.
                    mDatePicker.getDatePicker().setCalendarViewShown(false);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        txtDateEnteredEnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final Calendar mCurrentDate = Calendar.getInstance();
                    int mYear = mCurrentDate.get(Calendar.YEAR);
                    int mMonth = mCurrentDate.get(Calendar.MONTH);
                    int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(final DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                            Calendar selectedCal = Calendar.getInstance();
                            selectedCal.set(selectedYear, selectedMonth, selectedDay);

                            Date selectedDate = new Date();
                            selectedDate.setTime(selectedCal.getTimeInMillis());

                            Date minDate = new Date();
                            minDate.setTime(datepicker.getMinDate() - 86400000);

                            Date maxDate = new Date();
                            maxDate.setTime(datepicker.getMaxDate() + 86400000);

                            if (selectedDate.after(minDate) && selectedDate.before(maxDate)) {
                                // Same tag/text split as the start picker: the tag is
                                // month/day/year for parsing, and the text and model.setEndDate
                                // get day/month/year.
                                txtDateEnteredEnd.setTag(Utils.dateZeroAppender(selectedMonth + 1) + "/" + Utils.dateZeroAppender(selectedDay) + "/" + selectedYear);
                                String date = Utils.dateZeroAppender(selectedDay) + "/" + Utils.dateZeroAppender(selectedMonth + 1) + "/" + selectedYear;
                                txtDateEnteredEnd.setText(date);
                                mCurrentDate.set(selectedYear, selectedMonth, selectedDay);
                                model.setEndDate(date);
                                getChartDataLay().setVisibility(View.GONE);
                            } else {
                                Toast.makeText(mContext, getString(R.string.date_range_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mYear, mMonth, mDay);


                    try {
                        // Opens the picker on the saved end date, converting the tag's one-based
                        // month to DatePicker's zero-based month.
                        if (!txtDateEnteredEnd.getTag().toString().isEmpty()) {
                            String[] parts = txtDateEnteredEnd.getTag().toString().split("/");
                            mYear = (Integer) Integer.parseInt(parts[2]);
                            mMonth = (Integer) Integer.parseInt(parts[0]);
                            mDay = (Integer) Integer.parseInt(parts[1]);
                            try {
                                mDatePicker.getDatePicker().updateDate(mYear, mMonth - 1, mDay);
                            } catch (Exception k) {
                                k.printStackTrace();
                            }
                        }

                        try {
                            // The saved start date becomes the picker's lower bound, so the end
                            // cannot precede it. Its own try/catch means a bad start tag still
                            // lets the upper bound below be applied.
                            if (!txtDateEnteredStart.getTag().toString().isEmpty()) {

                                String[] parts = txtDateEnteredStart.getTag().toString().split("/");
                                int strtYear = (Integer) Integer.parseInt(parts[2]);
                                int strtmMonth = (Integer) Integer.parseInt(parts[0]);
                                int strtmDay = (Integer) Integer.parseInt(parts[1]);
                                Calendar calStrt = Calendar.getInstance();
                                calStrt.set(strtYear, strtmMonth - 1, strtmDay);
                                try {
                                    mDatePicker.getDatePicker().setMinDate(calStrt.getTime().getTime());
                                } catch (Exception l) {
                                    l.printStackTrace();
                                }


                            }
                        } catch (Exception s) {
                            s.printStackTrace();
                        }
                        // The end date is always capped at the current time, with the same extra
                        // day on API level 22, regardless of the end date stored earlier.
                        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                            mDatePicker.getDatePicker().setMaxDate(new Date().getTime() + 86400000);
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
     * data.maxLimit and data.value are strings parsed with Double.parseDouble, so a null or
     * non-numeric value throws and is caught by initViews. The coloured bands are fixed at 0–30,
     * 30–45 and 45–50 whatever maxLimit is, so a larger maximum leaves the top of the dial
     * uncoloured.
     */
    private void speedoIniItalizer(SpeedoDataResponse.Data data) {
        getChartDataLay().setVisibility(View.VISIBLE);
        SpeedometerGauge speedometer = getSpeedometer();
        speedometer.setMaxSpeed(Double.parseDouble(data.maxLimit));
        // A major tick every 5 units with 4 minor ticks between them marks each single unit.
        speedometer.setMajorTickStep(5);
        speedometer.setMinorTicks(4);
        // Configure value range colors
        speedometer.addColoredRange(0, 30, Color.GREEN);
        speedometer.addColoredRange(30, 45, Color.YELLOW);
        speedometer.addColoredRange(45, 50, Color.RED);
        speedometer.setSpeed(Double.parseDouble(data.value), 1000, 300);
        speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                // Tick labels are rounded to whole numbers, so a label at 12.6 reads "13".
                return String.valueOf((int) Math.round(progress));
            }
        });
    }

    /**
     * The type picks the menu resource, and the same type and anchor view are handed to the item
     * listener.
     */
    private void showPopupMenu(View view, final int type) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        // Bar and line charts (types 1 and 2) use their own menu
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
        data = (SpeedoDataResponse.Data) model.getBundleObj();
        initViews(data);
    }

    @Override
    public void onChartDataFAlilure(String msg) {
        // The message passed in is not shown; the user always sees the same fixed error text.
        AlertManager.showWrongOkAlert(
                mContext,
                "Error",
                "Error while sending !!",
                "OK");
    }

    /**
     * Handles the two share actions for the anchor view and chart type given to showPopupMenu.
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
                    String filePath = mInter.saveChartImage(getSpeedometer());
                    if (!filePath.isEmpty()) {
                        /**Sharing image*/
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
                                "Error",
                                "Error while sharing !!",
                                "OK");
                    }
                    // Returning true marks the item as handled; unmatched ids fall through to
                    // return false so the menu can pass them on.
                    return true;
                case R.id.saveExcel:
                    // Unlike the image case, the host receives the anchor view (the "more" icon,
                    // whose tag holds the gauge data) rather than the gauge, and the resulting
                    // file is shared as text/csv.
                    filePath = mInter.saveChartExcel(view);
                    if (!filePath.isEmpty()) {
                        /**Sharing Excel*/
                        File fileExcel = new File(filePath);
                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                        intentShareFile.setType("text/csv");
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileExcel));
                        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                        intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                        mContext.startActivity(Intent.createChooser(intentShareFile, "Share File"));
                    } else {
                        AlertManager.showWrongOkAlert(
                                mContext,
                                "Error",
                                "Error while sharing !!",
                                "OK");
                    }
                    return true;
                default:
            }
            return false;
        }
    }
}
