/*
 * Reads pending transactions from the local database on a background thread while a non-cancelable
 * progress dialog is shown, then hands the list to a listener on the main thread. Synchronization
 * is stopped through Constants.stopSync when either constructor runs, before any check starts. The
 * listener is read only when the read completes, so it can be set after checkDataUnsyncedExecute,
 * and if none is set by then the result is dropped.
 */
package com.bravefen.keventer.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bravefen.keventer.network.WebServiceTask;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;
import com.dradaza.sync.Constants;

import java.util.ArrayList;

public class CheckUnSyncedData {

    private Context context;
    private ProgressDialog prgDialog, offlinesyncprgdialog;

    private WebServiceTask fetchTask;

    private int countValueOfProgressDialog;
    private CheckUnSyncedDataListener checkUnSyncedDataListener;

    private boolean checkUnsyncedDataDisplayed;

    public CheckUnSyncedData(Context context) {
        this.context = context;
        /* Stop synchronization */
        Constants.stopSync(context);
    }

    public CheckUnSyncedData(Context context, boolean frombackground) {
        this.context = context;
        /* Stop synchronization */
        Constants.stopSync(context);
    }

    public void checkDataUnsyncedExecute() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        new CheckUnsyncedData().execute();
    }

    public interface CheckUnSyncedDataListener {
        public void checkUnSyncedDataComplete(ArrayList<Transaction> unsyncedTxns);
    }

    public void setCheckUnSyncedDataListner(CheckUnSyncedDataListener
                                                    checkUnSyncedDataListener) {
        this.checkUnSyncedDataListener = checkUnSyncedDataListener;
    }

    private class CheckUnsyncedData extends AsyncTask<Void, Void, ArrayList<Transaction>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag keeps a second check started before the first finishes from showing another
            // dialog over it, and from losing the shown one, which the check that ends first closes.
            if (!checkUnsyncedDataDisplayed) {
                prgDialog = new ProgressDialog(context);
                prgDialog.setMessage("Checking unsynced data..");
                prgDialog.setCancelable(false);
                prgDialog.show();
                checkUnsyncedDataDisplayed = true;
            }
        }

        @Override
        protected ArrayList<Transaction> doInBackground(Void... params) {

            DataBase db = DataBase.getInstance(context);
            // The list is passed to the listener unchanged, with no filtering here.
            ArrayList<Transaction> trnlist = db.getTransactionsForForeGround(0, 0);
            return trnlist;
        }

        @Override
        protected void onPostExecute(ArrayList<Transaction> result) {
            // Dismissing only a showing dialog makes a later completion, after another check
            // already closed it, do nothing.
            if (prgDialog != null && prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
            // Cleared so the next check started after this one shows its own dialog again.
            checkUnsyncedDataDisplayed = false;
            // The listener is optional; without one the transaction list is discarded.
            if (checkUnSyncedDataListener != null)
                checkUnSyncedDataListener.checkUnSyncedDataComplete(result);
        }
    }
}
