/*
 * Mutable bean for one survey question, filled through setters after the no-argument constructor;
 * it links to its survey by surveyId and keeps the chosen answer in ansId.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * A question of a market survey (table MULTI_SURVEY_QUESTION).
 **/
public class Question implements Serializable {

    /**
     * The primitive longs and the int ansId default to 0 until their setters run, so a value of 0
     * cannot be told apart from one that was never set.
     */
    private long rowId;
    private String questionId;
    private long surveyId;
    private String question;
    /**
     * Id of the chosen answer.
     */
    private int ansId;

    private static final long serialVersionUID = 4259175413023480172L;

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getAnsId() {
        return ansId;
    }

    public void setAnsId(int ansId) {
        this.ansId = ansId;
    }
}
