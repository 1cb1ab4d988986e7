/*
 * Immutable survey question holding an int id, its text and qType, all set once in the constructor
 * and never modified.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * A question of the outlet survey (table mast_Survey).
 **/
public class SurveyQuestionListModel implements Serializable {

    private int questionId;
    private String question;
    private String qType;

    private static final long serialVersionUID = 3454333313857707878L;

    /**
     * Stores the text as given, keeping null if null is passed.
     */
    public SurveyQuestionListModel(int questionId, String question, String qType) {
        this.questionId = questionId;
        this.question = question;
        this.qType = qType;
    }

    public String getQuestion() {
        return question;
    }
}
