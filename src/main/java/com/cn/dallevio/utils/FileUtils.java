package com.cn.dallevio.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * The app's file folder (photos, saved pictures, downloads; SetUpActivity shows and clears it as
 * the cache) and Uri to path.
 */
public class FileUtils {

    /**
     * The app's cache folder on external storage, or the internal one when there is none; created
     * if missing.
     */
    public static String getBasePath(Context context) throws IOException {
        // The external cache folder is null when shared storage is not available.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // mkdirs runs only when the folder is missing. If it fails, callers get an IOException,
        // not a path.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }

    /**
     * The file path behind a file:// or content:// Uri, or null when it cannot be found.
     */
    public static String getRealFileFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is asked for. getColumnIndexOrThrow throws IllegalArgumentException
        // when the provider does not return it.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        // This is null when the query gives no cursor or no row.
        return path;
    }
}
