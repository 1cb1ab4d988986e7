/*
 * Turns incoming Firebase data messages into a stored notification record, an app broadcast and a
 * system notification that opens the dashboard. onMessageReceived copies the payload keys into a
 * NotificationModelUpdate, but only when notification_type is present; messages without that key
 * are ignored. FirebaseCloudMessageFunction then saves the record through the SQLite helper, sends
 * the "notificationReceived" broadcast and posts the notification, in that order.
 */
package com.bravefen.keventer.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.model.NotificationModelUpdate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String,String> data = remoteMessage.getData();
        // Any other key missing from the payload makes data.get return null, and that null goes to
        // its setter.
        if(data.get("notification_type") != null) {
            NotificationModelUpdate model = new NotificationModelUpdate();
            model.setNotificationBody(data.get("notification_body"));
            model.setNotificationHeader(data.get("notification_header"));
            model.setNotificationId(data.get("notification_id"));
            model.setNotificationRead(data.get("notification_read"));
            model.setNotificationTime(data.get("notification_time"));
            model.setNotificationType(data.get("notification_type"));
            FirebaseCloudMessageFunction(model);
        }
    }

    private void FirebaseCloudMessageFunction(NotificationModelUpdate notificationModelUpdate) {


            if (notificationModelUpdate != null) {
            SalesLiteSqlLiteHelper sqLiteHelper = SalesLiteSqlLiteHelper.getInstance(this);
            // The record is saved before the broadcast and the notification, so it is already in
            // the database when either reaches the app.
            sqLiteHelper.addNotificationData(notificationModelUpdate);
            Intent notificationIntent = new Intent(this, MaxPreSaleDashboard.class);
                notificationIntent.putExtra("isFromNotification", true);
                notificationIntent.putExtra("notification_type", notificationModelUpdate.getNotificationType());
            long[] pattern = new long[]{500, 500, 500, 500, 500};
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and replaces
            // its extras with this message's type, so tapping opens the dashboard with the latest
            // type.
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The broadcast carries only the isFromNotification flag and none of the message
            // content.
            Intent intent1 = new Intent("notificationReceived");
            intent1.putExtra("isFromNotification", true);
            sendBroadcast(intent1);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);

            // The cast requires app_icon to be a bitmap drawable; any other drawable type throws
            // ClassCastException here.
            mBuilder.setLargeIcon(((BitmapDrawable) getDrawable(R.drawable.app_icon)).getBitmap());
            mBuilder.setSmallIcon(R.drawable.app_icon);
            mBuilder.setColor(getResources().getColor(R.color.black));

            // The title is always the app name. The header is used as ticker, collapsed text and
            // expanded big text, while the body is stored but not shown.
            mBuilder.setContentTitle(getResources().getString(R.string.app_name)).setStyle(new NotificationCompat.BigTextStyle().bigText(notificationModelUpdate.getNotificationHeader()))
                    .setAutoCancel(true).setTicker(notificationModelUpdate.getNotificationHeader()).setContentText(notificationModelUpdate.getNotificationHeader())
                    .setSound(defaultSoundUri).
                    setVibrate(new long[]{0, 100, 200, 300}).setLights(Color.WHITE, 500, 500);

            mBuilder.setContentIntent(intent);
            try {
                // One fixed id is cancelled and then reused, so only the newest message's
                // notification is visible; each message replaces the one before.
                mNotificationManager.cancel(69);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNotificationManager.notify(69, mBuilder.build());

        }

    }


    private String getJsonString(String reciver_id, String message_id, String messageCode) {
        JSONObject jsobj = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        try {
            jsobj.put("receiver_login_id", reciver_id);
            jsobj.put("message_id", message_id);
            jsobj.put("received_on", sdf.format(new Date()));
            jsobj.put("message_code", messageCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsobj.toString();
    }
}
