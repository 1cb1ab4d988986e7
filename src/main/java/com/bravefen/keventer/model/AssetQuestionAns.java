/*
 * Pairs one question with its answer options. The setter stores the given list itself, not a copy,
 * and getAnswerList returns null until a list is set.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An asset question with its answer options.
 **/
public class AssetQuestionAns implements Serializable {

    private AssetQuestion question;
    private ArrayList<Answer> answerList;

    private static final long serialVersionUID = 3252866702723180747L;

    public AssetQuestion getQuestion() {
        return question;
    }

    public void setQuestion(AssetQuestion question) {
        this.question = question;
    }

    public ArrayList<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<Answer> answerList) {
        this.answerList = answerList;
    }
}
