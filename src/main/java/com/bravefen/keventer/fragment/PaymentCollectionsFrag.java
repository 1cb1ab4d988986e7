/*
 * Records a cash or cheque payment for one outlet, checks the form, gets the device location and
 * posts the result as JSON, keeping it in a local transaction store when it cannot be sent. The
 * view setup wires the form's listeners; the submit button's onClick validates the form, then gets
 * coordinates either from GPSTracker or through a location-settings check and LocationPlugin. Each
 * location path ends in prepareDataandSendtoServer, sometimes after AddressUtilAsync resolves an
 * address, and that method leads to either onTaskComplete or storeDataOffline. View tags carry
 * shared state: the cheque image and signature views hold file paths, the cheque date view holds a
 * yyyy-MM-dd string, and an empty tag means nothing has been captured yet.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.CaptureSignatureAct;
import com.bravefen.keventer.OfflineDataSync;
import com.bravefen.keventer.R;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.bravefen.keventer.interfac.AddressAsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomButton;
import com.bravefen.keventer.location.LocationInterface;
import com.bravefen.keventer.location.LocationPlugin;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.opencamera.OpenCameraActivity;
import com.bravefen.keventer.utils.AddressUtilAsync;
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
 * Receives web task results, clicks, Google API client callbacks, LocationPlugin results and
 * address lookups, so all of these flows meet in this one fragment and share its fields.
 */
public class PaymentCollectionsFrag extends Fragment implements WebServiceTask.WebServiceTaskListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,LocationInterface,AddressAsyncInterface {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private DashboardViewInter inter;
    private MasterPJPModel masterPJPModel;
    /**
     * These requests are started through getActivity().startActivityForResult, so the results go
     * to the host activity first; they reach onActivityResult here only when that activity passes
     * them on.
     */
    public static final int CAPTURE_IMAGE = 100, CAPTURE_SIGNATURE = 101,REQUEST_CHECK_SETTINGS = 102;
    private AlertManager alm=new AlertManager();
    private LocationPlugin mLocationPlugin;
    private GPSTracker gpstracker;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationSettingsRequest mLocationSettingsRequest;
    protected LocationRequest mLocationRequest;
    protected Location mCurrentLocation;
    private ProgressDialog mFetchLocationProgressDialog;
    /**
     * Set when the location-settings resolution dialog is launched, so repeated submits do not
     * stack a second dialog; cleared when REQUEST_CHECK_SETTINGS comes back, whether OK or
     * cancelled.
     */
    private boolean isLocationPopupShown;
    /**
     * Shared by the 10-second watchdog and onfetchLocationFailure, so only one "unable to capture
     * your location" alert is shown at a time; each alert's Ok button resets it.
     */
    private boolean isLocationFetchTimeOutlAlertShown;
    /**
     * Set to true by the first prepareDataandSendtoServer call and not reset anywhere in this
     * class, so one fragment instance submits at most one payment even if several location
     * callbacks arrive.
     */
    private boolean trySubmission=false;
    /**
     * Holds the last body sent online; the jsonBody parameters and locals in the methods below
     * shadow this field.
     */
    private String jsonBody="";
    /**
     * Lets the sync-success alert show only once across repeated syncdone callbacks.
     */
    private boolean issyndonealertshown = false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the attaching activity as the Context for the database helper, toasts, dialogs and
        // network checks.
        context = activity;
        // The host activity must implement DashboardViewInter, or this cast throws
        // ClassCastException on attach.
        inter = (DashboardViewInter) activity;
    }
    @Override
    public void onDestroyView() {
        // Stops the tracker created in onViewCreated or onActivityResult so location updates do
        // not outlive the view.
        if (gpstracker != null) gpstracker.stopUsingGPS();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_payment_collections, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inter.setupUI(view);
        // Must run here rather than in onCreateView, because every view getter calls getView(),
        // which returns the inflated layout only after onCreateView has returned.
        initViews();
        gpstracker = new GPSTracker(context);
        mLocationPlugin = new LocationPlugin(context, this);
        // The dialog is not cancelable, so it closes only through a location callback, the
        // 3-second submit delay or the 10-second watchdog.
        mFetchLocationProgressDialog = new ProgressDialog(getActivity());
        mFetchLocationProgressDialog.setMessage("Please wait while fetching your current location.This may take time.");
        mFetchLocationProgressDialog.setCancelable(false);
    }

    private void initViews() {
        // When the arguments carry no model, nothing below is wired, including the submit
        // listener, so the form stays inert.
        masterPJPModel = getPjpModel();
        if (masterPJPModel != null) {
            // The payable amount is reloaded from the local database, replacing whatever value the
            // serialized model arrived with.
            masterPJPModel.setPaybleAmt(SalesLiteSqlLiteHelper.getInstance(context).getPayableAmount(isPjp(), masterPJPModel.getCust_code()));
            Typeface baskvillTypeface=Typeface.createFromAsset(getActivity().getAssets(),"fonts/BASKVILL.TTF");
            getOutletNameTV().setText(masterPJPModel.getCust_name());
            getOutletNameTV().setTypeface(baskvillTypeface);
            getPayableAmountView().setText(masterPJPModel.getPaybleAmt());
            final TextView dueamoutView=getDueAmountView();

            final EditText receivedAmoutView=getReceivedAmountView();
            final TextView payableAmountView=getPayableAmountView();
            String payBleAmt = masterPJPModel.getPaybleAmt();
            // The filter's first argument is the number of integer digits in the payable amount
            // plus one. For example, "980" gives 4, and "1250.50" splits into "1250" and gives 5;
            // the second argument is always 2.
            if (!payBleAmt.contains(".")) {
                receivedAmoutView.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(payBleAmt.trim().length() + 1, 2)});
            } else {
                // The dot is escaped because String.split treats its argument as a regular
                // expression.
                String splitByDotCategory[] = payBleAmt.split("\\.");
                receivedAmoutView.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(splitByDotCategory[0].trim().length() + 1, 2)});
            }
           receivedAmoutView.addTextChangedListener(new TextWatcher() {
                @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {


               }

                @Override
               public void afterTextChanged(Editable s) {
                    // Computes due = payable − received and formats it with at most two decimals
                    // and US symbols, so the separator is a dot on any device locale. For example,
                    // payable 1000 and received 250.5 give "749.5". Input that does not parse,
                    // such as a lone ".", is swallowed and leaves the due amount unchanged.
                    if(!s.toString().equalsIgnoreCase("")){
                        try {
                            Double receivedValue = Double.valueOf(s.toString());
                            Double payableAmount = Double.valueOf(payableAmountView.getText().toString().trim());
                            DecimalFormat dec = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            dec.setMaximumFractionDigits(2);
                            if (receivedValue <= payableAmount) {
                                double dueValue = payableAmount - receivedValue;
                                String dueValStr = dec.format(dueValue);
                                dueamoutView.setText(dueValStr);
                            } else {
                                // Each setText fires this watcher again. The empty text first sets
                                // due to "0", then the payable amount compares equal and formats
                                // as "0". The received amount is therefore capped at the payable
                                // amount.
                                receivedAmoutView.setText("");
                                receivedAmoutView.setText(payableAmountView.getText().toString());
                                dueamoutView.setText("0");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        dueamoutView.setText("0");
                    }
                }
            });

            getModeOfPaymentRadioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only the cheque section's visibility changes here; isValidate and
                    // getJsonBody read the radio buttons, not this visibility.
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

            final TextView tvChequeDate=getChequeDateView();
            tvChequeDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The picker opens on today's date unless the tag already holds an earlier
                        // choice, which is applied further down.
                        final Calendar mCurrentDate = Calendar.getInstance();
                        int mYear = mCurrentDate.get(Calendar.YEAR);
                        int mMonth = mCurrentDate.get(Calendar.MONTH);
                        int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
                        final DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                                Calendar selectedCal = Calendar.getInstance();
                                selectedCal.set(selectedYear, selectedMonth, selectedDay);
                                Date selectedDate = new Date();
                                selectedDate.setTime(selectedCal.getTimeInMillis());
                                Date maxDate = new Date();
                                // A pick is accepted when it falls before the picker's maximum
                                // plus one day. selectedCal keeps the current time of day, so
                                // today's date passes and later days show the range error.
                                long result = datepicker.getMaxDate() + 24 * 60 * 60 * 1000L;
                                maxDate.setTime(result);
                                if (selectedDate.before(maxDate)) {
                                    // The tag keeps the yyyy-MM-dd form with a one-based month
                                    // (Calendar months start at 0), which getJsonBody sends. The
                                    // text shows dd/MM/yyyy and is what isValidate checks for
                                    // emptiness.
                                    tvChequeDate.setTag(selectedYear + "-" + Utils.dateZeroAppender(selectedMonth + 1) + "-" + Utils.dateZeroAppender(selectedDay));
                                    String date = Utils.dateZeroAppender(selectedDay) + "/" + Utils.dateZeroAppender(selectedMonth + 1) + "/" + selectedYear;
                                    tvChequeDate.setText(date);
                                    mCurrentDate.set(selectedYear, selectedMonth, selectedDay);
                                } else {
                                    Toast.makeText(context, getString(R.string.date_range_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, mYear, mMonth, mDay);
                        try {
                            // Reopening restores the previous choice from the tag; the tag's month
                            // is one-based, so one is subtracted for updateDate.
                            if (tvChequeDate.getTag() != null && !tvChequeDate.getTag().toString().isEmpty()) {
                                String[] date = tvChequeDate.getTag().toString().split("-");
                                mYear = Integer.parseInt(date[0]);
                                mMonth = Integer.parseInt(date[1]);
                                mDay = Integer.parseInt(date[2]);
                                try {
                                    mDatePicker.getDatePicker().updateDate(mYear, mMonth - 1, mDay);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // On API 22 the maximum is moved one day ahead; on every other version
                            // it is the current moment, so future dates cannot be picked.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime() + 86400000);
                            } else {
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                            }
                        }catch (Exception e){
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

            getTakeImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });

            getDeleteImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the path of the text file written by writeFile. Deleting it
                    // and clearing the tag makes isValidate require a cheque photo again.
                    File file = new File(getChequeImageView().getTag().toString());
                    file.delete();
                    getTakeImageView().setVisibility(View.VISIBLE);
                    getViewImageLayout().setVisibility(View.GONE);
                    getChequeImageView().setTag("");
                }
            });

            getSignatureLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The signature screen is started from the activity, so its result arrives
                    // under CAPTURE_SIGNATURE in onActivityResult.
                    Intent i = new Intent(context, CaptureSignatureAct.class);
                    getActivity().startActivityForResult(i, CAPTURE_SIGNATURE);
                }
            });

            // Both tags start as "", so isValidate can call toString on them, and returnBase64
            // gets a File that does not exist and returns "".
            getChequeImageView().setTag("");
            getSignatureImageView().setTag("");
            getSubmitButtonLayout().setOnClickListener(this);
        }
    }

    /**
     * Each getter looks its view up through getView() on every call. They are valid only while the
     * view exists, between onViewCreated and onDestroyView.
     */
    private EditText getBankNameView() {
        return (EditText) getView().findViewById(R.id.et_bank_name);
    }

    private EditText getChequeNoView() {
        return (EditText) getView().findViewById(R.id.et_cheque_no);
    }

    private EditText getReceivedAmountView() {
        return (EditText) getView().findViewById(R.id.et_receive_amount);
    }

    private RelativeLayout getRelSignature() {
        return (RelativeLayout) getView().findViewById(R.id.rel_signature);
    }
    /**
     * True when Double.parseDouble accepts the text. For example, "12.5" passes, while "" and
     * "abc" fail and the exception is discarded.
     */
    private boolean isDecimalValue(String value){
        boolean retVal=false;
        try{
            Double.parseDouble(value);
            retVal=true;
        }catch (Exception e){
        }
        return retVal;
    }
    /**
     * Checks every rule rather than stopping at the first, so each failure gets its own field
     * error or toast. The result is true only when the failure count is zero. Cheque number, date,
     * bank and photo are required only when cheque is selected; the signature is always required.
     */
    private boolean isValidate(EditText et_receive_amount, RadioButton radio_cheque, EditText et_cheque_no,TextView tv_cheque_date, EditText et_bank_name, ImageView iv_cheque_image, ImageView iv_signature) {
        int count = 0;
        boolean valid;
        if (et_receive_amount.getText().toString().isEmpty()) {
            count++;
            et_receive_amount.setError("Receive amount is blank!");
        }
        // An empty amount also fails this parse, so its "format is wrong" error replaces the
        // "blank" error set just above.
        if(!isDecimalValue(et_receive_amount.getText().toString())){
            count++;
            et_receive_amount.setError("Receive amount format is wrong!");
        }
        if (radio_cheque.isChecked()) {
            if (et_cheque_no.getText().toString().isEmpty()) {
                count++;
                et_cheque_no.setError("Cheque no. is blank!");
            }
            // A trimmed cheque number of 1 to 5 characters fails, and 6 or more passes. For
            // example, "12345" is rejected and "123456" is accepted.
            if (et_cheque_no.getText().toString().trim().length() > 0 && et_cheque_no.getText().toString().trim().length()<6) {
                count++;
                et_cheque_no.setError("Please enter valid cheque no.!");
            }
            // The displayed date text is set only by the picker's onDateSet, so an empty text
            // means no date was chosen.
            if (tv_cheque_date.getText().toString().equalsIgnoreCase("")) {
                count++;

                Toast.makeText(context,"Please select a date!",Toast.LENGTH_SHORT).show();
            }

            if (et_bank_name.getText().toString().isEmpty()) {
                count++;
                et_bank_name.setError("Bank name is blank!");
            }
            // An empty tag means no cheque photo was stored, either none was taken or it was
            // deleted.
            if (iv_cheque_image.getTag().toString().equalsIgnoreCase("")) {
                count++;
                Toast.makeText(context,"Please take the image of cheque!",Toast.LENGTH_SHORT).show();
            }
        }

        // The signature tag is filled only when onActivityResult decodes a valid signature image.
        if (iv_signature.getTag().toString().equalsIgnoreCase("")) {
            count++;
            Toast.makeText(context,"Please do the signature!",Toast.LENGTH_SHORT).show();
        }

        if (count == 0)
            valid = true;
        else
            valid = false;

        return valid;
    }

    /**
     * Amounts are sent as the strings shown on screen, and Time, lat and lon are sent as strings
     * too. With cash, the cheque fields are empty strings. Any exception is printed and the fields
     * put so far are still returned.
     */
    private String getJsonBody(double latitude,double longitude,String address) {
        JSONObject jObj = new JSONObject();
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
        try {
            jObj.put("CompanyId", helper.getCompanyId());
            jObj.put("userId", helper.getUserId());
            jObj.put("outletId", masterPJPModel.getCust_code());
            jObj.put("payableAmount", masterPJPModel.getPaybleAmt());
            jObj.put("receivedAmount", getReceivedAmountView().getText().toString().trim());
            jObj.put("dueAmount", getDueAmountView().getText().toString().trim());
            jObj.put("Time",System.currentTimeMillis()+"");
            if (getCashRadioButton().isChecked()) {
                jObj.put("modeOfPayment", "cash");
                jObj.put("chequeNo",  "");
                jObj.put("chequeDate","");
                jObj.put("bankName", "");
                jObj.put("chequeImageBase64", "");
            } else if (getChequeRadioButton().isChecked()) {
                jObj.put("modeOfPayment", "cheque");
                jObj.put("chequeNo", getChequeNoView().getText().toString().trim());
                // Sends the yyyy-MM-dd tag form set by the picker, not the dd/MM/yyyy text shown.
                jObj.put("chequeDate", getChequeDateView().getTag().toString());
                jObj.put("bankName", getBankNameView().getText().toString().trim());
                // The cheque file already holds the camera's Base64 text, so returnBase64 passes
                // it through unchanged.
                jObj.put("chequeImageBase64", returnBase64(new File(getChequeImageView().getTag().toString())));
            }
            // The signature file's content is sent as read; onActivityResult decodes that same
            // content as Base64 to preview it.
            jObj.put("signatureImageBase64", returnBase64(new File(getSignatureImageView().getTag().toString())));
            jObj.put("lat", ""+latitude);
            jObj.put("lon", ""+longitude);
            jObj.put("Location", address);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    public void openCamera() {
        Intent camera = new Intent(context, OpenCameraActivity.class);
        getActivity().startActivityForResult(camera, CAPTURE_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera returns its picture as a Base64 string in the "camData" extra. It is decoded
        // only to confirm that it is an image, and then the original string is saved to a file.
        if (requestCode == CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
            String data_pic = (String) data.getExtras().get("camData");
            byte[] decodedString = Base64.decode(data_pic, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
                    decodedString.length);

            if (decodedByte != null) {
                getViewImageLayout().setVisibility(View.VISIBLE);
                getTakeImageView().setVisibility(View.GONE);
                ImageView chequeIV = getChequeImageView();
                // writeFile returns "" when writing fails, which leaves the tag empty, so
                // validation asks for the photo again.
                chequeIV.setTag(writeFile(data_pic));
                chequeIV.setImageBitmap(decodedByte);
            } else {
                getViewImageLayout().setVisibility(View.GONE);
                getTakeImageView().setVisibility(View.VISIBLE);
            }
        } else if (requestCode == CAPTURE_SIGNATURE && resultCode == Activity.RESULT_OK) {
            // The file at this path is read as text and decoded as Base64. Only a decodable image
            // is shown and has its path stored; otherwise the tag is cleared, so the signature
            // counts as missing.
            String imagePath = data.getStringExtra("signatureImagePath");
            if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
                String decodedimage = returnBase64(new File(imagePath));
                Bitmap bmp = decodeBase64(decodedimage);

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

        else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == getActivity().RESULT_OK){
            // The user accepted the settings change. An instant fetch starts through
            // LocationPlugin, which answers in onfetchLocationSuccess or onfetchLocationFailure,
            // and the watchdog stops the dialog from waiting forever.
            Log.e("OrderSummaryFragment", "All required changes were successfully made");
            mLocationPlugin.fetchLocation("instant");
            forceStopLocationProgressThreadIfStuck();
            mFetchLocationProgressDialog.show();
            isLocationPopupShown=false;
        }else if(requestCode==REQUEST_CHECK_SETTINGS && resultCode==getActivity().RESULT_CANCELED) {
            // After a cancel, a fresh tracker re-reads the provider state, and a fetch starts only
            // if it reports that a location can be obtained. The popup flag is cleared either way,
            // so the next submit can show the settings prompt again.
            if (gpstracker != null) gpstracker.stopUsingGPS();
            gpstracker = new GPSTracker(getActivity());
            if (gpstracker.canGetLocation()) {
                mLocationPlugin.fetchLocation("instant");
                forceStopLocationProgressThreadIfStuck();
                mFetchLocationProgressDialog.show();
            }
            isLocationPopupShown=false;
        }
    }
    private void forceStopLocationProgressThreadIfStuck(){
        // After 10 seconds, if the dialog is still showing, the location fetch is treated as
        // failed: the dialog is dismissed and at most one alert is shown. A dialog already
        // dismissed by a callback makes this a no-op.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mFetchLocationProgressDialog!=null && mFetchLocationProgressDialog.isShowing()){
                    mFetchLocationProgressDialog.dismiss();
                    if(!isLocationFetchTimeOutlAlertShown) {
                        alm.showWrongOkAlertwithclick(getActivity(), "Alert!", "We are unable to capture your location. Please verify your locations service ", "Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alm.wrongokwithclickdialog.dismiss();
                                isLocationFetchTimeOutlAlertShown = false;
                            }
                        });
                        isLocationFetchTimeOutlAlertShown=true;
                    }
                }
            }
        }, 10000);
    }

    /**
     * Writes the string to a new file named after the current milliseconds with a .txt extension
     * in Constants.PROFILE_IMAGE_FOLDER, creating the folder when needed. It returns the absolute
     * path, or "" when an IOException occurs.
     */
    private String writeFile(String data) {
        String path = "";
        try {
            File imageFolder = new File(Constants.PROFILE_IMAGE_FOLDER);
            if (!imageFolder.exists()) {
                imageFolder.mkdirs();
            }

            File imageFile = new File(imageFolder, System.currentTimeMillis() + ".txt");
            imageFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(imageFile, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(data);

            // Closing the writer flushes the buffered characters into the stream before the stream
            // itself is closed.
            myOutWriter.close();

            fOut.close();

            path = imageFile.getAbsolutePath().toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Returns the file's whole content as text in the platform default charset, with no Base64
     * conversion. A missing file or any exception yields "". The buffer is sized from
     * fis.available() and filled with a single read.
     */
    public String returnBase64(File imageFile) {
        String ret = "";
        try {
            if (imageFile.exists()) {
                FileInputStream fis = new FileInputStream(imageFile);
                if (fis != null) {
                    InputStreamReader inputStreamReader =
                            new InputStreamReader(fis);
                    char[] inputBuffer = new char[fis.available()];
                    inputStreamReader.read(inputBuffer);
                    fis.close();
                    ret = new String(inputBuffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Flag 0 is Base64.DEFAULT. BitmapFactory returns null when the bytes are not an image, and
     * callers check for that; malformed Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Passed to every payable-amount lookup and update in SalesLiteSqlLiteHelper together with the
     * outlet code.
     */
    private boolean isPjp() {
        return getArguments().getBoolean("isPJP");
    }

    /**
     * May be null when the caller did not supply the model, which is why initViews checks it.
     */
    private MasterPJPModel getPjpModel() {
        return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
    }

    private RadioGroup getModeOfPaymentRadioGroup() {
        return (RadioGroup) getView().findViewById(R.id.radio_grp_mode);
    }
    private TextView getDueAmountView() {
        return (TextView) getView().findViewById(R.id.tv_due_amount);
    }


    private ImageView getSignatureImageView() {
        return (ImageView) getView().findViewById(R.id.iv_signature);
    }


    private TextView getOutletNameTV() {
        return (TextView) getView().findViewById(R.id.payment_collections_outlet_name);
    }

    private TextView getChequeDateView() {
        return (TextView) getView().findViewById(R.id.tv_cheque_date);
    }

    private ImageButton getDeleteImageButton() {
        return (ImageButton) getView().findViewById(R.id.delete_cheque_image);
    }

    private TextView getPayableAmountView() {
        return (TextView) getView().findViewById(R.id.tv_payable_amount);
    }

    private View getChequeDetailsView() {
        return getView().findViewById(R.id.lin_cheque_details);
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

    private View getTakeImageView() {
        return getView().findViewById(R.id.tv_take_image);
    }

    private View getViewImageLayout() {
        return getView().findViewById(R.id.lin_view_image);
    }

    private ImageView getChequeImageView() {
        return (ImageView) getView().findViewById(R.id.iv_cheque_image);
    }

    private SalesLiteCustomButton getSubmitButtonLayout() {
        return (SalesLiteCustomButton) getView().findViewById(R.id.submit_payment_details);
    }

    /**
     * Only the submit button reaches this listener. A valid form starts one of two location paths,
     * and both end in prepareDataandSendtoServer, either directly with the address "N/A" or
     * through AddressUtilAsync.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_payment_details:
                inter.hideKeyBoard();
                if (isValidate(getReceivedAmountView(), getChequeRadioButton(), getChequeNoView(),getChequeDateView(),getBankNameView(), getChequeImageView(), getSignatureImageView())) {
                    // With GPS on, the dialog is shown for 3 seconds, and then the tracker's
                    // current latitude and longitude are used. When online, AddressUtilAsync
                    // resolves an address and calls onGetAddressSuccess; when offline, the address
                    // is "N/A".
                    if(gpstracker.isGPSEnabled()) {
                        Log.e("OrderSummaryFragment","gps enabled state get from tracker!");
                        mFetchLocationProgressDialog.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFetchLocationProgressDialog.dismiss();
                                if (WebClient.isConnected(context)) {
                                    new AddressUtilAsync(gpstracker.getLatitude(), gpstracker.getLongitude(), context, PaymentCollectionsFrag.this).execute();
                                } else
                                    prepareDataandSendtoServer(gpstracker.getLatitude(), gpstracker.getLongitude(),"N/A");
                            }
                        },3000);

                    }else {
                        // With GPS off, a client is built and connected, and SettingsApi checks
                        // whether the device settings meet the request. setAlwaysShow(true) marks
                        // location as required for the resolution dialog.
                        mLocationRequest = new LocationRequest();
                        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                .addApi(LocationServices.API)
                                .addConnectionCallbacks(PaymentCollectionsFrag.this)
                                .addOnConnectionFailedListener(PaymentCollectionsFrag.this).build();
                        mGoogleApiClient.connect();

                        // The same request object is added each time; its last priority is the one that applies
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                        builder.addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY));
                        builder.addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER));
                        builder.addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
                        builder.setAlwaysShow(true);
                        // The check is queued on the client; the callback below runs once the
                        // result is ready.
                        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                            @Override
                            public void onResult(LocationSettingsResult result) {
                                final Status status = result.getStatus();
                                result.getLocationSettingsStates();
                                switch (status.getStatusCode()) {
                                    // Settings already meet the request, so the same 3-second
                                    // tracker path as the GPS-enabled branch is used.
                                    case LocationSettingsStatusCodes.SUCCESS:
                                        Log.e("OrderSummaryFragment", "Satisfied location setting");
                                        mFetchLocationProgressDialog.show();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mFetchLocationProgressDialog.dismiss();
                                                if (WebClient.isConnected(context)) {
                                                    new AddressUtilAsync(gpstracker.getLatitude(), gpstracker.getLongitude(), context, PaymentCollectionsFrag.this).execute();
                                                } else
                                                    prepareDataandSendtoServer(gpstracker.getLatitude(), gpstracker.getLongitude(),"N/A");
                                            }
                                        },3000);

                                        break;
                                    // Launches the system settings dialog once, from the activity,
                                    // under REQUEST_CHECK_SETTINGS. Any status code other than the
                                    // two handled here does nothing, and the submit ends silently.
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            if(!isLocationPopupShown) {
                                                status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                                isLocationPopupShown=true;
                                            }
                                        } catch (IntentSender.SendIntentException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onfetchLocationSuccess(String latlon, long iniTime, Context context) {
        mFetchLocationProgressDialog.dismiss();
        if (WebClient.isConnected(context)) {
            new AddressUtilAsync(Double.parseDouble(latlon.split("--")[0]), Double.parseDouble(latlon.split("--")[1]), context, this).execute();
        } else
            prepareDataandSendtoServer(Double.parseDouble(latlon.split("--")[0]), Double.parseDouble(latlon.split("--")[1]),"N/A");
    }

    @Override
    public void onfetchLocationFailure(String showMessage, Context context) {
        // The alert is shown on the UI thread because this callback may arrive on another thread.
        // Its Ok button opens the device's location source settings and allows a later alert.
        mFetchLocationProgressDialog.dismiss();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isLocationFetchTimeOutlAlertShown) {
                    alm.showWrongOkAlertwithclick(getActivity(), "Alert!", "We are unable to capture your location. Please verify your locations service ","Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            alm.wrongokwithclickdialog.dismiss();
                            isLocationFetchTimeOutlAlertShown=false;
                        }
                    });
                    isLocationFetchTimeOutlAlertShown=true;
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    /**
     * The trySubmission guard lets only the first location result submit. The JSON is built before
     * the local payable amount is updated, so payableAmount carries the pre-payment value; the due
     * amount then becomes the outlet's new payable amount, whether or not sending later succeeds.
     */
    private void prepareDataandSendtoServer(double latitude, double longitude, String address){
        if(!trySubmission) {
            trySubmission =true;
            String jsonBody = getJsonBody(latitude, longitude,address);
            SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
            helper.updatePayableAmount(isPjp(), masterPJPModel.getCust_code(), getDueAmountView().getText().toString().trim());
            // Reloads the stored value so the in-memory model matches the database after the
            // update.
            masterPJPModel.setPaybleAmt(SalesLiteSqlLiteHelper.getInstance(context).getPayableAmount(isPjp(), masterPJPModel.getCust_code()));
            sendDataToServer(jsonBody);
        }
    }

    /**
     * When online, the task runs with tag 0 and its result comes back in onTaskComplete; when
     * offline, the body goes straight to the local store.
     */
    private void sendDataToServer(String jsonBody) {
        trySubmission =true;
        WebServiceTask fetchTask = new WebServiceTask(
                getActivity(),
                "https://sales.example/api/ApiHandler.svc/AddPaymentCollection",
                2, null, jsonBody, false,
                "Please wait..\nSubmitting data...",false, this);

        if (WebClient.isConnected(getActivity())) {
            this.jsonBody=jsonBody;
            fetchTask.setTag(0);
            fetchTask.execute();
        } else
            storeDataOffline(jsonBody, "No Network!");
    }

    @Override
    public void onTaskComplete(ServerResponse result, final String idforofflinedata,String bodyJson) {
        // Success requires HTTP 200 and a parsed status of 1. Any other code, any other status or
        // a parse exception stores the body offline under "No network". The body used is bodyJson
        // as handed back by the task.
        if (result.getSuccessCode() == 200) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                ResponseModel responsemodel = gson.fromJson(result.getResponseAsString(), ResponseModel.class);
                if (responsemodel.status == 1) {
                    AlertManager.showSuccessOkAlert(getActivity(), "Success", "Data Submitted Successfully", "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertManager.successdialog.dismiss();
                            // After the success alert is dismissed, the stored Transactions that
                            // are still unsynced are fetched. If there are any, they are synced
                            // before going back; if there are none, the screen goes back at once.
                            CheckUnSyncedData checkDataNotSynced = new CheckUnSyncedData(getActivity(), true);
                            checkDataNotSynced.checkDataUnsyncedExecute();
                            checkDataNotSynced.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
                                @Override
                                public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {
                                    if (result != null && !result.isEmpty()) {
                                        OfflineDataSync oflndata = new OfflineDataSync(getActivity(), result);
                                        oflndata.setAlldatsyncinter(new OfflineDataSync.AllDataSyncInterface() {
                                            @Override
                                            public void syncdone(boolean isSyncing, String reason) {
                                                // syncdone may be called more than once. The success
                                                // alert appears only the first time, while the
                                                // failure branch clears the flag before its check,
                                                // so every failure callback shows its alert.
                                                if (isSyncing) {
                                                    if (!issyndonealertshown)
                                                        AlertManager.showSuccessOkAlert(getActivity(), "Success", "Synchronization successful.\n", "OK", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                AlertManager.successdialog.dismiss();
                                                                inter.goBack();
                                                            }
                                                        });
                                                    issyndonealertshown = true;
                                                } else {
                                                    issyndonealertshown = false;
                                                    if (!issyndonealertshown) {
                                                        alm.showWrongOkAlertwithclick(getActivity(), "Error", "Syncing failed " + reason + " ! Please try later", "OK", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                alm.wrongokwithclickdialog.dismiss();
                                                                inter.goBack();
                                                            }
                                                        });
                                                    }
                                                    issyndonealertshown = true;
                                                }
                                            }
                                        });
                                        oflndata.SyncNow();
                                    } else if (result == null || result.isEmpty()) {
                                        inter.goBack();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    storeDataOffline(bodyJson, "No network");
                }
            } catch (Exception e1) {
                storeDataOffline(bodyJson, "No network");
            }
        } else {
            storeDataOffline(bodyJson, "No network");
        }
    }

    /**
     * Saves the body as a Transaction with the current timestamp, the same endpoint as
     * sendDataToServer, an empty header and the event type "Payment Collections". It then shows
     * headerText as the alert title, and Ok leaves the screen.
     */
    private void storeDataOffline(String jsonBody, String headerText) {
        Transaction trnModel=new Transaction();
        trnModel.setTimeStamp(System.currentTimeMillis());
        trnModel.setUrl("https://sales.example/api/ApiHandler.svc/AddPaymentCollection");
        trnModel.setHeaderJson("");
        trnModel.setBodyJson(jsonBody);
        trnModel.setEventType("Payment Collections");

        DataBase db = DataBase.getInstance(context);
        db.storeTransaction(trnModel);
        alm.showWrongOkAlertwithclick(getActivity(), headerText, getString(R.string.offline_save), "OK", new View.OnClickListener() {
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

    @Override
    public void onGetAddressSuccess(double lat, double lon, String address) {
        // Called by AddressUtilAsync with the coordinates it was given and the resolved address,
        // and forwards them to the same single-submission path.
        prepareDataandSendtoServer(lat, lon,address);
    }
}
