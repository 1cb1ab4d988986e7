/*
 * Shows a sales rep's outlet (customer) list in one of two modes picked by the "isPJP" argument: a
 * planned list loaded at once from the local database, or an unplanned flow where the user picks a
 * distributor and then a beat before outlets for that beat are loaded. onViewCreated binds the
 * views, checks that the database file exists and then runs initforPlannedPjp or
 * initForUnplannedJP, which install the search watchers, the search button, the item-click
 * handlers and, in unplanned mode, the pick dialogs and scroll handling. Both modes build a
 * first-letter side index through getIndexList and displayIndex; tapping a letter comes back
 * through onClick to filter the active adapter. onResume and onPause highlight and reset the
 * matching drawer entry on the host activity.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.PJPListAdapter;
import com.bravefen.keventer.adapter.SpinnerDistributorArrayAdapter;
import com.bravefen.keventer.adapter.SpinnerRouteArrayAdapter;
import com.bravefen.keventer.adapter.UjpListAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.MasterRouteModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * PJP Customer List
 */
public class MaxPreSalePJPList extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener,
		WebServiceTask.WebServiceTaskListener {
	/**
	 * Outlets for the currently chosen beat in unplanned mode; replaced on each beat pick, and
	 * read by the item-click handler to pass the list and the tapped row to the detail screen.
	 */
	private ArrayList<MasterPJPModel> lstmastercustomer = new ArrayList<MasterPJPModel>();
	private ListView lstoutletcustomerlist;
	private PJPListAdapter pjpAdapter;
	private Context context;
	private TextView tvEmptystatenotoutlet;
	private SalesLiteCustomTextView tvEmptystatenoOutletSearch;
	private EditText edSearchOutlet;

	private WebServiceTask fetchTask;
	Typeface arialTypeface;

	private Dialog alertDialog;
	private PopupWindow popupWindow;
	private RelativeLayout rlOutletListHeader;
	private LinearLayout rlOutletSearchBar;
	private ImageButton ibSearch;
	private EditText edSearchRoute;
	private Spinner spinroute;
	private RelativeLayout rlSpnDistributor, rlSpnRoute;
	private TextView spnDistributor, spnRoute;
	private ArrayList<MasterDistributorModel> lstmasterdistributor;
	private ArrayList<MasterRouteModel> lstmasterroute;
	private String selectedDistname;
	String dist_code;
	/**
	 * First letter of a customer name mapped to a 1-based list position, with "#" first; rebuilt
	 * by getIndexList and read by displayIndex.
	 */
	Map<String, Integer> mapIndex;
	private LinearLayout indexLayout;
	private boolean isKeyboardShowing = false;
	private boolean isFromPJP;
	/**
	 * Route code of the last beat picked in unplanned mode; the outlet search reloads from it when
	 * its text is cleared, and it is saved in onSaveInstanceState.
	 */
	private String routecode;
	/**
	 * Root view height minus layout height, refreshed on every global layout pass; the scroll
	 * handler treats a value above 100 as the soft keyboard being shown.
	 */
	private int heightDiff;
	private SalesLiteSqlLiteHelper saleslitehelper;
	/**
	 * Planned-mode list loaded once in initforPlannedPjp; the item-click handler looks up the
	 * tapped position in this list.
	 */
	private ArrayList<MasterPJPModel> pjpList;
	private UjpListAdapter ujpAdapter;
	private SpinnerDistributorArrayAdapter spnarrayDistAdapter;
	private SpinnerRouteArrayAdapter spnarrayRouteAdapter;
	private ListView lsdist, lsroute;

	public String getRoutecode() {
		return routecode;
	}

	public void setRoutecode(String routecode) {
		this.routecode = routecode;
	}

	@Override
	public void onResume() {
		super.onResume();
		((DashboardViewInter) getActivity()).getHeaderTextView().setText(
				"Outlet List");
		// Any exception here, such as a missing arguments bundle, is swallowed, so the drawer
		// entry is simply left unstyled.
		try {
			isFromPJP = getArguments().getBoolean("isPJP", false);
			// Highlights the drawer entry for the current mode and makes only the other entry
			// clickable, so the user cannot reopen the screen already shown.
			if (!isFromPJP) {
				indexLayout.removeAllViews();
				indexLayout.setVisibility(View.GONE);
				inter.getAllOutletsView().setTextColor(
						context.getResources().getColor(R.color.white));
				inter.getAllOutletsView().setBackgroundColor(
						context.getResources().getColor(
								R.color.drawer_state_pressed_color));
				inter.getAllOutletsView().setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.all_outlet2, 0, 0, 0);
				((LinearLayout) inter.getAllOutletsView().getParent()).setClickable(false);
				((LinearLayout) inter.getPJPView().getParent()).setClickable(true);
			} else {
				inter.getPJPView().setTextColor(
						context.getResources().getColor(R.color.white));
				inter.getPJPView().setBackgroundColor(
						context.getResources().getColor(
								R.color.drawer_state_pressed_color));
				inter.getPJPView().setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.pjp2, 0, 0, 0);
				((LinearLayout) inter.getAllOutletsView().getParent()).setClickable(true);
				((LinearLayout) inter.getPJPView().getParent()).setClickable(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Undoes the onResume styling for the same mode and makes that drawer entry clickable
			// again.
			isFromPJP = getArguments().getBoolean("isPJP", false);
			if (!isFromPJP) {
				inter.getAllOutletsView().setTextColor(
						context.getResources().getColor(R.color.black));
				inter.getAllOutletsView().setBackgroundColor(
						context.getResources().getColor(
								android.R.color.transparent));
				inter.getAllOutletsView().setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.all_outlet, 0, 0, 0);
				((LinearLayout) inter.getAllOutletsView().getParent()).setClickable(true);
			} else {
				inter.getPJPView().setTextColor(
						context.getResources().getColor(R.color.black));
				inter.getPJPView().setBackgroundColor(
						context.getResources().getColor(
								android.R.color.transparent));
				inter.getPJPView().setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.pjp1, 0, 0, 0);
				((LinearLayout) inter.getPJPView().getParent()).setClickable(true);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement DashboardViewInter, or this cast throws; onResume and
		// onPause depend on both inter and context being set here.
		inter = (DashboardViewInter) activity;
		context = activity;
	}

	private DashboardViewInter inter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.pjplist_maxpresale, container, false);
		return view;
	}

	private void viewEnabler(final boolean flag) {
		setUpUi(getView(), flag);
	}

	private void setUpUi(View view, final boolean flag) {
		// Returning true consumes the touch, so passing flag as false blocks touches on the view
		// and passing true lets them through.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return !flag;
			}
		});

		if (view instanceof ViewGroup) {
			setUpUi(view, flag);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Clears the cache and each stored outlet detail so that no previous outlet choice carries
		// over into this list.
		Constants.deleteCache(getActivity());
		arialTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/arial.ttf");

		// Unlike onResume, this read is not wrapped in a try, so the fragment must be created with
		// an arguments bundle.
		isFromPJP = getArguments().getBoolean("isPJP", false);
		rlOutletListHeader = (RelativeLayout) view
				.findViewById(R.id.outlet_list_header);
		rlOutletSearchBar = (LinearLayout) view
				.findViewById(R.id.outlet_search_bar);
		rlOutletListHeader.setVisibility(View.GONE);
		rlOutletSearchBar.setVisibility(View.GONE);
		lstoutletcustomerlist = (ListView) view.findViewById(R.id.ls_pjplist);
		edSearchOutlet = (EditText) view.findViewById(R.id.ed_search);
		tvEmptystatenotoutlet = (TextView) view
				.findViewById(R.id.tv_empty_state_no_outlet);
		tvEmptystatenoOutletSearch = (SalesLiteCustomTextView) view
				.findViewById(R.id.tv_empty_state_no_outlet_search);

		edSearchRoute = (EditText) view.findViewById(R.id.et_search_route);
		ibSearch = (ImageButton) view.findViewById(R.id.ib_search);
		rlSpnDistributor = (RelativeLayout) view
				.findViewById(R.id.rl_spn_distributor);
		rlSpnRoute = (RelativeLayout) view.findViewById(R.id.rl_spn_route);
		spnDistributor = (TextView) view.findViewById(R.id.spn_distributor);
		spnRoute = (TextView) view.findViewById(R.id.spn_route);
		rlSpnRoute.setEnabled(false);
		spnRoute.setEnabled(false);
		spinroute = (Spinner) view.findViewById(R.id.spin_route);
		indexLayout = (LinearLayout) view.findViewById(R.id.side_index);
		spnDistributor.setTypeface(arialTypeface);
		spnRoute.setTypeface(arialTypeface);
		tvEmptystatenotoutlet.setTypeface(arialTypeface);
		edSearchOutlet.setTypeface(arialTypeface);

		// Uses edSearchOutlet's window token, so it only works after edSearchOutlet has been bound
		// above.
		hidekeyboard();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Placeholder listener; each init method replaces it with its own handler that opens the
		// detail screen.
		lstoutletcustomerlist.setOnItemClickListener(this);

		final RelativeLayout activityRootView = (RelativeLayout) view
				.findViewById(R.id.base_lay_outlet_list);
		// Runs on every layout pass, so heightDiff follows the soft keyboard opening and closing
		// for the scroll handler to read.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						heightDiff = activityRootView.getRootView().getHeight()
								- activityRootView.getHeight();
					}
				});
		Singleton.setOutletDetails("outletName", "", getActivity());
		Singleton.setOutletDetails("outletId", "", getActivity());
		// Without the database file none of the queries below can run, so the app goes back to the
		// login screen instead.
		File dbFile = new File(Constants.DATABASENAME2);
		if (dbFile.exists()) {
			saleslitehelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
			// Drops the discount and rate views and creates the reasons table so the queries below
			// start from a known schema.
			saleslitehelper.dropViewDisc();
			saleslitehelper.dropViewRate();
			saleslitehelper.createReasonOrdernotGivingTable();

			if (isFromPJP)
				initforPlannedPjp();
			else
				initForUnplannedJP();

		} else {
			reLaunchAPP();
		}
	}

	/**
	 * Starts the login activity as a new task and clears the existing one, then finishes this
	 * activity, so Back cannot return to this screen.
	 */
	private void reLaunchAPP() {
		Intent dashboardToSplash = new Intent(getActivity(),
				MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}

	/**
	 * Picks one of four queries depending on whether custname and routecode are non-empty, for
	 * example routecode "R1" and custname "ab" filter on route_code = 'R1' and cust_name LIKE
	 * '%ab%'. Each query left-joins reasons grouped by OLNAME, keeping only groups with more than
	 * one row, so custcount is set only for outlets with repeated reasons.
	 */
	private ArrayList<MasterPJPModel> getMasterCustomer(String routecode,
			String custname) {
		SQLiteDatabase db = saleslitehelper.getWritableDatabase();
		Cursor cursor;
		String query;

		// Null and empty are treated alike, so an empty name or route code applies no filter on
		// that column.
		if (custname != null && !custname.isEmpty()) {
			if (routecode != null && !routecode.isEmpty()) {
				query = "SELECT * FROM mast_cust mc left join (select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) as rm on mc.cust_code = rm.OLCODE WHERE route_code =? AND cust_name LIKE ?";
				cursor = db.rawQuery(query, new String[] { routecode,
						"%" + custname + "%" });
			} else {
				query = "SELECT * FROM mast_cust mc left join (select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) as rm on mc.cust_code = rm.OLCODE WHERE cust_name LIKE ?";
				cursor = db.rawQuery(query, new String[] { "%" + custname + "%" });
			}
		} else {
			if (routecode != null && !routecode.isEmpty()) {
				query = "SELECT * FROM mast_cust mc left join (select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) as rm on mc.cust_code = rm.OLCODE WHERE route_code =?";
				cursor = db.rawQuery(query, new String[] { routecode });
			} else {
				query = "SELECT * FROM mast_cust mc left join (select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) as rm on mc.cust_code = rm.OLCODE";
				cursor = db.rawQuery(query, null);
			}
		}

		// One model per row, in cursor order; empty result sets give an empty list, never null.
		ArrayList<MasterPJPModel> lstmastercust = new ArrayList<MasterPJPModel>();
		if (cursor.moveToFirst()) {
			do {
				lstmastercust
						.add(new MasterPJPModel(
								cursor.getString(cursor
										.getColumnIndex("cust_code")),
								cursor.getString(cursor
										.getColumnIndex("cust_name")),
								cursor.getString(cursor
										.getColumnIndex("address1")),
								cursor.getString(cursor
										.getColumnIndex("address2")),
								cursor.getString(cursor
										.getColumnIndex("address3")),
								cursor.getString(cursor
										.getColumnIndex("city")),
								cursor.getString(cursor.getColumnIndex("pin")),
								cursor.getString(cursor
										.getColumnIndex("route_code")),
								cursor.getString(cursor
										.getColumnIndex("channel")),
								cursor.getString(cursor.getColumnIndex("cash")),
								cursor.getString(cursor
										.getColumnIndex("tinno")),
								cursor.getString(cursor
										.getColumnIndex("telno")),
								cursor.getString(cursor
										.getColumnIndex("rate_code")),
								cursor.getString(cursor
										.getColumnIndex("disc_group")),
								cursor.getString(cursor
										.getColumnIndex("credit_limit")),
								cursor.getString(cursor
										.getColumnIndex("ar_balance")),
								cursor.getInt(cursor.getColumnIndex("custcount")),
								cursor.getString(cursor
										.getColumnIndex("VISITDATE")),
								cursor.getString(cursor
										.getColumnIndex("DistCode")),
								"",
								cursor.getString(cursor
										.getColumnIndex("VisitStatus")),
								"",
								0,
								cursor.getString(cursor
										.getColumnIndex("Latitude")),
								cursor.getString(cursor
										.getColumnIndex("Longitude")),
								cursor.getString(cursor
										.getColumnIndex("Mark_Desc")),
								cursor.getString(cursor
										.getColumnIndex("Payble_Amount"))
								));
			} while (cursor.moveToNext());
		}
		return lstmastercust;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

	}

	/**
	 * Hides the soft keyboard using the outlet search field's window, whichever view has focus.
	 */
	public void hidekeyboard() {
		InputMethodManager immelse = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		immelse.hideSoftInputFromWindow(edSearchOutlet.getWindowToken(), 0);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Side-index letters land here; the filter goes to the adapter for the current mode, so
		// that adapter must already be built, which happens only when the list has rows.
		case R.id.side_list_item:
			TextView selectedIndex = (TextView) arg0;
			if (isFromPJP)
				pjpAdapter.filterforIndexer(selectedIndex.getText().toString());
			else
				ujpAdapter.filterforIndexer(selectedIndex.getText().toString());
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
			long arg3) {
		String routecode;
		switch (arg0.getId()) {

		case R.id.spn_distributor:
			TextView tv = (TextView) ((RelativeLayout) arg1).getChildAt(0);
			spnDistributor.setText(tv.getText().toString());
			break;

		// Loads the customers for the chosen route and shows them with a fresh adapter, replacing
		// the current list contents.
		case R.id.spn_route:
			routecode = lstmasterroute.get(pos).getRoute_code();
			System.out.println(routecode);
			lstmastercustomer = getMasterCustomer(routecode, null);
			pjpAdapter = new PJPListAdapter(
					(MaxPreSaleDashboard) getActivity(), getMasterCustomer(
							routecode, null));
			lstoutletcustomerlist.setAdapter(pjpAdapter);
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private void showKeyboard(final EditText editText) {

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

	}

	private void hideKeyboard(EditText edittext) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}

	/**
	 * Converts dp to pixels with the display density and truncates, for example 10 dp at density
	 * 2.0 gives 20 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the distributor name and beat route code under "selectedDist" and "selectedRoute".
		savedInstanceState.putString("selectedDist", selectedDistname);
		savedInstanceState.putString("selectedRoute", getRoutecode());
	}

	private void initforPlannedPjp() {
		// Planned mode needs no distributor or beat choice, so both selectors are hidden and only
		// the search bar and list stay visible.
		rlSpnDistributor.setVisibility(View.GONE);
		rlSpnRoute.setVisibility(View.GONE);
		spnDistributor.setVisibility(View.GONE);
		spnRoute.setVisibility(View.GONE);
		rlOutletSearchBar.setVisibility(View.VISIBLE);
		lstoutletcustomerlist.setVisibility(View.VISIBLE);
		lstoutletcustomerlist.setFastScrollEnabled(false);
		// Null filters give the full planned list for the day.
		pjpList = saleslitehelper.getMasterPJP(null, null);
		final long yesterdaytimestamp = System.currentTimeMillis()
				- (1000 * 60 * 60 * 24);
		final long daybeforeyesterdaytimestamp = yesterdaytimestamp
				- (1000 * 60 * 60 * 24);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date yesterday = new Date(yesterdaytimestamp);
		String yesterdaydate = sdf.format(yesterday);
		Date beforeyesterday = new Date(daybeforeyesterdaytimestamp);
		String beforeyesterdaydate = sdf.format(beforeyesterday);
		saleslitehelper.getlistReasonOrdernotGivenForlasttwovisit();

		// With an empty or null list the search bar and index stay hidden and a "PJP not available
		// for today" message is shown instead.
		if (pjpList != null && !pjpList.isEmpty()) {
			lstoutletcustomerlist.setVisibility(View.VISIBLE);
			rlOutletSearchBar.setVisibility(View.VISIBLE);
			tvEmptystatenotoutlet.setVisibility(View.GONE);
			pjpAdapter = new PJPListAdapter(
					(MaxPreSaleDashboard) getActivity(), null, pjpList, true,
					tvEmptystatenoOutletSearch, indexLayout,
					lstoutletcustomerlist, edSearchOutlet);
			pjpAdapter.notifyDataSetChanged();
			lstoutletcustomerlist.setAdapter(pjpAdapter);
			// The index must be rebuilt before displayIndex, and the old letter views removed
			// first because displayIndex only appends.
			getIndexList(pjpList);
			indexLayout.removeAllViews();
			displayIndex(indexLayout);
			indexLayout.setVisibility(View.VISIBLE);
		} else {
			lstoutletcustomerlist.setVisibility(View.GONE);
			rlOutletSearchBar.setVisibility(View.GONE);
			indexLayout.setVisibility(View.GONE);
			tvEmptystatenotoutlet.setVisibility(View.VISIBLE);
			tvEmptystatenotoutlet.setText("PJP not available for today");
		}

		edSearchOutlet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Blank text, including text that is only spaces, rebuilds the unfiltered list and
				// index from a fresh query instead of filtering.
				if (s.toString().trim() != null
						&& !s.toString().trim().isEmpty()) {
					// Upper-cased and trimmed, so "  ab " is passed on as "AB".
					String text = s.toString().toUpperCase(Locale.getDefault())
							.trim();
					pjpAdapter.filter(text);

				} else {
					/** filter for group/no filter **/
					tvEmptystatenoOutletSearch.setVisibility(View.GONE);
					indexLayout.setVisibility(View.VISIBLE);
					pjpAdapter = new PJPListAdapter(
							(MaxPreSaleDashboard) getActivity(), null,
							saleslitehelper.getMasterPJP(null, null), true,
							tvEmptystatenoOutletSearch, indexLayout,
							lstoutletcustomerlist, edSearchOutlet);
					pjpAdapter.notifyDataSetChanged();
					lstoutletcustomerlist.setAdapter(pjpAdapter);
					getIndexList(saleslitehelper.getMasterPJP(null, null));
					indexLayout.removeAllViews();
					displayIndex(indexLayout);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {

			}
		});

		ibSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same behaviour as the text watcher, run on demand from the search button.
				if (!edSearchOutlet.getText().toString().trim().isEmpty()) {
					String text = edSearchOutlet.getText().toString()
							.toUpperCase(Locale.getDefault()).trim();
					pjpAdapter.filter(text);
				} else {
					/** filter for group/no filter **/
					tvEmptystatenoOutletSearch.setVisibility(View.GONE);
					indexLayout.setVisibility(View.VISIBLE);
					pjpAdapter = new PJPListAdapter(
							(MaxPreSaleDashboard) getActivity(), null,
							saleslitehelper.getMasterPJP(null, null), true,
							tvEmptystatenoOutletSearch, indexLayout,
							lstoutletcustomerlist, edSearchOutlet);
					pjpAdapter.notifyDataSetChanged();
					lstoutletcustomerlist.setAdapter(pjpAdapter);
					getIndexList(saleslitehelper.getMasterPJP(null, null));
					indexLayout.removeAllViews();
					displayIndex(indexLayout);

				}
			}
		});

		lstoutletcustomerlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent ipjplisttodetailview = new Intent(getActivity(),
								SinglePJPDetail.class);

						// Sends the whole planned list with the tapped position so the detail
						// screen can show that entry and its neighbours.
						ipjplisttodetailview.putExtra("listcustname", pjpList);
						ipjplisttodetailview.putExtra("position", position);
						ipjplisttodetailview.putExtra("custname", pjpList.get(
								position).getCust_name());
						ipjplisttodetailview.putExtra("custcode",
								pjpList.get(position).getCust_code());

						startActivity(ipjplisttodetailview);
					}
				});
	}

	/**
	 * Outlets are only shown after a distributor and a beat are chosen, so the list starts hidden.
	 * Choosing a distributor rebuilds the filtered customer view for its code, and choosing a beat
	 * loads outlets from that view.
	 */
	private void initForUnplannedJP() {
		lstoutletcustomerlist.setVisibility(View.GONE);
		/*
		 * Distributor Selection
		 */
		ArrayList<MasterDistributorModel> datalist = saleslitehelper.getMasterDistributor();
		// With exactly one distributor the choice is made at once: its selector is hidden and the
		// beat selector is enabled straight away.
		if (datalist != null && datalist.size() == 1) {
			rlSpnDistributor.setVisibility(View.GONE);
			selectedDistname = datalist.get(0).getDist_name();
			dist_code = datalist.get(0).getDist_id();
			spnDistributor.setText(selectedDistname);
			// Drops and recreates the filtered customer view for this distributor code; later
			// getMasterCustomerFromView calls read from that view.
			saleslitehelper.dropViewFilteredCust();
			saleslitehelper.createViewFilteredMastCust(dist_code);
			rlSpnRoute.setEnabled(true);
			spnRoute.setEnabled(true);
		} else {
			rlSpnDistributor.setVisibility(View.VISIBLE);
			
			rlSpnDistributor.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Shared flag that stops a second distributor dialog from opening
								// while one is up; it is set after show() and cleared on pick or
								// dismiss.
								if (!com.bravefen.keventer.utils.Constants.isDistributorAlertBoxShown) {
									alertDialog = new Dialog(getActivity());
									View convertView = LayoutInflater.from(
											getActivity()).inflate(
											R.layout.search_drop_down_alert, null);
									alertDialog.getWindow().requestFeature(
											Window.FEATURE_NO_TITLE);
									alertDialog.getWindow().setGravity(
											Gravity.TOP);
									WindowManager.LayoutParams wmlp = alertDialog
											.getWindow().getAttributes();
									// Places the dialog just under the distributor selector, for
									// example a height of 48 and a top of 20 give y = 58.
									wmlp.y = (int) (rlSpnDistributor.getHeight() + rlSpnDistributor
											.getTop()) - 10;
									alertDialog.getWindow().setAttributes(wmlp);
									alertDialog.setContentView(convertView);

									lsdist = (ListView) convertView
											.findViewById(R.id.ls_route);
									final EditText edroute = (EditText) convertView
											.findViewById(R.id.ed_search_route);
									edroute.setHint("Search Distributor");
									edroute.setTypeface(arialTypeface);
									final ArrayList<MasterDistributorModel> datalist = saleslitehelper.getMasterDistributor();
									spnarrayDistAdapter = new SpinnerDistributorArrayAdapter(
											getActivity(),
											R.layout.spinner_drop_down_single_item,
											datalist);
									lsdist.setAdapter(spnarrayDistAdapter);
									lsdist.setScrollingCacheEnabled(false);
									lsdist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int pos, long arg3) {

											// Before any search text is typed, positions map
											// straight onto datalist.
											selectedDistname = datalist.get(pos)
													.getDist_name();
											dist_code = datalist.get(pos).getDist_id();
											spnDistributor
													.setText(selectedDistname);
											saleslitehelper.dropViewFilteredCust();
											saleslitehelper.createViewFilteredMastCust(dist_code);
											edroute.setFocusable(false);
											rlSpnRoute.setEnabled(true);
											spnRoute.setEnabled(true);
											// A new distributor resets the beat label and hides
											// the list, so a beat must be chosen again before
											// outlets show.
											spnRoute.setText("SELECT BEAT");
											rlOutletListHeader
													.setVisibility(View.GONE);
											rlOutletSearchBar
													.setVisibility(View.GONE);
											lstoutletcustomerlist
													.setVisibility(View.GONE);
											indexLayout.removeAllViews();
											indexLayout
													.setVisibility(View.GONE);
											alertDialog.dismiss();
											hideKeyboard(edroute);
											com.bravefen.keventer.utils.Constants.isDistributorAlertBoxShown = false;
										}
									});
									edroute.addTextChangedListener(new TextWatcher() {
										@Override
										public void onTextChanged(
												CharSequence s,
												int arg1, int arg2,
												int arg3) {
											String text = s.toString()
													.toUpperCase(
															Locale.getDefault());
											// Each keystroke narrows the adapter and then swaps in
											// a click handler that reads the name from the tapped
											// row rather than indexing datalist, so the pick
											// follows what the row shows after filtering.
											spnarrayDistAdapter.Search(text);
									lsdist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int pos, long arg3) {
											TextView tv = (TextView) ((RelativeLayout) arg1)
													.getChildAt(0);

											selectedDistname = tv.getText()
													.toString();
											// The distributor code is looked up by the shown name,
											// so it depends on distributor names matching
											// uniquely.
											dist_code = saleslitehelper.getDistcode(selectedDistname);
											spnDistributor
													.setText(selectedDistname);
											saleslitehelper.dropViewFilteredCust();
											saleslitehelper.createViewFilteredMastCust(dist_code);
											edroute.setFocusable(false);
											rlSpnRoute.setEnabled(true);
											spnRoute.setEnabled(true);
											spnRoute.setText("SELECT BEAT");
											rlOutletListHeader
													.setVisibility(View.GONE);
											rlOutletSearchBar
													.setVisibility(View.GONE);
											lstoutletcustomerlist
													.setVisibility(View.GONE);
											indexLayout.removeAllViews();
											indexLayout
													.setVisibility(View.GONE);
											hideKeyboard(edroute);
											alertDialog.dismiss();
											com.bravefen.keventer.utils.Constants.isDistributorAlertBoxShown = false;

											// Reloads outlets for the beat already held in
											// routecode, from the view just rebuilt for the new
											// distributor.
											lstmastercustomer = saleslitehelper.getMasterCustomerFromView(routecode, null);
											if (lstmastercustomer != null
													&& !lstmastercustomer
															.isEmpty()) {
												rlOutletSearchBar
														.setVisibility(View.VISIBLE);
												lstoutletcustomerlist
														.setVisibility(View.VISIBLE);
												tvEmptystatenotoutlet
														.setVisibility(View.GONE);
												/**
												 * Set Outlet Custom Adapter
												 * here.
												 **/
												ujpAdapter = new UjpListAdapter(
														(MaxPreSaleDashboard) getActivity(),
														lstmastercustomer,
														tvEmptystatenoOutletSearch,
														indexLayout,
														lstoutletcustomerlist,
														edSearchOutlet);
												ujpAdapter
														.notifyDataSetChanged();
												lstoutletcustomerlist
														.setAdapter(ujpAdapter);

												lstoutletcustomerlist
														.setVisibility(View.VISIBLE);

												getIndexList(lstmastercustomer);
												indexLayout.removeAllViews();
												displayIndex(indexLayout);
												indexLayout
														.setVisibility(View.VISIBLE);
											} else {
												indexLayout
														.setVisibility(View.GONE);
												rlOutletListHeader
														.setVisibility(View.GONE);
												rlOutletSearchBar
														.setVisibility(View.GONE);
												lstoutletcustomerlist
														.setVisibility(View.GONE);
												tvEmptystatenotoutlet
														.setVisibility(View.VISIBLE);
											}
										}
									});
										}

										@Override
										public void beforeTextChanged(
												CharSequence s, int start,
												int count, int after) {

										}

										@Override
										public void afterTextChanged(Editable s) {

										}
									});

									// Clears the flag however the dialog closes, such as Back or
									// an outside tap, so the selector can open it again.
									alertDialog
											.setOnDismissListener(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(
														DialogInterface dialog) {
												com.bravefen.keventer.utils.Constants.isDistributorAlertBoxShown = false;

												}
											});
									alertDialog.show();
									showKeyboard(edroute);
									com.bravefen.keventer.utils.Constants.isDistributorAlertBoxShown = true;
								}
							}
						});
		}
		/*
		 * Route Selection
		 */

		rlSpnRoute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same guard as the distributor dialog, using its own flag for the beat dialog.
				if (!com.bravefen.keventer.utils.Constants.isRootAlertBoxShown) {
					alertDialog = new Dialog(getActivity());
					View convertView = LayoutInflater.from(
							getActivity()).inflate(
							R.layout.search_drop_down_alert, null);
					alertDialog.getWindow().requestFeature(
							Window.FEATURE_NO_TITLE);
					alertDialog.getWindow().setGravity(
							Gravity.TOP);
					WindowManager.LayoutParams wmlp = alertDialog
							.getWindow().getAttributes();
					// Places the dialog under both selectors by adding their heights to the
					// distributor selector's top, minus 10.
					wmlp.y = (int) (rlSpnDistributor.getHeight() + rlSpnRoute
							.getHeight())
							+ rlSpnDistributor.getTop() - 10;
					alertDialog.getWindow().setAttributes(wmlp);
					alertDialog.setContentView(convertView);

					lsroute = (ListView) convertView
							.findViewById(R.id.ls_route);
					final EditText edroute = (EditText) convertView
							.findViewById(R.id.ed_search_route);
					edroute.setFocusable(true);
					edroute.setTypeface(arialTypeface);
					showKeyboard(edroute);
					// Beats are listed for the chosen distributor name; before any distributor is
					// chosen, selectedDistname is null.
					final ArrayList<MasterRouteModel> datalist = saleslitehelper.getMasterRoute(selectedDistname);
					spnarrayRouteAdapter = new SpinnerRouteArrayAdapter(
							getActivity(),
							R.layout.spinner_drop_down_single_item,
							datalist);
					spnarrayRouteAdapter.notifyDataSetChanged();
					lsroute.setAdapter(spnarrayRouteAdapter);

					lsroute.setScrollingCacheEnabled(false);
					lsroute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> arg0,
										View arg1,
										int pos, long arg3) {
									spnRoute.setText(datalist.get(
											pos).getRoute_descn());
									edroute.setFocusable(false);
									hideKeyboard(edroute);
									alertDialog.dismiss();
									com.bravefen.keventer.utils.Constants.isRootAlertBoxShown = false;
									// Clearing the outlet search text fires its watcher's
									// empty-text branch, which rebuilds the list from routecode
									// before routecode is updated below; the code below then
									// replaces that adapter.
									edSearchOutlet
											.setText("");
									edSearchOutlet
											.setHint("Search outlet");
									String routecode = datalist
											.get(pos)
											.getRoute_code();
									// Stored so the outlet search can reload this beat's outlets
									// later when its text is cleared.
									setRoutecode(routecode);
									System.out.println(routecode);
									lstmastercustomer = saleslitehelper.getMasterCustomerFromView(routecode, null);
									// An empty beat hides the index, header, search bar and list
									// and shows the empty-state text instead.
									if (lstmastercustomer != null
											&& !lstmastercustomer
													.isEmpty()) {
										rlOutletSearchBar
												.setVisibility(View.VISIBLE);
										lstoutletcustomerlist
												.setVisibility(View.VISIBLE);
										tvEmptystatenotoutlet
												.setVisibility(View.GONE);
										/**
										 * Set Outlet Custom
										 * Adapter here.
										 **/
										ujpAdapter = new UjpListAdapter(
												(MaxPreSaleDashboard) getActivity(),
												lstmastercustomer,
												tvEmptystatenoOutletSearch,
												indexLayout,
												lstoutletcustomerlist,
												edSearchOutlet);
										ujpAdapter
												.notifyDataSetChanged();
										lstoutletcustomerlist
												.setAdapter(ujpAdapter);

										lstoutletcustomerlist
												.setVisibility(View.VISIBLE);

										// Index first, then clear, then draw, the same order used
										// wherever the list is rebuilt.
										getIndexList(lstmastercustomer);
										indexLayout.removeAllViews();
										displayIndex(indexLayout);
										indexLayout
												.setVisibility(View.VISIBLE);
									} else {
										indexLayout
												.setVisibility(View.GONE);
										rlOutletListHeader
												.setVisibility(View.GONE);
										rlOutletSearchBar
												.setVisibility(View.GONE);
										lstoutletcustomerlist
												.setVisibility(View.GONE);
										tvEmptystatenotoutlet
												.setVisibility(View.VISIBLE);
									}
								}
							});

					edroute.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(
								CharSequence s, int arg1,
								int arg2, int arg3) {
							// Filters the beat rows and then replaces the click handler with one
							// that reads the row from the filtered adapter, so the pick matches
							// the shown row.
							String text = s.toString()
									.toUpperCase(
											Locale.getDefault());
							spnarrayRouteAdapter
									.Search(text);

							lsroute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> arg0,
										View arg1,
										int pos, long arg3) {

									TextView tv = (TextView) ((RelativeLayout) arg1)
											.getChildAt(0);

									spnRoute.setText(tv
											.getText()
											.toString());

									edroute.setFocusable(false);
									hideKeyboard(edroute);
									alertDialog.dismiss();
									com.bravefen.keventer.utils.Constants.isRootAlertBoxShown = false;
									
									edSearchOutlet
									.setText("");
									edSearchOutlet
											.setHint("Search outlet");

									// Taken from the adapter's filtered item at pos rather than
									// from datalist, which keeps its full unfiltered order.
									String routecode = spnarrayRouteAdapter.getItem(pos).getRoute_code();
									setRoutecode(routecode);
									System.out.println(routecode);
									lstmastercustomer = saleslitehelper.getMasterCustomerFromView(routecode, null);
									if (lstmastercustomer != null
											&& !lstmastercustomer.isEmpty()) {
										rlOutletSearchBar
												.setVisibility(View.VISIBLE);
										lstoutletcustomerlist
												.setVisibility(View.VISIBLE);
										tvEmptystatenotoutlet
												.setVisibility(View.GONE);
										hideKeyboard(edroute);

										/**
										 * Set Outlet Custom Adapter
										 * here.
										 **/
										ujpAdapter = new UjpListAdapter(
												(MaxPreSaleDashboard) getActivity(),
												lstmastercustomer,
												tvEmptystatenoOutletSearch,
												indexLayout,
												lstoutletcustomerlist,
												edSearchOutlet);
										ujpAdapter
												.notifyDataSetChanged();
										lstoutletcustomerlist
												.setAdapter(ujpAdapter);

										lstoutletcustomerlist
												.setVisibility(View.VISIBLE);

										getIndexList(lstmastercustomer);
										indexLayout.removeAllViews();
										displayIndex(indexLayout);
										indexLayout
												.setVisibility(View.VISIBLE);
									} else {
										indexLayout
												.setVisibility(View.GONE);
										rlOutletListHeader
												.setVisibility(View.GONE);
										rlOutletSearchBar
												.setVisibility(View.GONE);
										lstoutletcustomerlist
												.setVisibility(View.GONE);
										tvEmptystatenotoutlet
												.setVisibility(View.VISIBLE);
										hideKeyboard(edroute);
									}

								}
							});

						}

						@Override
						public void beforeTextChanged(
								CharSequence s, int start,
								int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					alertDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
								// Clears the guard whenever the beat dialog closes, including on
								// Back.
								com.bravefen.keventer.utils.Constants.isRootAlertBoxShown = false;
								}
							});
					alertDialog.show();
					com.bravefen.keventer.utils.Constants.isRootAlertBoxShown = true;
				}
			}
		});
		edSearchOutlet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Tests the untrimmed text, so spaces alone reach the filter branch, for example "
				// " is passed to filter as "". The search button below trims before testing, so it
				// rebuilds the list instead.
				if (s.toString() != null && !s.toString().isEmpty()) {
					String text = s.toString().toUpperCase(Locale.getDefault())
							.trim();
					// ujpAdapter exists only after a beat with outlets has been loaded.
					ujpAdapter.filter(text);
				} else {
					/** filter for group/no filter **/
					tvEmptystatenoOutletSearch.setVisibility(View.GONE);
					indexLayout.setVisibility(View.VISIBLE);
					// Empty text rebuilds the full list for the current beat from a fresh query on
					// the filtered view.
					ujpAdapter = new UjpListAdapter(
							(MaxPreSaleDashboard) getActivity(),
							saleslitehelper.getMasterCustomerFromView(routecode,
									null),
							tvEmptystatenoOutletSearch, indexLayout,
							lstoutletcustomerlist, edSearchOutlet);
					ujpAdapter.notifyDataSetChanged();
					lstoutletcustomerlist.setAdapter(ujpAdapter);
					// Posted so the check runs after the list has been laid out with the new
					// adapter.
					lstoutletcustomerlist.post(fitsOnScreen);
					getIndexList(saleslitehelper.getMasterCustomerFromView(
							routecode, null));
					indexLayout.removeAllViews();
					displayIndex(indexLayout);
					indexLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {

			}
		});

		ibSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!edSearchOutlet.getText().toString().trim().isEmpty()) {
					String text = edSearchOutlet.getText().toString()
							.toUpperCase(Locale.getDefault()).trim();
					ujpAdapter.filter(text);
				} else {
					/** filter for group/no filter **/
					tvEmptystatenoOutletSearch.setVisibility(View.GONE);
					indexLayout.setVisibility(View.VISIBLE);
					ujpAdapter = new UjpListAdapter(
							(MaxPreSaleDashboard) getActivity(),
							saleslitehelper.getMasterCustomerFromView(routecode,
									null),
							tvEmptystatenoOutletSearch, indexLayout,
							lstoutletcustomerlist, edSearchOutlet);
					ujpAdapter.notifyDataSetChanged();
					lstoutletcustomerlist.setAdapter(ujpAdapter);
					getIndexList(saleslitehelper.getMasterCustomerFromView(
							routecode, null));
					indexLayout.removeAllViews();
					displayIndex(indexLayout);
					indexLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		lstoutletcustomerlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent ipjplisttodetailview = new Intent(getActivity(),
								SinglePJPDetail.class);
						
						// Hands the current beat's outlets and the tapped position to the detail
						// screen both through Singleton and as intent extras.
						Singleton.setListmastoutlet(lstmastercustomer);
						Singleton.setSelectedoutletposition(position);
						
						Singleton.setOutletPos(
								"selectedCustPos", position, getActivity());
						ipjplisttodetailview.putExtra("listcustname",
								lstmastercustomer);
						ipjplisttodetailview.putExtra("position", position);
						ipjplisttodetailview.putExtra("custname",
								lstmastercustomer.get(position).getCust_name());
						ipjplisttodetailview.putExtra("custcode",
								lstmastercustomer.get(position).getCust_code());

						startActivity(ipjplisttodetailview);
					}
				});

		/** Hide Spinner on scroll **/
		lstoutletcustomerlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int mLastFirstVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					// A new touch listener, with an empty event window, is installed each time a
					// touch scroll starts, so each scroll gesture is judged on its own moves.
					lstoutletcustomerlist
							.setOnTouchListener(new View.OnTouchListener() {

								float lastY;

								int scrollEventListSize = 5;

								List<Integer> downScrolledEventsHappened = new LinkedList<Integer>();

								@Override
								public boolean onTouch(View v, MotionEvent event) {

									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										this.lastY = event.getY();
									} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

										float currentY = event.getY();
										// Positive when the finger moves toward the bottom of the
										// screen since the last event.
										float diff = currentY - this.lastY;
										this.lastY = currentY;

										// ADD EVENT SCROLL OFFSET TO THE LIST 1
										// ==
										// UP , -1 == DOWN

										if (diff > 0) {
											this.downScrolledEventsHappened
													.add(1);
										} else {
											this.downScrolledEventsHappened
													.add(-1);
										}

										// LIMIT THE DOWN DIRECTION EVENT LIST
										// TO
										// EVENTSCROLLLISTSIZE

										if (this.downScrolledEventsHappened
												.size() == this.scrollEventListSize + 1) {
											this.downScrolledEventsHappened
													.remove(0);

											int res = 0;

											for (int i = 0; i < this.downScrolledEventsHappened
													.size(); i++) {
												res = res
														+ this.downScrolledEventsHappened
																.get(i);
											}

											if (res > 0) {

												Log.i("INFO", "Scrolled up");
												if (heightDiff > 100) { // root view taller than the layout: soft keyboard is probably shown
													rlSpnDistributor
															.setVisibility(View.GONE);
													rlSpnRoute
															.setVisibility(View.GONE);
													spnRoute
															.setVisibility(View.GONE);
													spnDistributor
															.setVisibility(View.GONE);
												} else {
													rlSpnDistributor
															.setVisibility(View.VISIBLE);
													rlSpnRoute
															.setVisibility(View.VISIBLE);
													spnRoute
															.setVisibility(View.VISIBLE);
													spnDistributor
															.setVisibility(View.VISIBLE);
												}
											} else {
												// Scrolling down always hides both selectors,
												// whether or not the keyboard is shown.
												Log.i("INFO", "Scrolled down");
												rlSpnDistributor
														.setVisibility(View.GONE);
												rlSpnRoute
														.setVisibility(View.GONE);
												spnRoute
														.setVisibility(View.GONE);
												spnDistributor
														.setVisibility(View.GONE);
											}
										}

									}

									// Returns false so the list still receives the touch and
									// scrolls normally.
									return false;
								}
							});
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Shows the beat and distributor selectors again when the last item is visible, that is, when
	 * the list fits on screen or is scrolled to its end. For example, with 4 rows and row 3
	 * visible, 3 equals 4 - 1; an empty list gives -1 on both sides and also shows them.
	 */
	Runnable fitsOnScreen = new Runnable() {
		public void run() {
			int last = lstoutletcustomerlist.getLastVisiblePosition();

			// check lastVisiblePos
			if (last == lstoutletcustomerlist.getCount() - 1) {
				spnRoute.setVisibility(View.VISIBLE);
				spnDistributor.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onTaskComplete(ServerResponse result, String idforofflinedata,
			String bodyJson) {

		// Only tag 0 is handled, and only when there is no network issue and the status is 200.
		if (fetchTask.getTag() == 0) {
			if (!result.isNetworkIssue()) {
				if (result.getSuccessCode() == 200) {
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only logs whether a hardware keyboard is attached; no layout changes here.
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			Log.e("keyboard", "Visible");
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			Log.e("keyboard", "Hidden");
		}
	}

	/**
	 * Maps each first letter to 1 plus the index of its first occurrence, with "#" always the
	 * first key once the list has an entry. For example "Apple", "Avon", "Bake" give # to 0, A to
	 * 1 and B to 3. Every customer name must be at least one character long or substring throws.
	 */
	private void getIndexList(ArrayList<MasterPJPModel> listMastPJP) {

		mapIndex = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < listMastPJP.size(); i++) {
			String index = listMastPJP.get(i).getCust_name().substring(0, 1);

			// LinkedHashMap keeps first-insertion order, so putting "#" on each pass keeps it
			// first and mapped to 0.
			mapIndex.put("#", 0);
			if (mapIndex.get(index) == null)
				mapIndex.put(index, i + 1);
		}
	}

	/**
	 * Adds one letter view per index key in map order and routes its clicks to this fragment's
	 * onClick; views are appended, so callers clear the layout first.
	 */
	private void displayIndex(LinearLayout indexLayout) {

		TextView textView;
		List<String> indexList = new ArrayList<String>(mapIndex.keySet());
		for (String index : indexList) {
			textView = (TextView) getActivity().getLayoutInflater().inflate(
					R.layout.side_index_item, null);
			textView.setText(index);
			textView.setOnClickListener(this);
			indexLayout.addView(textView);
		}
	}

}
