/*
 * Gives the network layer two static helpers. One is a connectivity check that screens can run
 * before sending. The other is the URL rewrite that WebServiceTask applies to every request, so
 * one system property can redirect all traffic to another server.
 */
package com.bravefen.keventer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check and the server setting for every request the app makes.
 */
public class WebClient {

    /**
     * Java system property holding the server base address, e.g. "http://127.0.0.1:8080". When
     * it is set, every request goes to that address; unset, URLs stay as the code writes them.
     */
    public static final String SERVER_PROPERTY = "keventer.server";

    /**
     * True when the device reports an active, connected network.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, and that counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the URL with its scheme, host and port replaced by the base address of the
     * keventer.server property; path and query stay. For example, with the property set to
     * "http://127.0.0.1:8080", "https://api.example/app/api/ApiHandler.svc/AddDsr" becomes
     * "http://127.0.0.1:8080/app/api/ApiHandler.svc/AddDsr". Without the property, or for a URL
     * without a scheme, the URL is returned unchanged.
     */
    public static String getServerUrl(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.trim().length() == 0 || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, schemeEnd + 3);
            if (i >= 0 && i < pathStart) {
                pathStart = i;
            }
        }
        String path = url.substring(pathStart);
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }
}
