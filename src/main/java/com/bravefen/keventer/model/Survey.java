/*
 * Mutable bean for one survey: ids, name, description and a start and end date, filled through
 * setters after the no-argument constructor.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A market survey (table MULTI_SURVEY_MAST).
 **/
public class Survey implements Serializable {

    /**
     * rowId and surveyId are primitives, so they read 0 until set.
     */
    private long rowId;
    private long surveyId;
    private String surveyName;
    private String surveyDes;
    /**
     * java.util.Date is mutable, and the setters and getters pass the same object, so changing a
     * returned date also changes this survey's date.
     */
    private Date startDate;
    private Date endDate;

    private static final long serialVersionUID = 3854687880930976998L;

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public String getSurveyDes() {
        return surveyDes;
    }

    public void setSurveyDes(String surveyDes) {
        this.surveyDes = surveyDes;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
