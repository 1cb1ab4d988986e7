/*
 * Downloads one file from a server path into a fixed folder on external storage, showing a
 * non-cancelable spinner dialog while it runs. The constructor creates the folder, and
 * downloadDBFile turns the path into a full URL through WebClient and starts a background task.
 * The task's callbacks share the dialog and the target path through fields of the outer object.
 * When the task ends, onPostExecute passes schemePdfPath to the listener on the main thread, if
 * one has been set.
 */
package com.bravefen.keventer.downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadScheme {

    /**
     * Created in each task's onPreExecute and dismissed in that task's onPostExecute.
     */
    ProgressDialog prgDialog;
    DataDownloadManagerListner dataDownloadManagerListner;
private String schemePdfPath;

    private Context mCtx;

    public DownloadScheme(Context mCtx) {
        this.mCtx = mCtx;
        // The folder is created up front so the FileOutputStream in the task can open a file
        // inside it; mkdirs also creates the parent folder if it is missing.
        File apkStorage = new File(Environment.getExternalStorageDirectory() + File.separator + "GoSales" +File.separator + "GoSales SchemeFile/");

        if(!apkStorage.exists()){
            apkStorage.mkdirs();
        }
    }

    public void downloadDBFile(String db_url) {
        db_url = com.bravefen.keventer.network.WebClient.getServerUrl(db_url);
        // An AsyncTask can run only once, so each call builds a new task.
        new downloadDatabase().execute(db_url);
    }

    private class downloadDatabase extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog = new ProgressDialog(mCtx);
            prgDialog.setMessage("Please wait..data is downloading..");
            prgDialog.setCancelable(false);
            prgDialog.setIndeterminate(false);
            prgDialog.setMax(100);
            prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            if (mCtx != null) prgDialog.show();

        }

        @Override
        protected String doInBackground(String... aurl) {
            InputStream in = null;
            OutputStream output = null;

            String dbPath = aurl[0];
            String fileName = null;
            // The local file name is the last segment after splitting on '/', so a path ending in
            // /files/Offer May.pdf gives "Offer May.pdf" with the space kept.
            String[] token = dbPath.split("/");
            int lastToken = token.length - 1;
            fileName = token[lastToken];

            URLConnection conexion = null;
            try {
                URL url = new URL(aurl[0]);
                conexion = url.openConnection();
                conexion.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int lenghtOfFile = conexion.getContentLength();



            // This path is also what the listener receives; a failed download leaves no file
            // there.
            schemePdfPath = Environment.getExternalStorageDirectory() + File.separator + "GoSales" + File.separator + "GoSales SchemeFile/" + File.separator + token[lastToken];

            try {
                in = new URL(aurl[0].replaceAll(" ", "%20")).openStream();

                output = new FileOutputStream(new File(schemePdfPath));

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = in.read(data)) != -1) {
                    total += count;
                    // Progress is the downloaded share of the reported content length as a
                    // percentage, so 512 of 2048 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // The check runs only when the server reported a positive length; a mismatch is
                // handled like any other I/O failure, and the catch below deletes the partial
                // file.
                if (lenghtOfFile > 0 && total != lenghtOfFile)
                    throw new IOException("Incomplete scheme download");

            } catch (IOException e) {
                e.printStackTrace();
                new File(schemePdfPath).delete();
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                try {
                    if (in != null)
                        in.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                try {
                    if (output != null)
                        output.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {

            prgDialog.setProgress(Integer.parseInt(progress[0]));

        }


        @Override
        protected void onPostExecute(final String unused) {
            // Runs on the main thread after doInBackground, whether the download succeeded or
            // failed.
            prgDialog.dismiss();
            if(dataDownloadManagerListner != null) {
                dataDownloadManagerListner.downloadCompleted(schemePdfPath);
            }
        }
    }

    public interface DataDownloadManagerListner {
        void downloadCompleted(String outputFilePath);
    }

    /**
     * The path is delivered only if this is called before the task reaches onPostExecute.
     */
    public void setDataDownloadManagerListner(DataDownloadManagerListner dataDownloadManagerListner) {
        this.dataDownloadManagerListner = dataDownloadManagerListner;
    }
}
