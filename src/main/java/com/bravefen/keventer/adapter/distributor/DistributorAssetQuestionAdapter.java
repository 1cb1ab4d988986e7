/*
 * Lists asset questions, each with its answers as a group of radio buttons, and records the chosen
 * answer on the question object. refreshAdapter loads the data, and each bind builds one radio per
 * answer with the answer id as its view id. The group's listener writes the checked id back
 * through setAnsId, so getData later returns the same list carrying the selections.
 */
package com.bravefen.keventer.adapter.distributor;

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
import com.bravefen.keventer.model.AssetQuestionAns;

import java.util.ArrayList;

public class DistributorAssetQuestionAdapter extends RecyclerView.Adapter<DistributorAssetQuestionAdapter.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Context mContext;

    private ArrayList<AssetQuestionAns> questionAnsList;

    public DistributorAssetQuestionAdapter(Context context) {
        this.mContext = context;
        questionAnsList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_asset_question, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return questionAnsList.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder and its radio group
     * are only ever bound to one question and are never recycled into another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AssetQuestionAns questionAns = questionAnsList.get(position);
        holder.question.setText(questionAns.getQuestion().getQuestion());

        // This is set before the radios are added because a RadioGroup reports a child that is
        // added already checked, so the preselected answer is written through setAnsId during the
        // bind itself.
        holder.ansContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                questionAnsList.get(position).getQuestion().setAnsId(checkedId);
            }
        });

        // Clears the radios from an earlier bind of this holder before the fresh set is built.
        holder.ansContainer.removeAllViews();
        ArrayList<Answer> answerList = questionAns.getAnswerList();
        // Finds the index of the answer whose id equals the stored ansId, and stays 0 when nothing
        // matches; for example, answer ids 11, 12, 13 with ansId 12 give selected = 1.
        int selected = 0;
        for (int i = 0; i < answerList.size(); i++) {
            if ((int) answerList.get(i).getAnswerId() == questionAns.getQuestion().getAnsId()) {
                selected = i;
            }
        }
        for (int i = 0; i < answerList.size(); i++) {
            RadioButton radio = new RadioButton(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            radio.setLayoutParams(params);
            radio.setText(answerList.get(i).getAnswer());
            // The radio's view id is the answer id, so the checkedId reaching the listener is the
            // answer id itself and is stored as is.
            radio.setId((int) answerList.get(i).getAnswerId());
            radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.textbox_text_size));

            // The first answer starts selected, so every question has an answer even if the user
            // never taps one; on a later bind the answer already chosen stays selected.
            if (i == selected) {
                radio.setChecked(true);
            }
            holder.ansContainer.addView(radio);
        }
    }

    public void refreshAdapter(ArrayList<AssetQuestionAns> questionAnsList) {
        this.questionAnsList.clear();
        this.questionAnsList.addAll(questionAnsList);

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so it holds whatever ansIds the radio listeners have
     * written.
     */
    public ArrayList<AssetQuestionAns> getData() {
        return this.questionAnsList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView question;
        public RadioGroup ansContainer;

        public ViewHolder(View v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.card_view);
            question = (TextView) v.findViewById(R.id.asset_question);
            ansContainer = (RadioGroup) v.findViewById(R.id.asset_ansContainer);
        }
    }
}
