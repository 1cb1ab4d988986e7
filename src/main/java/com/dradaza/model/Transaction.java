/*
 * Plain mutable holder for one stored request. DataBase fills it from a table row, and
 * storeTransaction writes the generated id and the pending status back into it.
 */
package com.dradaza.model;

/**
 * One request kept in the device database until it is synced: the URL and JSON body to send,
 * when and why it was stored, and its sync status (0 pending, 1 synced, 2 in progress).
 */
public class Transaction {

    /**
     * Stays 0 until storeTransaction sets it to the row id, or to -1 if the insert failed.
     */
    private long id;
    /**
     * Written as is into the time_stamp column; this class sets no value, so an unset stamp stays
     * 0.
     */
    private long timeStamp;
    private String url;
    /**
     * Stored and read back as text; nothing in DataBase checks that it holds valid JSON.
     */
    private String headerJson;
    private String bodyJson;
    private String eventType;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeaderJson() {
        return headerJson;
    }

    public void setHeaderJson(String headerJson) {
        this.headerJson = headerJson;
    }

    public String getBodyJson() {
        return bodyJson;
    }

    public void setBodyJson(String bodyJson) {
        this.bodyJson = bodyJson;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
