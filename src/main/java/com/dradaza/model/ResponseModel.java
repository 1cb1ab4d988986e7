/*
 * Holds only the status of the server's reply; Gson ignores any other JSON fields when filling it.
 */
package com.dradaza.model;

/**
 * The server's answer to a submitted request, filled by Gson. Status 1 means accepted.
 */
public class ResponseModel {

    public int status;
}
