/*
 * Downloads the app database from the server into a temporary file next to
 * Constants.DATABASENAME2. Only when the copy is complete does it rename that file onto the path,
 * and it then reports the path to a listener. downloadDBFile first resolves the URL through
 * WebClient.getServerUrl, then starts an AsyncTask. The task shows a progress dialog, streams the
 * file while publishing percentages, and finally dismisses the dialog and notifies the listener.
 */
package com.bravefen.keventer.downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * this class is responsible for downloading database file
 */
public class DownloadDatabase {
    private Context mCtx;
    private String databasePath;
    DataDownloadManagerListner dataDownloadManagerListner;
    ProgressDialog prgDialog;
    /**
     * Tracks whether this instance has already shown its dialog. Only the first download shows
     * one; later runs build a dialog without showing it and still dismiss it at the end.
     */
    private boolean isDbDownloadingDialogCreated;

    /**
     * Creates the Constants.DBPath folder under external storage if it is missing.
     */
    public DownloadDatabase(Context mCtx) {
        this.mCtx = mCtx;
        //This is the folder where database will store...This can be reused by whole app for storing app related files
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.DBPath);
        if (!folder.exists())
            folder.mkdirs();
    }

    /**
     * This is the starting point of downloading database file
     *
     * @param url address of the database file
     */
    public void downloadDBFile(String url) {
        url = com.bravefen.keventer.network.WebClient.getServerUrl(url);
        new downloadDatabase().execute(url);
    }

    /**
     * this method will provide listner to communicate after database file download has completed
     *
     * @param dataDownloadManagerListner
     */
    public void setDataDownloadManagerListner(DataDownloadManagerListner dataDownloadManagerListner) {
        this.dataDownloadManagerListner = dataDownloadManagerListner;
    }

    /**
     * Class to download database file from server
     */
    private class downloadDatabase extends AsyncTask<String, String, String> {

        int lenghtOfFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog = new ProgressDialog(mCtx);
            prgDialog.setMessage("Please wait..Database is downloading..");
            prgDialog.setCancelable(false);
            prgDialog.setIndeterminate(false);
            prgDialog.setMax(100);
            prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            if (!isDbDownloadingDialogCreated) {
                prgDialog.show();
                isDbDownloadingDialogCreated = true;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String databasePackage = strings[0];
            InputStream input = null;
            OutputStream output = null;
            String url1 = databasePackage;
            String[] separated = url1.split("/");
            int arrLength = separated.length - 1;
            URLConnection conection = null;
            try {
                // This connection only supplies the content length, which is used both for
                // progress and for the completeness check below.
                URL url = new URL(strings[0]);
                conection = url.openConnection();
                conection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //  this will be used in progress dialog
            lenghtOfFile = conection.getContentLength();

            databasePath = Constants.DATABASENAME2;   //the file is downloaded to a temporary file, then moved to the app's database path
            // Writing to a .tmp sibling leaves the existing database file untouched until the new
            // one is fully received.
            File tempFile = new File(databasePath + ".tmp");
            boolean downloaded = false;

            try {
                databasePackage = databasePackage.replaceAll(" ", "%20");
                input = new URL(databasePackage).openStream();
                output = new FileOutputStream(tempFile);
                byte data[] = new byte[1024];

                long total = 0;

                int count = -1;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Publishing the progress....
                    //updating progress bar
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // The stream is closed here, before the rename, so all bytes are written out.
                // Setting output to null stops the finally block from closing it a second time.
                output.flush();
                output.close();
                output = null;
                // When the server reported a length, the byte count must match it. For example,
                // 1,000,000 expected and 999,000 received throws and skips the rename. A length of
                // -1, meaning unknown, skips this check.
                if (lenghtOfFile > 0 && total != lenghtOfFile)
                    throw new IOException("Incomplete database download");
                // renameTo reports failure by returning false, which is turned into an IOException
                // so the temp file is cleaned up below.
                if (!tempFile.renameTo(new File(databasePath)))
                    throw new IOException("Could not move downloaded database");
                downloaded = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Any failure after the temp file was created leaves downloaded false and deletes the
            // partial file; the target database is then left as it was.
            if (!downloaded)
                tempFile.delete();

            // The listener is still called with databasePath on failure, since no result is
            // returned. The path then holds whatever database was there before.
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Set progress percentage in progress dialog
            prgDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            prgDialog.dismiss();
            //emitting complete status to calling class..
            if (dataDownloadManagerListner != null)
                dataDownloadManagerListner.downloadCompleted(databasePath);
        }
    }

    /**
     * This is to tell the caller that the database download is completed
     */
    public interface DataDownloadManagerListner {
        void downloadCompleted(String databasePath);
    }
}
