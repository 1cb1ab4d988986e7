/*
 * Holds a route's code and description as two strings, set together by the constructor and
 * readable or replaceable one at a time; nothing is checked, so null or empty values pass through.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Route Model
 **/
public class MasterRouteModel implements Serializable {

    String route_code;
    String route_descn;

    private static final long serialVersionUID = 6843822669641862171L;

    public MasterRouteModel(String route_code, String route_descn) {
        this.route_code = route_code;
        this.route_descn = route_descn;
    }

    public String getRoute_code() {
        return route_code;
    }

    public void setRoute_code(String route_code) {
        this.route_code = route_code;
    }

    public String getRoute_descn() {
        return route_descn;
    }

    public void setRoute_descn(String route_descn) {
        this.route_descn = route_descn;
    }
}
