/*
 * Data holder for one answer option, tied to its question by questionId and identified by
 * answerId.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * An answer option of a survey or asset question.
 **/
public class Answer implements Serializable {

    private long rowId;
    private long answerId;
    /**
     * This is text, like AssetQuestion.questionId, so the two are matched as strings.
     */
    private String questionId;
    private String answer;

    private static final long serialVersionUID = 1675958206772084322L;

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
