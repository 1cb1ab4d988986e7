/*
 * Contract between the dashboard activity and its fragments. Fragments cast the activity to this
 * type, as ViewSalesProductDetailsFrag does in onAttach, and then call these methods to open or
 * close screens instead of managing fragment transactions themselves. Besides navigation, it
 * exposes header and menu TextViews and some live fragment instances so callers can update them
 * directly. It also takes chart views to be saved and returns a String for each save.
 */
package com.bravefen.keventer.interfac;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.bravefen.keventer.fragment.AnalyticsDashboardFrag;
import com.bravefen.keventer.fragment.DashboardViewFrag;
import com.bravefen.keventer.fragment.MaxPreSalePJPList;
import com.bravefen.keventer.fragment.NewOutletAddition;
import com.bravefen.keventer.fragment.analytics.ChartDataResponse;
import com.bravefen.keventer.fragment.analytics.PieDataResponse;
import com.bravefen.keventer.fragment.analytics.SpeedoDataResponse;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.model.Asset;
import com.bravefen.keventer.model.AssetQuestionAns;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.PreOrderModel;
import com.bravefen.keventer.model.ProductModel;
import com.bravefen.keventer.model.QuestionAns;
import com.bravefen.keventer.model.Survey;
import com.bravefen.keventer.model.SurveyOutlet;
import com.bravefen.keventer.model.ViewSalesResponseModel;

import java.util.ArrayList;

public interface DashboardViewInter {
    /**
     * addDistributorViewSales takes the dated sales list, and addDistributorViewSalesDetails takes
     * one date's nested product list with a customer name. These match the argument types
     * ViewSalesProductDetailsFrag reads.
     */
    void addDistributorViewSales(boolean addToBack, String orderId , ArrayList<ViewSalesResponseModel.ViewSalesDate> salesDate);
    void addDistributorViewSalesDetails(boolean addToBack, String custName , ArrayList<ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct> productList);

    /**
     * The from, to and status values are plain strings; this interface does not fix their format.
     */
    void addMyPurchase(boolean addToBack, boolean isNewPurchase, PreOrderModel model, String from, String to, String status);

    void addPrePurchase(boolean addToBack, String from, String to);

    void addViewMyStock(boolean addToBack, String from, String to, ArrayList<ProductModel> listProducts);

    void hideKeyBoard();

    void setupUI(View view);

    void showPJPUJPFrag(boolean addToBack, boolean isEditble);

    /**
     * These accessors return views and live fragment objects, so callers can change them in place
     * without opening a new screen.
     */
    TextView getPJPView();

    AnalyticsDashboardFrag getAnalyticsDashboard();

    TextView getSettingsView();

    void refreshUserDrawer();

    TextView getHeaderTextView();

    TextView getAnalyticsView();

    TextView getNotificationView();

    MaxPreSalePJPList getPJPUPJFrag();

    void showAnalytics(boolean addToBack);

    /**
     * The outlet-level screens from here on each take the outlet's MasterPJPModel and an
     * editability flag.
     */
    void addPaymentCollectionsFrag(boolean addToBack, MasterPJPModel model, boolean isEditble);

    void addPreOrder(boolean addToBack, MasterPJPModel model, boolean isEditble);

    void goBack();

    void addOrderFrag(boolean addToBack, MasterPJPModel model, boolean isEditble);

    /**
     * The asset screens receive the asset list, or one asset with its answers, directly from the
     * caller.
     */
    void addAssetFrag(boolean addToBack, MasterPJPModel item, boolean isEditable, ArrayList<Asset> listAssetItem);

    void addAssetQuestionAnsFrag(boolean addToBack, MasterPJPModel item, boolean isEditable, Asset asset, ArrayList<AssetQuestionAns> arrAssetQuestAns);

    /**
     * A delivery needs both the order's PreOrderModel and the outlet model.
     */
    void addDelivery(boolean addToBack, boolean isNewDelivery, PreOrderModel model, MasterPJPModel outLetModel, boolean isEditable);

    TextView getDashboardView();

    void addStockFrag(boolean addToBack, MasterPJPModel model, boolean isEditble);

    void addOutletMenu(boolean addToBack, MasterPJPModel item, boolean isEditble);

    /**
     * The survey screens come in add and remove pairs. addQuestionAnsFrag needs the survey, the
     * chosen outlet and its question list.
     */
    void addSurveyFrag(ArrayList<Survey> surveyList);

    void addSurveyOutletListFrag(Survey curSurvey, ArrayList<SurveyOutlet> arrOutlet);

    void removeSurveyFrag();

    void removeSurveyOutletListFrag();

    void removeQUestionAnsFrag();

    void showPjpDEtails(boolean addToBack, MasterPJPModel item, boolean isEditble);

    /**
     * The map screen receives its points as a list of LatLng, together with the outlet model and a
     * title.
     */
    void showPjpOnMap(boolean addToBack, ArrayList<LatLng> latLngs, MasterPJPModel model, String title, boolean isEditble);

    void addQuestionAnsFrag(Survey curSurvey, SurveyOutlet curSurveyOutlet, ArrayList<QuestionAns> arrQuestion);

    void addEditProfileFrag(boolean addToBack);

    TextView getAllOutletsView();

    DashboardViewFrag getDasboardViewFrag();

    void showDashboard(boolean addToBack);

    NewOutletAddition getNewOutletFrag();

    void addNewOutletFrag(boolean addToBack);

    void addNotificationListFrag(boolean addToBack);

    /**
     * A notification detail is identified only by its long id.
     */
    void addNotificationDetailFrag(boolean addToBack, long notificationId);

    void addMyOrder(boolean addToBack, String from, String to, String status);

    void addMyDelivery(boolean addToBack, String from, String to, String status);

    void addMyStock(boolean addToBack, String from, String to, String status);

    void clearStack();

    void addReportDashFrag(boolean addToBack);

    void addDSRFrag(boolean addToBack);

    void addOutletSurveyFrag(boolean addToBack, MasterPJPModel item, boolean isEditble);

    void addOutletWiseOrderSummaryFrag(boolean addToBack, boolean isEditble);

    void addDateWiseOrderSumReport(boolean addToBack);

    /**
     * The totals arrive already computed. Their names match the values UpdateUIonCalc.calcDone
     * reports.
     */
    void addSKUwiseOrderSummaryFrag(boolean addToBack, double totalQty, double totalAmmount, double totalValue);

    void addReamrksForSkipOutletFrag(boolean addToBack, MasterPJPModel item, boolean isEditble);

    /**
     * The distributor screens mirror the outlet ones but take a MasterDistributorModel and, unlike
     * the outlet versions, no editability flag.
     */
    void showDistributorList(boolean addToBack);

    void addDistributorMenu(boolean addToBack, MasterDistributorModel model);

    void addDistributorSurveyFrag(boolean addToBack, MasterDistributorModel model);

    void showDistributorOnMap(boolean addToBack, ArrayList<LatLng> latLngs, MasterDistributorModel model, String title);

    void showDistributorDetail(boolean addToBack, MasterDistributorModel model);

    /**
     * custId and the date range are passed as strings.
     */
    void addOutletWiseDetailFrag(boolean addToBack, String custId, String from_date, String to_date, boolean isEditble);

    void sendMail(String address);

    void addReamrksForSkipDistributorFrag(boolean addToBack, MasterDistributorModel model);

    void addDistributorOrderFrag(boolean addToBack, MasterDistributorModel model);

    void addDistributorDelivery(boolean addToBack, boolean isNewDelivery, PreOrderModel model, MasterDistributorModel distributorModel);

    void addDistributorAssetFrag(boolean addToBack, MasterDistributorModel distributorModel, ArrayList<Asset> listAssetItem);

    void addDistributorAssetQuestionAnsFrag(boolean addToBack, MasterDistributorModel distributorModel, Asset asset, ArrayList<AssetQuestionAns> arrAssetQuestAns);

    void addDistributorPurchaseFrag(boolean addToBack, boolean isNewPurchase, PreOrderModel model, MasterDistributorModel distributorModel);

    void addDistributorPreOrder(boolean addToBack, MasterDistributorModel distributorModel);

    void addDistributorStockFrag(boolean addToBack, MasterDistributorModel distributorModel);

    void addDistributorPaymentCollectionsFrag(boolean addToBack, MasterDistributorModel distributorModel);

    void addDistributorPrePurchaseFrag(boolean addToBack, MasterDistributorModel distributorModel);

    /**
     * Each chart type takes the AnalyticsModel plus its own response data: speedometer uses
     * SpeedoDataResponse.Data, bar and line use ChartDataResponse.Data, and pie uses
     * PieDataResponse.Data. Only the bar, line and pie charts take the isPGAnalytis flag.
     */
    void addSpeedometerChart(boolean addToBack, AnalyticsModel analyticsModel, SpeedoDataResponse.Data data, String roleName);

    void addBarChart(boolean addToBack, AnalyticsModel analyticsModel, ChartDataResponse.Data data, String roleName, boolean isPGAnalytis);

    void addLineChart(boolean addToBack, AnalyticsModel analyticsModel, ChartDataResponse.Data data, String roleName, boolean isPGAnalytis);

    void addPieChart(boolean addToBack, AnalyticsModel analyticsModel, PieDataResponse.Data data, String roleName, boolean isPGAnalytis);

    /**
     * There is one remove method for each chart type added above.
     */
    void removeSpeedometerChart();

    void removePieChart();

    void removeLineChart();

    void removeBarChart();

    /**
     * Both save methods take the rendered chart View and return a String to the caller.
     */
    String saveChartImage(View chartView);

    String saveChartExcel(View chartView);

}
