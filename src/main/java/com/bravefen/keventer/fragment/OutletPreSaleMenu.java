/*
 * Builds the outlet visit menu from the locally stored privileges and routes each tile tap to the
 * host activity through DashboardViewInter, passing along the outlet's MasterPJPModel and isPJP
 * flag from the arguments. Setup runs in onViewCreated: it records the working outlet and checks
 * that the database file exists, returning to login if it does not. It then prepares the tables
 * the checks need, reads the visit status, wires all fourteen tiles and fills the permitted ones.
 * Each tap applies its own gate against the database (pending pre-orders, a due payment, stored
 * assets, survey state or the skip conditions) before it opens a screen or shows an alert.
 */
package com.bravefen.keventer.fragment;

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

import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.Asset;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.PrivilegeModel;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * The outlet's visit menu, opened from the outlet's detail (NEXT) and from its map (PROCEED):
 * one tile per permitted module, as the distributor's menu (DistributorPreSaleMenu) shows them,
 * in the same layout. Order, stock, delivery (or the outlet's pre-orders first), payment
 * collection, asset audit, outlet survey and skip with a remark.
 *
 * Arguments: "masterPJPModel" (MasterPJPModel) and "isPJP" (boolean).
 */
public class OutletPreSaleMenu extends Fragment implements View.OnClickListener {
    /**
     * The host activity, cast in onAttach; every tile opens its screen through it.
     */
    private DashboardViewInter viewInter;
    /**
     * Set only when the database file exists; the tile listeners are attached after that check, so
     * onClick can rely on it.
     */
    private SalesLiteSqlLiteHelper dbHelper;
    private TextView tvOutletname;
    /**
     * visitStat starts empty so the skip check in onClick can compare it without a null test;
     * initViews replaces it with the stored or listed status.
     */
    private String custcode, custname, visitStat = "";

    /**
     * The header text is reset on every resume, because fragments shown on top of this one may
     * change it.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Outlet Dashboard");
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // The host must implement DashboardViewInter, or this cast throws ClassCastException when
        // the fragment is attached.
        viewInter = (DashboardViewInter) act;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.presale_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here rather than in onCreateView because the tile getters find views
        // through getView(), which returns the inflated layout only after onCreateView has
        // returned.
        initViews(view);
    }

    private MasterPJPModel getPjpModel() {
        // Read from the arguments on every call rather than cached in a field.
        return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
    }

    private boolean isPjp() {
        // Without an "isPJP" entry the outlet counts as not from the PJP, and its visit status is
        // then read through getVisitStatusFromUJP.
        return getArguments().getBoolean("isPJP", false);
    }

    public void initViews(View view) {

        custcode = getPjpModel().getCust_code();
        custname = getPjpModel().getCust_name();
        // Stores this outlet's code as the working outlet id, so other screens act on this outlet.
        Singleton.setOutletDetails("workingOLID", custcode, getActivity());

        tvOutletname = (TextView) view.findViewById(R.id.outlet_name);
        tvOutletname.setText(custname);
        tvOutletname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));

        // Without the database file nothing else can run: the app goes back to login, and this
        // method returns before any listener is attached or the menu is filled.
        if (new File(Constants.DATABASENAME2).exists()) {
            dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
            // The tables that the remarks and survey checks read
            dbHelper.addModuleStat();
            dbHelper.createCoolerDataTable();
            dbHelper.createSurveyDataTable();
        } else {
            reLaunchAPP();
            return;
        }
        // The stored visit status, which a skip or an order changes while this menu is open; the
        // list's value when the outlet has none stored.
        String storedStat = isPjp() ? dbHelper.getVisitStatusFromPJP(custcode) : dbHelper.getVisitStatusFromUJP(custcode);
        // A null or empty stored status falls back to the list's value; if that is also null,
        // visitStat keeps its empty default.
        if (storedStat != null && !storedStat.isEmpty()) {
            visitStat = storedStat;
        } else if (getPjpModel().getV_stat() != null) {
            visitStat = getPjpModel().getV_stat();
        }

        // Both columns of every module get this fragment as listener, whichever of them are made
        // visible later; onClick maps both ids of a module to the same action.
        getOrderLayRight().setOnClickListener(this);
        getOrderLayLeft().setOnClickListener(this);
        getStockLayRight().setOnClickListener(this);
        getStockLayLeft().setOnClickListener(this);
        getDeliveryLayRight().setOnClickListener(this);
        getDeliveryLayLeft().setOnClickListener(this);
        getPaymentCollectionLayRight().setOnClickListener(this);
        getPaymentCollectionLayLeft().setOnClickListener(this);
        getAssetLayRight().setOnClickListener(this);
        getAssetLayLeft().setOnClickListener(this);
        getSurveyLayRight().setOnClickListener(this);
        getSurveyLayLeft().setOnClickListener(this);
        getRemarksLayRight().setOnClickListener(this);
        getRemarksLayLeft().setOnClickListener(this);

        // Runs last, once the listeners are in place and the fragment's view can be searched.
        populateMenu();
    }

    /**
     * Builds the menu from the locally stored privileges: the permitted modules alternate between
     * the right (even index) and left (odd index) tiles, in the order checked here.
     */
    private void populateMenu() {
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(getContext());
        String[] modules = {"Order", "Outlet Stock", "Delivery", "Payment Collections",
                "Asset Information", "Survey", "Remarks"};
        ArrayList<PrivilegeModel> privilegeModelArrayList = new ArrayList<>();
        // One try covers the whole lookup loop, so an exception for one module stops the lookup:
        // modules found before it are still shown, and later ones are not.
        try {
            for (String module : modules) {
                PrivilegeModel model = helper.getPrivilegeModelIfModulePermitted(module);
                if (model != null) {
                    privilegeModelArrayList.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The column comes from the position in the permitted list, not from the module. If only
        // Order, Delivery and Survey are permitted, Order (index 0) goes right, Delivery (1) left
        // and Survey (2) right.
        for (int i = 0; i < privilegeModelArrayList.size(); i++) {
            try {
                PrivilegeModel model = privilegeModelArrayList.get(i);
                // A module name that getTile does not recognise gives no tile and is skipped,
                // though it still takes its index and so shifts the column of the modules after
                // it.
                View tile = getTile(model.getModuleName(), i % 2 == 0);
                if (tile != null) {
                    tile.setVisibility(View.VISIBLE);
                    // The cast requires each tile in presale_menu to be a RelativeLayout whose
                    // second and third children are TextViews.
                    setContentToChildOfRelativeLayout((RelativeLayout) tile, model.getModuleLabel(), model.getModuleDescription());
                }
            } catch (Exception e) {
                // The try sits inside the loop, so a failure on one tile still lets the others be
                // filled.
                e.printStackTrace();
            }
        }
    }

    /* The module's tile in the right or the left column */
    private View getTile(String moduleName, boolean right) {
        // Names are matched, ignoring case, against the same strings used for the lookup in
        // populateMenu.
        if (moduleName.equalsIgnoreCase("Order")) {
            return right ? getOrderLayRight() : getOrderLayLeft();
        } else if (moduleName.equalsIgnoreCase("Outlet Stock")) {
            return right ? getStockLayRight() : getStockLayLeft();
        } else if (moduleName.equalsIgnoreCase("Delivery")) {
            return right ? getDeliveryLayRight() : getDeliveryLayLeft();
        } else if (moduleName.equalsIgnoreCase("Payment Collections")) {
            return right ? getPaymentCollectionLayRight() : getPaymentCollectionLayLeft();
        } else if (moduleName.equalsIgnoreCase("Asset Information")) {
            return right ? getAssetLayRight() : getAssetLayLeft();
        } else if (moduleName.equalsIgnoreCase("Survey")) {
            return right ? getSurveyLayRight() : getSurveyLayLeft();
        } else if (moduleName.equalsIgnoreCase("Remarks")) {
            return right ? getRemarksLayRight() : getRemarksLayLeft();
        }
        return null;
    }

    private void reLaunchAPP() {
        Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
        // NEW_TASK with CLEAR_TASK drops every activity of the task, so the login screen starts
        // alone and the back key cannot return to this menu.
        dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToSplash);
        getActivity().finish();
    }

    private View getOrderLayRight() {
        // Looked up afresh on each call through getView(), so these getters only work while the
        // fragment's view exists.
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

    private View getDeliveryLayRight() {
        return getView().findViewById(R.id.deliveryLayRight);
    }

    private View getDeliveryLayLeft() {
        return getView().findViewById(R.id.deliveryLayLeft);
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

    /* The tile's second child is its label and the third its description */
    private void setContentToChildOfRelativeLayout(RelativeLayout relativeLayout, String headerText, String descText) {
        TextView headerTV = (TextView) relativeLayout.getChildAt(1);
        headerTV.setText(headerText);
        Utils.setFontCalibri(getActivity(), headerTV);
        TextView descTV = (TextView) relativeLayout.getChildAt(2);
        descTV.setText(descText);
        Utils.setFontCalibri(getActivity(), descTV);
    }

    @Override
    public void onClick(View v) {
        // Every tile pair opens one screen through the host, and the outlet model and isPJP flag
        // are read again from the arguments on each tap.
        switch (v.getId()) {
            case R.id.orderLayRight:
            case R.id.orderLayLeft:
                viewInter.addOrderFrag(true, getPjpModel(), isPjp());
                break;

            case R.id.stockLayRight:
            case R.id.stockLayLeft:
                viewInter.addStockFrag(true, getPjpModel(), isPjp());
                break;

            case R.id.deliveryLayRight:
            case R.id.deliveryLayLeft:
                // With no stored pre-orders for this outlet, delivery opens directly; otherwise
                // the pre-order list is shown first.
                if (dbHelper.getPreorderCount(custcode) == 0) {
                    viewInter.addDelivery(true, false, null, getPjpModel(), isPjp());
                } else {
                    viewInter.addPreOrder(true, getPjpModel(), isPjp());
                }
                break;

            case R.id.paymentCollectionLayRight:
            case R.id.paymentCollectionLayLeft:
                // A non-numeric or empty payable amount is treated as no payment due.
                double payableAmt = 0;
                try {
                    // For example, "150.50" opens the collection screen, while "0" or "0.00" shows
                    // the no-payment alert.
                    payableAmt = Double.parseDouble(getPjpModel().getPaybleAmt());
                } catch (NumberFormatException e) {
                    payableAmt = 0;
                }
                if (payableAmt > 0) {
                    viewInter.addPaymentCollectionsFrag(true, getPjpModel(), isPjp());
                } else {
                    AlertManager.showWrongOkAlert(getActivity(), "Error!", "No payment is due.", "Ok");
                }
                break;

            case R.id.assetLayRight:
            case R.id.assetLayLeft:
                // The asset list is read on each tap, and that same list is passed on to the asset
                // screen.
                ArrayList<Asset> assetList = dbHelper.getAssetList();
                if (assetList.size() > 0) {
                    viewInter.addAssetFrag(true, getPjpModel(), isPjp(), assetList);
                } else {
                    AlertManager.showWrongOkAlert(getActivity(), "Alert!", "No asset data found"
                            + " for submission" + "\n", "OK");
                }
                break;

            case R.id.surveyLayRight:
            case R.id.surveyLayLeft:
                // The survey opens when questions exist and none has been stored for this outlet
                // yet.
                if (dbHelper.getSurveyQuestionListbyType("Objective").isEmpty() && dbHelper.getSurveyQuestionListbyType("Broad").isEmpty()) {
                    AlertManager.showWrongOkAlert(getActivity(), "Alert!", "Survey questions not available for the day ", "OK");
                } else if (!dbHelper.isSurveyDataSubmittedForOutlet(custcode)) {
                    viewInter.addOutletSurveyFrag(true, getPjpModel(), isPjp());
                } else {
                    AlertManager.showWrongOkAlert(getActivity(), "Alert!", "Survey is done for this outlet for the day.", "OK");
                }
                break;

            case R.id.remarksLayRight:
            case R.id.remarksLayLeft:
                try {
                    // Skipping with a remark applies only when no order was given, the visit is
                    // neither an order taken (OT) nor already skipped (NCL), and no cooler data was
                    // sent for this outlet.
                    if (!dbHelper.isOrdergiven(custcode) && !visitStat.equalsIgnoreCase("OT") && !visitStat.equalsIgnoreCase("NCL") && !dbHelper.isCoolerDataSubmittedagainstOl(custcode)) {
                        // The remarks screen clears the flag when it goes
                        if (!Constants.OrderReasonFragmentAdded) {
                            viewInter.addReamrksForSkipOutletFrag(true, getPjpModel(), isPjp());
                            // Set only after the remarks screen has been added, so a second tap
                            // before that screen goes is ignored.
                            Constants.OrderReasonFragmentAdded = true;
                        }
                    } else {
                        AlertManager.showWrongOkAlert(getActivity(), "Sorry!", "Not applicable for this outlet\n", "OK");
                    }
                } catch (Exception e) {
                    // Any exception from the database checks ends in a generic alert instead of
                    // opening the remarks screen.
                    e.printStackTrace();
                    AlertManager.showWrongOkAlert(getActivity(), "Sorry!", "Something went wrong here\n", "OK");
                }
                break;
        }
    }
}
