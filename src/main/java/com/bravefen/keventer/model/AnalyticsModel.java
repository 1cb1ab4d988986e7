/*
 * Carries one chart's stored values and, once fetched, its data. getTypeInt turns the textual
 * chart type into a number for code that branches on it.
 */
package com.bravefen.keventer.model;

import com.bravefen.keventer.fragment.analytics.BundleObj;
import java.io.Serializable;

/**
 * A chart of the analytics dashboard (table Mast_Analytics) with its data once loaded.
 **/
public class AnalyticsModel implements Serializable {

    private long id;
    private String chartId;
    /**
     * Chart_Type as text: "1" bar, "2" line, "3" pie, "4" speedometer.
     */
    private String chartType;
    private String chartText;
    /**
     * dd/MM/yyyy
     */
    private String startDate;
    /**
     * dd/MM/yyyy
     */
    private String endDate;
    private long chartOrder;
    /**
     * ChartDataResponse.Data, PieDataResponse.Data or SpeedoDataResponse.Data; null until loaded.
     */
    private BundleObj bundleObj;

    /**
     * Serializing this object also serializes bundleObj, so any bundleObj that has been set must
     * itself be serializable, or writing the object fails.
     */
    private static final long serialVersionUID = 320903387300806037L;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setChartId(String chartId) {
        this.chartId = chartId;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public String getChartText() {
        return chartText;
    }

    public void setChartText(String chartText) {
        this.chartText = chartText;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public long getChartOrder() {
        return chartOrder;
    }

    public void setChartOrder(long chartOrder) {
        this.chartOrder = chartOrder;
    }

    public BundleObj getBundleObj() {
        return bundleObj;
    }

    public void setBundleObj(BundleObj bundleObj) {
        this.bundleObj = bundleObj;
    }

    /**
     * The chart type as a number (1 bar, 2 line, 3 pie, 4 speedometer); 0 when chartType is no number.
     */
    public int getTypeInt() {
        // A missing type gives 0, the same result as text that is not a number.
        if (chartType == null) {
            return 0;
        }
        try {
            // The value is trimmed first, so " 3" gives 3 (pie); "3.0" or "" throw
            // NumberFormatException and give 0.
            return Integer.parseInt(chartType.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
