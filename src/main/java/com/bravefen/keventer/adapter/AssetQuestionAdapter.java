/*
 * Renders each asset question with its answers as a radio group and writes the user's choice back
 * into the question model. Radio ids are the answer ids, so the checked id reported by the group
 * is stored directly as the question's answer id. getData returns that same list, carrying the
 * chosen answers, to the caller. The radios are rebuilt on every bind from the question's answer
 * list, and refreshAdapter replaces the whole data set.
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
import com.bravefen.keventer.model.AssetQuestionAns;

import java.util.ArrayList;

public class AssetQuestionAdapter extends RecyclerView.Adapter<AssetQuestionAdapter.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private ArrayList<AssetQuestionAns> questionAnsList;

    public AssetQuestionAdapter(Context context) {
        mContext = context;
        this.questionAnsList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_asset_question, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return questionAnsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only rebound to the position it was
        // created for. This keeps the position captured by the radio listener matching the row it
        // sits in.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AssetQuestionAns questionAns = questionAnsList.get(position);
        holder.question.setText(questionAns.getQuestion().getQuestion());
        // The listener is registered before the radios are added, so the radio checked below is
        // reported through it too and its answer id is saved even without a tap.
        holder.ansContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                questionAnsList.get(position).getQuestion().setAnsId(checkedId);
            }
        });

        // Clears the radios from this holder's previous bind; without this a rebind would append a
        // second set.
        holder.ansContainer.removeAllViews();
        ArrayList<Answer> answerList = questionAns.getAnswerList();
        int selected = 0;
        // Finds the answer whose id matches the stored one; if several match the last wins, and if
        // none match, selected stays 0. For answer ids 7, 9 and 12 and a stored id of 9, selected
        // becomes 1 and the second radio is checked.
        for (int i = 0; i < answerList.size(); i++) {
            if ((int) answerList.get(i).getAnswerId() == questionAns.getQuestion().getAnsId()) {
                selected = i;
            }
        }
        for (int i = 0; i < answerList.size(); i++) {
            RadioButton radio = new RadioButton(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radio.setLayoutParams(params);
            radio.setText(answerList.get(i).getAnswer());
            radio.setId((int) answerList.get(i).getAnswerId());
            radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.textbox_text_size));
            // The first answer starts checked, so every question has an answer even if the user
            // never touches it; on a later bind the answer already chosen stays checked.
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
     * Returns the live list, not a copy, so it reflects every answer chosen so far.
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
            this.cardView = (CardView) v.findViewById(R.id.card_view);
            this.question = (TextView) v.findViewById(R.id.asset_question);
            this.ansContainer = (RadioGroup) v.findViewById(R.id.asset_ansContainer);
        }
    }
}
