/*
 * Data holder for one asset, with an id, a name and a description, all set and read through plain
 * accessors.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * An asset that can be audited (table MULTI_ASSET_MAST).
 **/
public class Asset implements Serializable {

    private long rowId;
    /**
     * This id has the same long type as AssetQuestion.assetId, which ties questions to this asset.
     */
    private long assetId;
    private String assetName;
    private String assetDes;

    private static final long serialVersionUID = 3853894777727782160L;

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetDes() {
        return assetDes;
    }

    public void setAssetDes(String assetDes) {
        this.assetDes = assetDes;
    }
}
