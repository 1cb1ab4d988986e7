/*
 * Shows a payment-collection form for one distributor, passed in through the fragment arguments,
 * and submits it with the device location. The received-amount watcher keeps the due amount equal
 * to payable minus received. Cash or cheque mode decides which cheque fields, cheque image and
 * date are required, and a signature is always required. Captured images are tracked by file paths
 * kept in the image views' tags. On submit, the form is validated, a location is obtained and
 * reverse-geocoded when online, and the JSON body is either posted through WebServiceTask or saved
 * as an offline Transaction; the trySubmission flag keeps each fragment instance to a single
 * submission.
 */
package com.bravefen.keventer.fragment.distributor;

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
import android.provider.Settings;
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
import com.bravefen.keventer.model.MasterDistributorModel;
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
 * Fragment used to set up the payment collection form.
 */

public class DistributorPaymentCollectionsFrag extends Fragment implements WebServiceTask.WebServiceTaskListener,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationInterface,
        AddressAsyncInterface {
    private final String TAG = getClass().getSimpleName();
    private AlertManager alm = new AlertManager();
    private Context context;
    private DashboardViewInter inter;
    /**
     * Read from the arguments in initViews, with its payable amount refreshed from the local
     * distributor table; prepareDataandSendtoServer writes it back after a submission.
     */
    private MasterDistributorModel masterDistributorModel;

    /**
     * Captured signature image is represented by this request code.
     */
    public static final int CAPTURE_SIGNATURE = 301;

    /**
     * Built only in onClick, when the GPS tracker reports GPS as off, to run the location-settings
     * check.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected Location mCurrentLocation;
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Request code for the location-settings resolution dialog; its result is handled in
     * onActivityResult.
     */
    public static final int REQUEST_CHECK_SETTINGS = 302;
    /**
     * Set when the resolution dialog is launched so a second submit tap does not launch another;
     * cleared when its result arrives.
     */
    private boolean isLocationPopupShown;
    private LocationPlugin mLocationPlugin;
    private GPSTracker gpstracker;
    /**
     * Shown while a location is awaited; dismissed by the 3-second delay in onClick, by the
     * location callbacks, or by the 10-second watchdog.
     */
    private ProgressDialog mFetchLocationProgressDialog;
    /**
     * Shared by the watchdog and onfetchLocationFailure so that only one location alert is open at
     * a time; cleared when the user taps OK on it.
     */
    private boolean isLocationFetchTimeOutlAlertShown;

    /**
     * Set to true on the first submission attempt and never reset in this class, so every later
     * call to prepareDataandSendtoServer does nothing.
     */
    private boolean trySubmission = false;
    private String jsonBody = "";

    /**
     * Keeps the sync-success alert from being shown more than once per fragment instance.
     */
    private boolean issyndonealertshown = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        inter = (DashboardViewInter) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_payment_collections, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initViews has to run here and not earlier, because every view getter below goes through
        // getView(), which is only set once the view exists.
        super.onViewCreated(view, savedInstanceState);
        inter.setupUI(view);
        initViews();
        // The tracker created here is read again at submit time and stopped in onDestroyView.
        gpstracker = new GPSTracker(context);
        mLocationPlugin = new LocationPlugin(context, this);

        mFetchLocationProgressDialog = new ProgressDialog(getActivity());
        mFetchLocationProgressDialog.setMessage("Please wait while fetching your current location.This may take time.");
        mFetchLocationProgressDialog.setCancelable(false);

    }

    @Override
    public void onDestroyView() {
        // Stops the tracker's location updates before the view goes away.
        gpstracker.stopUsingGPS();
        super.onDestroyView();
    }

    /**
     * Loads the distributor, fills the header and payable amount, and wires every listener on the
     * form. The image and date tags are reset to empty strings at the end.
     */
    private void initViews() {
        masterDistributorModel = getMasterDistributorModel();
        // The payable amount from the arguments is replaced by the one stored locally, so an
        // earlier collection made on this device is already taken off.
        masterDistributorModel.setPayable_amount(SalesLiteSqlLiteHelper.getInstance(context).getPayableAmountFromMastDist(masterDistributorModel.getDist_id()));
        if (null != masterDistributorModel) {
            Typeface baskvillTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF");
            getOutletNameTV().setText(masterDistributorModel.getDist_name());
            getOutletNameTV().setTypeface(baskvillTypeface);
            getPayableAmountView().setText(masterDistributorModel.getPayable_amount());

            final TextView dueamoutView = getDueAmountView();

            final EditText receivedAmoutView = getReceivedAmountView();

            final TextView payableAmountView = getPayableAmountView();

            String payBleAmt = masterDistributorModel.getPayable_amount();

            // The filter gets the digit count of the payable amount's integer part plus one, and 2
            // as its second argument; for example "800" gives 4 and 2, and "1250.50" gives 5 and
            // 2.
            if (!payBleAmt.contains(".")) {
                receivedAmoutView.setFilters(new InputFilter[]{
                        new DecimalDigitsInputFilter(payBleAmt.trim().length() + 1, 2)
                });
            } else {
                // String.split takes a regular expression, so the dot is escaped to split on a
                // literal point.
                String[] parts = payBleAmt.split("\\.");
                receivedAmoutView.setFilters(new InputFilter[]{
                        new DecimalDigitsInputFilter(parts[0].trim().length() + 1, 2)
                });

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
                    // Due = payable − received. For example, payable 1000 and received 250.5 give
                    // due "749.5". An empty field sets due to "0". A value that does not parse,
                    // such as ".", throws inside the try and leaves the due amount as it was.
                    if (!s.toString().equalsIgnoreCase("")) {
                        try {
                            Double receivedValue = Double.valueOf(s.toString());
                            Double payableAmount = Double.valueOf(payableAmountView.getText().toString().trim());
                            // US symbols keep the decimal separator a dot whatever the device
                            // locale, and "#.##" drops trailing zeros: 749.50 prints "749.5" and
                            // 100.0 prints "100".
                            DecimalFormat dec = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            dec.setMaximumFractionDigits(2);

                            if (receivedValue <= payableAmount) {
                                double dueValue = payableAmount - receivedValue;
                                String dueValStr = dec.format(dueValue);
                                dueamoutView.setText(dueValStr);
                            } else {
                                //revert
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

            // Cheque mode shows the cheque details panel and cash mode hides it; isValidate checks
            // the cheque fields only in cheque mode.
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
                        default:
                            break;
                    }
                }
            });

            // The tag holds the chosen date as year-MM-dd for the JSON body, while the text shows
            // dd/MM/year. For example, day 5 of month index 2 gives tag "year-03-05" and text
            // "05/03/year".
            final TextView tvChequeDate = getChequeDateView();
            tvChequeDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Calendar mCurrentDate = Calendar.getInstance();
                        int mYear = mCurrentDate.get(Calendar.YEAR);
                        int mMonth = mCurrentDate.get(Calendar.MONTH);
                        int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                                Calendar selectedCal = Calendar.getInstance();
                                selectedCal.set(selectedYear, selectedMonth, selectedDay);
                                Date selectedDate = new Date();
                                selectedDate.setTime(selectedCal.getTimeInMillis());
                                Date maxDate = new Date();
                                // 86400000 ms is 24 hours. A pick is accepted only if it falls
                                // before the picker's max date plus one day; anything later shows
                                // the range-error toast.
                                maxDate.setTime(datepicker.getMaxDate() + 86400000);
                                if (selectedDate.before(maxDate)) {

                                    // DatePicker months are 0-based, so one is added before
                                    // zero-padding.
                                    tvChequeDate.setTag(selectedYear + "-" + Utils.dateZeroAppender((selectedMonth + 1)) + "-" + Utils.dateZeroAppender(selectedDay));
                                    String date = Utils.dateZeroAppender(selectedDay) + "/" + Utils.dateZeroAppender((selectedMonth + 1)) + "/" + selectedYear;
                                    tvChequeDate.setText(date);
                                    mCurrentDate.set(selectedYear, selectedMonth, selectedDay);
                                } else {
                                    Toast.makeText(context, getString(R.string.date_range_error),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }

                        }, mYear, mMonth, mDay);
                        try {
                            // If a date was chosen before, the picker reopens on it. The tag
                            // stores a 1-based month, so one is subtracted for updateDate.
                            if (!tvChequeDate.getTag().toString().isEmpty()) {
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
                            // On API level 22 the max date is pushed one day ahead; on every other
                            // level it is the current time, so future cheque dates cannot be
                            // picked.
                            if (Build.VERSION.SDK_INT == 22) {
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


            getTakeImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });

            // Deletes the file whose path is in the image tag and clears the tag, so validation
            // asks for a new cheque image until one is taken.
            getDeleteImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(getChequeImageView().getTag().toString());
                    file.delete();
                    getTakeImageView().setVisibility(View.VISIBLE);
                    getViewImageLayout().setVisibility(View.GONE);
                    getChequeImageView().setTag("");
                }
            });


            // The request is started on the activity, so the result reaches the activity first,
            // and this fragment's onActivityResult runs only if the host passes it on.
            getSignatureLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, CaptureSignatureAct.class);
                    getActivity().startActivityForResult(i, CAPTURE_SIGNATURE);
                }
            });

            // Empty tags mean "nothing captured"; isValidate and getJsonBody call
            // getTag().toString(), so the tags must never be null.
            getChequeImageView().setTag("");
            getSignatureImageView().setTag("");
            tvChequeDate.setTag("");

            getSubmitButtonLayout().setOnClickListener(this);
        }
    }

    /**
     * Double.parseDouble accepts forms such as "12.5" or "1e3" and rejects "" and ".", so a blank
     * amount fails here as well.
     */
    private boolean isDecimalValue(String str) {
        try {
            Double.parseDouble(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Each check runs even after an earlier failure, so every bad field gets marked in one pass. A
     * blank amount counts twice, and the format message replaces the blank message on the same
     * field. Returns true only when no check failed.
     */
    private boolean isValidate(EditText et_recive_amount, RadioButton radio_cheque, EditText et_cheque_no, TextView tv_cheque_date, EditText et_bank_name, ImageView iv_cheque_image, ImageView iv_signature) {
        int error_count = 0;

        if (et_recive_amount.getText().toString().isEmpty()) {
            error_count ++;
            et_recive_amount.setError("Receive amount is blank!");
        }

        if (!isDecimalValue(et_recive_amount.getText().toString())) {
            error_count ++;
            et_recive_amount.setError("Receive amount format is wrong!");
        }

        // The cheque number, date, bank name and cheque image are required only when cheque mode
        // is selected.
        if (radio_cheque.isChecked()) {

            if (et_cheque_no.getText().toString().isEmpty()) {
                error_count ++;
                et_cheque_no.setError("Cheque no. is blank!");
            }

            // A non-blank cheque number shorter than six characters after trimming fails; "12345"
            // (length 5) is rejected, while "123456" passes.
            if (et_cheque_no.getText().toString().trim().length() > 0 && et_cheque_no.getText().toString().trim().length() < 6){
                error_count ++;
                et_cheque_no.setError("Please enter valid cheque no.!");
            }

            // The date is checked through its display text, which is set together with the tag in
            // onDateSet.
            if (tv_cheque_date.getText().toString().equalsIgnoreCase("")) {
                error_count ++;
                Toast.makeText(context, "Please select a date!", Toast.LENGTH_SHORT).show();
            }

            if (et_bank_name.getText().toString().isEmpty()) {
                error_count ++;
                et_bank_name.setError("Bank name is blank!");
            }

            if (iv_cheque_image.getTag().toString().equalsIgnoreCase("")) {
                error_count ++;
                Toast.makeText(context, "Please take the image of cheque!", Toast.LENGTH_SHORT).show();
            }


        }

        // The signature tag holds the path of the signature file, so an empty tag means no
        // signature was captured.
        if (iv_signature.getTag().toString().equalsIgnoreCase("")) {
            error_count ++;
            Toast.makeText(context, "Please do the signature!", Toast.LENGTH_SHORT).show();
        }

        return error_count == 0;
    }

    /**
     * All amounts and coordinates are sent as strings taken from the form. The distributor id goes
     * under outletId, and the payable amount is the one held before this collection. Cash sends
     * empty cheque fields. Cheque mode sends the tagged date and the Base64 text read back from
     * the cheque image file. If neither radio is checked, the mode and cheque keys are left out. A
     * JSONException is printed, and whatever was put so far is returned.
     */
    private String getJsonBody(double latitude, double longitude, String address) {
        JSONObject jObj = new JSONObject();
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
        try {
            jObj.put("CompanyId", helper.getCompanyId());
            jObj.put("userId", helper.getUserId());
            jObj.put("outletId", masterDistributorModel.getDist_id());
            jObj.put("payableAmount", masterDistributorModel.getPayable_amount());
            jObj.put("receivedAmount", getReceivedAmountView().getText().toString().trim());
            jObj.put("dueAmount", getDueAmountView().getText().toString().trim());
            jObj.put("Time", System.currentTimeMillis() + "");
            if (getCashRadioButton().isChecked()) {

                jObj.put("modeOfPayment", "cash");
                jObj.put("chequeNo", "");
                jObj.put("chequeDate", "");
                jObj.put("bankName", "");
                jObj.put("chequeImageBase64", "");

            } else if (getChequeRadioButton().isChecked()) {

                jObj.put("modeOfPayment", "cheque");
                jObj.put("chequeNo", getChequeNoView().getText().toString().trim());
                jObj.put("chequeDate", getChequeDateView().getTag().toString());
                jObj.put("bankName", getBankNameView().getText().toString().trim());
                jObj.put("chequeImageBase64", returnBase64(new File(getChequeImageView().getTag().toString())));
            }
            // Validation ensures the signature tag holds a path, so the file's text is always read
            // here.
            jObj.put("signatureImageBase64", returnBase64(new File(getSignatureImageView().getTag().toString())));
            jObj.put("lat", latitude + "");
            jObj.put("lon", longitude + "");
            jObj.put("Location", address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    /**
     * Opens the camera activity; the Base64 result comes back under the CAPTURE_IMAGE request
     * code.
     */
    public void openCamera() {

        Intent camera = new Intent(context, OpenCameraActivity.class);
        getActivity().startActivityForResult(camera, CAPTURE_IMAGE);

    }

    public static final int CAPTURE_IMAGE = 300;

    /**
     * Handles three request codes: a cheque image from the camera, a signature path, and the
     * result of the location-settings dialog. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
            // The "camData" extra is a Base64 string. It is decoded once only to check that it
            // forms a bitmap, and only then written to a text file whose path becomes the image
            // tag.
            String data = (String) intent.getExtras().get("camData");
            byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (decodedByte != null) {
                getViewImageLayout().setVisibility(View.VISIBLE);
                getTakeImageView().setVisibility(View.GONE);
                ImageView chequeIV = getChequeImageView();
                chequeIV.setTag(writeFile(data));
                chequeIV.setImageBitmap(decodedByte);
            } else {
                getViewImageLayout().setVisibility(View.GONE);
                getTakeImageView().setVisibility(View.VISIBLE);
            }
        } else if (requestCode == CAPTURE_SIGNATURE && resultCode == Activity.RESULT_OK) {
            String imagePath = intent.getStringExtra("signatureImagePath");
            if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
                // The signature file is read as text and decoded as Base64, so that file is
                // expected to hold Base64 image text. The path is kept in the tag only if a bitmap
                // results.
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
        }else if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                // Settings were enabled: fetch the location through the plugin in "instant" mode
                // and start the 10-second watchdog before showing the progress dialog.
                case Activity.RESULT_OK:

                    Log.e("OrderSummaryFragment", "All required changes were successfully made");
                    mLocationPlugin.fetchLocation("instant");
                    forceStopLocationProgressThreadIfStuck();
                    mFetchLocationProgressDialog.show();
                    isLocationPopupShown = false;

                    break;
                case Activity.RESULT_CANCELED:
                    // The tracker is recreated so it reads the provider state again. The location
                    // is fetched only if it now reports that it can get one; otherwise nothing
                    // more happens until the next submit tap.
                    gpstracker.stopUsingGPS();
                    gpstracker = new GPSTracker(getActivity());
                    if (gpstracker.canGetLocation()) {

                        //Fetching location from location plugin.
                        mLocationPlugin.fetchLocation("instant");
                        forceStopLocationProgressThreadIfStuck();
                        mFetchLocationProgressDialog.show();
                    }

                    isLocationPopupShown = false;

                    break;
            }
        }

    }


    /**
     * Method used to stop location progress thread if it is not being stopped already when its stuck or other reasons.
     */
    private void forceStopLocationProgressThreadIfStuck(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(mFetchLocationProgressDialog!=null&&mFetchLocationProgressDialog.isShowing()){
                    mFetchLocationProgressDialog.dismiss();
                    if(!isLocationFetchTimeOutlAlertShown) {
                        alm.showWrongOkAlertwithclick(getActivity(), "Alert!", "We are unable to capture your location. Please verify your locations service ", "Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alm.wrongokwithclickdialog.dismiss();
                                //Timeout alert is not shown.
                                isLocationFetchTimeOutlAlertShown = false;
                            }
                        });

                        isLocationFetchTimeOutlAlertShown = true;
                    }
                }
            }
        }, 10000);
        //Stopping fetch location progress thread if it takes more than 10 seconds.
    }

    /**
     * Stores the Base64 image text in a new file named by the current millisecond time plus ".txt"
     * inside the configured image folder, creating the folder if needed. Returns the absolute
     * path, or "" if writing fails, in which case the empty tag makes validation ask for the image
     * again.
     */
    private String writeFile(String data) {
        String path = "";
        try {
            File imageFolder = new File(Constants.PROFILE_IMAGE_FOLDER);
            if (!imageFolder.exists()) {
                imageFolder.mkdirs();
            }
            File imageFile = new File(imageFolder, (System.currentTimeMillis() + ".txt"));
            imageFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(imageFile, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(data);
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
     * Returns the whole file as text, which here is Base64 image data. Returns "" when the file
     * does not exist or reading throws. The buffer is sized from available(); for ASCII Base64
     * text the byte count equals the character count.
     */
    public String returnBase64(File imageFile) {
        String ret = "";
        try {
            if (imageFile.exists()) {
                FileInputStream fis = new FileInputStream(imageFile);
                if (null != fis) {
                    InputStreamReader inputStreamReader = new InputStreamReader(fis);
                    int size = fis.available();
                    char[] buffer = new char[size];
                    inputStreamReader.read(buffer);
                    fis.close();
                    ret = new String(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * Flag 0 is Base64.DEFAULT. Returns null when the bytes do not form a decodable image;
     * malformed Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    private boolean isPjp() {
        // Bundle.getBoolean returns false when the "isPJP" key is absent.
        return getArguments().getBoolean("isPJP");
    }


    private MasterDistributorModel getMasterDistributorModel() {
        // The distributor model must be put in the arguments as a Serializable under this key.
        return (MasterDistributorModel) getArguments().getSerializable("masterDistributorModel");
    }

    /**
     * These getters look the view up on every call through getView(), so they can only be used
     * between onViewCreated and onDestroyView.
     */
    private TextView getOutletNameTV() {
        return ((TextView) getView().findViewById(R.id.payment_collections_outlet_name));
    }

    private TextView getPayableAmountView() {
        return ((TextView) getView().findViewById(R.id.tv_payable_amount));
    }

    private EditText getReceivedAmountView() {
        return ((EditText) getView().findViewById(R.id.et_receive_amount));
    }

    private TextView getDueAmountView() {
        return ((TextView) getView().findViewById(R.id.tv_due_amount));
    }

    private RadioGroup getModeOfPaymentRadioGroup() {
        return ((RadioGroup) getView().findViewById(R.id.radio_grp_mode));
    }

    private EditText getChequeNoView() {
        return ((EditText) getView().findViewById(R.id.et_cheque_no));
    }

    private TextView getChequeDateView() {
        return ((TextView) getView().findViewById(R.id.tv_cheque_date));
    }

    private EditText getBankNameView() {
        return ((EditText) getView().findViewById(R.id.et_bank_name));
    }

    private View getTakeImageView() {
        return (getView().findViewById(R.id.tv_take_image));
    }

    private View getChequeDetailsView() {
        return (getView().findViewById(R.id.lin_cheque_details));
    }

    private View getViewImageLayout() {
        return getView().findViewById(R.id.lin_view_image);
    }

    private ImageView getChequeImageView() {
        return ((ImageView) getView().findViewById(R.id.iv_cheque_image));
    }

    private ImageButton getDeleteImageButton() {
        return (ImageButton) getView().findViewById(R.id.delete_cheque_image);
    }

    private RadioButton getCashRadioButton() {
        return ((RadioButton) getView().findViewById(R.id.radio_cash));
    }

    private RadioButton getChequeRadioButton() {
        return ((RadioButton) getView().findViewById(R.id.radio_cheque));
    }

    private View getSignatureLayout() {
        return (getView().findViewById(R.id.lin_signature));
    }

    private RelativeLayout getRelSignature() {
        return ((RelativeLayout) getView().findViewById(R.id.rel_signature));
    }

    private ImageView getSignatureImageView() {
        return ((ImageView) getView().findViewById(R.id.iv_signature));
    }

    private SalesLiteCustomButton getSubmitButtonLayout() {
        return ((SalesLiteCustomButton) getView().findViewById(R.id.submit_payment_details));
    }

    /**
     * Submit flow: hide the keyboard, validate, then get a location. With GPS on, the tracker's
     * coordinates are read after a 3-second wait. With GPS off, the location settings are checked
     * first. When online, AddressUtilAsync looks up the address and calls back
     * onGetAddressSuccess; offline, the data is sent with "N/A" as the address.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_payment_details:
                inter.hideKeyBoard();

                //Validating data, if everything okay send data to server.
                if (isValidate(getReceivedAmountView(), getChequeRadioButton(), getChequeNoView(), getChequeDateView(),
                        getBankNameView(), getChequeImageView(), getSignatureImageView())) {

                    //Use the tracker location if GPS is enabled, otherwise check the location settings.
                    if (gpstracker.isGPSEnabled()) {
                        Log.e("OrderSummaryFragment", "gps enabled state get from tracker!");
                        mFetchLocationProgressDialog.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFetchLocationProgressDialog.dismiss();

                                //Obtain the lat long and the obtain the address.
                                if (WebClient.isConnected(context)) {
                                    new AddressUtilAsync(gpstracker.getLatitude(), gpstracker.getLongitude(), context, DistributorPaymentCollectionsFrag.this).execute();
                                } else {
                                    prepareDataandSendtoServer(gpstracker.getLatitude(), gpstracker.getLongitude(), "N/A");

                                }
                            }
                        }, 3000);
                    } else {
                        // A new API client and settings request are built on each tap that finds
                        // GPS off.
                        mLocationRequest = new LocationRequest();
                        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                .addApi(LocationServices.API)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this).build();

                        mGoogleApiClient.connect();
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                                .addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
                                .addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER))
                                .addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));

                        builder.setAlwaysShow(true); // this is the key ingredient

                        PendingResult<LocationSettingsResult> result =
                                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                            @Override
                            public void onResult(LocationSettingsResult result) {
                                final Status status = result.getStatus();
                                result.getLocationSettingsStates();
                                switch (status.getStatusCode()) {
                                    // The settings already allow a location, so this takes the
                                    // same 3-second tracker path as the GPS-on branch.
                                    case LocationSettingsStatusCodes.SUCCESS:
                                        // All location settings are satisfied. The client can
                                        // initialize location requests here.

                                        Log.e("OrderSummaryFragment", "Satisfied location setting");

                                        mFetchLocationProgressDialog.show();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mFetchLocationProgressDialog.dismiss();

                                                //Obtain the lat long and the obtain the address.
                                                if (WebClient.isConnected(context)) {
                                                    new AddressUtilAsync(gpstracker.getLatitude(), gpstracker.getLongitude(), context, DistributorPaymentCollectionsFrag.this).execute();
                                                } else {
                                                    prepareDataandSendtoServer(gpstracker.getLatitude(), gpstracker.getLongitude(), "N/A");

                                                }
                                            }
                                        }, 3000);

                                        break;
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        // Location settings are not satisfied, but this can be fixed
                                        // by showing the user a dialog.
                                        try {
                                            // Show the dialog by calling startResolutionForResult(),
                                            // and check the result in onActivityResult().
                                            if (!isLocationPopupShown) {
                                                // The dialog's outcome comes back through the
                                                // activity under REQUEST_CHECK_SETTINGS, where
                                                // location fetching continues.
                                                status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                                isLocationPopupShown = true;
                                            }
                                        } catch (IntentSender.SendIntentException e) {
                                            // Ignore the error.
                                            e.printStackTrace();
                                        }
                                        break;
                                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                        // Location settings are not satisfied. However, we have no way
                                        // to fix the settings so we won't show the dialog.

                                        break;
                                }
                            }
                        });
                    }
                }
            default:
                break;
        }
    }

    /**
     * Override method for onConnected for google api services
     *
     * @param bundle
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * Override method for onConnectionSuspended for google api services
     *
     * @param i
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The plugin reports the location as "lat--lon"; for example "12.97--77.59" splits into 12.97
     * and 77.59. When online the coordinates go through the address lookup, otherwise they are
     * sent with "N/A".
     */
    @Override
    public void onfetchLocationSuccess(String latlon, long iniTime, Context context) {
        mFetchLocationProgressDialog.dismiss();

        //Obtain the lat long and the obtain the address.
        if (WebClient.isConnected(context)) {
            new AddressUtilAsync(Double.parseDouble(latlon.split("--")[0]), Double.parseDouble(latlon.split("--")[1]), context, this).execute();
        } else {
            prepareDataandSendtoServer(Double.parseDouble(latlon.split("--")[0]), Double.parseDouble(latlon.split("--")[1]), "N/A");

        }
    }

    /**
     * Posts the alert to the UI thread. Its OK button opens the system location settings and
     * clears the shared alert flag, so a later failure or timeout can alert again.
     */
    @Override
    public void onfetchLocationFailure(String message, Context context) {
        mFetchLocationProgressDialog.dismiss();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isLocationFetchTimeOutlAlertShown) {
                    alm.showWrongOkAlertwithclick(getActivity(), "Alert!", "We are unable to capture your location. Please verify your locations service ", "Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent dialogIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dialogIntent);
                            alm.wrongokwithclickdialog.dismiss();
                            //Timeout alert is not shown.
                            isLocationFetchTimeOutlAlertShown = false;
                        }
                    });

                    isLocationFetchTimeOutlAlertShown = true;
                }
            }
        });

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The body is built before the local amount changes, so it carries the old payable amount, and
     * the stored payable becomes the due amount whether the send later succeeds or is saved
     * offline. For example, payable 1000 and received 400 send payable 1000 and due 600, and 600
     * is stored locally.
     */
    private void prepareDataandSendtoServer(double lat, double lon, String address) {
        if (!trySubmission) {

            trySubmission = true;

            String jsonBody = getJsonBody(lat, lon, address);
            SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
            helper.updatePayableAmountInMastDist(masterDistributorModel.getDist_id(), getDueAmountView().getText().toString().trim());
            masterDistributorModel.setPayable_amount(SalesLiteSqlLiteHelper.getInstance(context).getPayableAmountFromMastDist(masterDistributorModel.getDist_id()));

            sendDataToServer(jsonBody);
        }
    }


    /**
     * Online, the body goes to the WebServiceTask, which reports back through onTaskComplete.
     * Offline, it is saved straight away as a pending Transaction titled "No Network!".
     */
    private void sendDataToServer(String jsonBody) {

        trySubmission = true;

        WebServiceTask fetchTask = new WebServiceTask(getActivity(), "https://sales-api.example/client/api/ApiHandler.svc/AddPaymentCollection", 2, null, jsonBody, false, "Please wait..\nSubmitting data...", false, this);
        if (WebClient.isConnected(getActivity())) {
            this.jsonBody = jsonBody;
            fetchTask.setTag(0);
            fetchTask.execute();
        } else {
            storeDataOffline(jsonBody,"No Network!");
        }
    }

    /**
     * Only HTTP 200 with a parsed status of 1 counts as success. A non-200 code, any other status,
     * or a parsing exception saves the body the task returns as an offline Transaction instead. On
     * success, tapping OK checks for unsynced transactions: if there are any they are synced
     * before leaving, otherwise the fragment goes back at once.
     */
    @Override
    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {
        if (result.getSuccessCode() == 200) {

            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                ResponseModel responsemodel = gson.fromJson(result.getResponseAsString(), ResponseModel.class);

                if (responsemodel.status == 1) {
                    AlertManager.showSuccessOkAlert(getActivity(), "Success", "Data Submitted Successfully", "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertManager.successdialog.dismiss();
                            CheckUnSyncedData checkDataNotSynced = new CheckUnSyncedData(getActivity(), true);
                            checkDataNotSynced.checkDataUnsyncedExecute();
                            checkDataNotSynced.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
                                @Override
                                public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {
                                    if (null != result && !result.isEmpty()) {
                                        OfflineDataSync oflndata = new OfflineDataSync(getActivity(), result);
                                        oflndata.setAlldatsyncinter(new OfflineDataSync.AllDataSyncInterface() {
                                            @Override
                                            public void syncdone(boolean issyncdone, String reason) {
                                                // The sync-success alert is shown at most once. The
                                                // failure branch clears the flag first, so its alert
                                                // shows on every failed report; both alerts go back
                                                // when dismissed.
                                                if (issyncdone) {
                                                    if (!issyndonealertshown) {


                                                        AlertManager.showSuccessOkAlert(getActivity(), "Success", "Synchronization successful.\n", "OK", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                AlertManager.successdialog.dismiss();
                                                                inter.goBack();

                                                            }
                                                        });

                                                        issyndonealertshown = true;
                                                    }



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
                                                        issyndonealertshown = true;
                                                    }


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
                    storeDataOffline(bodyJson,"No network");
                }

            } catch (Exception e) {

                storeDataOffline(bodyJson,"No network");

            }

        } else {
            storeDataOffline(bodyJson,"No network");
        }
    }

    /**
     * Saves the request as a Transaction stamped with the current time, with an empty header and
     * the "Payment Collections" event type. Transaction is the same type the unsynced-data check
     * returns. headerText becomes the alert title, and dismissing the alert goes back.
     */
    private void storeDataOffline(String jsonBody, String headerText) {
        Transaction trnModel = new Transaction();
        trnModel.setTimeStamp(System.currentTimeMillis());
        trnModel.setUrl("https://sales-api.example/client/api/ApiHandler.svc/AddPaymentCollection");
        trnModel.setHeaderJson("");
        trnModel.setBodyJson(jsonBody);
        trnModel.setEventType("Payment Collections");
        DataBase db = DataBase.getInstance(context);
        db.storeTransaction(trnModel);

        alm.showSuccessOkAlert(getActivity(), headerText, "Your data has been saved locally.\n", "OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alm.successdialog.dismiss();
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
     * Callback from AddressUtilAsync. If several location paths fire, trySubmission still allows
     * only the first to submit.
     */
    @Override
    public void onGetAddressSuccess(double lat, double lon, String address) {
        prepareDataandSendtoServer(lat, lon, address);
    }
}
