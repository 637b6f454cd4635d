/*
 * Turns a picked Uri into a path the app can open. A "file" Uri returns its own path. Any other
 * Uri has its display name looked up through the content resolver, falling back to the last path
 * segment. Its bytes are then copied into cache/picked/<nanoTime>/<name>, and the copy's absolute
 * path is returned, or null when copying fails.
 */
package com.alridex.veda;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The file a picked Uri stands for. A file Uri gives its own path; a content Uri, which has no
 * path an app may open, is copied into the app's cache under its display name.
 */
public class FilePath {

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // This is the fallback name, used when the query below returns no row or throws.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        // A fresh nanoTime folder keeps two picks with the same name apart. getName drops any
        // directory part of the display name, so the copy lands directly in that folder.
        File file = new File(context.getCacheDir(), "picked/" + System.nanoTime() + "/" + new File(name).getName());
        file.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null here rather than an exception and must check for it.
            return null;
        }
        return file.getAbsolutePath();
    }
}
