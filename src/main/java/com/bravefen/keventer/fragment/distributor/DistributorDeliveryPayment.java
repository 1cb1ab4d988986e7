/*
 * Runs the payment-collection step at the end of a distributor delivery, shown as a full-screen
 * dialog that reads its outlet, invoice lines, order data and amounts from the fragment arguments.
 * initViews computes the new payable total, keeps the due amount in step with the typed received
 * amount, and wires the cash or cheque mode, cheque date, cheque photo and signature capture. On
 * submit, isValidate checks the inputs and prepareDataandSendtoServer writes invoices and payable
 * balances to the local SQLite helper, then joins the delivery JSON and a payment JSON with "|".
 * That body goes out through WebServiceTask when a network is connected, and is queued as an
 * offline Transaction when there is no network or the server call does not succeed. The cheque
 * image and signature are kept as file paths in the ImageView tags and read back as base64 text
 * only at submit time.
 */
package com.bravefen.keventer.fragment.distributor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.CaptureSignatureAct;
import com.bravefen.keventer.OfflineDataSync;
import com.bravefen.keventer.R;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomButton;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.PreOrderModel;
import com.bravefen.keventer.model.TrnInvoiceModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.opencamera.OpenCameraActivity;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.DecimalDigitsInputFilter;
import com.bravefen.keventer.utils.Utils;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Dialog fragment that is also the callback for its own web request and the key listener of its
 * own dialog; every path that closes it also clears Constants.DELIVERY_PAYMENT_FRAG_ADDED.
 */
public class DistributorDeliveryPayment extends DialogFragment implements WebServiceTask.WebServiceTaskListener, DialogInterface.OnKeyListener {

    /**
     * Host activity's callbacks for keyboard, UI setup and back navigation; assigned in onAttach,
     * so the host must implement DashboardViewInter or the cast there throws ClassCastException.
     */
    private DashboardViewInter inter;

    /**
     * Instance used for the offline-saved alert and the sync-failure alert; the success alerts go
     * through AlertManager's static members instead.
     */
    private AlertManager alm = new AlertManager();

    private Context context;

    /**
     * Set only by the one-argument constructor; a fragment recreated by the framework comes back
     * through the no-argument constructor with this null, which is why each use checks it first.
     */
    private DistributorDeliverSummaryFrag deliverSummaryFrag;

    /**
     * Taken from the arguments in initViews; its payable amount is overwritten there with the new
     * total and refreshed from the database after submit.
     */
    private MasterDistributorModel masterDistributorModel;

    /**
     * Ensures the invoice lines are inserted into the local table at most once for this instance.
     */
    private boolean isTransactionStored = false;

    /**
     * Submission guard: set true by the first submit and never reset in this class, so each
     * instance submits at most once and later taps do nothing.
     */
    private boolean trySubmission = false;

    /**
     * Keeps the body last handed to the online request; the offline fallback in onTaskComplete
     * uses the body passed back by the task.
     */
    private String jsonBody = "";

    /**
     * Guards the success alert in the sync callback so it is shown once even if the callback fires
     * more than once.
     */
    private boolean isSyncDoneAlertShown = false;

    /**
     * Request codes that let onActivityResult tell the camera result (200) from the signature
     * result (201).
     */
    public static final int CAPTURE_IMAGE = 200, CAPTURE_SIGNATURE = 201;

    /**
     * No-argument constructor the framework needs to recreate the fragment; leaves
     * deliverSummaryFrag null.
     */
    public DistributorDeliveryPayment() {
    }

    public DistributorDeliveryPayment(DistributorDeliverSummaryFrag deliverSummaryFrag) {
        this.deliverSummaryFrag = deliverSummaryFrag;
    }

    /**
     * Keeps the activity both as a Context for helpers, toasts and dialogs and as the
     * DashboardViewInter host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        inter = (DashboardViewInter) activity;
    }

    /**
     * Inflates the layout and turns the dialog window into a bottom-anchored, full-width,
     * full-height sheet with a transparent background and a custom animation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_delivery_payment, container, false);

        // requestFeature has to run before the dialog's content is added, and the dialog only gets
        // its content after this method returns, so it must happen here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;

        // Stretches the window to match the parent in both directions; without it the dialog keeps
        // its default wrapped size.
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(p);

        // Routes hardware keys to onKey so the back key closes the dialog the same way as the
        // header icon.
        getDialog().setOnKeyListener(this);

        TextView header_text = (TextView) rootView.findViewById(R.id.header);
        header_text.setText("Payment Collections");

        ImageView back = (ImageView) rootView.findViewById(R.id.drawer_icon);
        // Header back icon: closes the dialog and clears the shared added flag, as every other
        // exit path in this class does.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;
            }
        });

        return rootView;
    }

    /**
     * initViews runs here, not in onCreateView, because every view getter looks views up through
     * getView(), which returns the root built by onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inter.setupUI(view);
        initViews();
    }

    /**
     * If the database file at Constants.DATABASENAME2 has gone, for example after data was cleared
     * while the app was in the background, the app restarts at login rather than working with no
     * database.
     */
    @Override
    public void onResume() {
        super.onResume();
        File f = new File(Constants.DATABASENAME2);
        if (!f.exists()) {
            reLaunchAPP();
        }
    }

    private void reLaunchAPP() {
        Intent dashboardToLogin = new Intent(getActivity(), MaxPreSaleLogin.class);
        // NEW_TASK together with CLEAR_TASK discards the whole back stack, so back from the login
        // screen cannot return here.
        dashboardToLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToLogin);
        getActivity().finish();
    }

    /**
     * Does nothing when the arguments carry no distributor model, so none of the listeners,
     * including submit, are wired in that case.
     */
    private void initViews() {
        SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(context);

        masterDistributorModel = getDistributorModel();

        if (masterDistributorModel != null) {

            // New payable total = earlier balance + this delivery's purchase total. Example:
            // balance "150.5" and purchase 200 give 350.5; a stored balance of 0 or less is
            // ignored and the payable is just the purchase total, 200.
            double newTotalPayableAmt = 0;

            double doubTotalPurchasePrice = getTotalPurchasePrice();

            String previousPayableAmt = dbHelper.getPayableAmountFromMastDist(getCustCode());

            if (Double.parseDouble(previousPayableAmt) > 0) {
                newTotalPayableAmt = Double.parseDouble(previousPayableAmt) + doubTotalPurchasePrice;
            } else {
                newTotalPayableAmt = doubTotalPurchasePrice;
            }
            // Stored as String.valueOf(double), which always has a decimal point, for example
            // "350.5" or "200.0"; the filter setup and the payable view read this string.
            masterDistributorModel.setPayable_amount(String.valueOf(newTotalPayableAmt));

            // The typeface is loaded from assets on each call; it is used only for the outlet
            // name.
            Typeface baskvillTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF");
            getOutletNameTV().setText(getOutletName());
            getOutletNameTV().setTypeface(baskvillTypeface);
            getPayableAmountView().setText(masterDistributorModel.getPayable_amount());

            final TextView dueamoutView = (TextView) getDueAmountView();
            final EditText receivedAmoutView = (EditText) getReceivedAmountView();
            final TextView payableAmountView = (TextView) getPayableAmountView();

            String payBleAmt = masterDistributorModel.getPayable_amount();

            // Arguments for the received-amount filter come from the integer part of the payable
            // string plus one, with 2 as the second value. For "350.5" the integer part "350"
            // gives 4; a string with no point uses its whole trimmed length plus one.
            if (!payBleAmt.contains(".")) {
                receivedAmoutView.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(payBleAmt.trim().length() + 1, 2)});
            } else {
                String[] parts = payBleAmt.split("\\.");
                receivedAmoutView.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(parts[0].trim().length() + 1, 2)});
            }

            // Recomputes the due amount on every edit of the received amount, reading the payable
            // figure back from its TextView rather than from the model.
            receivedAmoutView.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // An emptied field shows a due of "0", not the full payable; Double.valueOf
                    // errors on partial input such as "." are caught and leave the due view
                    // unchanged.
                    if (!s.toString().equalsIgnoreCase("")) {
                        try {
                            Double receivedValue = Double.valueOf(s.toString());
                            Double payableAmount = Double.valueOf(payableAmountView.getText().toString().trim());

                            // US symbols force a dot as the decimal separator, so the due text can
                            // later be parsed with Double and written to the database as is;
                            // "#.##" drops trailing zeros and rounds to two places.
                            DecimalFormat dec = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            dec.setMaximumFractionDigits(2);
                            // Example: payable 350.5 and received 100 give due 250.5, shown as
                            // "250.5"; received equal to payable gives 0, shown as "0".
                            if (receivedValue <= payableAmount) {
                                double dueValue = payableAmount - receivedValue;
                                String dueValStr = dec.format(dueValue);
                                dueamoutView.setText(dueValStr);
                            } else {
                                // An amount above the payable is replaced by the payable. Each
                                // setText fires this watcher again: the empty text sets due to
                                // "0", then the payable text takes the equal branch and also gives
                                // "0".
                                receivedAmoutView.setText("");
                                receivedAmoutView.setText(payableAmountView.getText().toString());
                                dueamoutView.setText("0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dueamoutView.setText("0");
                    }
                }
            });

            // Only the cheque choice shows the cheque fields; switching back to cash hides them
            // without clearing them, and the cash submit path sends empty cheque values in any
            // case.
            getModeOfPaymentRadioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radio_cash:
                            getChequeDetailsView().setVisibility(View.GONE);
                            break;
                        case R.id.radio_cheque:
                            getChequeDetailsView().setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            // The cheque date view keeps two forms: the visible text as day/month/year and the tag
            // as year-month-day with a 1-based month, which is what gets submitted and what
            // reopens the picker.
            final TextView tvChequeDate = (TextView) getChequeDateView();
            tvChequeDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Calendar mCurrentDate = Calendar.getInstance();
                        int mYear = mCurrentDate.get(Calendar.YEAR);
                        int mMonth = mCurrentDate.get(Calendar.MONTH);
                        int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
                        // The picker starts on today; the listener receives a 0-based month, as
                        // Calendar and DatePicker use.
                        DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                                Calendar selectedCal = Calendar.getInstance();
                                selectedCal.set(selectedYear, selectedMonth, selectedDay);
                                Date selectedDate = new Date();
                                selectedDate.setTime(selectedCal.getTimeInMillis());
                                Date maxDate = new Date();
                                // The accepted limit is the picker's maximum plus 24 * 3600 * 1000
                                // ms, which is one day, so any day up to the maximum passes the
                                // before() test and later days show the range-error toast.
                                maxDate.setTime(datepicker.getMaxDate() + 24 * 3600 * 1000);

                                if (selectedDate.before(maxDate)) {

                                    // selectedMonth + 1 turns the 0-based month into a calendar
                                    // month, so month index 2 is stored as 3 in both the tag and
                                    // the visible text.
                                    tvChequeDate.setTag(selectedYear + "-" + Utils.dateZeroAppender(selectedMonth + 1) + "-" + Utils.dateZeroAppender(selectedDay));
                                    String date = Utils.dateZeroAppender(selectedDay) + "/" + Utils.dateZeroAppender(selectedMonth + 1) + "/" + selectedYear;
                                    tvChequeDate.setText(date);

                                    // Only changes the local Calendar captured in this click; the
                                    // next click builds a new one, and reopening on the last
                                    // choice is done through the tag instead.
                                    mCurrentDate.set(selectedYear, selectedMonth, selectedDay);
                                } else {
                                    Toast.makeText(context, getString(R.string.date_range_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, mYear, mMonth, mDay);

                        try {
                            // Reopens the picker on the date chosen before. The month is stored
                            // 1-based, hence the -1 below. Before any date is set the tag is empty,
                            // so this is skipped and the picker opens on today.
                            if (tvChequeDate.getTag() != null && !tvChequeDate.getTag().toString().isEmpty()) {
                                String[] parts = tvChequeDate.getTag().toString().split("-");
                                mYear = Integer.parseInt(parts[0]);
                                mMonth = Integer.parseInt(parts[1]);
                                mDay = Integer.parseInt(parts[2]);
                                try {
                                    mDatePicker.getDatePicker().updateDate(mYear, mMonth - 1, mDay);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // On API level 22 the upper limit is set to one day after now; on
                            // every other level it is now, so future cheque dates cannot be chosen
                            // in the picker.
                            if (Build.VERSION.SDK_INT == 22)
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime() + 24 * 3600 * 1000);
                            else
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Shows only the spinner-style fields, without the calendar view, and with
                        // an empty title.
                        mDatePicker.getDatePicker().setCalendarViewShown(false);
                        mDatePicker.setTitle("");
                        mDatePicker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            getTakeImageView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });

            // Deletes the stored base64 file for the cheque photo and clears the tag, which puts
            // the take-photo option back and makes cheque validation fail until a new photo is
            // taken.
            getDeleteImageButton().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    File file = new File(getChequeImageView().getTag().toString());
                    file.delete();

                    getTakeImageView().setVisibility(View.VISIBLE);
                    getViewImageLayout().setVisibility(View.GONE);
                    getChequeImageView().setTag("");
                }
            });

            // Signature capture is started from the activity, so the result reaches the host
            // activity first and arrives in this fragment's onActivityResult only if the host
            // passes it on.
            getSignatureLayout().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, CaptureSignatureAct.class);
                    getActivity().startActivityForResult(i, CAPTURE_SIGNATURE);
                }

            });

            // Empty tags mark "no cheque image" and "no signature"; validation and
            // onActivityResult rely on the tags being strings, never null, from here on.
            getChequeImageView().setTag("");
            getSignatureImageView().setTag("");

            // The keyboard is hidden first so the toasts and field errors from validation are
            // visible.
            getSubmitButtonLayout().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    inter.hideKeyBoard();
                    if (isValidate(getReceivedAmountView(), getChequeRadioButton(), getChequeNoView(), getChequeDateView(), getBankNameView(), getChequeImageView(), getSignatureImageView()))
                        prepareDataandSendtoServer();
                }
            });
        }
    }

    /**
     * Returns true only when Double.parseDouble accepts the text; any parse failure gives false.
     */
    private boolean isDecimalValue(String value) {
        boolean isDecimal = false;
        try {
            Double.parseDouble(value);
            isDecimal = true;
        } catch (Exception e) {

        }
        return isDecimal;
    }

    /**
     * Returns true only when no check fails; each failing check sets a field error or shows a
     * toast, so several problems can be reported at once.
     */
    private boolean isValidate(EditText et_receive_amount, RadioButton radio_cheque, EditText et_cheque_no, TextView tv_cheque_date, EditText et_bank_name,
                               ImageView iv_cheque_image, ImageView iv_signature) {

        boolean valid = false;
        int errorCount = 0;

        // Every check is nested under a positive or malformed received amount. An empty or zero
        // amount passes with no errors, and the submit goes through as a no-payment record.
        if (!et_receive_amount.getText().toString().trim().isEmpty() && (!isDecimalValue(et_receive_amount.getText().toString()) || Double.parseDouble(et_receive_amount.getText().toString()) > 0)) {

            // A non-numeric amount such as "12a" is one error, and the cheque and signature checks
            // below still run for it.
            if (!isDecimalValue(et_receive_amount.getText().toString())) {
                errorCount++;
                et_receive_amount.setError("Receive amount format is wrong!");
            }
            // Cheque mode needs a number of at least six characters after trimming, a chosen date,
            // a bank name and a cheque photo. Example: "12345" counts one error; a blank number
            // counts one error from the empty check.
            if (radio_cheque.isChecked()) {
                if (et_cheque_no.getText().toString().isEmpty()) {
                    errorCount++;
                    et_cheque_no.setError("Cheque no. is blank!");
                }
                if (et_cheque_no.getText().toString().trim().length() > 0 && et_cheque_no.getText().toString().trim().length() < 6) {
                    errorCount++;
                    et_cheque_no.setError("Please enter valid cheque no.!");
                }
                if (tv_cheque_date.getText().toString().equalsIgnoreCase("")) {
                    errorCount++;
                    Toast.makeText(context, "Please select a date!", Toast.LENGTH_SHORT).show();
                }
                if (et_bank_name.getText().toString().isEmpty()) {
                    errorCount++;
                    et_bank_name.setError("Bank name is blank!");
                }
                if (iv_cheque_image.getTag().toString().equalsIgnoreCase("")) {
                    errorCount++;
                    Toast.makeText(context, "Please take the image of cheque!", Toast.LENGTH_SHORT).show();
                }

            }

            // A signature is required for every positive payment, whether cash or cheque.
            if (iv_signature.getTag().toString().equalsIgnoreCase("")) {
                errorCount++;
                Toast.makeText(context, "Please do the signature!", Toast.LENGTH_SHORT).show();
            }
        }
        // A single failure is enough: two errors, for example a blank bank name and a missing
        // signature, give false just as one error does.
        valid = (errorCount == 0) ? true : false;
        return valid;
    }

    /**
     * Builds the payment JSON sent after the "|" in the request body; every field is sent as a
     * string.
     */
    private String getJsonBody(String companyId, String userId, String custCode, String payableAmt, String receivedAmt,
                               String dueAmt, String time, String chequeNo, String chequeDate, String bankName,
                               String chequeImgBase64, String signatureBase64) {

        // A JSONException partway through is only printed, so the returned JSON can hold only the
        // keys added before it.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("CompanyId", companyId);
            jObj.put("userId", userId);
            jObj.put("outletId", custCode);
            jObj.put("payableAmount", payableAmt);
            jObj.put("receivedAmount", receivedAmt);
            jObj.put("dueAmount", dueAmt);
            jObj.put("Time", time);
            // The mode comes from the radio buttons at build time, so even the all-empty payment
            // object built for a zero or blank amount carries a mode when a button is checked.
            if (getCashRadioButton().isChecked())
                jObj.put("modeOfPayment", "cash");
            else if (getChequeRadioButton().isChecked())
                jObj.put("modeOfPayment", "cheque");

            jObj.put("chequeNo", chequeNo);
            jObj.put("chequeDate", chequeDate);
            jObj.put("bankName", bankName);

            // Image fields carry the base64 text read back from the stored files; cash payments
            // pass "" for the cheque image.
            jObj.put("chequeImageBase64", chequeImgBase64);
            jObj.put("signatureImageBase64", signatureBase64);

            // Latitude, longitude and location are always sent as empty strings.
            jObj.put("lat", "");
            jObj.put("lon", "");
            jObj.put("Location", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    /**
     * Like the signature, the camera is started from the host activity, so its result must be
     * passed on by the host to reach onActivityResult.
     */
    public void openCamera() {
        Intent camera = new Intent(context, OpenCameraActivity.class);
        getActivity().startActivityForResult(camera, CAPTURE_IMAGE);
    }

    /**
     * Handles both capture results; cancelled results and other request codes fall through without
     * changing anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {

            // The camera screen returns the photo as a base64 string in the "camData" extra;
            // decoding it first to a Bitmap checks that it is a real image before anything is
            // saved.
            String data = (String) intent.getExtras().get("camData");
            byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            // BitmapFactory returns null for bytes it cannot decode; in that case no file is
            // written, the tag keeps its old value and the take-photo option shows again.
            if (decodedByte != null) {
                getViewImageLayout().setVisibility(View.VISIBLE);
                getTakeImageView().setVisibility(View.GONE);
                ImageView chequeIV = getChequeImageView();
                // The tag gets the path of a text file holding the base64 data, not the data
                // itself; writeFile returns "" on failure, which validation treats as no photo.
                chequeIV.setTag(writeFile(data));
                chequeIV.setImageBitmap(decodedByte);
            } else {
                getViewImageLayout().setVisibility(View.GONE);
                getTakeImageView().setVisibility(View.VISIBLE);
            }
        } else if (requestCode == CAPTURE_SIGNATURE && resultCode == Activity.RESULT_OK) {
            // The signature screen returns a file path; the file must hold base64 text, since it
            // is read with returnBase64 and then decoded.
            String imagePath = intent.getStringExtra("signatureImagePath");
            if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
                // A path whose file is missing or does not decode to an image clears the tag, so
                // validation asks for the signature again.
                Bitmap bmp = decodeBase64(returnBase64(new File(imagePath)));
                if (bmp != null) {
                    getRelSignature().setVisibility(View.VISIBLE);
                    getSignatureImageView().setImageBitmap(bmp);
                    getSignatureImageView().setTag(imagePath);
                } else {
                    getRelSignature().setVisibility(View.GONE);
                    getSignatureImageView().setTag("");
                }
            } else {
                getRelSignature().setVisibility(View.GONE);
                getSignatureImageView().setTag("");
            }
        }
    }

    /**
     * Steps run in a fixed order: invoices, pre-order status, visit status, payable balance, then
     * request body and send. The database writes happen before the network call, so they stay even
     * when the send later falls back to offline storage.
     */
    private void prepareDataandSendtoServer() {

        if (!trySubmission) {
            trySubmission = true;

            PreOrderModel preOrderModel = null;
            String jsonBody = "";

            SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);

            // Protects against inserting the invoice lines twice if this method runs again on the
            // same instance.
            if (!isTransactionStored) {
                helper.addTrnInvoiceTable(getListInvoice());
                isTransactionStored = true;
            }

            // hasPreOrder reads a boolean argument, which defaults to false when absent, so only a
            // pre-order delivery updates the order status.
            if (hasPreOrder()) {
                preOrderModel = getPreOrderModel();
                helper.updateOrderStatus(preOrderModel.getOrderNo());
            }

            // Marks the outlet's visit with status "OT", using the customer code of the first
            // invoice line, so the invoice list must not be empty.
            helper.updateDistributorVisitStatus(getListInvoice().get(0).getCUSTCD(), "OT");

            String receivedAmt = getReceivedAmountView().getText().toString().trim();

            if (!receivedAmt.isEmpty()) {

                // The received amount passed validation, so it is numeric here; only a positive
                // amount counts as a payment.
                if (Double.parseDouble(receivedAmt) > 0) {

                    // After a payment the due amount becomes the stored balance. Example: payable
                    // 350.5 and received 100 store "250.5", while the JSON still reports payable
                    // 350.5, received 100 and due 250.5.
                    helper.updatePayableAmountInMastDist(getCustCode(), getDueAmountView().getText().toString().trim());

                    String paymentData = "";
                    // Cheque payments send the number, the year-month-day tag of the date, the
                    // bank and the photo; cash sends empty strings for those and only the
                    // signature.
                    if (getChequeRadioButton().isChecked()) {
                        paymentData = getJsonBody(helper.getCompanyId(), helper.getUserId(), getCustCode(), masterDistributorModel.getPayable_amount(), getReceivedAmountView().getText().toString().trim(),
                                getDueAmountView().getText().toString().trim(), "" + System.currentTimeMillis(), getChequeNoView().getText().toString().trim(),
                                getChequeDateView().getTag().toString(), getBankNameView().getText().toString().trim(),
                                returnBase64(new File(getChequeImageView().getTag().toString())),
                                returnBase64(new File(getSignatureImageView().getTag().toString())));
                    } else {
                        paymentData = getJsonBody(helper.getCompanyId(), helper.getUserId(), getCustCode(), masterDistributorModel.getPayable_amount(), getReceivedAmountView().getText().toString().trim(),
                                getDueAmountView().getText().toString().trim(), "" + System.currentTimeMillis(), "", "", "", "",
                                returnBase64(new File(getSignatureImageView().getTag().toString())));
                    }
                    // Request body format: the delivery JSON from the arguments, a "|", then the
                    // payment JSON.
                    jsonBody = getAllData() + "|" + paymentData;
                } else {

                    // Zero received: the full new payable becomes the stored balance, and the
                    // payment part is an object of empty strings.
                    helper.updatePayableAmountInMastDist(getCustCode(), masterDistributorModel.getPayable_amount());

                    String paymentData = getJsonBody("", "", "", "", "", "", "", "", "", "", "", "");

                    jsonBody = getAllData() + "|" + paymentData;
                }
            } else {

                // Blank received behaves the same as zero: full payable kept as the balance and an
                // empty payment object.
                helper.updatePayableAmountInMastDist(getCustCode(), masterDistributorModel.getPayable_amount());

                String paymentData = getJsonBody("", "", "", "", "", "", "", "", "", "", "", "");

                jsonBody = getAllData() + "|" + paymentData;
            }

            // Re-reads the balance just written so the model matches the database after submit.
            masterDistributorModel.setPayable_amount(SalesLiteSqlLiteHelper.getInstance(context).getPayableAmountFromMastDist(getCustCode()));
            // This local jsonBody shadows the field; sendDataToServer stores it into the field
            // only on the online path.
            sendDataToServer(jsonBody);
        }
    }

    /**
     * Sends the body online when a network is connected and otherwise queues it locally; the
     * outcome of the online path comes back in onTaskComplete.
     */
    private void sendDataToServer(String jsonBody) {

        // Set again here so this method also blocks later submits if it is reached on its own.
        trySubmission = true;

        // The task is built before the connectivity check but executed only on the connected path,
        // with tag 0.
        WebServiceTask fetchTask = new WebServiceTask(getActivity(), "https://api.example/sales/api/ApiHandler.svc/AddInvoice", 2, null, jsonBody, false, "Please wait..\nSubmitting data...", false, this);

        if (WebClient.isConnected(getActivity())) {
            this.jsonBody = jsonBody;
            fetchTask.setTag(0);
            fetchTask.execute();
        } else {

            // With no connection, the body is queued right away under the "No Network!" header.
            storeDataOffline(jsonBody, "No Network!");
        }
    }

    /**
     * Queues the body as a "delivery" Transaction with the current time and an empty header, then
     * tells the user the data was saved locally; OK closes this dialog, the summary fragment and
     * the dashboard screen.
     */
    private void storeDataOffline(final String jsonBody, String headerText) {
        Transaction trnModel = new Transaction();
        trnModel.setTimeStamp(System.currentTimeMillis());
        trnModel.setUrl("https://api.example/sales/api/ApiHandler.svc/AddInvoice");
        trnModel.setHeaderJson("");
        trnModel.setBodyJson(jsonBody);
        trnModel.setEventType("delivery");
        DataBase db = DataBase.getInstance(context);
        // The queued transaction is what CheckUnSyncedData and OfflineDataSync later find and send
        // again.
        db.storeTransaction(trnModel);

        alm.showSuccessOkAlert(getActivity(), headerText, "Your data has been saved locally.\n", "OK",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alm.successdialog.dismiss();
                        // The closing steps are posted to the UI thread, since this can run after
                        // a network callback.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                getDialog().dismiss();
                                if (deliverSummaryFrag != null)
                                    deliverSummaryFrag.dismissDeliverySummaryFrag();
                                inter.goBack();
                                Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;
                            }
                        });
                    }
                });
    }

    /**
     * Treats a response as success only when the HTTP code is 200 and the parsed status is 1; any
     * other code or status, and any parsing error, queues the body offline with the "No network"
     * header.
     */
    @Override
    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {

        if (result.getSuccessCode() == 200) {
            try {
                final GsonBuilder gsonBuilder = new GsonBuilder();
                final Gson gson = gsonBuilder.create();
                // Gson maps the response text to ResponseModel; malformed JSON throws and falls
                // into the catch below, which also queues offline.
                final ResponseModel responsemodel = gson.fromJson(result.getResponseAsString(), ResponseModel.class);

                if (responsemodel.status == 1) {
                    AlertManager.showSuccessOkAlert(getActivity(), "Success", "Data Submitted Successfully", "OK",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertManager.successdialog.dismiss();

                                    // After the user accepts the success alert, any earlier queued
                                    // transactions are looked up and sent now, so this screen
                                    // closes only after that check ends.
                                    CheckUnSyncedData checkDataNotSynced = new CheckUnSyncedData(getActivity(), true);
                                    checkDataNotSynced.checkDataUnsyncedExecute();
                                    checkDataNotSynced.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {

                                        @Override
                                        public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {

                                            // Pending transactions are synced; the callback
                                            // reports success or a failure reason, and the OK of
                                            // either alert closes the same screens as the offline
                                            // path.
                                            if (result != null && !result.isEmpty()) {

                                                // One sync pass runs over the whole pending list;
                                                // its result arrives through syncdone.
                                                final OfflineDataSync oflndata = new OfflineDataSync(getActivity(), result);
                                                oflndata.setAlldatsyncinter(new OfflineDataSync.AllDataSyncInterface() {

                                                    public void syncdone(boolean isSyncing, String reason) {

                                                        if (isSyncing) {

                                                            // The success alert is shown only once, and the flag
                                                            // stays true afterwards for this instance.
                                                            if (!isSyncDoneAlertShown) {
                                                                AlertManager.showSuccessOkAlert(getActivity(), "Success", "Synchronization successful.\n", "OK",
                                                                        new OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                AlertManager.successdialog.dismiss();
                                                                                getDialog().dismiss();
                                                                                if (deliverSummaryFrag != null)
                                                                                    deliverSummaryFrag.dismissDeliverySummaryFrag();
                                                                                inter.goBack();
                                                                                Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;
                                                                            }
                                                                        });
                                                                isSyncDoneAlertShown = true;
                                                            }
                                                        } else {
                                                            isSyncDoneAlertShown = false;
                                                            if (!isSyncDoneAlertShown) {
                                                                alm.showWrongOkAlertwithclick(getActivity(), "Error", "Syncing failed " + reason + " ! Please try later", "OK",
                                                                        new OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                alm.wrongokwithclickdialog.dismiss();
                                                                                getDialog().dismiss();
                                                                                if (deliverSummaryFrag != null)
                                                                                    deliverSummaryFrag.dismissDeliverySummaryFrag();
                                                                                inter.goBack();
                                                                                Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;
                                                                            }
                                                                        });
                                                                isSyncDoneAlertShown = true;
                                                            }
                                                        }
                                                    }
                                                });
                                                oflndata.SyncNow();
                                            } else if (result == null || result.isEmpty()) {
                                                // With nothing pending, the screens close right away
                                                // without a second alert.
                                                getDialog().dismiss();
                                                if (deliverSummaryFrag != null)
                                                    deliverSummaryFrag.dismissDeliverySummaryFrag();
                                                inter.goBack();
                                                Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;
                                            }
                                        }
                                    });
                                }
                            });
                } else {
                    // A 200 reply with a status other than 1 is treated like a failed send: the
                    // body returned by the task is queued offline.
                    storeDataOffline(bodyJson, "No network");
                }
            } catch (Exception e) {
                storeDataOffline(bodyJson, "No network");
            }
        } else {
            storeDataOffline(bodyJson, "No network");
        }

    }

    /**
     * Handles only the back key; every other key is left to the dialog's default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Repeated back events from holding the key down have a repeat count above zero and are
        // not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The back key is consumed on both down and up; the dialog closes on the down event
            handled = true;
            if (event.getAction() != KeyEvent.ACTION_UP) {
                getDialog().dismiss();
                Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;
            }
        }
        return handled;
    }

    /**
     * Argument getters: each reads its key from the Bundle passed at creation; a missing key gives
     * null, except getDouble and getBoolean, which give 0.0 and false.
     */
    private String getCustCode() {
        return getArguments().getString("outletid");
    }

    private MasterDistributorModel getDistributorModel() {
        return (MasterDistributorModel) getArguments().getSerializable("masterDistributorModel");
    }

    private ArrayList<TrnInvoiceModel> getListInvoice() {
        return (ArrayList<TrnInvoiceModel>) getArguments().getSerializable("listInvoice");
    }

    private PreOrderModel getPreOrderModel() {
        return (PreOrderModel) getArguments().getSerializable("preOrderModel");
    }

    private boolean hasPreOrder() {
        return getArguments().getBoolean("hasPreOrder");
    }

    /**
     * A missing purchase total reads as 0.0, so the payable becomes the earlier balance alone, or
     * 0 if that is not positive.
     */
    private double getTotalPurchasePrice() {
        return getArguments().getDouble("totalPurchasePrice");
    }

    /**
     * Delivery JSON built by the caller; it is sent unchanged before the "|" separator.
     */
    private String getAllData() {
        return getArguments().getString("jsonData");
    }

    private String getOutletName() {
        return getArguments().getString("outletname");
    }

    /**
     * View getters: each looks its view up in getView() on every call, so they work only while the
     * view exists, that is after onCreateView and before the view is destroyed.
     */
    private TextView getOutletNameTV() {
        return (TextView) getView().findViewById(R.id.payment_collections_outlet_name);
    }

    private TextView getPayableAmountView() {
        return (TextView) getView().findViewById(R.id.tv_payable_amount);
    }

    private EditText getReceivedAmountView() {
        return (EditText) getView().findViewById(R.id.et_receive_amount);
    }

    private TextView getDueAmountView() {
        return (TextView) getView().findViewById(R.id.tv_due_amount);
    }

    private RadioGroup getModeOfPaymentRadioGroup() {
        return (RadioGroup) getView().findViewById(R.id.radio_grp_mode);
    }

    private EditText getChequeNoView() {
        return (EditText) getView().findViewById(R.id.et_cheque_no);
    }

    private TextView getChequeDateView() {
        return (TextView) getView().findViewById(R.id.tv_cheque_date);
    }

    private EditText getBankNameView() {
        return (EditText) getView().findViewById(R.id.et_bank_name);
    }

    private View getTakeImageView() {
        return getView().findViewById(R.id.tv_take_image);
    }

    private View getChequeDetailsView() {
        return getView().findViewById(R.id.lin_cheque_details);
    }

    private View getViewImageLayout() {
        return getView().findViewById(R.id.lin_view_image);
    }

    private ImageView getChequeImageView() {
        return (ImageView) getView().findViewById(R.id.iv_cheque_image);
    }

    private ImageButton getDeleteImageButton() {
        return (ImageButton) getView().findViewById(R.id.delete_cheque_image);
    }

    private RadioButton getCashRadioButton() {
        return (RadioButton) getView().findViewById(R.id.radio_cash);
    }

    private RadioButton getChequeRadioButton() {
        return (RadioButton) getView().findViewById(R.id.radio_cheque);
    }

    private View getSignatureLayout() {
        return getView().findViewById(R.id.lin_signature);
    }

    private RelativeLayout getRelSignature() {
        return (RelativeLayout) getView().findViewById(R.id.rel_signature);
    }

    private ImageView getSignatureImageView() {
        return (ImageView) getView().findViewById(R.id.iv_signature);
    }

    private SalesLiteCustomButton getSubmitButtonLayout() {
        return (SalesLiteCustomButton) getView().findViewById(R.id.submit_payment_details);
    }

    // Saves the base64 image data to a text file and returns its path, or "" on failure
    private String writeFile(String data) {
        // "" is both the starting value and the failure result, so a failed write leaves the
        // cheque tag empty and validation asks for the photo again.
        String path = "";
        try {
            final File imageFolder = new File(Constants.PROFILE_IMAGE_FOLDER);
            if (!imageFolder.exists())
                imageFolder.mkdirs();
            // The file name is the current time in milliseconds with a .txt extension, since the
            // content is base64 text, not image bytes.
            final File imageFile = new File(imageFolder, "" + System.currentTimeMillis() + ".txt");
            imageFile.createNewFile();
            final FileOutputStream fOut;
            // Opened in append mode, but the file is new, so it holds only this data.
            fOut = new FileOutputStream(imageFile, true);
            final OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(data);
            myOutWriter.close();
            fOut.close();
            // The cheque tag gets this absolute path; the content is read back with returnBase64
            // at submit.
            path = imageFile.getAbsolutePath().toString();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    // Reads back the base64 text stored in the given file
    public String returnBase64(File imageFile) {
        // Returns "" when the file does not exist or reading throws, and that empty string is sent
        // as the image field.
        String ret = "";
        try {
            if (imageFile.exists()) {
                FileInputStream fis = new FileInputStream(imageFile);
                if (fis != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(fis);
                    // The buffer is sized from available() and filled with a single read call; one
                    // char per byte holds for base64 text because it is plain ASCII.
                    int size = fis.available();
                    char[] buffer = new char[size];
                    inputStreamReader.read(buffer);
                    fis.close();

                    ret = new String(buffer);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Decodes base64 text (flag 0 is Base64.DEFAULT) into a Bitmap; returns null when the bytes
     * are not a decodable image, which onActivityResult uses to reject the signature.
     */
    public Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
}
