/*
 * Reads the pending transactions and, if there are any, hands them to OfflineDataSync. The service
 * stops itself at once when the list is empty, or later from the sync's completion callback.
 */
package com.bravefen.keventer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bravefen.keventer.OfflineDataSync;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;

import java.util.ArrayList;

/**
 * Started by the sync alarm (com.dradaza.sync.Constants.startSync): sends the pending
 * transactions through OfflineDataSync and stops when that sync reports its end.
 */
public class AutoSyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ArrayList<Transaction> trnlist = DataBase.getInstance(this).getTransactionsForForeGround(0, 0);
        if (trnlist.isEmpty()) {
            // stopSelf(startId) stops the service only if no later start request has arrived, so
            // an overlapping start does not cut a newer sync short.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        OfflineDataSync offlineDataSync = new OfflineDataSync(this, trnlist, true);
        offlineDataSync.setAlldatsyncinter(new OfflineDataSync.AllDataSyncInterface() {
            @Override
            public void syncdone(boolean statusflag, String msg) {
                // Success and failure both stop the service; statusflag and msg are not used here.
                stopSelf(startId);
            }
        });
        offlineDataSync.SyncNow();
        return START_NOT_STICKY;
    }
}
