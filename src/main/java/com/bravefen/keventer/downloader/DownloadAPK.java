package com.bravefen.keventer.downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * this class is responsible for downloading the APK file
 */
public class DownloadAPK {
    private Context mCtx;
    private String databasePath;
    DataDownloadManagerListner dataDownloadManagerListner;
    ProgressDialog prgDialog;

    public DownloadAPK(Context mCtx) {
        this.mCtx = mCtx;
        //This is the folder where the downloaded APK will be stored, in the app's own storage so that no other app can replace it
        File folder = new File(mCtx.getFilesDir() + File.separator + "GoSales" + File.separator + "GoSales APK/");
        if (!folder.exists())
            folder.mkdirs();
    }

    /**
     * This is the starting point of downloading the APK file
     *
     * @param url address of the APK file
     */
    public void downloadDBFile(String url) {
        new downloadDatabase().execute(url);
    }

    /**
     * this method will provide listner to communicate after APK file download has completed
     *
     * @param dataDownloadManagerListner
     */
    public void setDataDownloadManagerListner(DataDownloadManagerListner dataDownloadManagerListner) {
        this.dataDownloadManagerListner = dataDownloadManagerListner;
    }

    /**
     * Class to download the APK file from server
     */
    private class downloadDatabase extends AsyncTask<String, String, String> {

        int lenghtOfFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog = new ProgressDialog(mCtx);
            prgDialog.setMessage("Please wait..APK is downloading..");
            prgDialog.setCancelable(false);
            prgDialog.setIndeterminate(false);
            prgDialog.setMax(100);
            prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            prgDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String databasePackage = strings[0];
            InputStream input = null;
            OutputStream output = null;
            URLConnection conection = null;
            try {
                URL url = new URL(strings[0]);
                conection = url.openConnection();
                conection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //  this will be used in progress dialog
            lenghtOfFile = conection.getContentLength();

            databasePath = mCtx.getFilesDir() + File.separator + "GoSales" + File.separator + "GoSales APK" + File.separator + "GoSales.apk";

            try {
                databasePackage = databasePackage.replaceAll(" ", "%20");
                input = new URL(databasePackage).openStream();
                output = new FileOutputStream(new File(databasePath));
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
                if (lenghtOfFile > 0 && total != lenghtOfFile)
                    throw new IOException("Incomplete APK download");
            } catch (IOException e) {
                e.printStackTrace();
                new File(databasePath).delete();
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
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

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
     * This is to tell the caller that the APK download is completed
     */
    public interface DataDownloadManagerListner {
        void downloadCompleted(String databasePath);
    }
}
