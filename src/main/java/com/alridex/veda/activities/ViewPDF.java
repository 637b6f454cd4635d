/*
 * Downloads the file on a worker thread, then goes back to the main thread to open it and close
 * this screen, which has no layout of its own.
 */
package com.alridex.veda.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.AppController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the PDF at "pdfPath" into the app's cache and hands it to the device's PDF viewer.
 */
public class ViewPDF extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("pdfPath");
        // The cache file is named after the last segment of the URL as given, so
        // ".../notes/week1.pdf" becomes pdf/week1.pdf in the cache. The download itself uses the
        // URL returned by AppController.rewriteUrl.
        File pdf = new File(getCacheDir(), "pdf/" + Uri.parse(url).getLastPathSegment());
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(AppController.rewriteUrl(url)).openStream()) {
                // The pdf folder is created if absent, and a file of the same name is overwritten,
                // so a PDF opened again is fetched fresh.
                pdf.getParentFile().mkdirs();
                Files.copy(in, pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
                main.post(() -> {
                    ViewPdf_Offline.openPdf(this, pdf);
                    finish();
                });
            } catch (IOException e) {
                // Any read or write failure shows the network toast and closes the screen.
                main.post(() -> {
                    Utilities.CustomToast.networkErrorToast();
                    finish();
                });
            }
        }).start();
    }
}
