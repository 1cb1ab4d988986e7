/*
 * Pairs a Question with its list of Answer options; both start null and are set through setters.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A survey question with its answer options.
 **/
public class QuestionAns implements Serializable {

    private Question question;
    private ArrayList<Answer> answerList;

    private static final long serialVersionUID = 706407515746974135L;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public ArrayList<Answer> getAnswerList() {
        return answerList;
    }

    /**
     * Keeps the list reference itself, so later changes to the caller's list show up here too.
     */
    public void setAnswerList(ArrayList<Answer> answerList) {
        this.answerList = answerList;
    }
}
