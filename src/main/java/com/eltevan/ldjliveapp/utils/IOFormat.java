/*
 * Turns a Drawable into an in-memory PNG stream through one shared instance. A drawable that
 * already holds a bitmap is encoded as it is; any other drawable is first drawn onto a new bitmap
 * of its natural size.
 */
package com.eltevan.ldjliveapp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class IOFormat {
    private static final IOFormat instance = new IOFormat();

    public static IOFormat getInstance() {
        return instance;
    }

    /** The drawable as PNG bytes. */
    public InputStream drawable2InputStream(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Intrinsic sizes are -1 for drawables with no natural size, such as a plain color,
            // and createBitmap rejects a side below 1. Each side is therefore raised to at least 1
            // pixel.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
