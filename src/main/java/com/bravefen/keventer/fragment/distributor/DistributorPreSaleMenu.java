/*
 * Shows a distributor's menu of module tiles and sends each tap to the matching screen or server
 * request. When the view is created it reads the distributor from the fragment arguments, stores
 * its id as the working outlet and prepares local tables. If the local database file is missing,
 * it sends the user back to login instead. Only modules the local database permits are shown,
 * alternating between right and left tile slots. Most taps pass the distributor model to the host
 * activity through DashboardViewInter. View stock and view sales first send a JSON request through
 * WebServiceTask, and onTaskComplete reads the task's tag to choose how to parse the reply.
 */
package com.bravefen.keventer.fragment.distributor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.OrderMenuActivity;
import com.bravefen.keventer.R;
import com.bravefen.keventer.ReasonforOrdernotGiving;
import com.bravefen.keventer.RemarksSkipOutletFrag;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.Asset;
import com.bravefen.keventer.model.CoolerListingModel;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.PrivilegeModel;
import com.bravefen.keventer.model.UserDetailsModel;
import com.bravefen.keventer.model.ViewMyStockResponseModel;
import com.bravefen.keventer.model.ViewSalesResponseModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * The fragment is the click listener for all twenty tiles and the listener passed to each
 * WebServiceTask it creates, so every tile tap and every server reply comes back into this class.
 */
public class DistributorPreSaleMenu extends Fragment implements View.OnClickListener,
        WebServiceTask.WebServiceTaskListener {
    /**
     * The hosting activity, cast in onAttach. Every navigation in onClick and onTaskComplete goes
     * through it, so a tile tap or server reply arriving before attach would fail on null.
     */
    private DashboardViewInter viewInter;
    /**
     * Set in initViews only when the database file exists. The survey and remarks branches of
     * onClick and checkIfAllcoolerDataSubmitted use it, so it stays null when the relaunch path
     * was taken.
     */
    private SalesLiteSqlLiteHelper dbHelper;
    /**
     * Cooler rows for the current distributor id, loaded in initViews and iterated by
     * checkIfAllcoolerDataSubmitted.
     */
    private ArrayList<CoolerListingModel> listCoolerdata;
    /**
     * The most recent request, replaced on each view-stock or view-sales tap. onTaskComplete reads
     * its tag, so a reply is interpreted according to whichever task was created last.
     */
    private WebServiceTask fetchTask;
    private TextView tvOutletname;
    /**
     * Copied from the MasterDistributorModel argument in initViews. custcode serves as the outlet
     * id for the survey, order and cooler lookups. visitStat starts empty, but initViews replaces
     * it with the model's visit status before the remarks branch compares it.
     */
    private String flowType, custcode, custname, disc_group, visitStat = "";
    OrderMenuActivity orm = new OrderMenuActivity();
    ReasonforOrdernotGiving reasonForOrdernotGiving;
    RemarksSkipOutletFrag remarksSKip = new RemarksSkipOutletFrag();

    /**
     * Sets the activity header on every resume, not only on first creation, so the dashboard title
     * is restored whenever this fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Distributor Dashboard");
    }

    /**
     * The host activity must implement DashboardViewInter, or this cast throws ClassCastException
     * during attach.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        viewInter = (DashboardViewInter) act;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.presale_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here rather than in onCreateView because the tile getters call getView(),
        // which returns null until onCreateView has returned.
        initViews(view);
    }

    /**
     * Reads the distributor from the arguments on every call instead of caching it. If the bundle
     * lacks the "masterDistributorModel" key, the cast yields null and the first getter call in
     * initViews throws.
     */
    private MasterDistributorModel getMasterDistributorModel() {
        return (MasterDistributorModel) getArguments().getSerializable("masterDistributorModel");
    }

    /**
     * Steps run in this order: fields from the argument model, the name label, the database check,
     * the click listeners, then populateMenu. The early return after reLaunchAPP keeps the rest
     * from running with a null dbHelper.
     */
    public void initViews(View view) {

        disc_group = getMasterDistributorModel().getDisc_group();
        custcode = getMasterDistributorModel().getDist_id();
        custname = getMasterDistributorModel().getDist_name();
        visitStat = getMasterDistributorModel().getVstatus();
        // Stores the distributor id under the "workingOLID" key through Singleton, so later
        // lookups of the working outlet get this distributor.
        Singleton.setOutletDetails("workingOLID", custcode, getActivity());

        tvOutletname = (TextView) view.findViewById(R.id.outlet_name);
        tvOutletname.setText(custname);
        // Loads the typeface from the app's assets each time the view is created. createFromAsset
        // throws if the font path is not present in assets.
        tvOutletname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));

        // The local database file must exist before the helper is used. If it is absent, the user
        // is sent back to login and initViews returns before any listener is set or any tile is
        // filled.
        if (new File(Constants.DATABASENAME2).exists()) {
            dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
            // Prepares module status and the cooler and survey tables before anything queries
            // them. The survey branch of onClick relies on the survey table created here, and
            // flowType is read from the same helper afterwards.
            dbHelper.addModuleStat();
            dbHelper.createCoolerDataTable();
            dbHelper.createSurveyDataTable();
            flowType = dbHelper.getFlowStat();
        } else {
            reLaunchAPP();
            return;
        }
        listCoolerdata = dbHelper.getCoolerListingdata(custcode);

        getOrderLayRight().setOnClickListener(this);
        getOrderLayLeft().setOnClickListener(this);
        getStockLayRight().setOnClickListener(this);
        getStockLayLeft().setOnClickListener(this);
        getViewStockLayRight().setOnClickListener(this);
        getViewStockLayLeft().setOnClickListener(this);
        getPurchaseLayRight().setOnClickListener(this);
        getPurchaseLayLeft().setOnClickListener(this);
        getDeliveryLayRight().setOnClickListener(this);
        getDeliveryLayLeft().setOnClickListener(this);
        getViewSalesLayRight().setOnClickListener(this);
        getViewSalesLayLeft().setOnClickListener(this);
        getPaymentCollectionLayRight().setOnClickListener(this);
        getPaymentCollectionLayLeft().setOnClickListener(this);
        getAssetLayRight().setOnClickListener(this);
        getAssetLayLeft().setOnClickListener(this);
        getSurveyLayRight().setOnClickListener(this);
        getSurveyLayLeft().setOnClickListener(this);
        getRemarksLayRight().setOnClickListener(this);
        getRemarksLayLeft().setOnClickListener(this);
        if (!new File(Constants.DATABASENAME2).exists()) {
            reLaunchAPP();
        } else {
            listCoolerdata = dbHelper.getCoolerListingdata(custcode);
        }

        // populateMenu runs last, after the listeners are attached, so any tile it makes visible
        // is already clickable.
        populateMenu();

    }

    /**
     * Collects permitted modules in a fixed order: Order, Distributor Stock, View My Stock,
     * Purchase, Delivery, View Sales, Payment Collections, Asset Information, Survey, Remarks.
     * Each is then shown by its position in that list. For example, with only Order, Purchase and
     * Survey permitted, they get indices 0, 1 and 2, so Order fills the right tile, Purchase the
     * left tile and Survey the right tile. Tiles not permitted keep the visibility the layout
     * gives them.
     */
    private void populateMenu() {
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(getContext());
        // Starts as null so the layout step below is skipped if the list is never built. An
        // exception partway through the queries keeps the modules already added.
        ArrayList<PrivilegeModel> privilegeModelArrayList = null;
        try {
            privilegeModelArrayList = new ArrayList<>();

            // A module is listed only when the helper returns a non-null model for its name. A
            // null result leaves both of that module's tiles untouched.
            if (helper.getPrivilegeModelIfModulePermitted("Order") != null) {
                PrivilegeModel orderPrivModel = helper.getPrivilegeModelIfModulePermitted("Order");
                privilegeModelArrayList.add(orderPrivModel);
            }

            if (helper.getPrivilegeModelIfModulePermitted("Distributor Stock") != null) {
                PrivilegeModel stockPrivModel = helper.getPrivilegeModelIfModulePermitted("Distributor Stock");
                privilegeModelArrayList.add(stockPrivModel);
            }

            if (helper.getPrivilegeModelIfModulePermitted("View My Stock") != null) {
                PrivilegeModel viewStockPrivModel = helper.getPrivilegeModelIfModulePermitted("View My Stock");
                privilegeModelArrayList.add(viewStockPrivModel);
            }

            if (helper.getPrivilegeModelIfModulePermitted("Purchase") != null) {
                PrivilegeModel purchasePrivModel = helper.getPrivilegeModelIfModulePermitted("Purchase");
                privilegeModelArrayList.add(purchasePrivModel);
            }

            if (helper.getPrivilegeModelIfModulePermitted("Delivery") != null) {
                PrivilegeModel deliveryPrivModel = helper.getPrivilegeModelIfModulePermitted("Delivery");
                privilegeModelArrayList.add(deliveryPrivModel);
            }

            if (helper.getPrivilegeModelIfModulePermitted("View Sales") != null) {
                PrivilegeModel viewSalesPrivModel = helper.getPrivilegeModelIfModulePermitted("View Sales");
                privilegeModelArrayList.add(viewSalesPrivModel);
            }

            if (helper.getPrivilegeModelIfModulePermitted("Payment Collections") != null) {
                PrivilegeModel paymentPrivModel = helper.getPrivilegeModelIfModulePermitted("Payment Collections");
                privilegeModelArrayList.add(paymentPrivModel);
            }

            if (helper.getPrivilegeModelIfModulePermitted("Asset Information") != null) {
                PrivilegeModel assetPrivModel = helper.getPrivilegeModelIfModulePermitted("Asset Information");
                privilegeModelArrayList.add(assetPrivModel);
            }

            if (helper.getPrivilegeModelIfModulePermitted("Survey") != null) {
                PrivilegeModel surveyPrivModel = helper.getPrivilegeModelIfModulePermitted("Survey");
                privilegeModelArrayList.add(surveyPrivModel);
            }

            if (helper.getPrivilegeModelIfModulePermitted("Remarks") != null) {
                PrivilegeModel remarksPrivModel = helper.getPrivilegeModelIfModulePermitted("Remarks");
                privilegeModelArrayList.add(remarksPrivModel);
            }

        } catch (Exception e) {
            // Failures are only logged. The modules gathered before the exception are still laid
            // out below.
            e.printStackTrace();
        }

        if (privilegeModelArrayList != null && privilegeModelArrayList.size() > 0) {
            // Permitted modules alternate between the right (even index) and left (odd index) tiles
            for (int i = 0; i < privilegeModelArrayList.size(); i++) {
                try {
                    PrivilegeModel model = privilegeModelArrayList.get(i);
                    // Even indices use the module's Right tile and odd indices its Left tile.
                    // Module names are matched case-insensitively, and a name matching none of the
                    // ten shows nothing for that index.
                    if (i % 2 == 0) {
                        if (model.getModuleName().equalsIgnoreCase("Order")) {
                            getOrderLayRight().setVisibility(View.VISIBLE);
                            // The header and description come from the privilege model, replacing
                            // any text the layout carries for that tile.
                            setContentToChildOfRelativeLayout((RelativeLayout) getOrderLayRight(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Distributor Stock")) {
                            getStockLayRight().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getStockLayRight(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("View My Stock")) {
                            getViewStockLayRight().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getViewStockLayRight(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Purchase")) {
                            getPurchaseLayRight().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getPurchaseLayRight(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Delivery")) {
                            getDeliveryLayRight().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getDeliveryLayRight(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("View Sales")) {
                            getViewSalesLayRight().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getViewSalesLayRight(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Payment Collections")) {
                            getPaymentCollectionLayRight().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getPaymentCollectionLayRight(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Asset Information")) {
                            getAssetLayRight().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getAssetLayRight(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Survey")) {
                            getSurveyLayRight().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getSurveyLayRight(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Remarks")) {
                            getRemarksLayRight().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getRemarksLayRight(), model.getModuleLabel(), model.getModuleDescription());
                        }
                    } else if (i % 2 == 1) {
                        if (model.getModuleName().equalsIgnoreCase("Order")) {
                            getOrderLayLeft().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getOrderLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Distributor Stock")) {
                            getStockLayLeft().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getStockLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("View My Stock")) {
                            getViewStockLayLeft().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getViewStockLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Purchase")) {
                            getPurchaseLayLeft().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getPurchaseLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Delivery")) {
                            getDeliveryLayLeft().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getDeliveryLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("View Sales")) {
                            getViewSalesLayLeft().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getViewSalesLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Payment Collections")) {
                            getPaymentCollectionLayLeft().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getPaymentCollectionLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Asset Information")) {
                            getAssetLayLeft().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getAssetLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Survey")) {
                            getSurveyLayLeft().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getSurveyLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                        } else if (model.getModuleName().equalsIgnoreCase("Remarks")) {
                            getRemarksLayLeft().setVisibility(View.VISIBLE);
                            setContentToChildOfRelativeLayout((RelativeLayout) getRemarksLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                        }
                    }
                } catch (Exception e) {
                    // Each module is wrapped separately, so a null module name or a tile that is
                    // not a RelativeLayout skips only that entry; the rest are still shown.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Starts the login activity in a new, cleared task and then finishes the host activity, so
     * back navigation cannot return to this dashboard.
     */
    private void reLaunchAPP() {
        Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
        dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToSplash);
        getActivity().finish();
    }

    /**
     * Counts how many of the loaded coolers the helper reports as fully submitted. An empty list
     * gives 0, and the count equals listCoolerdata.size() only when every cooler is complete.
     */
    private int checkIfAllcoolerDataSubmitted() {
        int count = 0;
        for (CoolerListingModel clListModelObj : listCoolerdata) {
            if (dbHelper.isCoolerDataSubmitedCompletely(clListModelObj.getOutletID(), clListModelObj.getCoolerID())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each tile getter looks the view up again through getView(). It therefore returns null before
     * onCreateView and after the view is destroyed, so it may only be called while the view
     * exists.
     */
    private View getOrderLayRight() {
        return getView().findViewById(R.id.orderLayRight);
    }

    private View getOrderLayLeft() {
        return getView().findViewById(R.id.orderLayLeft);
    }

    private View getStockLayRight() {
        return getView().findViewById(R.id.stockLayRight);
    }

    private View getStockLayLeft() {
        return getView().findViewById(R.id.stockLayLeft);
    }

    private View getViewStockLayRight() {
        return getView().findViewById(R.id.viewStockLayRight);
    }

    private View getViewStockLayLeft() {
        return getView().findViewById(R.id.viewStockLayLeft);
    }

    private View getPurchaseLayRight() {
        return getView().findViewById(R.id.purchaseLayRight);
    }

    private View getPurchaseLayLeft() {
        return getView().findViewById(R.id.purchaseLayLeft);
    }

    private View getDeliveryLayRight() {
        return getView().findViewById(R.id.deliveryLayRight);
    }

    private View getDeliveryLayLeft() {
        return getView().findViewById(R.id.deliveryLayLeft);
    }

    private View getViewSalesLayRight() {
        return getView().findViewById(R.id.viewSalesLayRight);
    }

    private View getViewSalesLayLeft() {
        return getView().findViewById(R.id.viewSalesLayLeft);
    }

    private View getPaymentCollectionLayRight() {
        return getView().findViewById(R.id.paymentCollectionLayRight);
    }

    private View getPaymentCollectionLayLeft() {
        return getView().findViewById(R.id.paymentCollectionLayLeft);
    }

    private View getAssetLayRight() {
        return getView().findViewById(R.id.assetLayRight);
    }

    private View getAssetLayLeft() {
        return getView().findViewById(R.id.assetLayLeft);
    }

    private View getSurveyLayRight() {
        return getView().findViewById(R.id.surveyLayRight);
    }

    private View getSurveyLayLeft() {
        return getView().findViewById(R.id.surveyLayLeft);
    }

    private View getRemarksLayRight() {
        return getView().findViewById(R.id.remarksLayRight);
    }

    private View getRemarksLayLeft() {
        return getView().findViewById(R.id.remarksLayLeft);
    }

    /**
     * Fills a tile by child position, not by id. Child 1 must be the header TextView and child 2
     * the description TextView. Reordering the tile's children in the layout gives wrong text or a
     * ClassCastException.
     */
    private void setContentToChildOfRelativeLayout(RelativeLayout relativeLayout, String headerText, String descText) {
        TextView headerTV = (TextView) relativeLayout.getChildAt(1);
        headerTV.setText(headerText);
        Utils.setFontCalibri(getActivity(), headerTV);
        TextView descTV = (TextView) relativeLayout.getChildAt(2);
        descTV.setText(descText);
        Utils.setFontCalibri(getActivity(), descTV);
    }


    /**
     * Requests the distributor's current stock using the body from getJsonString. The task is
     * built before the connectivity check but runs, with tag 1, only when online. When offline, an
     * alert shows and nothing is sent. The reply arrives in onTaskComplete.
     */
    private void sendDataToServer() {
        fetchTask = new WebServiceTask(getActivity(), "https://sales-api.example/distapp/api/ApiHandler"
                + ".svc/GetCurrentStock", 2, null, getJsonString(),
                false, "Please wait...", false, this);
        if (WebClient.isConnected(getActivity())) {
            fetchTask.setTag(1);
            fetchTask.execute();

        } else {
            AlertManager.showWrongOkAlert(getActivity(), "Info!", getString(R.string.you_are_offline), "OK");
        }
    }

    /**
     * Builds a body with userId from the stored user details, DistId from the argument model and
     * companyId from the helper. Any exception while building, including a null user details
     * model, is swallowed, so the returned string may hold fewer keys or be "{}".
     */
    private String getJsonString() {
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(getActivity());
        UserDetailsModel model = helper.getUserDetails();

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("userId", model.getUserId());
            jObj.put("DistId", getMasterDistributorModel().getDist_id());
            jObj.put("companyId", helper.getCompanyId());
        } catch (Exception e) {
        }
        return jObj.toString();
    }

    /**
     * Follows the same flow as sendDataToServer but requests the sales history. It uses tag 2, so
     * onTaskComplete parses the reply as a ViewSalesResponseModel.
     */
    private void sendViewSalesDataToServer() {
        fetchTask = new WebServiceTask(getActivity(), "https://sales-api.example/distapp/api/ApiHandler"
                + ".svc/ViewSales", 2, null, getViewSalesJsonString(),
                false, "Please wait..", false, this);
        if (WebClient.isConnected(getActivity())) {
            fetchTask.setTag(2);
            fetchTask.execute();
        } else {
            AlertManager.showWrongOkAlert(getActivity(), "Info!", getString(R.string.you_are_offline), "OK");
        }
    }

    /**
     * Builds a body with DistId, companyId and the device's current time as DateTime. As in
     * getJsonString, failures while building are swallowed and a partial object is sent.
     */
    private String getViewSalesJsonString() {
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(getActivity());

        long currentTime = System.currentTimeMillis();
        Date dt = new Date(currentTime);
        // Uses a 24-hour clock in the device's default time zone. For example, five past three in
        // the afternoon gives a time part of 15:05:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(dt);

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("DistId", getMasterDistributorModel().getDist_id());
            jObj.put("companyId", helper.getCompanyId());
            jObj.put("DateTime", currentDate);
        } catch (Exception e) {
        }
        return jObj.toString();
    }

    /**
     * A module's right and left tiles share one case, because populateMenu may show the module in
     * either column. Most cases pass the argument model to the host. View stock and view sales go
     * to the server first and continue in onTaskComplete.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderLayRight:
            case R.id.orderLayLeft:
                viewInter.addDistributorOrderFrag(true, getMasterDistributorModel());
                break;

            case R.id.stockLayRight:
            case R.id.stockLayLeft:
                viewInter.addDistributorStockFrag(true, getMasterDistributorModel());
                break;

            case R.id.viewStockLayRight:
            case R.id.viewStockLayLeft:
                sendDataToServer();
                break;

            case R.id.purchaseLayRight:
            case R.id.purchaseLayLeft:
                viewInter.addDistributorPrePurchaseFrag(true, getMasterDistributorModel());
                break;

            case R.id.deliveryLayRight:
            case R.id.deliveryLayLeft:
                // Delivery branches on pending preorders for this distributor. A count of 0 opens
                // the delivery screen directly, with false and null. Any other count opens the
                // preorder list first.
                int count = SalesLiteSqlLiteHelper.getInstance(getContext()).getPreorderCount(getMasterDistributorModel().getDist_id());
                if (count == 0) {
                    viewInter.addDistributorDelivery(true, false, null, getMasterDistributorModel());
                } else {
                    viewInter.addDistributorPreOrder(true, getMasterDistributorModel());
                }

                break;

            case R.id.viewSalesLayRight:
            case R.id.viewSalesLayLeft:
                sendViewSalesDataToServer();
                break;

            case R.id.paymentCollectionLayRight:
            case R.id.paymentCollectionLayLeft:
                // The payable amount is a string and is parsed on every tap. A value that is null
                // or not numeric is treated as zero. Zero and negative amounts both count as
                // nothing due.
                double payable;
                try {
                    payable = Double.parseDouble(getMasterDistributorModel().getPayable_amount());
                } catch (Exception e) {
                    payable = 0;
                }
                if (payable > 0) {
                    viewInter.addDistributorPaymentCollectionsFrag(true, getMasterDistributorModel());
                } else
                    AlertManager.showWrongOkAlert(getActivity(), "Error!", "No payment is due.", "Ok");
                break;

            case R.id.assetLayRight:
            case R.id.assetLayLeft:
                ArrayList<Asset> assetList = SalesLiteSqlLiteHelper.getInstance(getContext()).getAssetList();
                // Opens the asset screen, passing the list itself along, only when the helper's
                // asset list is non-empty. An empty list shows an alert instead.
                if (assetList.size() > 0) {
                    viewInter.addDistributorAssetFrag(true, getMasterDistributorModel(), assetList);
                } else
                    AlertManager.showWrongOkAlert(getActivity(), "Alert!", "No asset data found" +
                            " for submission" + "\n", "OK");
                break;

            case R.id.surveyLayRight:
            case R.id.surveyLayLeft:
                // The survey needs questions of type "Objective" or "Broad"; if both lists are
                // empty, an alert shows. Otherwise the survey opens only while no survey is stored
                // for custcode. Once one is stored, further taps show the completed-survey alert.
                if (dbHelper.getSurveyQuestionListbyType("Objective").isEmpty() && dbHelper.getSurveyQuestionListbyType("Broad").isEmpty()
                        ) {
                    AlertManager.showWrongOkAlert(getActivity(), "Alert!", "Survey questions not available for the day ", "OK");

                } else if (!dbHelper.isSurveyDataSubmittedForOutlet(custcode)) {
                    viewInter.addDistributorSurveyFrag(true, getMasterDistributorModel());
                } else
                    AlertManager.showWrongOkAlert(getActivity(), "Alert!", "Survey is done for this outlet for the day.", "OK");
                break;

            case R.id.remarksLayRight:
            case R.id.remarksLayLeft:
                try {
                    // Skip remarks apply only when all of these hold: no order is stored for
                    // custcode, the visit status is neither "OT" nor "NCL" (ignoring case), and no
                    // cooler data is submitted against the outlet. A null visitStat throws here,
                    // and the catch turns that into the "Something went wrong" alert.
                    if (!dbHelper.isOrdergiven(custcode) && !visitStat.equalsIgnoreCase("OT") && !visitStat.equalsIgnoreCase("NCL") && !dbHelper.isCoolerDataSubmittedagainstOl(custcode)) {
                        // Constants.OrderReasonFragmentAdded is a static flag set right after the
                        // screen is added. While it stays true, further taps do nothing, so the
                        // remarks screen is not added a second time.
                        if (!Constants.OrderReasonFragmentAdded) {
                            viewInter.addReamrksForSkipDistributorFrag(true, getMasterDistributorModel());
                            Constants.OrderReasonFragmentAdded = true;

                        }
                    } else {
                        AlertManager.showWrongOkAlert(getActivity(), "Sorry!", "Not applicable for this outlet\n", "OK");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertManager.showWrongOkAlert(getActivity(), "Sorry!", "Something went wrong here\n", "OK");
                }
                break;
        }
    }

    /**
     * Called by WebServiceTask when a request finishes. Only a success code of 200 is parsed; any
     * other code shows the retry alert. The shared fetchTask's tag selects the response model.
     */
    @Override
    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {
        if (result.getSuccessCode() == 200) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            // Tag 1: current stock request, tag 2: view sales request
            if (fetchTask.getTag() == 1) {
                try {
                    ViewMyStockResponseModel response = gson.fromJson(result.getResponseAsString()
                            , ViewMyStockResponseModel.class);
                    // A status of 1 means success; any other status shows the server's msg text.
                    // With success but an empty product list, the no-stock alert shows instead of
                    // an empty stock screen.
                    if (response.status == 1) {
                        MasterDistributorModel model = getMasterDistributorModel();
                        if (response.products.size() > 0) {
                            viewInter.addViewMyStock(true, model.getDist_id(),
                                    model.getDist_name(), response.products);
                        } else {
                            AlertManager.showWrongOkAlert(getActivity(),
                                    getString(R.string.alert),
                                    getString(R.string.no_stock_data_available) + "\n", "OK");
                        }
                    } else {
                        AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert),
                                response.msg + "\n", "OK");
                    }
                } catch (Exception e) {
                    // Any parsing problem lands here and shows the retry alert. This includes a
                    // null result from Gson for an empty body, or a missing products list.
                    AlertManager.showWrongOkAlert(getActivity(),
                            getString(R.string.alert), getString(R.string.please_try_again_later) + "\n", "OK");
                }
            } else if (fetchTask.getTag() == 2) {
                try {
                    ViewSalesResponseModel response = gson.fromJson(result.getResponseAsString()
                            , ViewSalesResponseModel.class);
                    if (response.status == 1) {
                        MasterDistributorModel model = getMasterDistributorModel();
                        // Same pattern as the stock reply: only a non-empty dates list opens the
                        // sales view, which gets the distributor name and those dates.
                        if (response.dates.size() > 0) {
                            viewInter.addDistributorViewSales(true, model.getDist_name(),
                                    response.dates);
                        } else {
                            AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), getString(R.string.no_sales_data_available) + "\n", "OK");
                        }
                    } else {
                        AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert),
                                response.msg + "\n", "OK");
                    }
                } catch (Exception e) {
                    AlertManager.showWrongOkAlert(getActivity(),
                            getString(R.string.alert), getString(R.string.please_try_again_later) + "\n", "OK");
                }
            }
        } else {
            // Any success code other than 200 is treated as a failed request, whichever tag the
            // task carried.
            AlertManager.showWrongOkAlert(getActivity(),
                    getString(R.string.alert), getString(R.string.please_try_again_later) + "\n", "OK");
        }
    }
}
