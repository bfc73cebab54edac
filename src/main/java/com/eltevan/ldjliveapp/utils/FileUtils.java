package com.eltevan.ldjliveapp.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** A new picture file name from the current time, e.g. IMG_1700000000000.jpg. */
    public static String getFileName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /** Bytes held by the bitmap's pixels; 0 for null. */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    /** Writes the stream to destPath, a path relative to external storage, and closes the stream. */
    public static void copyFile(InputStream in, String destPath) {
        File dest = new File(Environment.getExternalStorageDirectory(), destPath);
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Log.e("FileUtils", "copyFile " + dest, e);
        }
    }
}
