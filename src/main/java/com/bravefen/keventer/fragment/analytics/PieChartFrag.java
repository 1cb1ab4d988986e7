/*
 * Shows one level of a drill-down pie chart. It reads a Data tree, an AnalyticsModel and a header
 * from its arguments, fills a label/value list and a pie chart from the Data's entries, and lets
 * the user share the chart as an image or a CSV file. A top-level chart, flagged by isParentChart,
 * shows editable start and end date fields. Changing either date updates the model and hides the
 * results until Show Report runs GetChartdataAsync, and onChartDataSuccess then swaps in the new
 * model and data and rebuilds the views through initViews. Tapping a slice whose entry carries a
 * non-empty nested Data asks the host activity, through DashboardViewInter, to add a chart for
 * that level. The date fields keep their display text in day/month/year order and their tag in
 * month/day/year order, and the pickers read that tag back.
 */
package com.bravefen.keventer.fragment.analytics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.PieChartListAdapter;
import com.bravefen.keventer.async.GetChartdataAsync;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.fragment.analytics.PieDataResponse.Data;
import com.bravefen.keventer.fragment.analytics.PieDataResponse.Data.ReportData;
import com.bravefen.keventer.interfac.AsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PieChartFrag extends Fragment implements
		OnChartValueSelectedListener,AsyncInterface {
	private String TAG = "PieChartFrag";
	private Context mContext;
	/**
	 * Host activity, cast in onAttach; it adds drill-down charts and returns the paths of the
	 * files shared from the popup menu.
	 */
	private DashboardViewInter mInter;
	/**
	 * Date range sent with the next fetch; the date pickers edit it in place and
	 * onChartDataSuccess replaces it whole.
	 */
	private AnalyticsModel model;
	/**
	 * Chart level currently shown; its reportList drives both the list rows and the pie slices.
	 */
	private Data data;

	/**
	 * The cast throws ClassCastException if the activity does not implement DashboardViewInter, so
	 * every host activity must implement it.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mInter = (DashboardViewInter) activity;
		mContext = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.frag_piechart, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments must hold AnalyticsModel and ChartData. A null arguments bundle throws
		// here, before the try block in initViews can catch anything.
		model = getAnalyticsModel();
		data = (Data) getArguments().getSerializable("ChartData");
		initViews(data);
	}

	private String getHeaderText() {
		return (String) getArguments().getSerializable("ChartHeader");
	}

	/**
	 * Bundle.getBoolean returns false when the key is absent, so a missing flag gives the
	 * read-only date text instead of the pickers.
	 */
	private boolean isParentChart() {
		return getArguments().getBoolean("isParentChart");
	}

	private AnalyticsModel getAnalyticsModel() {
		return (AnalyticsModel) getArguments().getSerializable(
				"AnalyticsModel");
	}

	/**
	 * These finders call getView(), so they work only while the fragment's view exists, from
	 * onViewCreated onward.
	 */
	private TextView getDateView() {
		return ((TextView) getView().findViewById(R.id.date));
	}

	private View getDateSelectionView() {
		return (View) getView().findViewById(R.id.dateSelection);
	}

	private PieChart getPieChart() {
		return ((PieChart) getView().findViewById(R.id.pieChart));
	}
	private View getChartDataLay() {
		return (View) getView().findViewById(R.id.chartDatalay);
	}
	private ListView getPiechartListView(){
		return((ListView) getView().findViewById(R.id.chartListView));
	}

	private View getListLay() {
		return (View) getView().findViewById(R.id.listLay);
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
	 * Rebuilds every view from data, both on first display and after each successful fetch. Any
	 * exception, such as a null reportList or a malformed model date, is printed and skips the
	 * rest of the setup.
	 */
	private void initViews(Data data) {
		try {
			getHeaderTextView().setText(getHeaderText());

			final View more = getMoreIcon();
			// The tag carries the current Data for the menu's Excel export, which receives this
			// view.
			more.setTag(data);
			more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 3 inflates menu_other_module; only types 1 and 2 get the bar/line menu.
					showPopupMenu(more, 3);

				}
			});

			// A parent chart gets editable date fields; any other chart only shows the model's
			// range as fixed text.
			if (isParentChart()) {

				getDateSelectionView().setVisibility(View.VISIBLE);
				getDateView().setVisibility(View.GONE);

				setDate();
			} else {
				getDateSelectionView().setVisibility(View.GONE);
				getDateView().setVisibility(View.VISIBLE);
				getDateView().setText("Start date : "
						+ getAnalyticsModel().getStartDate() + "\nEnd date : "
						+ getAnalyticsModel().getEndDate());
			}
			// With no entries, the layouts keep their current visibility, so after a date change
			// has hidden them they stay hidden.
			if(data.reportList.size()>0) {

				getChartDataLay().setVisibility(View.VISIBLE);
				getListLay().setVisibility(View.VISIBLE);
				ListView listView=getPiechartListView();
				PieChartListAdapter adapter=new PieChartListAdapter(mContext);
				listView.setAdapter(adapter);
				// The list is filled before pieInitializer runs, so a bad value that stops the
				// chart still leaves the list showing.
				adapter.refreshAdapter(data.reportList);
				((TextView) getView().findViewById(R.id.xValue))
						.setText("Label");
				((TextView) getView().findViewById(R.id.yValue))
						.setText("Value(" + data.unit + ")");

				pieInitializer(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies the model's day/month/year dates into the fields and wires Show Report and both
	 * pickers. Each tag swaps the first two parts, so a/b/c becomes b/a/c, the month/day/year form
	 * the pickers parse back. A date without three parts throws ArrayIndexOutOfBoundsException,
	 * which initViews catches.
	 */
	private void setDate(){
		final TextView txtDateEnteredStart = getStartDateField();
		txtDateEnteredStart.setText(model.getStartDate());
		String dateStrtStr [] = model.getStartDate().split("/");
		txtDateEnteredStart.setTag(dateStrtStr[1]+"/"+dateStrtStr[0]+"/"+dateStrtStr[2]);
		final TextView txtDateEnteredEnd = getEndDateField();
		txtDateEnteredEnd.setText(model.getEndDate());
		String dateStr [] = model.getEndDate().split("/");
		txtDateEnteredEnd.setTag(dateStr[1]+"/"+dateStr[0]+"/"+dateStr[2]);
		// The fetch runs through GetChartdataAsync with the current model and this fragment as its
		// AsyncInterface callback.
		getView().findViewById(R.id.showReport).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SalesLiteSqlLiteHelper dbHelper;
				dbHelper = SalesLiteSqlLiteHelper.getInstance(mContext);
				new GetChartdataAsync(model,mContext,dbHelper.getUserId(),PieChartFrag.this).execute();
			}
		});

		// Opens a picker that starts at the stored start date and is capped at the stored end
		// date, or at the current time when no end date is stored.
		txtDateEnteredStart
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							final Calendar mCurrentDate = Calendar
									.getInstance();
							int mYear = mCurrentDate
									.get(Calendar.YEAR), mMonth = mCurrentDate
									.get(Calendar.MONTH), mDay = mCurrentDate
									.get(Calendar.DAY_OF_MONTH);
							// The dialog takes mYear, mMonth and mDay here, so reassigning them
							// further down has no effect on it; the stored date reaches the picker
							// through updateDate instead.
							final DatePickerDialog mDatePicker = new DatePickerDialog(
									mContext,
									new DatePickerDialog.OnDateSetListener() {
										public void onDateSet(
												DatePicker datepicker,
												int selectedyear,
												int selectedmonth,
												int selectedday) {
											Calendar calendar = Calendar
													.getInstance();
											calendar.set(selectedyear,
													selectedmonth,
													selectedday);

											Date selectDate = new Date();
											selectDate.setTime(calendar.getTimeInMillis());
											// The accepted range is the picker's min and max
											// widened by 86,400,000 ms (24 hours) on each side, so
											// picks on the boundary days themselves pass.
											Date minDate = new Date();
											minDate.setTime((datepicker
													.getMinDate() - 86400000L));
											Date maxDate = new Date();
											maxDate.setTime((datepicker
													.getMaxDate() + 86400000L));

											if (selectDate
													.after(minDate)
													&& selectDate
													.before(maxDate)) {
												// selectedmonth is zero-based, hence the +1; the tag
												// gets month/day/year and the display text gets
												// day/month/year.
												txtDateEnteredStart
														.setTag(Utils
																.dateZeroAppender(selectedmonth + 1)
																+ "/"
																+ Utils.dateZeroAppender(selectedday)
																+ "/"
																+ selectedyear);
												String date = Utils.dateZeroAppender(selectedday)+ "/"
														+ Utils.dateZeroAppender(selectedmonth + 1)
														+ "/" + selectedyear;
												txtDateEnteredStart
														.setText(date);
												mCurrentDate.set(selectedyear,
														selectedmonth,
														selectedday);

												// The model keeps the day/month/year form, the same
												// one setDate splits.
												model.setStartDate(date);
												// Results for the old range stay hidden until Show
												// Report fetches the new one.
												getChartDataLay().setVisibility(View.GONE);
												getListLay().setVisibility(View.GONE);
											} else {
												Toast.makeText(
														mContext,
														getString(R.string.date_range_error),
														Toast.LENGTH_SHORT)
														.show();

											}

										}
									}, mYear, mMonth, mDay);

							try{
								// Tag months are one-based, so 1 is subtracted before updateDate.
								// A tag that doesn't split into three numbers throws, and the
								// exception is only printed.
								if (!txtDateEnteredStart.getTag().toString()
										.isEmpty()) {
									String date[] = txtDateEnteredStart
											.getTag().toString().split("/");
									mYear = Integer.valueOf(Integer
											.parseInt(date[2]));
									mMonth = Integer
											.valueOf(Integer
													.parseInt(date[0]));
									mDay = Integer
											.valueOf(Integer
													.parseInt(date[1]));

									try {
										mDatePicker.getDatePicker()
												.updateDate(mYear,
														mMonth - 1, mDay);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								if (!txtDateEnteredEnd.getTag().toString()
										.isEmpty()) {
									String date[] = txtDateEnteredEnd.getTag()
											.toString().split("/");
									mYear = Integer.valueOf(Integer
											.parseInt(date[2]));
									mMonth = Integer
											.valueOf(Integer
													.parseInt(date[0]));
									mDay = Integer
											.valueOf(Integer
													.parseInt(date[1]));
									Calendar calendar = Calendar
											.getInstance();
									calendar.set(mYear, mMonth - 1, mDay);
									try {
										// Only on API level 22 is the cap pushed a further 24
										// hours past the end date.
										if (Build.VERSION.SDK_INT == 22) {
											mDatePicker.getDatePicker()
													.setMaxDate(
															calendar.getTime()
																	.getTime()
																	+ 86400000L);

										} else {
											mDatePicker
													.getDatePicker()
													.setMaxDate(
															calendar.getTime()
																	.getTime());
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// With no stored end date, the latest date that can be picked
									// is the current time.
									if (Build.VERSION.SDK_INT == 22) {
										mDatePicker
												.getDatePicker()
												.setMaxDate(
														new Date()
																.getTime()
																+ 86400000L);

									} else {
										mDatePicker.getDatePicker()
												.setMaxDate(
														new Date().getTime());
									}
								}
							}catch (Exception exception){
								exception.printStackTrace();
							}

							// Shows only the spinners, without the calendar view, under an empty
							// title.
							mDatePicker.getDatePicker().setCalendarViewShown(false);
							mDatePicker.setTitle("");
							mDatePicker.show();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});


		// Mirrors the start picker, but its floor is the stored start date and its cap is always
		// the current time.
		txtDateEnteredEnd
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						{

							try{
								Calendar mCurrentDate = Calendar
										.getInstance();
								int mYear = mCurrentDate
										.get(Calendar.YEAR), mMonth = mCurrentDate
										.get(Calendar.MONTH), mDay = mCurrentDate
										.get(Calendar.DAY_OF_MONTH);
								final DatePickerDialog mDatePicker = new DatePickerDialog(
										mContext,
										new DatePickerDialog.OnDateSetListener() {
											public void onDateSet(
													DatePicker datepicker,
													int selectedyear,
													int selectedmonth,
													int selectedday) {

												Calendar calendar = Calendar
														.getInstance();
												calendar.set(selectedyear,
														selectedmonth,
														selectedday);
												Date selectDate = new Date();
												selectDate.setTime(calendar.getTimeInMillis());
												Date minDate = new Date();
												minDate.setTime((datepicker.getMinDate() - 86400000L));
												Date maxDate = new Date();
												maxDate.setTime((datepicker.getMaxDate() + 86400000L));
												if (selectDate.after(minDate)
														&& selectDate
														.before(maxDate)) {
													txtDateEnteredEnd
															.setTag(Utils
																	.dateZeroAppender(selectedmonth + 1)
																	+ "/"
																	+ Utils.dateZeroAppender(selectedday)
																	+ "/"
																	+ selectedyear);

													String date =  Utils.dateZeroAppender(selectedday)+ "/"
															+ Utils.dateZeroAppender(selectedmonth + 1)
															+ "/" + selectedyear;

													txtDateEnteredEnd
															.setText(date);
													mCurrentDate
															.set(selectedyear,
																	selectedmonth,
																	selectedday);

													// Stored in day/month/year form, like the start
													// date.
													model.setEndDate(date);
													// Hides the old results until the next fetch.
													getChartDataLay().setVisibility(View.GONE);
													getListLay().setVisibility(View.GONE);
												} else {
													Toast.makeText(
															mContext,
															getString(R.string.date_range_error),
															Toast.LENGTH_SHORT)
															.show();

												}

											}
										}, mYear, mMonth, mDay);

								try{
									// Opens at the stored end date; months convert from one-based
									// to zero-based as in the start picker.
									if (!txtDateEnteredEnd.getTag().toString()
											.isEmpty()) {
										String date[] = txtDateEnteredEnd
												.getTag().toString().split("/");
										mYear = Integer.valueOf(Integer
												.parseInt(date[2]));
										mMonth = Integer
												.valueOf(Integer
														.parseInt(date[0]));
										mDay = Integer
												.valueOf(Integer
														.parseInt(date[1]));

										try {
											mDatePicker.getDatePicker()
													.updateDate(mYear,
															mMonth - 1, mDay);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									try{
										// Using the start date as the minimum keeps the end date
										// from falling before it.
										if (!txtDateEnteredStart.getTag().toString()
												.isEmpty()) {
											String date[] = txtDateEnteredStart
													.getTag().toString().split("/");
											int mnYear = Integer.valueOf(Integer
													.parseInt(date[2])), mnMonth = Integer
													.valueOf(Integer
															.parseInt(date[0])), mnDay = Integer
													.valueOf(Integer
															.parseInt(date[1]));
											Calendar calendar = Calendar
													.getInstance();
											calendar.set(mnYear,
													mnMonth - 1, mnDay);
											try {
												mDatePicker.getDatePicker()
														.setMinDate(
																calendar.getTime()
																		.getTime());

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}catch (Exception e){
										e.printStackTrace();
									}


									// As in the start picker, API level 22 alone gets an extra 24
									// hours on the cap.
									if (Build.VERSION.SDK_INT == 22) {
										mDatePicker.getDatePicker().setMaxDate(
												new Date().getTime()
														+ 86400000L);

									} else {
										mDatePicker.getDatePicker().setMaxDate(
												new Date().getTime());
									}
								}catch (Exception e){
									e.printStackTrace();
								}

								mDatePicker.getDatePicker().setCalendarViewShown(false);
								mDatePicker.setTitle("");
								mDatePicker.show();
							}catch (Exception e){
								e.printStackTrace();
							}

						}

					}
				});
	}

	/**
	 * Configures the chart and turns each ReportData into one slice. With percent values on, each
	 * slice shows its share of the total, so values 30 and 10 display as 75% and 25%.
	 */
	private void pieInitializer( Data data){
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
				"OpenSans-Regular.ttf");
		PieChart mChart=getPieChart();

		mChart.setUsePercentValues(true);
		mChart.setDescription("");


		mChart.setExtraOffsets(5, 10, 5, 5);

		mChart.setDragDecelerationFrictionCoef(0.95f);

		mChart.setCenterTextTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"OpenSans-Light.ttf"));
		mChart.setCenterText("");

		// This call replaces the offsets set above, so only these take effect.
		mChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);

		mChart.setDrawHoleEnabled(false);
		mChart.setHoleColor(Color.WHITE);

		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);

		mChart.setHoleRadius(0f);
		mChart.setTransparentCircleRadius(61f);

		mChart.setDrawCenterText(true);

		mChart.setRotationAngle(0);
		// enable rotation of the chart by touch
		mChart.setRotationEnabled(true);
		mChart.setHighlightPerTapEnabled(true);
		mChart.setOnChartValueSelectedListener(this);

		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

		for (int i = 0; i < data.reportList.size(); i++) {
			ReportData reportData = data.reportList.get(i);
			// value arrives as text; a non-numeric one throws NumberFormatException, which
			// initViews catches, and the chart is then never given data.
			PieEntry pieEntry=new PieEntry(Float.valueOf(Float
					.parseFloat(reportData.value)).floatValue(), reportData.label );
			// The nested Data rides on the entry so onValueSelected can drill into it.
			pieEntry.setData(reportData.data);
			entries.add(pieEntry);
		}

		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);

		// add a lot of colors

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// Slice i takes the i-th colour of this list, wrapping back to the start once the list
		// runs out.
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

		dataSet.setColors(colors);

		dataSet.setValueLinePart1OffsetPercentage(80.f);
		dataSet.setValueLinePart1Length(0.2f);
		dataSet.setValueLinePart2Length(.4f);
		// Values are drawn outside their slices on leader lines shaped by the three settings
		// above.
		dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

		PieData pieData = new PieData(dataSet);
		pieData.setValueFormatter(new PercentFormatter());
		pieData.setValueTextSize(11f);
		pieData.setValueTextColor(Color.BLACK);
		pieData.setValueTypeface(tf);
		getPieChart().setData(pieData);

		// undo all highlights
		getPieChart().highlightValues(null);
		getPieChart().invalidate();
		mChart.animateY(200,
				Easing.EasingOption.EaseInOutQuad);

	}

	/**
	 * Picks the menu resource by chart type and attaches a listener that keeps both the anchor
	 * view and the type.
	 */
	private void showPopupMenu(View view, int chartype) {
		// inflate menu
		PopupMenu popup = new PopupMenu(mContext, view);
		MenuInflater inflater = popup.getMenuInflater();
		if (chartype == 1 || chartype == 2)
			inflater.inflate(R.menu.menu_bar_line_module, popup.getMenu());
		else
			inflater.inflate(R.menu.menu_other_module, popup.getMenu());

		popup.setOnMenuItemClickListener(new MyMenuItemClickListener(view,
				chartype));
		popup.show();
	}

	/**
	 * Handles the two save actions: each asks the host for a file path and shares that file
	 * through an ACTION_SEND chooser. An empty path shows an error alert instead.
	 */
	class MyMenuItemClickListener implements OnMenuItemClickListener {
		private View view;
		private int type;

		public MyMenuItemClickListener(View view, int type) {
			this.view = view;
			this.type = type;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {

				case R.id.saveExcel:
					// The anchor view goes to the host with its tag still holding the Data set in
					// initViews.
					String excelPath = mInter.saveChartExcel(view);
					if (!excelPath.isEmpty()) {
						File fileExcel = new File(excelPath);
						Intent intentShareFile = new Intent(Intent.ACTION_SEND);
						intentShareFile.setType("text/csv");
						intentShareFile
								.putExtra(Intent.EXTRA_STREAM,
										Uri.parse("file://"
												+ fileExcel));
						intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
								"Sharing File...");
						intentShareFile
								.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
						mContext.startActivity(Intent.createChooser(intentShareFile,
								"Share File"));
					} else
						AlertManager.showWrongOkAlert(mContext,
								"Error",
								"Error while sharing !!", "OK");
					return true;
				case R.id.saveImage:
					String imagePath = null;
					// The image comes from the pie chart view itself, not from the anchor.
					imagePath =  mInter.saveChartImage(getPieChart());
					if (!imagePath.isEmpty()) {
						File fileImage = new File(imagePath);
						Intent intentShareFile = new Intent(Intent.ACTION_SEND);
						intentShareFile.setType("image/*");
						intentShareFile
								.putExtra(Intent.EXTRA_STREAM,
										Uri.parse("file://"
												+ fileImage));
						intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
								"Sharing File...");
						intentShareFile
								.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
						mContext.startActivity(Intent.createChooser(intentShareFile,
								"Share File"));

					} else
						AlertManager.showWrongOkAlert(mContext,"Error",
								"Error while sharing !!", "OK");

					return true;

				default:
			}

			// Items not handled here return false, so the menu treats them as not consumed.
			return false;
		}
	}


	@Override
	public void onValueSelected(Entry e, Highlight h) {
		// Each PieEntry built in pieInitializer carries its ReportData's nested Data.
		PieEntry pieEntry= (PieEntry) e;
		Data data= (Data) pieEntry.getData();
		// Entries with no nested Data, or with an empty reportList, are leaves, and tapping them
		// does nothing.
		if(data!=null && data.reportList.size()>0)
		mInter.addPieChart(true, model, data, getHeaderText(), false);

	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void viewNearestRoute(ArrayList<PolylineOptions> polylineOptionses) {

	}

	@Override
	public void viewNearestRouteErrorCallBack() {

	}

	@Override
	public void onChartDataSuccess(AnalyticsModel model) {
		// The cast sits outside any try block, so a bundle object that isn't a
		// PieDataResponse.Data throws ClassCastException here.
		this.model = model;
		data = (Data) model.getBundleObj();
		initViews(data);

	}

	@Override
	public void onChartDataFAlilure(String error) {
		// The error text passed in is ignored; the alert always shows the same generic message.
		AlertManager.showWrongOkAlert(mContext,"Error",
				"Error while sending !!", "OK");

	}



}
