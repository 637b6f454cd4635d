/*
 * Downloads a file from a URL on a background thread into a folder under external storage, shows
 * an ongoing progress notification while it runs, and reports the result to a listener.
 * onPreExecute posts the notification. doInBackground runs fileDownload, which calls
 * publishProgress after each chunk so onProgressUpdate redraws the same notification id.
 * onPostExecute passes the file Uri to onSuccess, or calls onFailure when the Uri is null, and
 * then removes the notification. execute must get the URL first and the file extension second.
 */
package com.alridex.veda.download_util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.AppController;
import com.alridex.xavier_godawari.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class FileDownloader extends AsyncTask<String, Integer, Uri> {


    Notification notification;
    NotificationManager notificationManager;
    Notification.Builder notificationBuilder;


    /**
     * Every instance uses this same id, so downloads running at the same time update and cancel
     * one shared notification.
     */
    private int notificationId = 1010230;

    private DownloadSuccessListener downloadSuccessListener;

    public FileDownloader(DownloadSuccessListener downloadSuccessListener) {
        notificationManager = (NotificationManager) AppController.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(AppController.getInstance().getApplicationContext());
        this.downloadSuccessListener = downloadSuccessListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        notificationBuilder.setOngoing(true)
                .setContentTitle("Downloading...")
                .setSmallIcon(R.drawable.ic_download)
                .setProgress(100, 0, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    protected Uri doInBackground(String... urlAndExtension) {
        // Index 0 is the URL and index 1 the extension; with fewer than two arguments this throws
        // on the background thread.
        return fileDownload(urlAndExtension[0], urlAndExtension[1]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // values[0] is the percentage computed in fileDownload, drawn against a maximum of 100.
        notificationBuilder.setProgress(100, values[0], false);
        notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);

    }

    @Override
    protected void onPostExecute(Uri uri) {
        super.onPostExecute(uri);
        // A null Uri comes from fileDownload when the folder cannot be created or any exception
        // was caught.
        if (uri != null) downloadSuccessListener.onSuccess(uri); else downloadSuccessListener.onFailure();
        notificationManager.cancel(notificationId);
    }


    private Uri fileDownload(String downloadUrlString, String fileExtension) {
        Utilities.showDebug("Download url", downloadUrlString);
        try {

            String root = Environment.getExternalStorageDirectory() + AppConstants.DOWNLOADED_ASSIGNMENTS_FILES_PATH;
            File assignmentSubmittedFileDir = new File(root);
            // A random UUID name keeps each download from overwriting an earlier file in the same
            // folder.
            String fileNameWithExtension = UUID.randomUUID() + "." + fileExtension;

            // mkdirs runs only when the folder is missing; if it fails, the download is skipped
            // and null is returned.
            if (assignmentSubmittedFileDir.exists() || assignmentSubmittedFileDir.mkdirs()) {

                URL url = new URL(downloadUrlString);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length is -1 when the server sends none, which makes the percentages
                // negative. If bytes arrive while it is 0, the division below throws
                // ArithmeticException, which the catch turns into a null result.
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer, and output stream to write file;
                // both are closed when the block ends, also when a read or write fails
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(root + "/" + fileNameWithExtension)) {

                    byte data[] = new byte[1024];

                    long total = 0;
                    long tProgress;

                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        tProgress = total * 100 / lenghtOfFile;

                        // publishProgress hands the value to onProgressUpdate on the main thread.
                        publishProgress((int) tProgress);

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }

                return Uri.fromFile(new File(root + "/" + fileNameWithExtension));

            }

        } catch (Exception e) {
            // The notification is removed here as well as in onPostExecute, which cancels the same
            // id again.
            notificationManager.cancel(notificationId);
            Utilities.showDebug("Error: ", e.getMessage());
        }

        return null;
    }


    public interface DownloadSuccessListener {
        void onSuccess(Uri uri);
        void onFailure();
    }
}
