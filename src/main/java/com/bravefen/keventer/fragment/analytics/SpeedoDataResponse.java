/*
 * Gson-mapped response with a message, a status and a Data object whose minLimit, maxLimit, unit
 * and value are all kept as Strings, so callers must parse any numbers.
 */
package com.bravefen.keventer.fragment.analytics;

import com.google.gson.annotations.SerializedName;

public class SpeedoDataResponse extends BundleObj {
	@SerializedName("msg")
	public String msg;
	@SerializedName("status")
	public Integer status;
	@SerializedName("data")
	public Data data;

	public class Data extends BundleObj {
		@SerializedName("minLimit")
		public String minLimit;
		@SerializedName("maxLimit")
		public String maxLimit;
		@SerializedName("unit")
		public String unit;
		@SerializedName("value")
		public String value;
	}

}
