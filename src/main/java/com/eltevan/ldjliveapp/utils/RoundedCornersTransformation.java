/*
 * Glide transformation that paints the image through a BitmapShader into a pooled bitmap of the
 * same size, as a rounded rectangle inset by the margin. Corners that must stay square are then
 * painted over with plain quarter rectangles. equals, hashCode and the disk-cache key all come
 * from one string of radius, margin and corner type. Glide therefore treats two instances with the
 * same settings as the same transformation and can reuse cached results between them.
 */
package com.eltevan.ldjliveapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transformation that rounds all corners, or only the top ones, inside a margin. */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        boolean top = cornerType == CornerType.TOP;
        // For TOP, both bottom corners are squared, so only the top two stay rounded.
        return round(pool, toTransform, radius, margin, false, false, top, top);
    }

    /** Draws src with rounded corners; the corners flagged true stay square. */
    static Bitmap round(BitmapPool pool, Bitmap src, float radius, float margin, boolean squareLeftTop,
                        boolean squareRightTop, boolean squareLeftBottom, boolean squareRightBottom) {
        int width = src.getWidth();
        int height = src.getHeight();
        // The output keeps the source's own size; outWidth and outHeight are not used.
        Bitmap out = pool.get(width, height, Bitmap.Config.ARGB_8888);
        out.setHasAlpha(true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP, source pixels map one to one from the origin, so the image is not scaled.
        // The margin band is left transparent and trims the image's edges.
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float cx = rect.centerX();
        float cy = rect.centerY();
        // Each flag fills the quarter of rect at that corner with the same shader, which covers
        // the rounded corner with a square one. For a 100x100 source with margin 0, TOP fills the
        // two lower 50x50 quarters.
        if (squareLeftTop) canvas.drawRect(rect.left, rect.top, cx, cy, paint);
        if (squareRightTop) canvas.drawRect(cx, rect.top, rect.right, cy, paint);
        if (squareLeftBottom) canvas.drawRect(rect.left, cy, cx, rect.bottom, paint);
        if (squareRightBottom) canvas.drawRect(cx, cy, rect.right, rect.bottom, paint);
        return out;
    }

    private String key() {
        return "RoundedCornersTransformation(" + radius + "," + margin + "," + cornerType + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && key().equals(((RoundedCornersTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
