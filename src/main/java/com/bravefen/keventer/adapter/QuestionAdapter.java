/*
 * Shows a questionnaire where each card holds a question and a radio group built at bind time from
 * that question's answers. The chosen answer id is written back into the question model through
 * the group's listener. getData returns the same list, so the caller can read the answers, and
 * refreshAdapter replaces the questions and redraws.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.model.Answer;
import com.bravefen.keventer.model.QuestionAns;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

    private String TAG = getClass().getSimpleName();

    private Context mContext;

    private ArrayList<QuestionAns> questionAnsList;

    public QuestionAdapter(Context context) {
        mContext = context;
        questionAnsList = new ArrayList<>();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView question;
        public RadioGroup ansContainer;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            question = (TextView) v.findViewById(R.id.question);
            ansContainer = (RadioGroup)v.findViewById(R.id.ansContainer);

        }
    }

    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_question, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return questionAnsList.size();
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position and
     * never carries another question's radios or listener.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        QuestionAns questionAns = questionAnsList.get(position);
        holder.question.setText(questionAns.getQuestion().getQuestion());
        // Radios from an earlier bind are dropped before the answers are added again.
        holder.ansContainer.removeAllViews();

        // The listener is set before the radios are added. RadioGroup reports a radio that is
        // added already checked, so the preselected answer is stored into the question at once.
        // The question is found by the bound position that the listener captures.
        holder.ansContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                questionAnsList.get(position).getQuestion().setAnsId(checkedId);
            }
        });

        ArrayList<Answer> answerList = questionAns.getAnswerList();
        // Finds the index of the stored answer id and defaults to 0. With answer ids 5, 7 and 9
        // and a stored id of 7, the index is 1; an id that matches none gives 0. An empty answer
        // list adds no radios.
        int selected = 0;
        for (int i = 0; i < answerList.size(); i++) {
            if ((int) answerList.get(i).getAnswerId() == questionAns.getQuestion().getAnsId()) {
                selected = i;
            }
        }
        for(int i=0; i<answerList.size(); i++) {
            RadioButton radio = new RadioButton(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radio.setLayoutParams(params);
            radio.setText(answerList.get(i).getAnswer());
            // The radio's view id is the answer id, which is the value the checked-change listener
            // receives and stores.
            radio.setId((int) answerList.get(i).getAnswerId());
            radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.textbox_text_size));

            // The first answer is preselected, so every question has an answer even if the user
            // never touches it; on a later bind the answer already chosen stays checked.
            if (i == selected) {
                radio.setChecked(true);
            }
            holder.ansContainer.addView(radio);
        }
    }

    public void refreshAdapter(ArrayList<QuestionAns> questionAnsList) {
        this.questionAnsList.clear();
        this.questionAnsList.addAll(questionAnsList);
        notifyDataSetChanged();
    }

    // Returns the questions together with the selected answer ids
    public ArrayList<QuestionAns> getData() {
        // Returns the adapter's own list rather than a copy, so it includes the ids stored by the
        // listeners.
        return questionAnsList;
    }
}
