/*
 * Shows the analytics dashboard: enabled charts in a scrolling list, plus a floating action menu
 * of disabled charts the user can turn on. Chart flags and order are kept in
 * SalesLiteSqlLiteHelper. initViews builds the menu from the disabled charts. bindChartDashboard
 * fills the ChartRecyclerAdapter: it adds charts that already carry data at once and fetches the
 * rest through GetChartdataAsync, whose results return through the AsyncInterface callbacks.
 * pendingChartFetches and saveAfterFetch tie those callbacks to saveChart, which writes the
 * adapter order to the database and stores a transaction record. onAttach must run first, because
 * the other methods use the context and viewInter it stores.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.PolylineOptions;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.ChartRecyclerAdapter;
import com.bravefen.keventer.async.GetChartdataAsync;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.AsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;
import com.wangjie.androidbucket.utils.ABTextUtil;
import com.wangjie.androidbucket.utils.imageprocess.ABShape;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsDashboardFrag extends Fragment implements AsyncInterface {

    private Context context;
    private DashboardViewInter viewInter;
    private final String TAG = getClass().getSimpleName();
    private ChartRecyclerAdapter adapter;
    /**
     * Number of GetChartdataAsync tasks started by bindChartDashboard and not yet answered by a
     * success or failure callback; it accumulates across binds and is kept from going below zero.
     */
    private int pendingChartFetches;
    /**
     * Set when a chart is enabled while fetches are still outstanding; onChartFetchDone clears it
     * when it performs the deferred save.
     */
    private boolean saveAfterFetch;

    @Override
    public void onResume() {
        super.onResume();
        final DashboardViewInter li = (DashboardViewInter) this.getActivity();
        li.getHeaderTextView().setText("Analytics");
        // Shows the Analytics drawer entry as selected and makes its parent row unclickable while
        // this screen is visible; onPause reverses each of these changes to the entry.
        viewInter.getAnalyticsView().setTextColor(context.getResources().getColor(R.color.white));
        viewInter.getAnalyticsView().setBackgroundColor(context.getResources().getColor(R.color.drawer_state_pressed_color));
        viewInter.getAnalyticsView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_outlet2, 0, 0, 0);
        ((LinearLayout) viewInter.getAnalyticsView().getParent()).setClickable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        viewInter.getAnalyticsView().setTextColor(context.getResources().getColor(R.color.black));
        viewInter.getAnalyticsView().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        viewInter.getAnalyticsView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_outlet, 0, 0, 0);
        ((LinearLayout) viewInter.getAnalyticsView().getParent()).setClickable(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept in fields because lifecycle methods, the menu listener and the async callbacks all
        // use them.
        context = activity;
        viewInter = (DashboardViewInter) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Global flag in Constants: each bindChartDashboard sets it to false, and detaching sets
        // it back to true.
        Constants.isFirstTime = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_analytics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both methods find child views through getView(), which returns the inflated layout only
        // from this callback on, so they run here and not in onCreateView.
        initViews();
        bindChartDashboard();
    }

    private RapidFloatingActionButton getFloatIcon() {
        return (RapidFloatingActionButton) getView().findViewById(R.id.floatAction);
    }

    private RapidFloatingActionLayout getFloatLay() {
        return (RapidFloatingActionLayout) getView().findViewById(R.id.floatLay);
    }

    public void initViews() {
        SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
        // getChartList(false) returns the disabled charts; menu item i is built from element i of
        // this list, which the click handler indexes.
        final ArrayList<AnalyticsModel> notEnabledchartList = dbHelper.getChartList(false);
        int allChartCount = dbHelper.getAllChartCount();
        final RapidFloatingActionLayout rfaLayout = getFloatLay();
        rfaLayout.setFrameColor(getResources().getColor(R.color.black_translucent));
        rfaLayout.setFrameAlpha(0.8f);
        RapidFloatingActionButton rfaBtn = getFloatIcon();
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(context);
        final RapidFloatingActionHelper rfabHelper = new RapidFloatingActionHelper(
                context,
                rfaLayout,
                rfaBtn,
                rfaContent
        );

        rfaContent.setOnRapidFloatingActionContentLabelListListener(new RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener() {
            @Override
            public void onRFACItemIconClick(int position, RFACLabelItem item) {
                rfabHelper.collapseContent();
                // position is the item's index in the menu and matches notEnabledchartList,
                // because the items were built from that list in order.
                SalesLiteSqlLiteHelper.getInstance(context).changeChartStatus(notEnabledchartList.get(position), true);
                // Rebuilding the menu drops the newly enabled chart. Rebinding reloads the list
                // from the database and starts fetches for charts without data, which raises
                // pendingChartFetches before the check below.
                initViews();
                bindChartDashboard();
                // Runs once bindChartDashboard's fetches finish so the order saved includes the
                // newly enabled chart.
                if (pendingChartFetches > 0) {
                    saveAfterFetch = true;
                } else {
                    saveChart();
                }


            }

            @Override
            public void onRFACItemLabelClick(int position, RFACLabelItem rfacLabelItem) {
            }


        });
        List<RFACLabelItem> items = new ArrayList<>();
        for (int i = 0; i < notEnabledchartList.size(); i++) {
            AnalyticsModel model = notEnabledchartList.get(i);
            items.add(new RFACLabelItem<Integer>()
                            .setLabel(model.getChartText())
                            .setResId(R.drawable.ana2)
                            .setIconNormalColor(Color.parseColor("#b4c70b"))
                            .setIconPressedColor(Color.parseColor("#b4c70b"))
                            .setLabelColor(Color.WHITE)
                            .setLabelSizeSp(14)
                            .setLabelBackgroundDrawable(ABShape.generateCornerShapeDrawable(0, ABTextUtil.dip2px(context, 4)))
                            .setWrapper(0)
            );
        }
        TextView noCharts = (TextView) getView().findViewById(R.id.no_chart_tv);
        // With 5 charts in total and all 5 disabled, the menu has 5 items and the no-chart text
        // shows; with 3 disabled the text hides; with none disabled, both the whole menu layout
        // and the text are hidden.
        if (items.size() > 0) {
            rfaContent
                    .setItems(items)
                    .setIconShadowRadius(ABTextUtil.dip2px(context, 5))
                    .setIconShadowColor(0xff888888)
                    .setIconShadowDy(ABTextUtil.dip2px(context, 5))
            ;
            rfabHelper.build();
            rfaLayout.setVisibility(View.VISIBLE);
            rfaBtn.setVisibility(View.VISIBLE);
            if (allChartCount == items.size()) {
                noCharts.setVisibility(View.VISIBLE);
            } else {
                noCharts.setVisibility(View.GONE);
            }
        } else {
            rfaLayout.setVisibility(View.INVISIBLE);
            noCharts.setVisibility(View.GONE);
        }

    }

    public void saveChart() {
        // Each chart's order becomes its current adapter position, found by id, so the chart shown
        // at position 2 is saved with order 2.
        ArrayList<AnalyticsModel> chartList = adapter.getChartList();
        for (int i = 0; i < chartList.size(); i++) {
            chartList.get(i).setChartOrder(adapter.getPositionForId(chartList.get(i).getId()));
        }
        SalesLiteSqlLiteHelper.getInstance(context).updateChartOrder(chartList);

        //add in transaction table
        Transaction trnModel = new Transaction();
        trnModel.setTimeStamp(System.currentTimeMillis());
        trnModel.setUrl("https://sales-api.example/app/api/ApiHandler.svc/AddChart");
        trnModel.setHeaderJson("");
        // The body is read back from the database after updateChartOrder, so it carries the order
        // just written.
        trnModel.setBodyJson(SalesLiteSqlLiteHelper.getInstance(context).getChartOrder().toString());
        trnModel.setEventType("saveChart");
        DataBase.getInstance(context).storeTransaction(trnModel);
    }

    public void bindChartDashboard() {
        SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
        ArrayList<AnalyticsModel> chartList = dbHelper.getChartList(true);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The adapter is created only once and kept across rebinds, so it keeps the height and
        // references from the first call.
        int height = display.getHeight();
        final RecyclerView recycler = getChartRecycler();
        if (adapter == null) {
            adapter = new ChartRecyclerAdapter(recycler, context, viewInter, height, this);
        }
        // The adapter is emptied before and after attaching it to the recycler, so a rebind starts
        // with no rows from the previous bind.
        adapter.clearAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(adapter);
        adapter.clearAdapter();
        final RapidFloatingActionButton floatButt = getFloatIcon();
        final RapidFloatingActionLayout rfaLayout = getFloatLay();
        // Scrolling down hides the floating button; scrolling up shows it again, but only when the
        // menu layout is visible, that is, when there are disabled charts to offer.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    if (floatButt.isShown()) {
                        floatButt.setVisibility(View.GONE);
                    }
                } else if (dy < 0) {
                    if (!floatButt.isShown() && (rfaLayout.getVisibility() == View.VISIBLE)) {
                        floatButt.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        for (int i = 0; i < chartList.size(); i++) {
            AnalyticsModel model = chartList.get(i);

            // Charts with a cached data bundle are added at once; the others are counted and
            // fetched, and reach the adapter later through onChartDataSuccess.
            if (model.getBundleObj() == null) {
                pendingChartFetches++;
                new GetChartdataAsync(model, context, dbHelper.getUserId(), this).execute();
            } else {
                adapter.addItem(model);
            }


        }
        Constants.isFirstTime = false;
    }
    private RecyclerView getChartRecycler() {
        return (RecyclerView) getView().findViewById(R.id.chartRecycler);
    }

    @Override
    public void viewNearestRoute(ArrayList<PolylineOptions> polylineOptionsList) {

    }

    @Override
    public void viewNearestRouteErrorCallBack() {

    }

    @Override
    public void onChartDataSuccess(AnalyticsModel model) {
        adapter.addItem(model);
        onChartFetchDone();
    }

    private void onChartFetchDone() {
        // Example: with two fetches pending and a chart just enabled, the counter is 2 and the
        // flag is set; one success makes it 1, a failure makes it 0, and the save then runs once
        // and the flag clears.
        if (pendingChartFetches > 0) {
            pendingChartFetches--;
        }
        if (pendingChartFetches == 0 && saveAfterFetch) {
            saveAfterFetch = false;
            saveChart();
        }
    }

    @Override
    public void onChartDataFAlilure(String msg) {
        // A failed fetch still counts down, so a deferred save is not held back; the failed chart
        // is not added to the list.
        AlertManager.showWrongOkAlert(context, "Error", "Error while saving !!", "OK");
        onChartFetchDone();
    }
}
