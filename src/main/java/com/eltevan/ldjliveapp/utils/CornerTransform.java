/*
 * Rounds a bitmap's corners for Glide by passing the radius and the four except flags to
 * RoundedCornersTransformation.round. All settings are folded into one key string, which serves as
 * the disk cache key and as the basis of equals and hashCode. Glide therefore treats two instances
 * with the same settings as the same transformation.
 */
package com.eltevan.ldjliveapp.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transformation that rounds the corners, except those named in setExceptCorner. */
public class CornerTransform extends BitmapTransformation {
    private final float radius;
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public CornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * Set the flags before the instance is used: they are part of the key, so changing them later
     * changes the cache identity of that instance.
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        exceptLeftTop = leftTop;
        exceptRightTop = rightTop;
        exceptLeftBottom = leftBottom;
        exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return RoundedCornersTransformation.round(pool, toTransform, radius, 0,
                exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom);
    }

    private String key() {
        // The four booleans run together, e.g. radius 8 with only the top-left corner excepted
        // gives CornerTransform(8.0,truefalsefalsefalse).
        return "CornerTransform(" + radius + "," + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && key().equals(((CornerTransform) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
