/*
 * Shows a survey's name, description and question list from the fragment arguments, and on submit
 * posts the answers as JSON or queues them for later. When a connection is present, WebServiceTask
 * sends the body and calls back onTaskComplete. Otherwise, and whenever the reply is not a 200
 * with status 1 or cannot be parsed, the body is stored as a Transaction and the user is told it
 * was saved locally. After a successful submit, any other queued transactions are found with
 * CheckUnSyncedData and synced by OfflineDataSync, and then the host activity is asked to go back
 * twice. The host must implement DashboardViewInter, and the arguments must hold "Survey",
 * "SurveyOutlet" and "QuestionAns".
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
import com.bravefen.keventer.adapter.QuestionAdapter;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.Question;
import com.bravefen.keventer.model.QuestionAns;
import com.bravefen.keventer.model.Survey;
import com.bravefen.keventer.model.SurveyOutlet;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AlertManager;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionAnsFrag extends Fragment implements WebServiceTask.WebServiceTaskListener {
    private String TAG = getClass().getSimpleName();

    /**
     * Both are set in onAttach from the host activity; the cast throws ClassCastException if the
     * host does not implement DashboardViewInter.
     */
    private Context context;
    private DashboardViewInter vInter;

    /**
     * Holds the body of the last online submission; it is set only when sendDataToServer finds a
     * connection.
     */
    private String jsonBody = "";
    /**
     * Instance alert helper, used for the sync-failure dialog because that dialog is read back
     * through this instance; success alerts go through AlertManager's static methods and static
     * successdialog.
     */
    final  AlertManager alm = new AlertManager();

    /**
     * Becomes true once a sync result alert is shown, so that repeated successful syncdone
     * callbacks show the success alert only once.
     */
    private boolean issyndonealertshown = false;

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Survey Questions");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        vInter  = (DashboardViewInter) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_question_ans, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here and not in onCreateView because the view getters below use getView(), which is
        // only set once onCreateView has returned.
        initViews();
    }


    private void initViews() {
        getSurveyNameField().setText(getSurvey().getSurveyName());
        getSurveyDesField().setText(getSurvey().getSurveyDes());

        final RecyclerView questionRecycler = getQuestionRecycler();
        questionRecycler.setLayoutManager(new LinearLayoutManager(context));
        questionRecycler.setItemAnimator(new DefaultItemAnimator());
        final QuestionAdapter adapter = new QuestionAdapter(context);
        questionRecycler.setAdapter(adapter);

        // The adapter starts from the argument list; on submit adapter.getData() returns the same
        // items with the user's choices applied.
        adapter.refreshAdapter(getQuestionAnsList());

        getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's current data is read at click time, so the answers chosen on
                // screen are the ones sent.
                ArrayList<QuestionAns> questionAnsList = adapter.getData();
                try {
                    SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
                    JSONObject obj = new JSONObject();
                    obj.put("userId", dbHelper.getUserId());
                    // All values are sent as strings; the time is epoch milliseconds, built with
                    // "" + concatenation.
                    obj.put("time", "" + System.currentTimeMillis());
                    obj.put("surveyId", "" + getSurvey().getSurveyId());
                    obj.put("outletId", "" + getSurveyOutlet().getOutletId());

                    JSONArray dataArr = new JSONArray();
                    for (int i = 0; i < questionAnsList.size(); i++) {
                        QuestionAns questionAns = questionAnsList.get(i);
                        Question question = questionAns.getQuestion();
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("questionId", "" + question.getQuestionId());
                        // The chosen option is carried only by answerId; "answer" is always sent
                        // as an empty string.
                        dataObj.put("answerId", "" + question.getAnsId());
                        dataObj.put("answer", "");
                        dataArr.put(dataObj);
                    }
                    obj.put("data", dataArr);
                    // The survey is marked done locally before sending, so it counts as done
                    // whether the post succeeds or the body ends up queued offline.
                    dbHelper.updateSurveyStatusById(getQuestionAnsList(),true);
                    sendDataToServer(obj.toString());
                } catch (Exception e) {
                    // Any JSON or database exception is only printed; in that case nothing is sent
                    // and nothing is queued.
                    e.printStackTrace();
                }
            }
        });
    }

    private TextView getSurveyNameField() {
        // Each view getter looks the view up again through getView(), so it works only while the
        // fragment's view exists.
        return (TextView) getView().findViewById(R.id.surveyName);
    }

    private TextView getSurveyDesField() {
        return (TextView) getView().findViewById(R.id.surveyDes);
    }

    private Button getSubmitButton() {
        return (Button) getView().findViewById(R.id.submit);
    }

    private RecyclerView getQuestionRecycler() {
        return (RecyclerView) getView().findViewById(R.id.questionRecycler);
    }

    private Survey getSurvey() {
        // The argument getters return null when a key is missing and throw ClassCastException when
        // the stored value has another type.
        return (Survey) getArguments().getSerializable("Survey");
    }

    private SurveyOutlet getSurveyOutlet() {
        return (SurveyOutlet) getArguments().getSerializable("SurveyOutlet");
    }

    private ArrayList<QuestionAns> getQuestionAnsList() {
        return (ArrayList<QuestionAns>) getArguments().getSerializable("QuestionAns");
    }

    private void sendDataToServer(String jsonBody) {
        // The task is built before the connectivity check but runs only when connected. This
        // fragment is its listener, so the result arrives in onTaskComplete.
        WebServiceTask fetchTask = new WebServiceTask(getActivity(), "https://surveys.example/api/ApiHandler.svc/", 2, null, jsonBody, false, "Please wait..\nSubmitting data...", false,  this);

        if (WebClient.isConnected(getActivity())) {
            this.jsonBody = jsonBody;
            fetchTask.setTag(0);
            fetchTask.execute();
        } else {
            // Without a connection the body is queued at once, and the alert title reads "No
            // Network!".
            storeDataOffline(jsonBody , "No Network!");
        }
    }


    @Override
    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {

        // Only HTTP 200 together with status 1 counts as success; for example, a 200 with status 0
        // and a 500 both end in storeDataOffline.
        if (result.getSuccessCode() == 200) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                // Malformed JSON throws, and Gson returns null for an empty body so reading status
                // throws; both cases reach the catch and queue the body.
                ResponseModel responsemodel = gson.fromJson(result.getResponseAsString(), ResponseModel.class);

                if (responsemodel.status ==1) {
                    AlertManager.showSuccessOkAlert(getActivity(), "Success", "Data Submitted Successfully", "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertManager.successdialog.dismiss();
                            // After the user confirms, other queued transactions are looked up so
                            // they can be synced in the same pass.
                            CheckUnSyncedData checkDataNotSynced = new CheckUnSyncedData(getActivity(), true);
                            checkDataNotSynced.checkDataUnsyncedExecute();
                            checkDataNotSynced.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
                                @Override
                                public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {
                                    // A non-empty list is synced; a null or empty one skips
                                    // syncing and goes straight back.
                                    if (result != null && !result.isEmpty()) {

                                        OfflineDataSync oflndata = new OfflineDataSync(getActivity(), result);
                                        oflndata.setAlldatsyncinter(new OfflineDataSync.AllDataSyncInterface() {
                                            @Override
                                            public void syncdone(boolean isSyncing, String reason) {
                                                if (isSyncing) {

                                                    if (!issyndonealertshown) {
                                                        AlertManager.showSuccessOkAlert(getActivity(), "Success", "Synchronization successful.\n", "OK", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                AlertManager.successdialog.dismiss();
                                                                vInter.goBack();
                                                                // Two goBack calls leave this screen and the one
                                                                // before it, the same exit used by every path after
                                                                // a successful submit.
                                                                vInter.goBack();
                                                            }
                                                        });
                                                        issyndonealertshown = true;
                                                    }


                                                } else {
                                                    // The flag is cleared first, so every failed sync
                                                    // shows the error alert and a later success can show
                                                    // its alert again.
                                                    issyndonealertshown = false;


                                                    if (!issyndonealertshown) {
                                                        alm.showWrongOkAlertwithclick(getActivity(), "Error", "Syncing failed " + reason + " ! Please try later", "OK", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                alm.wrongokwithclickdialog.dismiss();
                                                                vInter.goBack();
                                                                vInter.goBack();
                                                            }
                                                        });

                                                        issyndonealertshown = true;
                                                    }
                                                }
                                            }
                                        });

                                        oflndata.SyncNow();

                                    } else if (result == null || result.isEmpty()) {
                                        vInter.goBack();
                                        vInter.goBack();
                                    }
                                }
                            });
                        }
                    });

                } else {

                    storeDataOffline(bodyJson, "No network");

                }

            } catch (Exception e1) {

                storeDataOffline(bodyJson, "No network");

            }
        } else {
            storeDataOffline(bodyJson, "No network");
        }
    }

    /**
     * Queues a body as a Transaction with the current time, the service URL, an empty header and
     * the event type "multi survey". It then shows an alert whose OK button clears the host's back
     * stack.
     */
    private void storeDataOffline(String jsonBody, String headerText)
    {

        Transaction trnModel = new Transaction();
        trnModel.setTimeStamp(System.currentTimeMillis());
        trnModel.setUrl("https://surveys.example/api/ApiHandler.svc/");
        trnModel.setHeaderJson("");
        trnModel.setBodyJson(jsonBody);
        trnModel.setEventType("multi survey");
        DataBase db = DataBase.getInstance(context);
        db.storeTransaction(trnModel);

        AlertManager.showSuccessOkAlert(getActivity(),headerText, "Your data has been saved locally.\n","OK",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertManager.successdialog.dismiss();
                // runOnUiThread runs the action at once when called from the UI thread, as it is
                // here inside a click handler.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        vInter.clearStack();

                    }
                });
            }
        });

    }
}
