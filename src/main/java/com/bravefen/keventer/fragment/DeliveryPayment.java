/*
 * Runs a full-screen payment-collection dialog for one outlet's delivery and submits the invoice
 * and the payment together. initViews adds the stored payable amount to this delivery's purchase
 * total, then keeps the due amount in step with the amount typed in. The submit path goes through
 * isValidate and prepareDataandSendtoServer, which write the invoice, visit and payable updates
 * locally before sendDataToServer posts the body. onTaskComplete either syncs queued offline
 * transactions or hands the body to storeDataOffline. The cheque image and signature file paths
 * are kept as view tags, and wherever this class dismisses the dialog it also clears
 * Constants.DELIVERY_PAYMENT_FRAG_ADDED.
 */
package com.bravefen.keventer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.bravefen.keventer.model.MasterPJPModel;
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

public class DeliveryPayment extends DialogFragment implements
		WebServiceTask.WebServiceTaskListener, DialogInterface.OnKeyListener {
	private AlertManager alm = new AlertManager();
	private MasterPJPModel masterPJPModel;
	/**
	 * Ensures the invoice rows are inserted only once per fragment instance, even if
	 * prepareDataandSendtoServer runs its body again.
	 */
	private boolean isTransactionStored = false;

	private static BroadcastReceiver sentReceiver = null;
	private static int numParts = -1;
	/**
	 * Rebuilt by getJsonBody on each call as a caret-separated copy of the payment fields, without
	 * the two images.
	 */
	private String delimiterBody = "";
	/**
	 * Both request codes are passed to the host activity's startActivityForResult, so the result
	 * reaches the activity first; this fragment's onActivityResult matches these codes only if the
	 * activity forwards the result.
	 */
	public static final int CAPTURE_IMAGE = 106;
	public static final int CAPTURE_SIGNATURE = 108;

	private Context context;
	private DashboardViewInter inter;
	/**
	 * Set before any submission work starts, so a second tap on submit finds it true and does
	 * nothing.
	 */
	private boolean trySubmission = false;
/**
 * Holds the last body that was handed to the network task; it is set only on the connected path.
 */
private	String jsonBody="";
	/**
	 * Limits the sync outcome to one alert when syncdone fires more than once.
	 */
	private boolean isSyncDoneAlertShown = false;
	/**
	 * Null when the framework recreates the dialog through the no-argument constructor, so each
	 * use is null-checked.
	 */
	private DeliverSummaryFrag deliverSummaryFrag;

	/**
	 * Needed by the framework to recreate the fragment; an instance built this way has no summary
	 * fragment to dismiss.
	 */
	public DeliveryPayment() {
	}

	/**
	 * The lint check is suppressed because a fragment created with a non-default constructor loses
	 * this argument if it is recreated.
	 */
	@SuppressLint("ValidFragment")
	public DeliveryPayment(DeliverSummaryFrag deliverSummaryFrag) {
		this.deliverSummaryFrag = deliverSummaryFrag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		// The host activity must implement DashboardViewInter; otherwise this cast throws
		// ClassCastException when the fragment attaches.
		inter = (DashboardViewInter) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frag_delivery_payment,
				container, false);

		// The title feature has to be requested before the dialog's content is set, which is why
		// this runs in onCreateView before the view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		// A transparent background together with MATCH_PARENT width and height makes the layout
		// fill the window with no dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getDialog().getWindow().setAttributes(params);
		getDialog().setOnKeyListener(this);

		((TextView) rootView.findViewById(R.id.header))
				.setText("Payment Collections");

		ImageView back = (ImageView) rootView.findViewById(R.id.drawer_icon);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing by hand skips every database write. The flag is cleared so that another
				// payment dialog can be added later.
				getDialog().dismiss();
				Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;
			}
		});

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		inter.setupUI(view);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A missing database file means local data is gone, so the user is sent back to login
		// instead of working against an empty store.
		File file = new File(Constants.DATABASENAME2);
		if (!file.exists()) {
			reLaunchAPP();
		}

	}

	private void reLaunchAPP() {
		Intent dashboardToLogin = new Intent(getActivity(),
				MaxPreSaleLogin.class);
		// CLEAR_TASK together with NEW_TASK removes every activity in the task, so the back button
		// cannot return to the dashboard.
		dashboardToLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dashboardToLogin);
		getActivity().finish();
	}

	/**
	 * Runs only when the arguments carry a MasterPJPModel; otherwise no listeners are attached and
	 * submit does nothing.
	 */
	private void initViews() {

		final SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper
				.getInstance(context);
		masterPJPModel = getPjpModel();
		if (masterPJPModel != null) {
			double  newTotalPayableAmt ;
			double doubTotalPurchasePrice = getTotalPurchasePrice();
			String previousPayableAmt = dbHelper.getPayableAmount(isPjp(), getCustCode());
			// The new payable amount is the stored amount plus this delivery's total when the
			// stored amount is positive. For example, a stored "150.5" plus a total of 200 gives
			// 350.5, while a stored "0" gives 200. parseDouble throws if the stored value is null
			// or not numeric.
			if (Double.parseDouble(previousPayableAmt) > 0) {
				newTotalPayableAmt = Double.parseDouble(previousPayableAmt)
						+ doubTotalPurchasePrice;
			} else {
				newTotalPayableAmt = doubTotalPurchasePrice;
			}
			masterPJPModel.setPaybleAmt(String.valueOf(newTotalPayableAmt));

			Typeface baskvillTypeface = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/BASKVILL.TTF");
			getOutletNameTV().setText(getOutletName());
			getOutletNameTV().setTypeface(baskvillTypeface);

			getPayableAmountView().setText(masterPJPModel.getPaybleAmt());
			final TextView dueamoutView = getDueAmountView();
			final EditText receivedAmoutView = getReceivedAmountView();
			final TextView payableAmountView = getPayableAmountView();

			String payBleAmt = masterPJPModel.getPaybleAmt();
			// The received field is limited by the number of integer digits in the payable amount,
			// plus one, and 2 decimal places. For example, payable "350.5" splits to "350", so the
			// filter gets 4 and 2.
			if (!payBleAmt.contains(".")) {
				receivedAmoutView.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(
						payBleAmt.trim().length() + 1, 2)});
			} else {
				String[] parts = payBleAmt.split("\\.");
				receivedAmoutView.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(parts[0]
						.trim().length() + 1, 2)});

			}
			receivedAmoutView.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Due is the payable amount minus the received amount, formatted with at most
					// two decimals and US symbols, so the separator is always a dot. For example,
					// payable 350.5 and received 100 give "250.5". An unparsable entry such as "."
					// is caught and leaves the due amount as it was.
					if (!s.toString().equalsIgnoreCase("")) {

						try {
							Double receivedValue = Double.valueOf(s.toString());

							Double payableAmount = Double
									.valueOf(payableAmountView.getText()
											.toString().trim());
							DecimalFormat Dec = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
							Dec.setMaximumFractionDigits(2);

							if (receivedValue <= payableAmount) {
								double dueValue = payableAmount
										- receivedValue;
								String dueValStr = Dec.format(dueValue);
								dueamoutView.setText(dueValStr);
							} else {
								// When the received amount is larger than the payable amount, both
								// setText calls run this watcher again. The empty text first shows
								// due "0", and then the payable value equals itself, so due is 0
								// again through the first branch.
								receivedAmoutView.setText("");
								receivedAmoutView
										.setText(payableAmountView.getText()
												.toString());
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

			getModeOfPaymentRadioGroup().setOnCheckedChangeListener(
					new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.radio_cash:
								// Hiding the cheque fields does not clear them. A submission only
								// sends cheque values when the cheque button is checked.
								getChequeDetailsView().setVisibility(View.GONE);
								break;
							case R.id.radio_cheque:
								getChequeDetailsView()
										.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						}
					});

			final TextView tvChequeDate = getChequeDateView();
			tvChequeDate.setOnClickListener(new DatePickerlistener(tvChequeDate));
			getTakeImageView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openCamera();
				}
			});

			getDeleteImageButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the path of the text file that writeFile created. Resetting it
					// to "" makes validation ask for a new cheque image.
					File file = new File(getChequeImageView().getTag()
							.toString());
					file.delete();

					getTakeImageView().setVisibility(View.VISIBLE);
					getViewImageLayout().setVisibility(View.GONE);
					getChequeImageView().setTag("");

				}
			});

			getSignatureLayout().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, CaptureSignatureAct.class);
					getActivity().startActivityForResult(i, CAPTURE_SIGNATURE);
				}
			});
			 
			// Both tags start as "" because validation and submission call getTag().toString(),
			// which would throw on a null tag.
			getChequeImageView().setTag("");
			getSignatureImageView().setTag("");
			getSubmitButtonLayout().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The keyboard is hidden before validation so that any Toast errors are not
					// covered.
					inter.hideKeyBoard();
					if (isValidate(getReceivedAmountView(),
							getChequeRadioButton(), getChequeNoView(),
							getChequeDateView(), getBankNameView(),
							getChequeImageView(), getSignatureImageView())) {

						prepareDataandSendtoServer();

					}
				}
			});
		}
	}

	/**
	 * True for any text that Double.parseDouble accepts, so forms such as "1e3" or "NaN" also
	 * pass.
	 */
	private boolean isDecimalValue(String value) {
		boolean valid = false;
		try {
			Double.parseDouble(value);
			valid = true;
		} catch (Exception e) {

		}
		return valid;
	}

	private boolean isValidate(final EditText et_receive_amount,
			final RadioButton radio_cheque, final EditText et_cheque_no,
			final TextView tv_cheque_date, final EditText et_bank_name,
			final ImageView iv_cheque_image, final ImageView iv_signature) {
		// Errors are counted instead of returning at the first one, so every invalid field shows
		// its message in one pass.
		int errorCount = 0;
		if (!et_receive_amount.getText().toString().trim().isEmpty()) {
			// The format check runs before the parse, so a non-numeric entry sets an error. An
			// empty or non-positive amount skips every check, including the signature, and passes
			// validation.
			if (!isDecimalValue(et_receive_amount.getText().toString())) {
				errorCount++;
				et_receive_amount.setError("Receive amount format is wrong!");
			} else if (Double.parseDouble(et_receive_amount.getText().toString()) > 0.0) {
				if (radio_cheque.isChecked()) {
					// An untrimmed empty check reports a blank cheque number. The trimmed-length
					// check below rejects 1 to 5 characters, so "12345" fails and "123456" passes.
					if (et_cheque_no.getText().toString().isEmpty()) {
						errorCount++;
						et_cheque_no.setError("Cheque no. is blank!");
					}

					if (et_cheque_no.getText().toString().trim().length() > 0
							&& et_cheque_no.getText().toString().trim()
									.length() < 6) {
						errorCount++;
						et_cheque_no
								.setError("Please enter valid cheque no.!");
					}

					if (tv_cheque_date.getText().toString()
							.equalsIgnoreCase("")) {
						errorCount++;
						Toast.makeText(context, "Please select a date!",
								Toast.LENGTH_SHORT).show();
					}
					if (et_bank_name.getText().toString().isEmpty()) {
						errorCount++;
						et_bank_name.setError("Bank name is blank!");
					}
					// An empty tag means no cheque photo has been written to a file yet.
					if (iv_cheque_image.getTag().toString()
							.equalsIgnoreCase("")) {
						errorCount++;
						Toast.makeText(context,
								"Please take the image of cheque!",
								Toast.LENGTH_SHORT).show();
					}
				}

				// The signature is required for cash and cheque payments alike, but only when the
				// amount is positive.
				if (iv_signature.getTag().toString().equalsIgnoreCase("")) {
					errorCount++;
					Toast.makeText(context, "Please do the signature!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		return errorCount == 0 ? true : false;
	}

	/**
	 * Runs the local writes in this order: insert the invoice rows, close any pre-order, delete
	 * reasons, set the visit status to "OT" in the planned and unplanned tables, store the payable
	 * amount, then build and send the body. getListInvoice() must be non-empty, because get(0)
	 * throws IndexOutOfBoundsException otherwise.
	 */
	private void prepareDataandSendtoServer() {
		if (!trySubmission) {
			trySubmission = true;
			final SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper
					.getInstance(context);

			if (!isTransactionStored) {
				helper.addTrnInvoiceTable(getListInvoice());
				isTransactionStored = true;
			}
			if (hasPreOrder()) {

				PreOrderModel preOrderModel = getPreOrderModel();
				helper.updateOrderStatus(preOrderModel.getOrderNo());

			}

			helper.deleteFromReasonafterorder(getListInvoice().get(0).getCUSTCD());
			helper.updatePJPVisitStatus(getListInvoice().get(0).getCUSTCD(),
					"OT");

			// Update the table of Master UnPlanned
			helper.updateUJPVisitStatus(getListInvoice().get(0).getCUSTCD(),
					"OT");

			String receivedAmt = getReceivedAmountView().getText().toString()
					.trim();
			// This local variable hides the field of the same name; the field is filled later in
			// sendDataToServer.
			String jsonBody;

			if (!receivedAmt.isEmpty()) {
				if (Double.parseDouble(receivedAmt) > 0.0) {
					// With a positive amount, the stored payable amount becomes the due amount.
					// For example, payable 350.5 and received 100 store 250.5.
					helper.updatePayableAmount(isPjp(), getCustCode(),
							getDueAmountView().getText().toString().trim());
					String paymentData;
					if (getChequeRadioButton().isChecked()) {
						paymentData = getJsonBody(
								helper.getCompanyId(),
								helper.getUserId(),
								getCustCode(),
								masterPJPModel.getPaybleAmt(),
								getReceivedAmountView().getText().toString()
										.trim(),
								getDueAmountView().getText().toString().trim(),
								"" + System.currentTimeMillis(),
								getChequeNoView().getText().toString().trim(),
								getChequeDateView().getTag().toString(),
								getBankNameView().getText().toString().trim(),
								returnBase64(new File(getChequeImageView()
										.getTag().toString())),
								returnBase64(new File(getSignatureImageView()
										.getTag().toString())));
					} else {
						paymentData = getJsonBody(
								helper.getCompanyId(),
								helper.getUserId(),
								getCustCode(),
								masterPJPModel.getPaybleAmt(),
								getReceivedAmountView().getText().toString()
										.trim(),
								getDueAmountView().getText().toString().trim(),
								"" + System.currentTimeMillis(),
								"",
								"",
								"",
								"",
								returnBase64(new File(getSignatureImageView()
										.getTag().toString())));
					}
					// The body is the invoice data from the arguments, then "|", then the payment
					// JSON. The server side splits on that separator.
					jsonBody = getAllData() + "|" + paymentData;
				} else {
					// A zero or negative amount leaves the full payable amount stored and sends
					// all payment fields empty. modeOfPayment is still taken from the radio
					// buttons.
					helper.updatePayableAmount(isPjp(), getCustCode(),
							masterPJPModel.getPaybleAmt());
					jsonBody = getAllData()
							+ "|"
							+ getJsonBody("", "", "", "", "", "", "", "", "",
									"", "", "");
				}
			} else {
				helper.updatePayableAmount(isPjp(), getCustCode(),
						masterPJPModel.getPaybleAmt());
				jsonBody = getAllData()
						+ "|"
						+ getJsonBody("", "", "", "", "", "", "", "", "", "",
								"", "");
			}

			// Re-reads the stored value so the model matches what was just written to the
			// database.
			masterPJPModel.setPaybleAmt(SalesLiteSqlLiteHelper.getInstance(context)
					.getPayableAmount(isPjp(), getCustCode()));
			sendDataToServer(jsonBody);

		}
	}

	/**
	 * When the device is connected, the body goes to a WebServiceTask tagged 0 and the outcome
	 * arrives in onTaskComplete. Otherwise the body is queued at once through storeDataOffline.
	 */
	private void sendDataToServer(String jsonBody) {
		trySubmission = true;
		WebServiceTask fetchTask = new WebServiceTask(getActivity(),
				"https://sales.example/app/api/ApiHandler.svc/AddInvoice", 2, null, jsonBody, false,
				"Please wait..\nSubmitting data...", false, this);
		if (WebClient.isConnected(getActivity())) {
			this.jsonBody=jsonBody;
			fetchTask.setTag(0);
			fetchTask.execute();
		} else {
			storeDataOffline(jsonBody, "No Network!");
		}

	}


	/**
	 * Queues the request as a Transaction of event type "delivery" with the same endpoint and body
	 * and an empty header, for a later sync. On OK, the alert closes this dialog and the summary
	 * and steps the host back one screen.
	 */
	private void  storeDataOffline(String bodyJson,String headerText){
		Transaction trnModel = new Transaction();
		trnModel.setTimeStamp(System.currentTimeMillis());
		trnModel.setUrl("https://sales.example/app/api/ApiHandler.svc/AddInvoice");
		trnModel.setHeaderJson("");
		trnModel.setBodyJson(bodyJson);
		trnModel.setEventType("delivery");

		DataBase db = DataBase.getInstance(context);
		db.storeTransaction(trnModel);
		alm.showSuccessOkAlert(
				getActivity(),
				headerText,
				"Your sales has been saved locally.\n",
				"OK",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alm.successdialog.dismiss();
						// The dismissal steps are posted to the UI thread because they touch the
						// dialog and the host's navigation.
						getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {

										getDialog().dismiss();
										if (deliverSummaryFrag != null)
										deliverSummaryFrag
												.dismissDeliverySummaryFrag();

										inter.goBack();
										Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;

									}
								});

					}
				});
	}

	/**
	 * Only HTTP 200 with a parsed status of 1 counts as success. Any other code or status, or an
	 * exception while parsing, queues the body offline, using the bodyJson that the task passes
	 * back.
	 */
	@Override
	public void onTaskComplete(ServerResponse result, String idforofflinedata, final String bodyJson) {

		if (result.getSuccessCode() == 200) {
			try {
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();
				ResponseModel responsemodel = gson.fromJson(
						result.getResponseAsString(), ResponseModel.class);
				if (responsemodel.status == 1) {
					alm.showSuccessOkAlert(getActivity(), "Success",
							"Data Submitted Successfully", "OK",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									alm.successdialog.dismiss();

									// After the user confirms the success alert, any transactions
									// queued earlier are looked up. If some are found, they are
									// synced before the dialog closes.
									CheckUnSyncedData checkDataNotSynced = new CheckUnSyncedData(
											getActivity(), true);
									checkDataNotSynced.checkDataUnsyncedExecute();
									checkDataNotSynced
											.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {

												@Override
												public void checkUnSyncedDataComplete(
														ArrayList<Transaction> result) {
													if (result != null
															&& !result
																	.isEmpty()) {

														OfflineDataSync oflndata = new OfflineDataSync(
																getActivity(),
																result);
														oflndata.setAlldatsyncinter(new OfflineDataSync.AllDataSyncInterface() {

															@Override
															public void syncdone(
																	final boolean isSyncing,
																	String reason) {
																// The flag allows only the first successful syncdone
																// callback to show an alert.
																if (isSyncing) {
																	if (!isSyncDoneAlertShown) {
																		alm.showSuccessOkAlert(
																				getActivity(),
																				"Success",
																				"Synchronization successful.\n",
																				"OK",
																				new View.OnClickListener() {

																					@Override
																					public void onClick(
																							View v) {
																						alm.successdialog
																								.dismiss();
																						getDialog()
																								.dismiss();
																						if (deliverSummaryFrag != null)
																						deliverSummaryFrag
																								.dismissDeliverySummaryFrag();

																						inter.goBack();

																						Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;
																					}
																				});
																		isSyncDoneAlertShown = true;
																	}
																} else {
																	// The flag is cleared just before it is tested, so
																	// every failure report shows an alert and then sets
																	// the flag again.
																	isSyncDoneAlertShown = false;

																	if (!isSyncDoneAlertShown) {
																		alm.showWrongOkAlertwithclick(
																				getActivity(),
																				"Error",
																				"Syncing failed "
																						+ reason
																						+ " ! Please try later",
																				"OK",
																				new View.OnClickListener() {

																					@Override
																					public void onClick(
																							View v) {
																						alm.wrongokwithclickdialog
																								.dismiss();
																						getDialog()
																								.dismiss();
																						if (deliverSummaryFrag != null)
																						deliverSummaryFrag
																								.dismissDeliverySummaryFrag();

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

													} else if (result == null
															|| result.isEmpty()) {

														getDialog().dismiss();
														if (deliverSummaryFrag != null)
														deliverSummaryFrag
																.dismissDeliverySummaryFrag();

														inter.goBack();
														Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;

													}
												}
											});

								}
							});
				} else {
					storeDataOffline(bodyJson,"No network");

				}
			} catch (Exception e1) {
				storeDataOffline(bodyJson,"No network");

			}
		} else {

			storeDataOffline(bodyJson,"No network");

		}
	}

	public void openCamera() {
		Intent camera = new Intent(context, OpenCameraActivity.class);
		// Started from the host activity, so the result is seen here only through onActivityResult
		// when the activity forwards it.
		getActivity().startActivityForResult(camera, CAPTURE_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {

			// The camera returns the image as base64 text in the "camData" extra. It is decoded
			// only to check that it forms a bitmap; the original text is what gets saved.
			String data = (String) intent.getExtras().get("camData");
			byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
					decodedString.length);

			if (decodedByte != null) {
				getViewImageLayout().setVisibility(View.VISIBLE);
				getTakeImageView().setVisibility(View.GONE);
				ImageView chequeIV = getChequeImageView();
				// The tag becomes the path of the saved text file. writeFile returns "" on an I/O
				// error, which validation then treats as no image.
				chequeIV.setTag(writeFile(data));
				chequeIV.setImageBitmap(decodedByte);
			} else {
				getViewImageLayout().setVisibility(View.GONE);
				getTakeImageView().setVisibility(View.VISIBLE);
			}

		} else if (requestCode == CAPTURE_SIGNATURE
				&& resultCode == Activity.RESULT_OK) {
			String imagePath = intent.getStringExtra("signatureImagePath");
			if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
				// The signature file is read as base64 text and decoded. The tag is set to the
				// path only when a bitmap results, so validation depends on a readable signature.
				String base64Image = returnBase64(new File(imagePath));
				Bitmap bmp = decodeBase64(base64Image);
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

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consumed = false;
		// here you can either listen for ACTION_UP or ACTION_DOWN
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			consumed = true;
			if (event.getAction() != KeyEvent.ACTION_UP) {
				getDialog().dismiss();
				Constants.DELIVERY_PAYMENT_FRAG_ADDED = false;
			}

		}
		return consumed;
	}

	/**
	 * Opens a spinner date picker that starts at today, or at the date chosen earlier, and writes
	 * the chosen date to the cheque date view.
	 */
	private class DatePickerlistener implements View.OnClickListener {

		private final TextView tvChequeDate;

		DatePickerlistener(TextView tvChequeDate) {
			this.tvChequeDate = tvChequeDate;
		}

		@Override
		public void onClick(View v) {
			try {
				Calendar mCurrentDate = Calendar.getInstance();
				int mYear = mCurrentDate.get(Calendar.YEAR);
				int mMonth = mCurrentDate.get(Calendar.MONTH);
				int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
				final DatePickerDialog mDatePicker = new DatePickerDialog(
						context, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker datepicker,
									int selectedYear, int selectedMonth,
									int selectedDay) {
								// The calendar keeps the current time of day, so the comparison
								// below works on full timestamps and not on whole days.
								Calendar selectedCal = Calendar.getInstance();
								selectedCal.set(selectedYear, selectedMonth,
										selectedDay);

								Date selectedDate = new Date();
								selectedDate.setTime(selectedCal
										.getTimeInMillis());

								Date maxDate = new Date();
								// The allowed limit is the picker's maximum plus one day in
								// milliseconds, so a date on the maximum day itself passes despite
								// time-of-day differences.
								maxDate.setTime(datepicker.getMaxDate()
										+ 1000
										* 60
										* 60
										* 24);

								if (selectedDate.before(maxDate)) {
									// selectedMonth is zero-based, so 1 is added before storing.
									// The tag keeps a yyyy-MM-dd value for the payment body, while
									// the text shows dd/MM/yyyy.
									tvChequeDate
											.setTag(selectedYear
													+ "-"
													+ Utils.dateZeroAppender(selectedMonth + 1)
													+ "-"
													+ Utils.dateZeroAppender(selectedDay));
									String date = Utils
											.dateZeroAppender(selectedDay)
											+ "/"
											+ Utils.dateZeroAppender(selectedMonth + 1)
											+ "/"
											+ selectedYear;
									tvChequeDate.setText(date);
									mCurrentDate.set(Calendar.YEAR,
											selectedYear);

									mCurrentDate.set(Calendar.MONTH,
											selectedMonth);
									mCurrentDate.set(Calendar.DAY_OF_MONTH,
											selectedDay);
								} else {
									Toast.makeText(
											context,
											getString(R.string.date_range_error),
											Toast.LENGTH_SHORT).show();
								}

							}
						}, mYear, mMonth, mDay);

				try {
					// Restores the date from the tag. The stored month is one-based, so 1 is
					// subtracted before updateDate.
					if (!tvChequeDate.getTag().toString().isEmpty()) {
						String[] parts = tvChequeDate.getTag().toString()
								.split("-");

						mYear = Integer.parseInt(parts[0]);
						mMonth = Integer.parseInt(parts[1]);
						mDay = Integer.parseInt(parts[2]);
						try {
							mDatePicker.getDatePicker().updateDate(mYear,
									mMonth - 1, mDay);
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
					// On API level 22 the maximum is set one day past the current time; on other
					// levels it is the current time, so future dates are rejected in both cases.
					if (Build.VERSION.SDK_INT == 22) {
						mDatePicker.getDatePicker().setMaxDate(
								new Date().getTime() + 1000 * 60 * 60 * 24);
					} else {
						mDatePicker.getDatePicker().setMaxDate(
								new Date().getTime());
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
				// Hiding the calendar view leaves only the spinner fields.
				mDatePicker.getDatePicker().setCalendarViewShown(false);
				mDatePicker.setTitle("");
				mDatePicker.show();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	// Getters of argument variables;

	private String getCustCode() {
		// The outlet id doubles as the customer code in the database calls and in the payment
		// JSON. The argument keys must match the ones the caller put in the Bundle.
		return getArguments().getString("outletid");
	}

	private boolean isPjp() {
		return getArguments().getBoolean("isPJP");
	}

	private MasterPJPModel getPjpModel() {
		return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
	}

	@SuppressWarnings("unchecked")
	private ArrayList<TrnInvoiceModel> getListInvoice() {
		return (ArrayList<TrnInvoiceModel>) getArguments().getSerializable(
				"listInvoice");
	}

	private PreOrderModel getPreOrderModel() {
		return (PreOrderModel) getArguments().getSerializable("preOrderModel");
	}

	private boolean hasPreOrder() {
		return getArguments().getBoolean("hasPreOrder");
	}

	/**
	 * Bundle.getDouble returns 0.0 when the key is missing, so the payable amount then comes only
	 * from the stored value.
	 */
	private double getTotalPurchasePrice() {
		return getArguments().getDouble("totalPurchasePrice");
	}

	private String getAllData() {
		// This string is placed before the "|" separator in every submitted body.
		return getArguments().getString("jsonData");
	}

	private String getOutletName() {
		return getArguments().getString("outletname");
	}

	// Getters of Views;
	private TextView getOutletNameTV() {
		// Each view getter calls findViewById on getView(), so these getters work only after
		// onCreateView has returned a view.
		return ((TextView) getView().findViewById(
				R.id.payment_collections_outlet_name));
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
		return getView().findViewById(R.id.tv_take_image);
	}

	private View getChequeDetailsView() {
		return getView().findViewById(R.id.lin_cheque_details);
	}

	private View getViewImageLayout() {
		return getView().findViewById(R.id.lin_view_image);
	}

	private ImageView getChequeImageView() {
		return ((ImageView) getView().findViewById(R.id.iv_cheque_image));
	}

	private ImageButton getDeleteImageButton() {
		return ((ImageButton) getView()
				.findViewById(R.id.delete_cheque_image));
	}

	private RadioButton getCashRadioButton() {
		return ((RadioButton) getView().findViewById(R.id.radio_cash));
	}

	private RadioButton getChequeRadioButton() {
		return ((RadioButton) getView().findViewById(R.id.radio_cheque));
	}

	private View getSignatureLayout() {
		return getView().findViewById(R.id.lin_signature);
	}

	private RelativeLayout getRelSignature() {
		return ((RelativeLayout) getView().findViewById(R.id.rel_signature));
	}

	private ImageView getSignatureImageView() {
		return ((ImageView) getView().findViewById(R.id.iv_signature));
	}

	private SalesLiteCustomButton getSubmitButtonLayout() {
		return ((SalesLiteCustomButton) getView().findViewById(
				R.id.submit_payment_details));
	}

	private String getJsonBody(String companyId, String userId,
			String custCode, String payableAmt, String receivedAmt,
			String dueAmt, String time, String chequeNo, String chequeDate,
			String bankName, String chequeImgBase64, String signatureBase64) {
		// Builds the payment JSON from fixed keys. modeOfPayment comes from the radio buttons at
		// call time and is left out if neither is checked. Location fields are always empty
		// strings, and a JSONException leaves a partly filled object.
		JSONObject jObj = new JSONObject();
		try {

			jObj.put("CompanyId", companyId);
			jObj.put("userId", userId);
			jObj.put("outletId", custCode);
			jObj.put("payableAmount", payableAmt);
			jObj.put("receivedAmount", receivedAmt);
			jObj.put("dueAmount", dueAmt);
			jObj.put("Time", time);
			if (getCashRadioButton().isChecked()) {
				jObj.put("modeOfPayment", "cash");
			} else if (getChequeRadioButton().isChecked()) {
				jObj.put("modeOfPayment", "cheque");
			}
			jObj.put("chequeNo", chequeNo);
			jObj.put("chequeDate", chequeDate);
			jObj.put("bankName", bankName);
			jObj.put("chequeImageBase64", chequeImgBase64);
			jObj.put("signatureImageBase64", signatureBase64);
			jObj.put("lat", "");
			jObj.put("lon", "");
			jObj.put("Location", "");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The caret string mirrors the JSON fields in the same order, with the mode spelled out,
		// and ends with two carets where the images would go. It stays unchanged when neither
		// radio button is checked.
		if (getCashRadioButton().isChecked()) {
			delimiterBody = companyId + "^" + userId + "^" + custCode + "^"
					+ payableAmt + "^" + receivedAmt + "^" + dueAmt + "^"
					+ time + "^cash^" + chequeNo + "^" + chequeDate + "^"
					+ bankName + "^" + "^";
		} else if (getChequeRadioButton().isChecked()) {
			delimiterBody = companyId + "^" + userId + "^" + custCode + "^"
					+ payableAmt + "^" + receivedAmt + "^" + dueAmt + "^"
					+ time + "^cheque^" + chequeNo + "^" + chequeDate + "^"
					+ bankName + "^" + "^";
		}

		return jObj.toString();
	}

	private String writeFile(String data) {
		FileOutputStream fOut;
		OutputStreamWriter myOutWriter;
		File imageFolder = null;
		String path = "";
		try {
			imageFolder = new File(Constants.PROFILE_IMAGE_FOLDER);

			if (!imageFolder.exists()) {
				imageFolder.mkdirs();
			}
			// The file is named after the current milliseconds and holds the base64 text, not
			// image bytes; returnBase64 later reads it back for submission.
			File imageFile = new File(imageFolder, System.currentTimeMillis()
					+ ".txt");
			imageFile.createNewFile();
			fOut = new FileOutputStream(imageFile, true);
			myOutWriter = new OutputStreamWriter(fOut);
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

	/*** Read the stored base64 image text from a file */
	public String returnBase64(File imageFile) {
		// Returns "" when the file is missing or cannot be read, and the JSON then carries an
		// empty image field. The buffer is sized from available(), which counts bytes; base64 text
		// has one byte per character.
		String ret = "";
		try {

			if (imageFile.exists()) {
				FileInputStream fis = new FileInputStream(imageFile);
				if (fis != null) {
					InputStreamReader inputStreamReader = new InputStreamReader(
							fis);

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

	/*** Convert base64 to bitmap Image */
	public Bitmap decodeBase64(String input) {
		// Flag 0 is Base64.DEFAULT. Base64.decode throws IllegalArgumentException on malformed
		// input, and decodeByteArray returns null when the bytes are not an image.
		byte[] decodedBytes = Base64.decode(input, 0);
		return BitmapFactory
				.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}
}
