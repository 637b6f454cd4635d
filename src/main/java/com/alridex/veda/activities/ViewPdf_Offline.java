/*
 * Opens a local PDF in another app through a content URI and closes at once; openPdf is also
 * called by ViewPDF after a download.
 */
package com.alridex.veda.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.xavier_godawari.R;

import java.io.File;

/**
 * Hands a PDF on this device (extra "pdfPath") to the device's PDF viewer.
 */
public class ViewPdf_Offline extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openPdf(this, new File(getIntent().getStringExtra("pdfPath")));
        finish();
    }

    static void openPdf(Activity activity, File pdf) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider", which must match the app's
        // declared provider, and the file must lie under a path that provider shares.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", pdf),
                "application/pdf");
        // Lets the receiving viewer read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utilities.CustomToast.show(activity.getString(R.string.noAppToViewPdf), Utilities.CustomToast.WARNING);
        }
    }
}
