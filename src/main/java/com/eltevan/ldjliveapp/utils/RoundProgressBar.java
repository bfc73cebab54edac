/*
 * Custom view that draws a full light-grey ring with an orange arc over it whose sweep follows the
 * stored progress. setProgress clamps the value and schedules a redraw from any thread. onDraw
 * works out the stroke and ring bounds from the view's current size on each pass.
 */
package com.eltevan.ldjliveapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top with the progress (0..100). */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getProgress() {
        return progress;
    }

    /** May be called from any thread. */
    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the smaller side, but at least 2 px; a 120x96 view gets 8 px.
        // The oval is inset by half the stroke so the ring is not cut off at the view's edges.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.rgb(255, 87, 34));
        // The arc starts at -90 degrees, which is the top. Progress 25 sweeps 90 degrees, a
        // quarter of the ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
