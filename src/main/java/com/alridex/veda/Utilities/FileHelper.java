/*
 * Copies a picked Uri's content into cache/temp under a random UUID name with the given extension,
 * for later viewing or upload. deleteTempFiles empties that folder.
 */
package com.alridex.veda.Utilities;

import android.net.Uri;

import com.alridex.veda.helper.AppController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

/**
 * Temporary copies of picked files, made before they are viewed or uploaded, in the app's cache.
 */
public class FileHelper {

    private static File tempDirectory() {
        File directory = new File(AppController.getInstance().getCacheDir(), "temp");
        // mkdirs runs on every call, so the folder is created again if the cache has been cleared.
        directory.mkdirs();
        return directory;
    }

    /** A new file with this extension (".jpg", ".png", ".pdf") holding the Uri's content. */
    public static File createFile(String extension, Uri uri) {
        File file = new File(tempDirectory(), UUID.randomUUID() + extension);
        try (InputStream in = AppController.getInstance().getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // A failed copy is only logged. The file is still returned, and it may be empty or may
            // not exist at all.
            Utilities.showDebug("createFile", e.getMessage());
        }
        return file;
    }

    public static void deleteTempFiles() {
        File[] files = tempDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the folder's direct entries are deleted; the folder itself remains.
                file.delete();
            }
        }
    }
}
