/*
 * Carries the outcome of one request from WebServiceTask to its listener; the constructor sets the
 * values once and nothing changes them afterwards.
 */
package com.bravefen.keventer.network;

/**
 * The answer of one WebServiceTask request: the HTTP status code and the body as text. A request
 * that never reached the server (no route, refused connection, timeout) has code 0 and is marked
 * as a network issue.
 */
public class ServerResponse {

    /**
     * Holds any HTTP status, not only success: a 404 stays 404 and comes with the server's error
     * body, while 0 means no answer arrived.
     */
    private int successCode;
    private String responseAsString;
    private boolean networkIssue;

    public ServerResponse(int successCode, String responseAsString, boolean networkIssue) {
        this.successCode = successCode;
        this.responseAsString = responseAsString;
        this.networkIssue = networkIssue;
    }

    public int getSuccessCode() {
        return successCode;
    }

    public String getResponseAsString() {
        return responseAsString;
    }

    public boolean isNetworkIssue() {
        return networkIssue;
    }
}
