/*
 * Shows one survey's name, description and outlet list, all taken from the "Survey" and
 * "SurveyOutletList" arguments. When an outlet is chosen, it loads the question-answer rows for
 * that survey and outlet. If any exist, it asks the host to open them, and otherwise it shows a
 * toast. The views are looked up through getView(), so they are only usable after onCreateView has
 * returned.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.SurveyOutletAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.QuestionAns;
import com.bravefen.keventer.model.Survey;
import com.bravefen.keventer.model.SurveyOutlet;

import java.util.ArrayList;

public class SurveyOutletListFrag extends Fragment{

    private String TAG = getClass().getSimpleName();
    private Context context;
    private DashboardViewInter vInter;


    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Outlet List");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
        vInter = (DashboardViewInter) activity;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_survey_outlet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the view created above, because every field finder calls getView().
        initViews();
    }

    private void initViews() {
        // getSurvey reads the argument on every call: twice here and twice more in onItemClick.
        getSurveyNameField().setText(getSurvey().getSurveyName());
        getSurveyDesField().setText(getSurvey().getSurveyDes());
        RecyclerView rv = getOutletRecycler();
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setItemAnimator(new DefaultItemAnimator());
        SurveyOutletAdapter adapter = new SurveyOutletAdapter(context, this);
        rv.setAdapter(adapter);
        adapter.refreshAdapter(getSurveyOutletList());
    }

    /**
     * These finders run findViewById on each call and are valid only while the fragment's view
     * exists.
     */
    private TextView getSurveyNameField() {
        return (TextView) getView().findViewById(R.id.surveyName);
    }

    private TextView getSurveyDesField() {
        return (TextView) getView().findViewById(R.id.surveyDes);
    }


    private RecyclerView getOutletRecycler() {
        return (RecyclerView) getView().findViewById(R.id.outletRecycler);
    }

    private Survey getSurvey() {
        // The cast throws ClassCastException if the key holds another type, and yields null if the
        // key is absent.
        return (Survey)getArguments().getSerializable("Survey");
    }

    private ArrayList<SurveyOutlet> getSurveyOutletList() {
        return (ArrayList<SurveyOutlet>)getArguments().getSerializable("SurveyOutletList");
    }

    /**
     * The survey id and the outlet id together select the questions; only a non-empty result is
     * passed on to the host.
     */
    public void onItemClick(SurveyOutlet surveyOutlet) {
        SalesLiteSqlLiteHelper db = SalesLiteSqlLiteHelper.getInstance(context);
        ArrayList<QuestionAns> questionAnsList = db.getQuestionAnsList(getSurvey().getSurveyId(), surveyOutlet.getOutletId());
        if (questionAnsList.size() > 0) {
            vInter.addQuestionAnsFrag(getSurvey(), surveyOutlet, questionAnsList);
        }
        else
            Toast.makeText(context, "Question not available", Toast.LENGTH_SHORT).show();
    }
}
