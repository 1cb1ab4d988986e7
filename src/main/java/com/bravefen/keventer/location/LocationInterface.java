package com.bravefen.keventer.location;

import android.content.Context;

/**
 * Callbacks that a LocationPlugin host implements to receive a location result as a "lat--lng"
 * string.
 */
public interface LocationInterface {


	public void onfetchLocationSuccess(String location, long time, Context context);

	public void onfetchLocationFailure(String location, Context context);


}
