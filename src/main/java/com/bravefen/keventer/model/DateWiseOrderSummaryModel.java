/*
 * Holds a single tag and value pair of strings, set together by the constructor and readable or
 * replaceable one at a time; no formatting or parsing is done on either.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

public class DateWiseOrderSummaryModel implements Serializable {

    String summaryTag;
    String summaryValue;

    private static final long serialVersionUID = 227462870817770506L;

    public DateWiseOrderSummaryModel(String summaryTag, String summaryValue) {
        this.summaryTag = summaryTag;
        this.summaryValue = summaryValue;
    }

    public String getSummaryTag() {
        return summaryTag;
    }

    public void setSummaryTag(String summaryTag) {
        this.summaryTag = summaryTag;
    }

    public String getSummaryValue() {
        return summaryValue;
    }

    public void setSummaryValue(String summaryValue) {
        this.summaryValue = summaryValue;
    }
}
