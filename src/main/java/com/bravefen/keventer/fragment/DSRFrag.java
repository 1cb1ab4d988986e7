/*
 * Collects a daily sales report from one form and submits it once. The form has a date picker, two
 * spinners and many numeric fields, one of which (LPSC) is calculated live from TLSD and PC. On
 * submit the code first checks that the device's date matches the PJP date stored in
 * SalesLiteSqlLiteHelper and that the chosen date is not later than now. It then builds one JSON
 * object, which it either posts through WebServiceTask when connected or saves as a DSR
 * Transaction in the local DataBase. A server reply reaches onTaskComplete: status 1 shows a
 * success alert, then looks for unsynced transactions and syncs them through OfflineDataSync,
 * which reports back through syncdone. Any other reply, or a parse failure, saves the same JSON
 * body locally instead.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.OfflineDataSync;
import com.bravefen.keventer.R;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.DateUtils;
import com.bravefen.keventer.utils.Utils;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * The fragment is the callback for both the upload task (onTaskComplete) and the offline sync
 * (syncdone). It relies on a host activity that implements DashboardViewInter for the header, the
 * keyboard and back navigation.
 */
public class DSRFrag extends Fragment implements WebServiceTask.WebServiceTaskListener, OfflineDataSync.AllDataSyncInterface {

    private final String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach and used for the database helpers, the connectivity check, the date dialog
     * and toasts.
     */
    private Context context;
    /**
     * Cast from the host activity, so attaching to an activity that does not implement
     * DashboardViewInter throws ClassCastException at attach time.
     */
    private DashboardViewInter inter;
    /**
     * Holds the JSON body of the current submission. It is assigned before the upload starts so
     * that storeToLocal, which may run later from onTaskComplete, saves exactly the body that was
     * sent.
     */
    private String dsrJsonData = "";
    /**
     * Each flag lets its success alert appear at most once, even if the matching callback fires
     * more than once.
     */
    private boolean isSuccessAlertShown, isSyncDoneAlertShown;
    /**
     * Turned on by the first submit that passes the date checks and never turned off in this
     * class, so later taps on submit do nothing for this fragment instance.
     */
    private boolean isTransactionStored = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Runs before onViewCreated, which depends on inter being set.
        inter = (DashboardViewInter) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same dd/MM/yyyy pattern that submit later splits on "/" and that
        // getDateFromStringInDateFormat parses. The field is reset to today each time the fragment
        // resumes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        getDateField().setText(sdf.format(new Date()));
        inter.getHeaderTextView().setText("DSR");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_dsr, container, false);
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inter.setupUI(view);

        // Each view is looked up once here and kept final so the anonymous listeners below can
        // capture it.
        final TextView dateView = getDateField();
        final Spinner flag = getFlagField();
        final EditText cp = getCPField();
        final Spinner reg = getREGField();
        final EditText ecd = getECDField();

        final EditText fmt85 = getFMT85Field();
        final EditText fmt65 = getFMT65Field();
        final EditText fmt160 = getFMT160Field();
        final EditText fmt200 = getFMT200Field();
        final EditText fmt250 = getFMT250Field();

        final EditText act160 = getACT160();
        final EditText act200 = getACT200();
        final EditText act250 = getACT250();

        final EditText fmp250 = getFMP250();
        final EditText fmp500 = getFMP500Field();
        final EditText fmp600 = getFMP600Field();
        final EditText fmp12 = getFMP12Field();
        final EditText fmp15 = getFMP15Field();
        final EditText fmp20 = getFMP20Field();

        final EditText afp200 = getAFP200Field();
        final EditText afp500 = getAFP500Field();
        final EditText afp10 = getAFP10Field();
        final EditText afc250 = getAFC250Field();

        final EditText ccc250 = getCCC250Field();
        final EditText ccc150 = getCCC150Field();

        final EditText bp200 = getBP200Field();
        final EditText bp500 = getBP500Field();
        final EditText bp5 = getBP5Field();
        final EditText bp1 = getBP1Field();
        final EditText bp2 = getBP2Field();

        final EditText bsp = getBSPField();
        final EditText tot = getTOTField();
        final EditText tc = getTCField();

        final EditText pc = getPCField();
        final EditText tlsd = getTLSDField();
        final EditText lpsc = getLPSCField();

        final EditText intr = getINTRField();
        final EditText newol = getNEWOLField();

        // LPSC = TLSD / PC; a division by zero shows 0
        tlsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field is written back as "0" so the parse below has digits. That
                // setText call fires this watcher again with "0" before the current call carries
                // on.
                if (tlsd.getText().toString().trim().length() == 0) {
                    tlsd.setText("0");
                }
                if (pc.getText().toString().trim().length() == 0) {
                    pc.setText("0");
                }

                Integer tlsdValue = Integer.parseInt(tlsd.getText().toString());
                Integer pcValue = Integer.parseInt(pc.getText().toString());
                try {
                    // This is integer division, so it truncates: TLSD 10 and PC 3 give LPSC "3",
                    // and TLSD 120 and PC 8 give "15".
                    lpsc.setText("" + tlsdValue / pcValue);
                } catch (Exception e) {
                    lpsc.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // LPSC = TLSD / PC; a division by zero shows 0
        pc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the TLSD watcher so that editing either operand refreshes LPSC.
                if (tlsd.getText().toString().trim().length() == 0) {
                    tlsd.setText("0");
                }
                if (pc.getText().toString().trim().length() == 0) {
                    pc.setText("0");
                }

                Integer tlsdValue = Integer.parseInt(tlsd.getText().toString());
                Integer pcValue = Integer.parseInt(pc.getText().toString());
                try {
                    lpsc.setText("" + tlsdValue / pcValue);
                } catch (Exception e) {
                    lpsc.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Get Current Date
                    final Calendar mCurrentDate = Calendar.getInstance();

                    // The dialog opens on today unless an earlier pick is stored in the tag, which
                    // is read below.
                    int mYear = mCurrentDate.get(Calendar.YEAR);
                    int mMonth = mCurrentDate.get(Calendar.MONTH);
                    int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                            // Calendar.set changes only the date fields, so selectedCal keeps the
                            // current time of day.
                            Calendar selectedCal = Calendar.getInstance();
                            selectedCal.set(selectedYear, selectedMonth, selectedDay);

                            Date selectedDate = new Date();
                            selectedDate.setTime(selectedCal.getTimeInMillis());

                            Date maxDate = new Date();
                            // The limit is the picker's maximum plus one day, in milliseconds. For
                            // example, a maximum of today at 10:00 accepts any selection that
                            // lands before 10:00 tomorrow.
                            maxDate.setTime(datepicker.getMaxDate() + 24L * 60 * 60 * 1000);

                            if (selectedDate.before(maxDate)) {
                                // The tag stores the date as yyyy-MM-dd with a 1-based month,
                                // while the text shows dd/MM/yyyy. For example, selectedMonth 2
                                // and selectedDay 5 give the tag "Y-03-05" and the text "05/03/Y".
                                dateView.setTag(selectedYear + "-" + Utils.dateZeroAppender(selectedMonth + 1) + "-" + Utils.dateZeroAppender(selectedDay));
                                String date = Utils.dateZeroAppender(selectedDay) + "/" + Utils.dateZeroAppender(selectedMonth + 1) + "/" + selectedYear;
                                dateView.setText(date);
                                mCurrentDate.set(selectedYear, selectedMonth, selectedDay);
                            } else
                                Toast.makeText(context, getString(R.string.date_range_error), Toast.LENGTH_SHORT).show();
                        }
                    }, mYear, mMonth, mDay);

                    try {
                        // The tag is set only after a pick; until then there is no day to reopen
                        // on, and the maximum below is still set.
                        if (dateView.getTag() != null && !dateView.getTag().toString().isEmpty()) {
                            // The tag splits into [year, month, day]. The month is 1-based here,
                            // so updateDate is given mMonth - 1.
                            String[] parts = dateView.getTag().toString().split("-");
                            mYear = Integer.parseInt(parts[0]);
                            mMonth = Integer.parseInt(parts[1]);
                            mDay = Integer.parseInt(parts[2]);
                            try {
                                mDatePicker.getDatePicker().updateDate(mYear, mMonth - 1, mDay);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // On API 22 the max date is pushed one day ahead
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                            mDatePicker.getDatePicker().setMaxDate(new Date().getTime() + (1 * 1000 * 60 * 60 * 24));
                        } else {
                            // On every other version the maximum is the current instant, so future
                            // days cannot be picked in the dialog.
                            mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Shows only the spinner-style picker, with no calendar grid and no title.
                    mDatePicker.getDatePicker().setCalendarViewShown(false);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inter.hideKeyBoard();

                // The singleton helper supplies the PJP date, the company id and the user id for
                // this submission.
                SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(context);

                long currenttime = System.currentTimeMillis();
                SimpleDateFormat sm = new SimpleDateFormat("MM/dd/yyyy");
                Date dt = new Date(currenttime);
                // The date is formatted as MM/dd/yyyy because getDatefromString parses with that
                // pattern.
                String currentdate = sm.format(dt);
                SimpleDateFormat sma = new SimpleDateFormat("HH:mm:ss");
                sma.format(dt);

                // Submission goes ahead only when the device's calendar day equals the stored PJP
                // date, which must also be in MM/dd/yyyy to parse.
                if (DateUtils.isSameDay(getDatefromString(currentdate), getDatefromString(dbHelper.getPJP_date()))) {
                    Date selDate = getDateFromStringInDateFormat(dateView.getText().toString().trim());
                    Date devDate = getDeviceDateAsDate();

                    // selDate is midnight of the chosen day, while devDate is the current instant
                    // with its time of day. Choosing today therefore passes, since midnight is
                    // before now, and a later day fails.
                    if (selDate.before(devDate)) {

                        if (!isTransactionStored) {
                            isTransactionStored = true; // Now you cant store data again

                            new SimpleDateFormat("yyyy-MM-dd");
                            Date dtbtwodates = new Date(currenttime);
                            sm.format(dtbtwodates);
                            // Supplies the clock part of EntryTime, for example "14:05:09".
                            SimpleDateFormat smatime = new SimpleDateFormat("HH:mm:ss");
                            String timecurrent1 = smatime.format(dtbtwodates);

                            JSONObject jsonObject = new JSONObject();

                            // Splits the dd/MM/yyyy text into [day, month, year]. The Date key
                            // below reorders it to yyyy-MM-dd, so "05/03/Y" becomes "Y-03-05".
                            String date[] = getDateField().getText().toString().trim().split("/");
                            try {
                                jsonObject.put("CompanyId", dbHelper.getCompanyId());
                                jsonObject.put("UserId", dbHelper.getUserId());
                                // EntryTime joins the PJP date, in the helper's server format,
                                // with the current clock time rather than the chosen report date.
                                jsonObject.put("EntryTime", dbHelper.getPJP_date_toSendtoServer() + " " + timecurrent1);
                                jsonObject.put("Date", date[2] + "-" + date[1] + "-" + date[0]);
                                // Both spinners send the text of their selected item.
                                jsonObject.put("Flag", flag.getSelectedItem().toString().trim());

                                // CP and ECD are sent as trimmed raw text. Every field from FMT85
                                // onward goes through getValue instead.
                                jsonObject.put("CP", cp.getText().toString().trim());
                                jsonObject.put("REG", reg.getSelectedItem().toString().trim());
                                jsonObject.put("ECD", ecd.getText().toString().trim());

                                // getValue turns an empty or zero field into "00" and strips
                                // leading zeros from other integers.
                                jsonObject.put("FMT85", getValue(fmt85));
                                jsonObject.put("FMT65", getValue(fmt65));
                                jsonObject.put("FMT160", getValue(fmt160));
                                jsonObject.put("FMT200", getValue(fmt200));
                                jsonObject.put("FMT250", getValue(fmt250));

                                jsonObject.put("ACT160", getValue(act160));
                                jsonObject.put("ACT200", getValue(act200));
                                jsonObject.put("ACT250", getValue(act250));

                                jsonObject.put("FMP250", getValue(fmp250));
                                jsonObject.put("FMP500", getValue(fmp500));
                                jsonObject.put("FMP600", getValue(fmp600));
                                jsonObject.put("FMP12", getValue(fmp12));
                                jsonObject.put("FMP15", getValue(fmp15));
                                jsonObject.put("FMP20", getValue(fmp20));

                                jsonObject.put("AFP200", getValue(afp200));
                                jsonObject.put("AFP500", getValue(afp500));
                                jsonObject.put("AFP10", getValue(afp10));
                                jsonObject.put("AFC250", getValue(afc250));

                                jsonObject.put("CCC250", getValue(ccc250));
                                jsonObject.put("CCC150", getValue(ccc150));

                                jsonObject.put("BP200", getValue(bp200));
                                jsonObject.put("BP500", getValue(bp500));
                                jsonObject.put("BP5", getValue(bp5));
                                jsonObject.put("BP1", getValue(bp1));
                                jsonObject.put("BP2", getValue(bp2));

                                jsonObject.put("BSP", getValue(bsp));
                                jsonObject.put("TOT", getValue(tot));
                                jsonObject.put("TC", getValue(tc));

                                jsonObject.put("PC", getValue(pc));
                                jsonObject.put("TLSD", getValue(tlsd));
                                // The calculated LPSC value is sent like any typed field, so a PC
                                // of 0 sends "00".
                                jsonObject.put("LPSC", getValue(lpsc));

                                jsonObject.put("INTR", getValue(intr));
                                jsonObject.put("NEWOL", getValue(newol));
                            } catch (Exception e) {
                                // A failed put is only logged, and the object built so far is
                                // still serialised and sent below.
                                e.printStackTrace();
                            }


                            // The body is kept in the field because storeToLocal reads it, both on
                            // the offline path and after a failed upload.
                            dsrJsonData = jsonObject.toString();

                            // Upload when online, otherwise keep it for a later sync
                            if (WebClient.isConnected(context)) {
                                // Passing DSRFrag.this makes onTaskComplete receive the server
                                // reply for this request.
                                WebServiceTask fetchTask = new WebServiceTask(context, "https://sales-backend.example/dairy/api/ApiHandler.svc/AddDsr", 2, null, dsrJsonData, false, "Please wait...", false, DSRFrag.this);
                                fetchTask.execute();
                            } else {
                                // With no connection the body is saved for later and no request is
                                // made.
                                storeToLocal();
                            }

                        }
                    } else {
                        // Reached when the chosen day is later than today.
                        AlertManager.showWrongOkAlert(getActivity(), "Alert!", "Date cannot be in future.", "OK");
                    }
                } else {
                    // Reached when the device's date differs from the stored PJP date, so no data
                    // is built or stored.
                    AlertManager.showInformationAlert(getActivity(), "Alert!", "Please check your device date and time", "OK", null);
                }

            }


        });
    }


    /**
     * Wraps the current dsrJsonData in a Transaction with the event type "DSR", the current
     * timestamp and an empty header. It stores it through DataBase, then shows the offline-save
     * alert, whose OK button closes the dialog and navigates back. It is called on the offline
     * path and from every unsuccessful branch of onTaskComplete.
     */
    private void storeToLocal() {
        Transaction trnModel = new Transaction();
        // The timestamp is the time of saving, not the time the report was entered.
        trnModel.setTimeStamp(System.currentTimeMillis());
        trnModel.setUrl("https://sales-backend.example/dairy/api/ApiHandler.svc/AddDsr");
        trnModel.setHeaderJson("");
        trnModel.setBodyJson(dsrJsonData);
        trnModel.setEventType("DSR");

        // DataBase is a separate singleton from SalesLiteSqlLiteHelper, and saved transactions are
        // kept there.
        DataBase db = DataBase.getInstance(context);
        db.storeTransaction(trnModel);
        final AlertManager alm = new AlertManager();
        alm.showWrongOkAlertwithclick(getActivity(), "No network!", getString(R.string.offline_save), "OK",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alm.wrongokwithclickdialog.dismiss();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inter.goBack();
                            }
                        });

                    }
                });
    }

    /**
     * Parses dd/MM/yyyy text into midnight of that day. A parse failure is logged and the method
     * returns null.
     */
    private Date getDateFromStringInDateFormat(String dateString) {
        Date date = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            date = df.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns the current instant including the time of day. The format call leaves dt unchanged,
     * and the future-date check on submit depends on that time of day.
     */
    private Date getDeviceDateAsDate() {
        long currenttime = System.currentTimeMillis();
        SimpleDateFormat sm = new SimpleDateFormat("dd/MM/yyyy");
        Date dt = new Date(currenttime);
        sm.format(dt);
        return dt;
    }

    /**
     * Parses MM/dd/yyyy and returns null on ParseException. The submit check passes both the
     * device date and the PJP date through it.
     */
    private Date getDatefromString(String date) {
        Date date1 = null;
        try {
            SimpleDateFormat text = new SimpleDateFormat("MM/dd/yyyy");
            date1 = text.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }

    /**
     * Normalises a numeric field: empty text gives "00", and any integer equal to zero, such as
     * "0" or "000", gives "00". Other integers are returned as plain decimal text, so "007" gives
     * "7" and "-3" stays "-3". Text that Integer.parseInt rejects, such as "1.5" or a value beyond
     * the int range, is swallowed and also gives "00".
     */
    private String getValue(EditText et) {
        String s = "00";
        if (et.getText().toString().trim().length() == 0) {
            s = "00";
        } else {
            try {
                Integer value = Integer.parseInt(et.getText().toString().trim());
                if (value == 0) {
                    s = "00";
                } else {
                    s = value + "";
                }
            } catch (Exception e) {
            }
        }
        return s;
    }

    /**
     * Each getter runs findViewById on getView() at call time. It works only while the fragment's
     * view exists, since getView() is null before onCreateView returns and after the view is
     * destroyed.
     */
    private TextView getDateField() {
        return (TextView) getView().findViewById(R.id.date);
    }

    private Spinner getFlagField() {
        return (Spinner) getView().findViewById(R.id.flag);
    }

    private EditText getCPField() {
        return (EditText) getView().findViewById(R.id.cp);
    }

    private Spinner getREGField() {
        return (Spinner) getView().findViewById(R.id.reg);
    }

    private EditText getECDField() {
        return (EditText) getView().findViewById(R.id.ecd);
    }

    private EditText getFMT85Field() {
        return (EditText) getView().findViewById(R.id.fmt85);
    }

    private EditText getFMT65Field() {
        return (EditText) getView().findViewById(R.id.fmt65);
    }

    private EditText getFMT160Field() {
        return (EditText) getView().findViewById(R.id.fmt160);
    }

    private EditText getFMT200Field() {
        return (EditText) getView().findViewById(R.id.fmt200);
    }

    private EditText getFMT250Field() {
        return (EditText) getView().findViewById(R.id.fmt250);
    }

    private EditText getACT160() {
        return (EditText) getView().findViewById(R.id.act160);
    }

    private EditText getACT200() {
        return (EditText) getView().findViewById(R.id.act200);
    }

    private EditText getACT250() {
        return (EditText) getView().findViewById(R.id.act250);
    }

    private EditText getFMP250() {
        return (EditText) getView().findViewById(R.id.fmp250);
    }

    private EditText getFMP500Field() {
        return (EditText) getView().findViewById(R.id.fmp500);
    }

    private EditText getFMP600Field() {
        return (EditText) getView().findViewById(R.id.fmp600);
    }

    private EditText getFMP12Field() {
        return (EditText) getView().findViewById(R.id.fmp12);
    }

    private EditText getFMP15Field() {
        return (EditText) getView().findViewById(R.id.fmp15);
    }

    private EditText getFMP20Field() {
        return (EditText) getView().findViewById(R.id.fmp20);
    }

    private EditText getAFP200Field() {
        return (EditText) getView().findViewById(R.id.afp200);
    }

    private EditText getAFP500Field() {
        return (EditText) getView().findViewById(R.id.afp500);
    }

    private EditText getAFP10Field() {
        return (EditText) getView().findViewById(R.id.afp10);
    }

    private EditText getAFC250Field() {
        return (EditText) getView().findViewById(R.id.afc250);
    }

    private EditText getCCC250Field() {
        return (EditText) getView().findViewById(R.id.ccc250);
    }

    private EditText getCCC150Field() {
        return (EditText) getView().findViewById(R.id.ccc150);
    }

    private EditText getBP200Field() {
        return (EditText) getView().findViewById(R.id.bp200);
    }

    private EditText getBP500Field() {
        return (EditText) getView().findViewById(R.id.bp500);
    }

    private EditText getBP5Field() {
        return (EditText) getView().findViewById(R.id.bp5);
    }

    private EditText getBP1Field() {
        return (EditText) getView().findViewById(R.id.bp1);
    }

    private EditText getBP2Field() {
        return (EditText) getView().findViewById(R.id.bp2);
    }

    private EditText getBSPField() {
        return (EditText) getView().findViewById(R.id.bsp);
    }

    private EditText getTOTField() {
        return (EditText) getView().findViewById(R.id.tot);
    }

    private EditText getTCField() {
        return (EditText) getView().findViewById(R.id.tc);
    }

    private EditText getPCField() {
        return (EditText) getView().findViewById(R.id.pc);
    }

    private EditText getTLSDField() {
        return (EditText) getView().findViewById(R.id.tlsd);
    }

    private EditText getLPSCField() {
        return (EditText) getView().findViewById(R.id.lpsc);
    }

    private EditText getINTRField() {
        return (EditText) getView().findViewById(R.id.intr);
    }

    private EditText getNEWOLField() {
        return (EditText) getView().findViewById(R.id.newol);
    }

    /**
     * The submit control is a RelativeLayout that takes the click listener in place of a button.
     */
    private RelativeLayout getSubmitButton() {
        return (RelativeLayout) getView().findViewById(R.id.rel_dsr_submit);
    }


    /**
     * A submission counts as successful only when the HTTP code is 200 and the parsed
     * ResponseModel has status 1. Any other code or status, or an exception while parsing, saves
     * the same body locally through storeToLocal.
     */
    @Override
    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {
        if (result.getSuccessCode() == 200) {
            try {
                Gson gson = null;
                GsonBuilder gsonBuilder = new GsonBuilder();
                gson = gsonBuilder.create();
                // A body that cannot be parsed throws here, and the outer catch sends control to
                // storeToLocal.
                ResponseModel responsemodel = gson.fromJson(result.getResponseAsString(), ResponseModel.class);

                if (responsemodel.status == 1) {
                    if (!isSuccessAlertShown) {
                        AlertManager.showSuccessOkAlert(getActivity(), "Success",
                                "Your data has been submitted successfully.\n", "OK",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Pressing OK checks for locally stored transactions that
                                        // have not been synced yet.
                                        CheckUnSyncedData checkNotSyncedData = new CheckUnSyncedData(getActivity(), true);
                                        checkNotSyncedData.checkDataUnsyncedExecute();
                                        checkNotSyncedData.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
                                            @Override
                                            public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {

                                                // When pending transactions are found they are
                                                // synced, with this fragment receiving syncdone.
                                                // When none are found it navigates straight back.
                                                if (result != null && !result.isEmpty()) {
                                                    OfflineDataSync oflndata = new OfflineDataSync(getActivity(), result);

                                                    oflndata.setAlldatsyncinter(DSRFrag.this);
                                                    oflndata.SyncNow();
                                                } else if (result == null || result.isEmpty()) {
                                                    inter.goBack();
                                                }
                                            }
                                        });
                                        AlertManager.successdialog.dismiss();
                                    }
                                });
                        // Set after the alert is shown, so a repeated success callback does not
                        // open a second dialog.
                        isSuccessAlertShown = true;
                    }
                } else {
                    storeToLocal();
                }

            } catch (Exception e1) {
                storeToLocal();
            }
        } else {
            storeToLocal();
        }
    }

    /**
     * Reports the outcome of the offline sync started after a successful submit. Success shows a
     * one-time alert, failure shows the reason, and in both cases OK dismisses the dialog and
     * navigates back.
     */
    @Override
    public void syncdone(boolean isSyncing, String reason) {
        final AlertManager alm = new AlertManager();
        if (isSyncing) {

            if (!isSyncDoneAlertShown) {
                AlertManager.showSuccessOkAlert(getActivity(), "Success",
                        "Synchronization successful.\n", "OK",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertManager.successdialog.dismiss();
                                inter.goBack();
                            }
                        });
                isSyncDoneAlertShown = true;
            }
        } else {
            // Clearing the flag first means every failed sync callback shows its error alert. The
            // flag is set again afterwards, which then also blocks a later success alert.
            isSyncDoneAlertShown = false;
            if (!isSyncDoneAlertShown) {
                // reason is joined straight into the message, for example "Syncing failed timeout
                // ! Please try later".
                alm.showWrongOkAlertwithclick(getActivity(), "Error", "Syncing failed " + reason
                        + " ! Please try later", "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alm.wrongokwithclickdialog.dismiss();
                        inter.goBack();
                    }
                });
                isSyncDoneAlertShown = true;
            }
        }
    }
}
