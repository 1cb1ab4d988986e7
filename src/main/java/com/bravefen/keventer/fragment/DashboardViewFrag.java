/*
 * Shows a dashboard of module tiles, each with a left and a right variant, and routes taps on them
 * to screens supplied by the host activity. onAttach stores the activity as a DashboardViewInter,
 * and every other method reaches the host's views and screen-switching calls through that field.
 * onViewCreated registers this fragment as the click listener for all tiles, then initViews asks
 * the local database which modules are permitted and fills one tile per module, choosing the side
 * by list position. Two tiles start web requests instead of opening a screen, and their replies
 * come back through onTaskComplete, which uses the tag of the last request to pick the response
 * type.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.PrivilegeModel;
import com.bravefen.keventer.model.Survey;
import com.bravefen.keventer.model.UserDetailsModel;
import com.bravefen.keventer.model.ViewMyStockResponseModel;
import com.bravefen.keventer.model.ViewSalesResponseModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every tile and as the listener for the WebServiceTask
 * requests it starts, so both kinds of callback land in this class.
 */
public class DashboardViewFrag extends Fragment implements View.OnClickListener, WebServiceTask.WebServiceTaskListener {
    /**
     * Host activity cast once in onAttach; it is read by onResume, onPause and onClick, so those
     * calls fail unless onAttach has run first.
     */
    private DashboardViewInter inter;
    /**
     * Holds only the most recently created request; onTaskComplete reads its tag to tell a stock
     * reply (tag 1) from a sales reply (tag 4).
     */
    private WebServiceTask fetchTask;


    @Override
    public void onResume() {
        // While this fragment is resumed, the screen header reads "Dashboard" and the matching
        // drawer entry is drawn highlighted. The header is set through a fresh cast of
        // getActivity(), which is the same object already held in inter.
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Dashboard");
        // Highlights the drawer entry with white text, the pressed colour and the dash2 icon. Its
        // parent row is then made non-clickable, so the dashboard cannot be opened again on top of
        // itself.
        inter.getDashboardView().setTextColor(getActivity().getResources().getColor(R.color.white));
        inter.getDashboardView().setBackgroundColor(getActivity().getResources().getColor(R.color.drawer_state_pressed_color));
        inter.getDashboardView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.dash2,0,0,0);
        ((LinearLayout) inter.getDashboardView().getParent()).setClickable(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reverses every change made in onResume: black text, a transparent background, the dash1
        // icon, and a clickable parent row. The drawer entry therefore only looks selected while
        // this fragment is in the resumed state.
        inter.getDashboardView().setTextColor(getActivity().getResources().getColor(R.color.black));
        inter.getDashboardView().setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        inter.getDashboardView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.dash1,0,0,0);
        ((LinearLayout) inter.getDashboardView().getParent()).setClickable(true);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement DashboardViewInter,
        // which makes that interface a hard requirement for any activity hosting this fragment.
        inter= (DashboardViewInter) activity;
    }


    /**
     * The layout must contain every tile id that the private getters below look up. Passing false
     * leaves attaching the view to the container to the fragment manager.
     */
    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dashboard_maxpresale, container, false);
        }


        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Each module has a Right and a Left tile, and both get this listener. onClick treats
            // the two ids of a pair the same way, so a module behaves the same whichever side it
            // is shown on. All tiles are wired here, including tiles that initViews never makes
            // visible.
            getPjpLayRight().setOnClickListener(this);
            getPjpLayLeft().setOnClickListener(this);
            getUjpLayRight().setOnClickListener(this);
            getUjpLayLeft().setOnClickListener(this);
            getProposedOutletLayRight().setOnClickListener(this);
            getProposedOutletLayLeft().setOnClickListener(this);
            getMarketSurveyLayRight().setOnClickListener(this);
            getMarketSurveyLayLeft().setOnClickListener(this);
            getDistributorListLayRight().setOnClickListener(this);
            getDistributorListLayLeft().setOnClickListener(this);
            getMyOrderLayRight().setOnClickListener(this);
            getMyOrderLayLeft().setOnClickListener(this);
            getMyStockLayRight().setOnClickListener(this);
            getMyStockLayLeft().setOnClickListener(this);
            getViewMyStockLayRight().setOnClickListener(this);
            getViewMyStockLayLeft().setOnClickListener(this);
            getMyPurchaseLayRight().setOnClickListener(this);
            getMyPurchaseLayLeft().setOnClickListener(this);
            getMyDeliveryLayRight().setOnClickListener(this);
            getMyDeliveryLayLeft().setOnClickListener(this);
            getReportsLayRight().setOnClickListener(this);
            getReportsLayLeft().setOnClickListener(this);
            getDSRLayRight().setOnClickListener(this);
            getDSRLayLeft().setOnClickListener(this);
            getViewSaleLayLeft().setOnClickListener(this);
            getViewSaleLayRight().setOnClickListener(this);

            // Runs after the listeners are set, and only now, because the tile getters depend on
            // getView(), which returns the inflated layout only once onCreateView has returned.
            initViews();
        }

        /**
         * Builds an ordered list of the modules this user is permitted to see, then makes visible
         * and labels one tile per module. The module at an even position uses its right tile and
         * the one at an odd position uses its left tile. For example, if only PJP, My Order and
         * Report are permitted, the list is [PJP, My Order, Report]: PJP lands on pjpLayRight, My
         * Order on myOrderLayLeft and Report on reportsLayRight. Nothing here hides tiles, so
         * tiles the layout already shows stay visible.
         */
        private void initViews() {
            SalesLiteSqlLiteHelper helper=SalesLiteSqlLiteHelper.getInstance(getContext());
            ArrayList<PrivilegeModel> privilegeModelArrayList=null;
            PrivilegeModel pjpPrivModel,ujpPrivModel,propPrivModel,marketSurveyPrivModel,distListPrivModel;
            PrivilegeModel myOrderPrivModel,viewMyStockPrivModel,myPurchasePrivModel,myDeliveryPrivModel,reportPrivModel,dsrPrivModel;

            try {
                // The list is created before any database call. If a later lookup throws, the
                // modules added so far are still laid out below instead of none.
                privilegeModelArrayList = new ArrayList<>();

                // Each module name is checked in a fixed order, and that order alone decides each
                // module's position and so its side. Adding a module in the middle shifts every
                // later module to the other side. A null result means the module is not permitted
                // and is left out.
                if(helper.getPrivilegeModelIfModulePermitted("PJP")!=null) {
                    pjpPrivModel = helper.getPrivilegeModelIfModulePermitted("PJP");
                    privilegeModelArrayList.add(pjpPrivModel);
                }
                if(helper.getPrivilegeModelIfModulePermitted("UnPlanned Visit")!=null){
                    ujpPrivModel=helper.getPrivilegeModelIfModulePermitted("UnPlanned Visit");
                    privilegeModelArrayList.add(ujpPrivModel);
                }
                if(helper.getPrivilegeModelIfModulePermitted("New Outlet Addition")!=null){
                    propPrivModel=helper.getPrivilegeModelIfModulePermitted("New Outlet Addition");
                    privilegeModelArrayList.add(propPrivModel);
                }

                if(helper.getPrivilegeModelIfModulePermitted("Market Survey")!=null){
                    marketSurveyPrivModel=helper.getPrivilegeModelIfModulePermitted("Market Survey");
                    privilegeModelArrayList.add(marketSurveyPrivModel);
                }

                if(helper.getPrivilegeModelIfModulePermitted("Distributor List")!=null){
                    distListPrivModel=helper.getPrivilegeModelIfModulePermitted("Distributor List");
                    privilegeModelArrayList.add(distListPrivModel);
                }
                if(helper.getPrivilegeModelIfModulePermitted("My Order")!=null){
                    myOrderPrivModel=helper.getPrivilegeModelIfModulePermitted("My Order");
                    privilegeModelArrayList.add(myOrderPrivModel);
                }
                // Same permission check as the others, but the model is added directly without a
                // local variable. The result is identical.
                if(helper.getPrivilegeModelIfModulePermitted("My Stock")!=null){
                    privilegeModelArrayList.add(helper.getPrivilegeModelIfModulePermitted("My Stock"));
                }
                if(helper.getPrivilegeModelIfModulePermitted("View My Stock")!=null){
                    viewMyStockPrivModel=helper.getPrivilegeModelIfModulePermitted("View My Stock");
                    privilegeModelArrayList.add(viewMyStockPrivModel);
                }
                if(helper.getPrivilegeModelIfModulePermitted("My Purchase")!=null){
                    myPurchasePrivModel=helper.getPrivilegeModelIfModulePermitted("My Purchase");
                    privilegeModelArrayList.add(myPurchasePrivModel);
                }
                if(helper.getPrivilegeModelIfModulePermitted("My Delivery")!=null){
                    myDeliveryPrivModel=helper.getPrivilegeModelIfModulePermitted("My Delivery");
                    privilegeModelArrayList.add(myDeliveryPrivModel);
                }
                if(helper.getPrivilegeModelIfModulePermitted("Report")!=null){
                    reportPrivModel=helper.getPrivilegeModelIfModulePermitted("Report");
                    privilegeModelArrayList.add(reportPrivModel);
                }
                if(helper.getPrivilegeModelIfModulePermitted("Daily Sales Report")!=null){
                    dsrPrivModel=helper.getPrivilegeModelIfModulePermitted("Daily Sales Report");
                    privilegeModelArrayList.add(dsrPrivModel);
                }

                // The "View Sales Distributor" model is kept in dsrPrivModel. It is only added to
                // the list, so the Daily Sales Report model is already in the list and is not
                // lost.
                if(helper.getPrivilegeModelIfModulePermitted("View Sales Distributor")!=null){
                    dsrPrivModel=helper.getPrivilegeModelIfModulePermitted("View Sales Distributor");
                    privilegeModelArrayList.add(dsrPrivModel);
                }

            } catch (Exception e) {
                // Any failure while querying the privileges is printed and swallowed. The
                // dashboard then shows whatever modules were collected before the failure.
                e.printStackTrace();
            }
            if (privilegeModelArrayList != null && privilegeModelArrayList.size() > 0) {
                // Even positions use the right-hand tiles, odd positions the left-hand ones
                for (int i = 0; i < privilegeModelArrayList.size(); i++) {
                    try {
                        // Each tile is filled in its own try block, so a bad model, such as one
                        // with a null module name, or a tile that is not a RelativeLayout, skips
                        // only that tile.
                        PrivilegeModel model = privilegeModelArrayList.get(i);
                        // Names are compared ignoring case, against the same strings used for the
                        // permission lookups above. A model whose name matches none of the
                        // branches is silently skipped.
                        if (i % 2 == 0) {
                            if(model.getModuleName().equalsIgnoreCase("PJP")) {
                                getPjpLayRight().setVisibility(View.VISIBLE);
                                // The tile is cast to RelativeLayout because the label helper
                                // reads its children by index.
                                setContentToChildOfRelativeLayout((RelativeLayout) getPjpLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("UnPlanned Visit")){
                                // "UnPlanned Visit" is shown on the allOutlets tiles, since
                                // getUjpLayRight and getUjpLayLeft look up those ids.
                                getUjpLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getUjpLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("New Outlet Addition")){
                                getProposedOutletLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getProposedOutletLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }

                            else if(model.getModuleName().equalsIgnoreCase("Market Survey")){
                                getMarketSurveyLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getMarketSurveyLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("Distributor List")){
                                getDistributorListLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getDistributorListLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("My Order")){
                                getMyOrderLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getMyOrderLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("My Stock")){
                                getMyStockLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getMyStockLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("View My Stock")){
                                getViewMyStockLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getViewMyStockLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("My Purchase")){
                                getMyPurchaseLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getMyPurchaseLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }

                            else if(model.getModuleName().equalsIgnoreCase("My Delivery")){
                                getMyDeliveryLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getMyDeliveryLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("Report")){
                                getReportsLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getReportsLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("Daily Sales Report")){
                                getDSRLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getDSRLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }

                            else if(model.getModuleName().equalsIgnoreCase("View Sales Distributor")){
                                getViewSaleLayRight().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getViewSaleLayRight(), model.getModuleLabel(), model.getModuleDescription());
                            }



                        } else if (i % 2 == 1) {

                            // Mirror of the even branch, with every module mapped to its Left tile
                            // instead. The two branches must stay in step whenever a module is
                            // added.
                            if(model.getModuleName().equalsIgnoreCase("PJP")) {
                                getPjpLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getPjpLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("UnPlanned Visit")){
                                getUjpLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getUjpLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("New Outlet Addition")){
                                getProposedOutletLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getProposedOutletLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }

                            else if(model.getModuleName().equalsIgnoreCase("Market Survey")){
                                getMarketSurveyLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getMarketSurveyLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("Distributor List")){
                                getDistributorListLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getDistributorListLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("My Order")){
                                getMyOrderLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getMyOrderLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("My Stock")){
                                getMyStockLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getMyStockLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("View My Stock")){
                                getViewMyStockLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getViewMyStockLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("My Purchase")){
                                getMyPurchaseLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getMyPurchaseLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }

                            else if(model.getModuleName().equalsIgnoreCase("My Delivery")){
                                getMyDeliveryLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getMyDeliveryLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("Report")){
                                getReportsLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getReportsLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }
                            else if(model.getModuleName().equalsIgnoreCase("Daily Sales Report")){
                                getDSRLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getDSRLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }

                            else if(model.getModuleName().equalsIgnoreCase("View Sales Distributor")){
                                getViewSaleLayLeft().setVisibility(View.VISIBLE);
                                setContentToChildOfRelativeLayout((RelativeLayout) getViewSaleLayLeft(), model.getModuleLabel(), model.getModuleDescription());
                            }



                        }
                    } catch (Exception e) {
                        // A failed tile is logged, and the loop continues with the next module.
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Every getter below calls findViewById on getView() on each call, without caching. They
         * return null after the view is destroyed, and the layout id each one names must exist.
         */
        private View getMyDeliveryLayLeft() {
            return getView().findViewById(R.id.myDeliveryLayLeft);
        }

        private View getMyDeliveryLayRight() {
            return getView().findViewById(R.id.myDeliveryLayRight);
        }

        private View getMyPurchaseLayLeft() {
            return getView().findViewById(R.id.myPurchaseLayLeft);
        }

        private View getMyPurchaseLayRight() {
            return getView().findViewById(R.id.myPurchaseLayRight);
        }


        private View getViewMyStockLayRight() {
            return getView().findViewById(R.id.viewMyStockLayRight);
        }

        private View getViewMyStockLayLeft() {
            return getView().findViewById(R.id.viewMyStockLayLeft);
        }

        private View getMyStockLayLeft() {
            return getView().findViewById(R.id.myStockLayLeft);
        }

        private View getMyStockLayRight() {
            return getView().findViewById(R.id.myStockLayRight);
        }


        private View getMyOrderLayLeft() {
            return getView().findViewById(R.id.myOrderLayLeft);
        }

        private View getMyOrderLayRight() {
            return getView().findViewById(R.id.myOrderLayRight);
        }


        private View getDistributorListLayLeft() {
            return getView().findViewById(R.id.distListLayLeft);
        }

        private View getDistributorListLayRight() {
            return getView().findViewById(R.id.distListLayRight);
        }

        private View getMarketSurveyLayLeft() {
            return getView().findViewById(R.id.marketSurveyLayLeft);
        }

        private View getMarketSurveyLayRight() {
            return getView().findViewById(R.id.marketSurveyLayRight);
        }


        private View getDSRLayRight() {
            return getView().findViewById(R.id.dsrLayRight);
        }
        private View getDSRLayLeft() {
            return getView().findViewById(R.id.dsrLayLeft);
        }

        private View getViewSaleLayRight() {
            return getView().findViewById(R.id.viewSaleLayRight);
        }
        private View getViewSaleLayLeft() {
            return getView().findViewById(R.id.viewSaleLayLeft);
        }


        private View getReportsLayLeft() {
            return getView().findViewById(R.id.reportsLayLeft);
        }

        private View getReportsLayRight() {
            return getView().findViewById(R.id.reportsLayRight);
        }


        private View getProposedOutletLayLeft() {
            return getView().findViewById(R.id.proposedOutletsLayLeft);
        }

        private View getProposedOutletLayRight() {
            return getView().findViewById(R.id.proposedOutletsLayRight);
        }


        /**
         * The UJP getters return the allOutlets tiles. onClick maps those same ids to the
         * unplanned-visit screen.
         */
        private View getUjpLayLeft() {
            return getView().findViewById(R.id.allOutletsLayLeft);
        }

        private View getUjpLayRight() {
            return getView().findViewById(R.id.allOutletsLayRight);
        }


        private View getPjpLayLeft() {
            return getView().findViewById(R.id.pjpLayLeft);
        }

        private View getPjpLayRight() {
            return getView().findViewById(R.id.pjpLayRight);
        }


        /**
         * Expects child 1 of the tile to be the title TextView and child 2 the description
         * TextView; child 0 is not touched. A different child order in the layout throws
         * ClassCastException or fills the wrong views. initViews catches such errors for each
         * tile.
         */
        private void setContentToChildOfRelativeLayout(RelativeLayout relativeLayout, String headerText, String descText) {
            TextView tv = (TextView) relativeLayout.getChildAt(1);
            tv.setText(headerText);
            // The Calibri font is applied after the text is set, to each of the two TextViews
            // separately.
            Utils.setFontCalibri(getActivity(), tv);
            tv = (TextView) relativeLayout.getChildAt(2);
            tv.setText(descText);
            Utils.setFontCalibri(getActivity(), tv);

        }


      /**
       * Starts the current-stock request for the View My Stock tile. Tag 1 tells onTaskComplete to
       * parse the reply as ViewMyStockResponseModel.
       */
      private void sendDataToServer(){
          // The task and its JSON body are built before the connectivity check, so the user
          // details are read even when the device turns out to be offline. fetchTask is
          // overwritten, which replaces any earlier request as the one onTaskComplete checks.
          fetchTask = new WebServiceTask(getActivity(),"https://salesportal.example/distrib/api/ApiHandler.svc/GetCurrentStock", 2,null,getJsonString(),false,"Please wait..",false,this);

          if (WebClient.isConnected(getActivity())) {
              // The tag is set before execute(), so it is already in place when onTaskComplete
              // reads it.
              fetchTask.setTag(1);
              fetchTask.execute();
          } else {

              // When offline, nothing is sent, and only an "Info!" alert with the offline message
              // is shown.
              AlertManager.showWrongOkAlert(getActivity(), "Info!", getString(R.string.you_are_offline), "OK");
          }
      }

    /**
     * Builds the stock request body with the keys userId, DistId (the distributor code) and
     * companyId. The first two come from the stored user details, and the company id comes from
     * the helper.
     */
    private String getJsonString() {

        SalesLiteSqlLiteHelper helper=SalesLiteSqlLiteHelper.getInstance(getActivity());
        UserDetailsModel model=helper.getUserDetails();

        // If any put throws, for example because the user details are null, the exception is
        // swallowed. Keys added before it remain and the rest are missing, down to an empty object
        // "{}".
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("userId", model.getUserId());
            jObj.put("DistId", model.getDistCode());
            jObj.put("companyId", helper.getCompanyId());
        } catch (Exception e) {

        }

        return jObj.toString();

    }



    /**
     * Each case pairs the Right and Left id of one module, so both tiles open the same screen.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pjpLayRight:
            case R.id.pjpLayLeft:
                // The first flag is passed as true on most screen calls below. Here the second
                // flag is true for PJP and false for the unplanned-visit tiles, which is the only
                // difference between the two.
                inter.showPJPUJPFrag(true,true);
                break;

            case R.id.allOutletsLayRight:
            case R.id.allOutletsLayLeft:
                inter.showPJPUJPFrag(true,false);
                break;

            case R.id.proposedOutletsLayRight:
            case R.id.proposedOutletsLayLeft:
                inter.addNewOutletFrag(true);
                break;

            case R.id.marketSurveyLayRight:
            case R.id.marketSurveyLayLeft:
                // Loads the surveys for the current date from the local database. The survey
                // screen opens only when at least one exists; otherwise a "Sorry!" alert is shown.
                SalesLiteSqlLiteHelper mDb=SalesLiteSqlLiteHelper.getInstance(getActivity());
                ArrayList<Survey> surveytList = mDb.getSurveyList(new Date());
                if(surveytList.size()>0)
                    inter.addSurveyFrag(surveytList);
                else
                    AlertManager.showWrongOkAlert(getActivity(),"Sorry!","Survey not available !!" + "\n","OK");

                break;

            case R.id.distListLayRight:
            case R.id.distListLayLeft:
                inter.showDistributorList(true);

                break;

            case R.id.myOrderLayRight:
            case R.id.myOrderLayLeft:
                // Reads the user details again on each tap and passes the discount group, rate
                // code and distributor code on to the order screen. The My Stock and My Delivery
                // cases below pass the same three values.
                UserDetailsModel model= SalesLiteSqlLiteHelper.getInstance(getContext()).getUserDetails();
                inter.addMyOrder(true,model.getDiscountGrp(),model.getRateCode(),model.getDistCode());

                break;

            case R.id.myStockLayRight:
            case R.id.myStockLayLeft:
                UserDetailsModel model2= SalesLiteSqlLiteHelper.getInstance(getContext()).getUserDetails();
                inter.addMyStock(true,model2.getDiscountGrp(),model2.getRateCode(),model2.getDistCode());

                break;

            case R.id.viewMyStockLayRight:
            case R.id.viewMyStockLayLeft:
                // Unlike the other tiles, this one opens no screen directly. The screen opens from
                // onTaskComplete only after the server returns stock products.
                sendDataToServer();

                break;

            case R.id.myPurchaseLayRight:
            case R.id.myPurchaseLayLeft:
                // The purchase screen gets the user name and distributor code instead of the
                // discount and rate values.
                SalesLiteSqlLiteHelper dbHelper=SalesLiteSqlLiteHelper.getInstance(getContext());
                UserDetailsModel model3=dbHelper.getUserDetails();
                inter.addPrePurchase(true,model3.getUserName(),model3.getDistCode());

                break;

            case R.id.myDeliveryLayRight:
            case R.id.myDeliveryLayLeft:
                UserDetailsModel model4=SalesLiteSqlLiteHelper.getInstance(getContext()).getUserDetails();
                inter.addMyDelivery(true,model4.getDiscountGrp(),model4.getRateCode(),model4.getDistCode());

                break;

            case R.id.reportsLayRight:
            case R.id.reportsLayLeft:
                inter.addReportDashFrag(true);

                break;

            case R.id.dsrLayRight:
            case R.id.dsrLayLeft:
                inter.addDSRFrag(true);

                break;

            case R.id.viewSaleLayRight:
            case R.id.viewSaleLayLeft:
                // Like View My Stock, this goes through the server first. The sales screen opens
                // from onTaskComplete once sale dates are returned.
                sendViewSalesDataToServer();
                break;


        }
    }

    /**
     * Starts the sales request for the View Sales Distributor tile. It follows the same steps as
     * sendDataToServer but uses tag 4 and a different body.
     */
    private void sendViewSalesDataToServer() {
        fetchTask = new WebServiceTask(getActivity(),"https://salesportal.example/distrib/api/ApiHandler.svc/ViewSales", 2,null,getViewSalesJsonString(),false,"Please wait..",false,this);

        if (WebClient.isConnected(getActivity())) {
            // Tag 4 selects the ViewSalesResponseModel branch in onTaskComplete.
            fetchTask.setTag(4);
            fetchTask.execute();
        } else {

            AlertManager.showWrongOkAlert(getActivity(), "Info!", getString(R.string.you_are_offline), "OK");
        }
    }

    /**
     * Builds the sales request body with the keys DistId, companyId and DateTime, where DateTime
     * is the device's current time.
     */
    private String getViewSalesJsonString(){
        SalesLiteSqlLiteHelper helper=SalesLiteSqlLiteHelper.getInstance(getActivity());
        long currentTime=System.currentTimeMillis();
        Date dt=new Date(currentTime);
        // The pattern uses the 24-hour clock and the device's default time zone, so 2:05:09 PM
        // becomes "14:05:09" after the date part.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate=sdf.format(dt);
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("DistId", helper.getUserDetails().getDistCode());
            jObj.put("companyId", helper.getCompanyId());
            jObj.put("DateTime", currentDate);
        } catch (Exception e) {

        }

        // As in getJsonString, a failing put is swallowed, so the body may be missing some of its
        // keys.
        return jObj.toString();
    }

    /**
     * Called when a request finishes. Only HTTP 200 goes on to parsing; every other code shows the
     * try-again alert.
     */
    @Override
    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {
        // Parsing always uses a default Gson instance. The tag checks below are separate if
        // blocks, but the tag holds one value, so at most one of them runs. A 200 reply with any
        // other tag does nothing.
        if (result.getSuccessCode() == 200) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            // Reads the tag from fetchTask, the request created last by either send method, rather
            // than from anything in result.
            if (fetchTask.getTag() == 1) {
                try {
                    ViewMyStockResponseModel response = gson.fromJson(result.getResponseAsString(), ViewMyStockResponseModel.class);
                    // status 1 means success. Any other status shows the server's msg text in an
                    // alert instead of opening a screen.
                    if (response.status==1) {
                        SalesLiteSqlLiteHelper mDb=SalesLiteSqlLiteHelper.getInstance(getActivity());
                        UserDetailsModel model=mDb.getUserDetails();
                        // The stock screen opens only when the product list is non-empty, and it
                        // receives the distributor code and user name from the stored user
                        // details. An empty list shows the no-stock alert.
                        if (response.products.size()>0) {

                            inter.addViewMyStock(true,model.getDistCode(),model.getUserName(),response.products);

                        } else {

                            AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), getString(R.string.no_stock_data_available) + "\n", "OK");

                        }
                    } else {
                        AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), response.msg + "\n", "OK");
                    }

                } catch (Exception e) {

                    // Any exception in this branch, such as malformed JSON, a null products list
                    // or null user details, shows the generic try-again alert.
                    AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), getString(R.string.please_try_again_later) + "\n", "OK");
                }
            }


            // Handles the sales reply in the same way as the stock branch. Success with a
            // non-empty dates list opens the sales screen with the user name.
            if (fetchTask.getTag() == 4) {
                try {
                    ViewSalesResponseModel response = gson.fromJson(result.getResponseAsString(), ViewSalesResponseModel.class);
                    if (response.status==1) {
                        SalesLiteSqlLiteHelper helper= SalesLiteSqlLiteHelper.getInstance(getActivity());
                        // An empty dates list shows the no-sales alert. A null list throws and
                        // falls through to the try-again alert below.
                        if (response.dates.size() > 0) {
                            inter.addDistributorViewSales(true, helper.getUserDetails().getUserName(), response.dates);
                        } else {
                            AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), getString(R.string.no_sales_data_available) + "\n", "OK");
                        }
                    } else {
                        AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), response.msg + "\n", "OK");
                    }
                } catch (Exception e) {

                    AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), getString(R.string.please_try_again_later) + "\n", "OK");
                }
            }


        } else {

            // Any non-200 success code, whichever request it was for, shows the try-again alert.
            AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), getString(R.string.please_try_again_later) + "\n", "OK");
        }
    }

}
