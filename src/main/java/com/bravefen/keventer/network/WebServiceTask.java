/*
 * Performs one HTTP exchange as an AsyncTask. onPreExecute may show a progress dialog on the main
 * thread. doInBackground opens the rewritten URL, sets the headers, writes the body for POST and
 * reads the whole reply. onPostExecute closes the dialog and calls the listener. Every outcome,
 * including exceptions, becomes a ServerResponse, so the listener receives an answer rather than
 * an exception. The id and body given to the constructor reach the listener unchanged, so the
 * caller can tell which stored transaction the answer belongs to.
 */
package com.bravefen.keventer.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Sends one JSON body to a server URL off the main thread and hands the answer to its listener on
 * the main thread, together with the offline-data id and the body that was sent. The URL passes
 * through WebClient.getServerUrl, so the keventer.server setting applies to every request.
 */
public class WebServiceTask extends AsyncTask<Void, Void, ServerResponse> {

    /**
     * Request type that POSTs the body; any other type sends a GET without a body.
     */
    public static final int POST = 2;

    private static final String TAG = "WebServiceTask";
    /**
     * Timeouts in milliseconds: 30 s to connect and 60 s between reads of the reply.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 60000;

    private Context context;
    private String url;
    private int requestType;
    private String headerJson;
    private String bodyJson;
    private boolean hideProgress;
    private String progressMessage;
    private String idforofflinedata;
    private boolean cancelable;
    private WebServiceTaskListener listener;
    /**
     * A number the caller can attach and read back; the task itself never reads it.
     */
    private int tag;
    /**
     * Created only when hideProgress is false, so it may stay null.
     */
    private ProgressDialog progressDialog;

    public interface WebServiceTaskListener {
        public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson);
    }

    /**
     * @param requestType     2 (POST) sends bodyJson as application/json
     * @param headerJson      extra request headers as a JSON object, or null
     * @param hideProgress    true sends without showing progressMessage
     * @param progressMessage text of the progress dialog
     * @param cancelable      whether the progress dialog can be cancelled
     */
    public WebServiceTask(Context context, String url, int requestType, String headerJson,
                          String bodyJson, boolean hideProgress, String progressMessage,
                          boolean cancelable, WebServiceTaskListener listener) {
        // Without an offline-data id, the listener receives "0".
        this(context, url, requestType, headerJson, bodyJson, hideProgress, progressMessage,
                "0", cancelable, listener);
    }

    /**
     * @param idforofflinedata id of the stored transaction being sent, handed back to the listener
     */
    public WebServiceTask(Context context, String url, int requestType, String headerJson,
                          String bodyJson, boolean hideProgress, String progressMessage,
                          String idforofflinedata, boolean cancelable,
                          WebServiceTaskListener listener) {
        this.context = context;
        this.url = url;
        this.requestType = requestType;
        this.headerJson = headerJson;
        this.bodyJson = bodyJson;
        this.hideProgress = hideProgress;
        this.progressMessage = progressMessage;
        this.idforofflinedata = idforofflinedata;
        this.cancelable = cancelable;
        this.listener = listener;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!hideProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressMessage);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    @Override
    protected ServerResponse doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            String serverUrl = WebClient.getServerUrl(url);
            Log.d(TAG, "Request " + serverUrl);
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(requestType == POST ? "POST" : "GET");
            // This is set before the custom headers, so a Content-Type key in headerJson replaces
            // it.
            connection.setRequestProperty("Content-Type", "application/json");
            if (headerJson != null && headerJson.length() > 0) {
                // headerJson must be a JSON object. Text that does not parse throws, and the catch
                // below turns that into a network-issue answer, the same as a failed connection.
                JSONObject headers = new JSONObject(headerJson);
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    connection.setRequestProperty(key, headers.getString(key));
                }
            }
            if (requestType == POST) {
                // The length is counted in UTF-8 bytes, not characters, because fixed-length
                // streaming sends exactly that many bytes; "é" counts as 2. A null body is posted
                // as an empty one.
                byte[] body = (bodyJson == null ? "" : bodyJson).getBytes("UTF-8");
                // setDoOutput must come before getOutputStream, otherwise the connection refuses
                // to be written to.
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // getResponseCode sends the request if it has not gone yet, then waits for the status
            // line.
            int code = connection.getResponseCode();
            // From 400 upward the body is on the error stream. That stream may be null, which
            // readAll turns into an empty string.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            // readAll runs before the finally block, so the body is fully read before the
            // connection is closed.
            return new ServerResponse(code, readAll(in), false);
        } catch (Exception e) {
            Log.e(TAG, "Request failed: " + e);
            // Any exception ends here as code 0 with an empty body, whether it is a timeout, a
            // refused connection or a malformed URL.
            return new ServerResponse(0, "", true);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            int count;
            while ((count = in.read(data)) != -1) {
                buffer.write(data, 0, count);
            }
            // Decoding once at the end keeps multi-byte UTF-8 characters intact even when they are
            // split across two 4096-byte reads.
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(ServerResponse result) {
        super.onPostExecute(result);
        // isShowing is checked and failures of dismiss are ignored, so the listener is still
        // called.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        listener.onTaskComplete(result, idforofflinedata, bodyJson);
    }
}
