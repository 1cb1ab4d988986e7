/*
 * Gson-mapped response holding a message, a status and chart data. Data carries a unit and a list
 * of entries, and each ReportData entry may nest another Data, which forms the tree PieChartFrag
 * drills through when a slice is tapped.
 */
package com.bravefen.keventer.fragment.analytics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PieDataResponse extends BundleObj {
	@SerializedName("msg")
	public String msg;
	@SerializedName("status")
	public Integer status;
	@SerializedName("data")
	public Data data;

	public class Data extends BundleObj {
		@SerializedName("unit")
		public String unit;
		@SerializedName("chartData")
		public ArrayList<ReportData> reportList;

		public class ReportData extends BundleObj {

			@SerializedName("label")
			public String label;

			@SerializedName("id")
			public String id;

			@SerializedName("value")
			public String value;

			@SerializedName("data")
			public Data data;
		}
	}
}
