/*
 * Loads data for one analytics chart described by an AnalyticsModel and reports it through an
 * AsyncInterface. The background step posts a JSON body of user id, chart id and reordered date
 * range to the server, but the chart payload comes from a bundled JSON file chosen by the model's
 * type, both when the request completes and when it throws. On the main thread, after a 200 ms
 * delay, the JSON is parsed into the response class for that type, and the result goes to
 * onChartDataSuccess with the data stored in the model, or to onChartDataFAlilure with a message.
 * A single static progress dialog is shared by all instances and is closed after the result is
 * handled.
 */
package com.bravefen.keventer.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.fragment.analytics.ChartDataResponse;
import com.bravefen.keventer.fragment.analytics.PieDataResponse;
import com.bravefen.keventer.fragment.analytics.SpeedoDataResponse;
import com.bravefen.keventer.interfac.AsyncInterface;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.utils.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetChartdataAsync extends AsyncTask<String, String, String> {

    private String TAG = getClass().getSimpleName();
    private Context context;
    private AnalyticsModel model;
    private String userId;
    /**
     * Written in doInBackground and read in handleResponse: 200 leads to parsing, any other value
     * to the "Error" failure.
     */
    private int responseCode = 0;
    private AsyncInterface inter;
    /**
     * Static, so overlapping loads share one dialog: onPreExecute opens a new one only when none
     * is showing, and whichever load finishes first closes it.
     */
    public static ProgressDialog dialog;

    public GetChartdataAsync(AnalyticsModel model, Context context, String userId, AsyncInterface inter) {
        this.model = model;
        this.context = context;
        this.userId = userId;
        this.inter = inter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Null only before the first load in the process.
        if (dialog == null) {
            dialog = ProgressDialog.show(context, "", "Loading analytics data..");
        } else {
            if (!dialog.isShowing()) {
                dialog = ProgressDialog.show(context, "", "Loading analytics data..");
            }
        }
    }

    @Override
    protected String doInBackground(String... strings) {

        String json = null;
        try {
            HttpPost httpPost = new HttpPost(com.bravefen.keventer.network.WebClient.getServerUrl("https://sales.example/api/ApiHandler.svc/"));
            httpPost.setEntity(new StringEntity(buildJsonBody()));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            // The server status and body are only logged; responseCode is overwritten below.
            responseCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(TAG, "responseCode " + responseCode);

            String result = EntityUtils.toString(httpEntity);
            Log.e(TAG, result);

            // The chart data itself is read from the bundled JSON files
            responseCode = 200;

            // Types 1 and 2 read bar_line_new.json, 3 reads pie_chart_data.json and 4 reads
            // speedo_data.json; any other type leaves json null and responseCode 0, so
            // handleResponse reports "Error" without parsing.
            if (model.getTypeInt() == 1 || model.getTypeInt() == 2) {
                json = Utils.parseOfflineJSon(context, "bar_line_new.json");
            } else if (model.getTypeInt() == 3) {
                json = Utils.parseOfflineJSon(context, "pie_chart_data.json");
            } else if (model.getTypeInt() == 4) {
                json = Utils.parseOfflineJSon(context, "speedo_data.json");
            } else {
                responseCode = 0;
            }
        } catch (Exception e) {

            // Fall back to the bundled JSON files
            responseCode = 200;

            // The same type-to-file choice as in the try block, so a failed request still yields
            // chart data.
            if (model.getTypeInt() == 1 || model.getTypeInt() == 2) {
                json = Utils.parseOfflineJSon(context, "bar_line_new.json");
            } else if (model.getTypeInt() == 3) {
                json = Utils.parseOfflineJSon(context, "pie_chart_data.json");
            } else if (model.getTypeInt() == 4) {
                json = Utils.parseOfflineJSon(context, "speedo_data.json");
            } else {
                responseCode = 0;
            }
        }

        return json;
    }

    @Override
    protected void onPostExecute(final String json) {
        super.onPostExecute(json);
        // The Handler is created on the main thread here, so handleResponse and the dismiss run
        // there 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleResponse(json);
                // The static dialog may already have been closed by another load, so it is
                // dismissed only while showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 200);
    }

    private void handleResponse(String json) {

        if (responseCode == 200) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            // 1, 2: bar/line chart; 3: pie chart; 4: speedometer
            if (model.getTypeInt() == 1 || model.getTypeInt() == 2) {
                ChartDataResponse respos = gson.fromJson(json, ChartDataResponse.class);

                if (respos.status == 1) {
                    // The data is stored in the model before the callback, so the listener reads
                    // it from the model it receives.
                    model.setBundleObj(respos.data);
                    inter.onChartDataSuccess(model);
                } else {
                    // A status other than 1 forwards the message from the response itself.
                    inter.onChartDataFAlilure(respos.msg);
                }

            } else if (model.getTypeInt() == 3) {
                PieDataResponse pieRes = gson.fromJson(json, PieDataResponse.class);

                if (pieRes.status == 1) {
                    model.setBundleObj(pieRes.data);
                    inter.onChartDataSuccess(model);
                } else {
                    inter.onChartDataFAlilure(pieRes.msg);
                }

            } else if (model.getTypeInt() == 4) {
                SpeedoDataResponse speedoRes = gson.fromJson(json, SpeedoDataResponse.class);

                if (speedoRes.status == 1) {
                    model.setBundleObj(speedoRes.data);
                    inter.onChartDataSuccess(model);
                } else {
                    inter.onChartDataFAlilure(speedoRes.msg);
                }

            }
        } else {
            // Reached for types outside 1 to 4, whose responseCode is 0.
            inter.onChartDataFAlilure("Error");
        }
    }

    private String buildJsonBody() {
        String jsonBody = "";

        try {
            String[] start = model.getStartDate().split("/");
            String[] end = model.getEndDate().split("/");

            // Dates are sent with day and month swapped
            JSONObject j = new JSONObject();
            j.put("uid", userId);
            j.put("chartId", "" + model.getId());
            // A start date "dd/mm/yyyy" is sent as "mm/dd/yyyy"; both dates need at least two
            // slashes or indexing the parts throws.
            j.put("fromdate", start[1] + "/" + start[0] + "/" + start[2]);
            j.put("todate", end[1] + "/" + end[0] + "/" + end[2]);

            jsonBody = j.toString();
        } catch (Exception ed) {

        }
        // Any exception while building, such as a short date or a JSON error, leaves the empty
        // string, which is then sent as the request body.
        return jsonBody;
    }
}
