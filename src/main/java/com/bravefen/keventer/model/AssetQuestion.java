/*
 * Data holder for one audit question of an asset. The chosen answer id, ansId, is 0 until setAnsId
 * is called, so 0 is also what an unanswered question reports.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * A question of an asset audit (table MULTI_ASSET_QUESTION).
 **/
public class AssetQuestion implements Serializable {

    private long rowId;
    private String questionId;
    /**
     * The owning asset, matching Asset.assetId.
     */
    private long assetId;
    private String question;
    /**
     * Id of the chosen answer.
     */
    private int ansId;

    private static final long serialVersionUID = 4404109419550940404L;

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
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
