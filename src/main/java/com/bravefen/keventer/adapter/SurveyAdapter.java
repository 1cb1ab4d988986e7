/*
 * Lists surveys as cards with the name and the start and end dates, and passes a tapped survey to
 * SurveyFrag.onItemClick. The adapter keeps its own list, filled through refreshAdapter. Both
 * dates are formatted with getDateString during binding.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.SurveyFrag;
import com.bravefen.keventer.model.Survey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.ViewHolder> {

    private String TAG = getClass().getSimpleName();

    private Context mContext;
    private SurveyFrag frag;
    private ArrayList<Survey> surveyList;

    public SurveyAdapter(Context context, SurveyFrag frag) {
        mContext = context;
        surveyList = new ArrayList<>();
        this.frag = frag;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView surveyName;
        public TextView surveyDuration;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            surveyName = (TextView) v.findViewById(R.id.surveyName);
            surveyDuration = (TextView) v.findViewById(R.id.surveyDuration);

        }
    }

    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_survey_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return surveyList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Survey survey = surveyList.get(position);
        holder.surveyName.setText(survey.getSurveyName());
        // Both dates go on two lines in one text view, and a null date makes format throw.
        holder.surveyDuration.setText("Start Date : " + getDateString(survey.getStartDate()) + "\nEnd Date : " + getDateString(survey.getEndDate()));

        // The survey rides on the card's tag, so the click listener reports the survey the card
        // shows now, even after recycling.
        holder.cardView.setTag(surveyList.get(position));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Survey survey = (Survey) v.getTag();
                frag.onItemClick(survey);
            }
        });
    }

    /**
     * Replaces the rows with a copy of the given list and redraws every card.
     */
    public void refreshAdapter(ArrayList<Survey> surveyList) {
        this.surveyList.clear();
        this.surveyList.addAll(surveyList);
        notifyDataSetChanged();
    }

    /**
     * Formats a date as day-month-year with a 12-hour time and an AM/PM marker, in the device's
     * default locale and time zone. A new formatter is built per call, so no SimpleDateFormat
     * instance is shared between calls.
     */
    private String getDateString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        return sdf.format(date);
    }
}
