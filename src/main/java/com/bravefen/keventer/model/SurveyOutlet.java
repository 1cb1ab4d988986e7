/*
 * Mutable pair of an outlet id and name, both null until their setters are called after the
 * no-argument constructor.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * An outlet that still has questions of a survey.
 **/
public class SurveyOutlet implements Serializable {

    /**
     * Text id, with no numeric parsing or validation here.
     */
    private String outletId;
    private String outletName;

    private static final long serialVersionUID = 2709749267161607329L;

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }
}
