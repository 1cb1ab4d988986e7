// Plain stand-in for the Firebase Cloud Messaging client (com.google.firebase.messaging), written
// for this project from the app's callers: only the members the app calls. The push service is
// a program on the device that the test host lacks; a run hands messages in itself.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push message: its data as key/value pairs. */
public class RemoteMessage {
    private final Map<String, String> data;

    /**
     * The library's constructor takes a Bundle, not a map.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : new HashMap<String, String>(data);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
