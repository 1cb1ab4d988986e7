/*
 * Callbacks for two asynchronous results: route polylines for a map, or a failure for them; and
 * analytics chart data, or an error message.
 */
package com.bravefen.keventer.interfac;

import com.google.android.gms.maps.model.PolylineOptions;
import com.bravefen.keventer.model.AnalyticsModel;

import java.util.ArrayList;

public interface AsyncInterface {

    void viewNearestRouteErrorCallBack();

    void viewNearestRoute(ArrayList<PolylineOptions> polyLineOptions);

    void onChartDataSuccess(AnalyticsModel model);

    void onChartDataFAlilure(String error);

}
