// Plain stand-in for the Firebase Cloud Messaging client (com.google.firebase.messaging), written
// for this project from the app's callers: only the members the app calls. The push service is
// a program on the device that the test host lacks; a run hands messages in itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that receives push messages: onMessageReceived is called with each one. */
public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    /** Called with each message that arrives. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
