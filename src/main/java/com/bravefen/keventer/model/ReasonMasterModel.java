/*
 * Immutable pair of a reason id and its display name, both set once in the constructor.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * A reason of the master list (table mast_Reason).
 **/
public class ReasonMasterModel implements Serializable {

    private String reasonId;
    private String reasonName;

    private static final long serialVersionUID = 2467443326381732742L;

    public ReasonMasterModel(String reasonId, String reasonName) {
        this.reasonId = reasonId;
        this.reasonName = reasonName;
    }

    public String getReasonName() {
        return reasonName;
    }
}
