/*
 * Shows the questions for one asset, lets the user answer them in a list, and submits the answers
 * as one JSON body. The asset, outlet model and question list all come from the fragment
 * arguments. Submitting builds the body, marks the assets in the local database, then posts it
 * when a network is available and otherwise queues it as a Transaction. onTaskComplete treats only
 * an HTTP 200 reply with status 1 as success; it then syncs any queued transactions before going
 * back two screens. Every other outcome stores the body offline.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.OfflineDataSync;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.AssetQuestionAdapter;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.Asset;
import com.bravefen.keventer.model.AssetQuestion;
import com.bravefen.keventer.model.AssetQuestionAns;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AlertManager;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment is to show questions of the selected Asset
 */
public class AssetQuestionAnsFrag extends Fragment implements WebServiceTask.WebServiceTaskListener{
    private String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Set to true on the first submit tap and never set back to false here, so later taps on this
     * instance do nothing.
     */
    private boolean trySubmission = false;
    private DashboardViewInter vInter;
    /**
     * Holds the last body posted while connected; onTaskComplete reads its own parameter of the
     * same name, which shadows this field.
     */
    private String bodyJson="";
    final AlertManager alm = new AlertManager();
    /**
     * Set after a sync-success alert is shown, so further successful syncdone callbacks show no
     * second alert.
     */
    private boolean issyndonealertshown=false;

    @Override
    public void onResume() {
        // Runs on every resume, so the header text comes back when the user returns to this
        // fragment.
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Asset Questions");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both are cached for later callbacks; the host activity must implement DashboardViewInter
        // or this cast throws ClassCastException.
        context = activity;
        vInter = (DashboardViewInter) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_asset_question_ans, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run here, after the view exists, because every view getter goes through
        // getView().
        initViews();
    }

    /**
     * initialize UI component and assing listeners
     */
    private void initViews() {
        //SET ASSET DATA
        getAssetNameField().setText(getAsset().getAssetName());
        // The asset shown is the one passed in the arguments under the key "asset".
        getAssetDesField().setText(getAsset().getAssetDes());

        //SET DATA TO ASSET QUESTION LIST
        RecyclerView questionRecycler = getQuestionRecycler();
        questionRecycler.setLayoutManager(new LinearLayoutManager(context));
        questionRecycler.setItemAnimator(new DefaultItemAnimator());
        final AssetQuestionAdapter adapter = new AssetQuestionAdapter(context);
        questionRecycler.setAdapter(adapter);
        // The adapter is filled from the argument list, and at submit time the answers are read
        // back through adapter.getData().
        adapter.refreshAdapter(getQuestionAnsList());

        getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter itself is passed in, so whatever the user chose in the list at tap
                // time is what gets sent.
                prepareDataandSendtoServer(adapter);
            }
        });
    }

    private TextView getAssetNameField() {
        // Each getter searches the view tree again on every call, and getView() is null before
        // onCreateView and after the view is destroyed.
        return (TextView) getView().findViewById(R.id.assetName);
    }
    private TextView getAssetDesField() {
        return (TextView) getView().findViewById(R.id.assetDes);
    }
    private Button getSubmitButton() {
        return (Button) getView().findViewById(R.id.submit);
    }
    private RecyclerView getQuestionRecycler() {
        return (RecyclerView) getView().findViewById(R.id.assetQuestionRecycler);
    }

    /*** get passed data from arguments ***/
    private Asset getAsset() { return (Asset) getArguments().getSerializable("asset");}
    private boolean isPjp() {
        return getArguments().getBoolean("isPJP");
    }
    /**
     * These argument keys must match the ones the caller put in the Bundle, or the getters return
     * null.
     */
    private MasterPJPModel getPjpModel() {
        return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
    }
    private ArrayList<AssetQuestionAns> getQuestionAnsList() {
        // This is an unchecked cast of the serialized list to the question-answer element type.
        return (ArrayList) getArguments().getSerializable("assetquestionAnsList");
    }

    /**
     * create sending json and submit it
     */
    private void prepareDataandSendtoServer(AssetQuestionAdapter adapter) {
        if (!trySubmission) {
            trySubmission = true;
            ArrayList<AssetQuestionAns> questionAnsList = adapter.getData();
            try {
                SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
                JSONObject obj = new JSONObject();
                // The body has the form
                // {"CompanyId":…,"UserId":…,"Time":"<millis>","AssetId":"42","OutletId":"<cust
                // code>","Data":[…]}, and the ids are turned into JSON strings with "" +, so asset
                // id 42 is sent as "42".
                obj.put("CompanyId", dbHelper.getCompanyId());
                obj.put("UserId", dbHelper.getUserId());
                obj.put("Time", "" + System.currentTimeMillis());
                obj.put("AssetId", "" + getAsset().getAssetId());
                obj.put("OutletId", "" + getPjpModel().getCust_code());

                JSONArray dataArr = new JSONArray();
                // Each list entry adds one Data element holding the question id and the answer id
                // stored on that question.
                for (int i = 0; i < questionAnsList.size(); i++) {
                    AssetQuestionAns questionAns = questionAnsList.get(i);
                    AssetQuestion question = questionAns.getQuestion();

                    JSONObject dataObj = new JSONObject();
                    dataObj.put("QuestionId", "" + question.getQuestionId());
                    dataObj.put("AnswerId", "" + question.getAnsId());

                    dataArr.put(dataObj);
                }
                obj.put("Data", dataArr);

                // The local asset status is set to true before the network result is known, so it
                // stays set even when the post fails and the body is queued offline.
                dbHelper.updateAssetStatusById(getQuestionAnsList(), true);
                sendDataToServer(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error leaves the flag at true, so this screen cannot try to submit again.
                trySubmission = true;
            }
        }
    }

    /**
     * This method posts data to server, or stores it offline when there is no network
     */
    private void sendDataToServer(String jsonBody) {
        // The task is built before the connectivity check but only executed when connected;
        // otherwise the same body goes straight to the offline store under the header "No
        // Network!".
        WebServiceTask fetchTask = new WebServiceTask(getActivity(), "https://app.example/client/api/ApiHandler.svc/AddAssetService", 2, null, jsonBody, false, "Please wait..\nSubmitting data...", false, this);
        if (WebClient.isConnected(getActivity())) {
            bodyJson = jsonBody;
            fetchTask.setTag(0);
            fetchTask.execute();
        } else
            storeDataOffline(jsonBody, "No Network!");
    }

    @Override
    public void onTaskComplete(ServerResponse result,String idforofflinedata,String bodyJson) {
        // Success needs both an HTTP 200 and a parsed status of 1; a different status, any parse
        // exception, or a non-200 code each store the body passed back by the task offline.
        if (result.getSuccessCode() == 200) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                // A null or malformed response string throws here and lands in the catch below,
                // which also stores the body offline.
                ResponseModel responsemodel = gson.fromJson(result.getResponseAsString(), ResponseModel.class);
                if (responsemodel.status == 1) {
                    AlertManager.showSuccessOkAlert(getActivity(), "Success", "Data Submitted Successfully", "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertManager.successdialog.dismiss();

                            // After the user dismisses the success alert, queued transactions are
                            // looked up so they can be synced before leaving the screen.
                            CheckUnSyncedData checkDataNotSynced=new CheckUnSyncedData(getActivity(),true);
                            checkDataNotSynced.checkDataUnsyncedExecute();
                            checkDataNotSynced.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
                                @Override
                                public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {
                                    // If transactions are queued, they are handed to
                                    // OfflineDataSync; if there are none, the app goes straight
                                    // back.
                                    if(result!=null && !result.isEmpty()){
                                        OfflineDataSync oflndata=new OfflineDataSync(getActivity(),result);
                                        oflndata.setAlldatsyncinter(new OfflineDataSync.AllDataSyncInterface() {
                                            @Override
                                            public void syncdone(boolean isSyncing,String reason) {
                                                if(isSyncing){
                                                    if(!issyndonealertshown){
                                                        AlertManager.showSuccessOkAlert(getActivity(), "Success", "Synchronization successful.\n", "OK", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                AlertManager.successdialog.dismiss();
                                                                // Calling goBack twice leaves this fragment and the
                                                                // screen that opened it.
                                                                vInter.goBack();
                                                                vInter.goBack();
                                                            }
                                                        });
                                                        issyndonealertshown=true;
                                                    }


                                                } else {
                                                    issyndonealertshown=false;
                                                    if(!issyndonealertshown){
                                                        // The failure alert adds the reason reported by the
                                                        // sync to its message; closing it navigates back the
                                                        // same way as the success alert.
                                                        alm.showWrongOkAlertwithclick(getActivity(), "Error", "Syncing failed " + reason+" ! Please try later", "OK", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                alm.wrongokwithclickdialog.dismiss();
                                                                vInter.goBack();
                                                                vInter.goBack();
                                                            }
                                                        });
                                                        issyndonealertshown=true;
                                                    }
                                                }
                                            }
                                        });
                                        // The sync runs here, and its result arrives through
                                        // syncdone above.
                                        oflndata.SyncNow();
                                    } else if (result==null || result.isEmpty()) {
                                        vInter.goBack();
                                        vInter.goBack();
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

    private void storeDataOffline(String jsonBody, String headerText) {
        // The offline record holds the same endpoint, an empty header, the body and the event type
        // "assets". It uses the same Transaction type that the success path later passes to
        // OfflineDataSync.
        Transaction trnModel = new Transaction();
        trnModel.setTimeStamp(System.currentTimeMillis());
        trnModel.setUrl("https://app.example/client/api/ApiHandler.svc/AddAssetService");
        trnModel.setHeaderJson("");
        trnModel.setBodyJson(jsonBody);
        trnModel.setEventType("assets");

        DataBase db = DataBase.getInstance(context);
        // The transaction is saved before the alert is shown, so it stays stored even if the user
        // never taps OK.
        db.storeTransaction(trnModel);

        // headerText carries the reason shown as the alert title ("No Network!" or "No network"),
        // and navigation happens only after the user taps OK.
        alm.showWrongOkAlertwithclick(getActivity(), headerText, getString(R.string.offline_save), "OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alm.wrongokwithclickdialog.dismiss();
                // The double goBack is posted to the UI thread, so it runs there whichever thread
                // handles the click.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vInter.goBack();
                        vInter.goBack();
                    }
                });
            }
        });
    }
}
