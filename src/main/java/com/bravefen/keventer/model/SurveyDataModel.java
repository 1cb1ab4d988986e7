/*
 * Immutable record of one outlet's answers to three survey questions: three int question ids, plus
 * the text of each question and its answer, all set once by the constructor.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Answers of an outlet survey (table MAST_SURVEY_DATA).
 **/
public class SurveyDataModel implements Serializable {

    private int questionId1;
    private int questionId2;
    private int questionId3;
    private String outletid;
    /**
     * Each questionN holds the text that belongs with questionIdN, and nothing here checks that
     * the two agree.
     */
    private String question1;
    private String answer1;
    private String question2;
    private String answer2;
    private String question3;
    private String answer3;

    private static final long serialVersionUID = 1558477571408458029L;

    /**
     * Takes the three ids first, then the outlet id, then question and answer pairs in order 1 to
     * 3. Mixing up the pairs still compiles, since all of them are strings.
     */
    public SurveyDataModel(int questionId1, int questionId2, int questionId3, String outletid,
            String question1, String answer1, String question2, String answer2, String question3,
            String answer3) {
        this.questionId1 = questionId1;
        this.questionId2 = questionId2;
        this.questionId3 = questionId3;
        this.outletid = outletid;
        this.question1 = question1;
        this.answer1 = answer1;
        this.question2 = question2;
        this.answer2 = answer2;
        this.question3 = question3;
        this.answer3 = answer3;
    }

    public String getOutletid() {
        return outletid;
    }

    public String getQuestion1() {
        return question1;
    }

    public String getAnswer1() {
        return answer1;
    }

    public String getQuestion2() {
        return question2;
    }

    public String getAnswer2() {
        return answer2;
    }

    public String getQuestion3() {
        return question3;
    }

    public String getAnswer3() {
        return answer3;
    }
}
