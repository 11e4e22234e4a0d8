package com.cn.dallevio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cn.dallevio.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before upload.
 */
public class ImageUtils {
    private static final int MAX_SIDE = 1280;        // 最长边
    private static final int MAX_KB = 200;           // 目标大小
    private static int count = 0;

    /**
     * Writes a copy of the picture, at most MAX_SIDE pixels on its long side and compressed
     * towards MAX_KB, into the app folder and returns its path; null when the picture cannot be
     * read or written.
     */
    public static String createImageByScaleKG(String srcPath) {
        if (srcPath == null || !new File(srcPath).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // For an unreadable file the size is -1, so the loop is skipped and the full decode below
        // returns null.
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // sample doubles until the long side fits. 4000 px gives 2000, then 1000, so sample is 4.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The division rounds down, so up to 200 KB plus 1023 bytes passes. Quality stops at 10,
        // so the result can still exceed MAX_KB.
        while (out.size() / 1024 > MAX_KB && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The compressed bytes are already in out, so the bitmap can be released before writing.
        bitmap.recycle();
        FileOutputStream fos = null;
        try {
            // several pictures can be picked within one millisecond, so a counter keeps names apart
            File file = new File(FileUtils.getBasePath(BaseApplication.getInstance()),
                    "scale_" + System.currentTimeMillis() + "_" + (count++) + ".jpg");
            fos = new FileOutputStream(file);
            out.writeTo(fos);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
