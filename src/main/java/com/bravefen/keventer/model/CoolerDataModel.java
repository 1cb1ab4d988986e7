/*
 * Holds one cooler record as sixteen text fields, all set in one step by the constructor and then
 * read or replaced one at a time through plain accessors. Nothing is parsed, checked or derived:
 * each value, the snap coordinates included, is stored and returned exactly as given, so null or
 * any text passes through. The fields have package access, so classes in this package can read or
 * change them without the setters. Because the class is Serializable, an instance can be written
 * out and read back whole, which is why the version constant below matters.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

public class CoolerDataModel implements Serializable {

    String olName;
    String olId;
    String coolerName;
    String coolerID;
    String coolerMissing;
    String barcodeData;
    String workingFine;
    String productCharged;
    String productEmpty;
    String cPure;
    String cRemainsImpure;
    String competitor;
    String coolerImagePath;
    String coolerDataNotSubmittingReport;
    /**
     * snapLat and snapLong are kept as text here, while CoolerImageModel holds its coordinates as
     * double, so moving a value between the two needs an explicit conversion by the caller.
     */
    String snapLat;
    String snapLong;

    /**
     * Changing this constant makes instances serialized under the old value fail to deserialize
     * with an InvalidClassException; adding or removing fields while keeping it lets old streams
     * still load, with missing fields left at their defaults.
     */
    private static final long serialVersionUID = 647562959493245611L;

    /**
     * All sixteen parameters are Strings taken by position, so swapping two arguments still
     * compiles and silently stores values in the wrong fields; callers must follow this exact
     * order.
     */
    public CoolerDataModel(String olName, String olId, String coolerName, String coolerID, String coolerMissing,
                           String barcodeData, String workingFine, String productCharged, String productEmpty,
                           String cPure, String cRemainsImpure, String competitor, String coolerImagePath,
                           String coolerDataNotSubmittingReport,String snapLat,String snapLong) {
        this.olName = olName;
        this.olId = olId;
        this.coolerName = coolerName;
        this.coolerID = coolerID;
        this.coolerMissing = coolerMissing;
        this.barcodeData = barcodeData;
        this.workingFine = workingFine;
        this.productCharged = productCharged;
        this.productEmpty = productEmpty;
        this.cPure = cPure;
        this.cRemainsImpure = cRemainsImpure;
        this.competitor = competitor;
        this.coolerImagePath = coolerImagePath;
        this.coolerDataNotSubmittingReport = coolerDataNotSubmittingReport;
        this.snapLat = snapLat;
        this.snapLong = snapLong;
    }

    public String getOlName() {
        return olName;
    }

    public void setOlName(String olName) {
        this.olName = olName;
    }

    public String getOlId() {
        return olId;
    }

    public void setOlId(String olId) {
        this.olId = olId;
    }

    public String getCoolerName() {
        return coolerName;
    }

    public void setCoolerName(String coolerName) {
        this.coolerName = coolerName;
    }

    public String getCoolerID() {
        return coolerID;
    }

    public void setCoolerID(String coolerID) {
        this.coolerID = coolerID;
    }

    public String getCoolerMissing() {
        return coolerMissing;
    }

    public void setCoolerMissing(String coolerMissing) {
        this.coolerMissing = coolerMissing;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public void setBarcodeData(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    public String getWorkingFine() {
        return workingFine;
    }

    public void setWorkingFine(String workingFine) {
        this.workingFine = workingFine;
    }

    public String getProductCharged() {
        return productCharged;
    }

    public void setProductCharged(String productCharged) {
        this.productCharged = productCharged;
    }

    public String getProductEmpty() {
        return productEmpty;
    }

    public void setProductEmpty(String productEmpty) {
        this.productEmpty = productEmpty;
    }

    /**
     * The accessor names keep the lowercase c after get and set, so any code that finds them by
     * name must use these exact spellings.
     */
    public String getcPure() {
        return cPure;
    }

    public void setcPure(String cPure) {
        this.cPure = cPure;
    }

    public String getcRemainsImpure() {
        return cRemainsImpure;
    }

    public void setcRemainsImpure(String cRemainsImpure) {
        this.cRemainsImpure = cRemainsImpure;
    }

    public String getCompetitor() {
        return competitor;
    }

    public void setCompetitor(String competitor) {
        this.competitor = competitor;
    }

    public String getCoolerImagePath() {
        return coolerImagePath;
    }

    public void setCoolerImagePath(String coolerImagePath) {
        this.coolerImagePath = coolerImagePath;
    }

    public String getCoolerDataNotSubmittingReport() {
        return coolerDataNotSubmittingReport;
    }

    public void setCoolerDataNotSubmittingReport(String coolerDataNotSubmittingReport) {
        this.coolerDataNotSubmittingReport = coolerDataNotSubmittingReport;
    }

    public String getSnapLat() {
        return snapLat;
    }

    public void setSnapLat(String snapLat) {
        this.snapLat = snapLat;
    }

    public String getSnapLong() {
        return snapLong;
    }

    public void setSnapLong(String snapLong) {
        this.snapLong = snapLong;
    }
}
