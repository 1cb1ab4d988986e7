/*
 * Immutable scheme header of sch_code, schm_btls and scope_sch, all text set once by the
 * constructor and never changed afterwards.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Scheme header active for an outlet (table scheme_header).
 **/
public class SchemeModel implements Serializable {

    private String sch_code;
    private String schm_btls;
    private String scope_sch;

    private static final long serialVersionUID = 2246465885470513135L;

    /**
     * Stores values as given, null included, with no check that schm_btls is numeric.
     */
    public SchemeModel(String sch_code, String schm_btls, String scope_sch) {
        this.sch_code = sch_code;
        this.schm_btls = schm_btls;
        this.scope_sch = scope_sch;
    }

    public String getSch_code() {
        return sch_code;
    }

    public String getSchm_btls() {
        return schm_btls;
    }
}
