/*
 * Gson maps a JSON chart reply onto these fields: a status code, a message, and a Data block with
 * axis unit labels and a list of points that hold string x and y values.
 */
package com.bravefen.keventer.fragment.analytics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChartDataResponse extends BundleObj{

    @SerializedName("status")
    public Integer status;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public Data data;

    public class Data extends BundleObj{

        @SerializedName("xUnit")
        public String xUnit;

        @SerializedName("yUnit")
        public String yUnit;

        /**
         * Filled from the JSON key chartData, not reportList.
         */
        @SerializedName("chartData")
        public ArrayList<ChartDataResponse.Data.ReportData> reportList;

        public class ReportData extends BundleObj {
            /**
             * Typed as the enclosing Data, so each point can carry another nested chart block.
             */
            @SerializedName("data")
            public Data data;

            @SerializedName("id")
            public String id;

            @SerializedName("xValue")
            public String xValue;

            @SerializedName("yValue")
            public String yValue;
        }
    }
}
