/*
 * Record of one stored request, filled entirely through the constructor and read only through
 * getters, so any change means building a new object. Each getter returns its field exactly as
 * given, null included. The three stoAppend values, the base and final URLs, the two headers and
 * the body are kept side by side for the sync to use.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * A request stored while offline (table OFFLINEDATATOBESYNCED), replayed by the sync.
 **/
public class OfflineDataToBeSyncedModel implements Serializable {

    /**
     * STOREDDATAID; 0 for a row not stored yet.
     */
    private int id;
    private String dataType;
    private String baseURl;
    private String stoAppenda;
    private String stoAppendb;
    private String stoAppendc;
    private String finalurl;
    private String mediaurl;
    private String headera;
    private String headerb;
    private String body;
    private String response;
    private String recievedmediaurl;
    /**
     * "false" until the row is synced.
     */
    private String synctag;

    private static final long serialVersionUID = 334909115640713854L;

    /**
     * This constructor takes fourteen positional parameters, thirteen of them strings, so a
     * swapped pair of arguments still compiles; callers must keep this exact order.
     */
    public OfflineDataToBeSyncedModel(int id, String dataType, String baseURl, String stoAppenda,
            String stoAppendb, String stoAppendc, String finalurl, String mediaurl, String headera,
            String headerb, String body, String response, String recievedmediaurl, String synctag) {
        this.id = id;
        this.dataType = dataType;
        this.baseURl = baseURl;
        this.stoAppenda = stoAppenda;
        this.stoAppendb = stoAppendb;
        this.stoAppendc = stoAppendc;
        this.finalurl = finalurl;
        this.mediaurl = mediaurl;
        this.headera = headera;
        this.headerb = headerb;
        this.body = body;
        this.response = response;
        this.recievedmediaurl = recievedmediaurl;
        this.synctag = synctag;
    }

    public int getId() {
        return id;
    }

    public String getDataType() {
        return dataType;
    }

    public String getBaseURl() {
        return baseURl;
    }

    public String getStoAppenda() {
        return stoAppenda;
    }

    public String getStoAppendb() {
        return stoAppendb;
    }

    public String getStoAppendc() {
        return stoAppendc;
    }

    public String getFinalurl() {
        return finalurl;
    }

    public String getMediaurl() {
        return mediaurl;
    }

    public String getHeadera() {
        return headera;
    }

    public String getHeaderb() {
        return headerb;
    }

    public String getBody() {
        return body;
    }

    public String getResponse() {
        return response;
    }

    public String getRecievedmediaurl() {
        return recievedmediaurl;
    }

    /**
     * The sync state is text, not a boolean: Boolean.parseBoolean gives true only for "true" in
     * any letter case, so any other text, or null, reads as not synced.
     */
    public String getSynctag() {
        return synctag;
    }
}
