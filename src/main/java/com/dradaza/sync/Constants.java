/*
 * Starts and stops the repeating alarm that runs AutoSyncService. Both methods build the same
 * PendingIntent, with request code 0 and the same component, so stopSync cancels exactly what
 * startSync set. Calling startSync again replaces the existing schedule instead of adding a second
 * one.
 */
package com.dradaza.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bravefen.keventer.service.AutoSyncService;

/**
 * Schedules the automatic sync: AutoSyncService runs every SYNC_INTERVAL while it is scheduled.
 */
public class Constants {

    /**
     * With inexact repeating, the system may shift each run to batch it with other alarms, so the
     * gap between runs is only about this long.
     */
    public static final long SYNC_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    /**
     * Schedules (or schedules again) the periodic AutoSyncService run, the first one
     * SYNC_INTERVAL from now.
     */
    public static void startSync(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
        // The first run comes one interval after the call, not at once.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + SYNC_INTERVAL, SYNC_INTERVAL,
                getSyncIntent(context));
    }

    /**
     * Cancels the periodic AutoSyncService run.
     */
    public static void stopSync(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getSyncIntent(context));
    }

    private static PendingIntent getSyncIntent(Context context) {
        Intent intent = new Intent(context, AutoSyncService.class);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent instead of creating a new one.
        // FLAG_IMMUTABLE is required by newer Android versions for PendingIntents.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
