/*
 * Composes the gift overlay for one of two activities, ActLiveDetail or ActPush, chosen by which
 * secondary constructor built the task. run sends the ActPush case to invoke and otherwise draws
 * for the detail activity. Both paths make a screen-sized bitmap, paint the activity's resource
 * bitmap at the origin, paint trans_bg at (200, 200), and show the result in iv_gift_bg. The
 * activity's bitmap1, canvas and paint fields are overwritten on each run.
 */
package com.eltevan.ldjliveapp.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

import com.eltevan.ldjliveapp.R

/**
 * Builds the gift overlay image on the UI thread, because it replaces the bitmap shown by an
 * ImageView. This can be posted from any thread: all drawing is handed to the UI thread.
 */
class GiftGroupMsgTask private constructor(private val liveDetail: ActLiveDetail?, private val push: ActPush?) : Runnable {
    /**
     * The private primary constructor is reached only through these two, so exactly one of
     * liveDetail and push is non-null.
     */
    constructor(detail: ActLiveDetail) : this(detail, null)
    constructor(push: ActPush) : this(null, push)

    override fun run() {
        if (push != null) {
            this()
            return
        }
        val detail = liveDetail!!
        detail.runOnUiThread {
            val dm = detail.resources.displayMetrics
            val screenWidth = dm.widthPixels
            val screenHeight = dm.heightPixels
            // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1920 screen needs about 8.3 MB per
            // run.
            detail.bitmap1 = Bitmap.createBitmap(
                    screenWidth,
                    screenHeight,
                    Bitmap.Config.ARGB_8888)
            detail.canvas = Canvas(detail.bitmap1)
            detail.paint = Paint()
            detail.canvas!!.drawBitmap(detail.resource, Matrix(), detail.paint);
            val bmpDraw = detail.resources.getDrawable(R.mipmap.trans_bg) as BitmapDrawable
            val bmp = bmpDraw.bitmap;
            detail.canvas!!.drawBitmap(bmp, 200f, 200f, detail.paint);
            val ivGiftBg = detail.findViewById<ImageView>(R.id.iv_gift_bg)!!
            ivGiftBg.setImageBitmap(detail.bitmap1)
        }
    }

    /**
     * Lets run call the push path as this(). It requires push to be non-null.
     */
    operator fun invoke() {
        val push = push!!
        push.runOnUiThread(object : Runnable {
            override fun run() {
                val dm = push.getResources().getDisplayMetrics()
                val w = dm.widthPixels
                val h = dm.heightPixels
                push.bitmap1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                push.canvas = Canvas(push.bitmap1)
                push.paint = Paint()
                push.canvas!!.drawBitmap(push.resource, Matrix(), push.paint)
                val res = push.getResources().getDrawable(com.eltevan.ldjliveapp.R.mipmap.trans_bg)
                val bmp = (res as BitmapDrawable).bitmap
                push.canvas!!.drawBitmap(bmp, 200f, 200f, push.paint)
                push.findViewById<ImageView>(com.eltevan.ldjliveapp.R.id.iv_gift_bg).setImageBitmap(push.bitmap1)
            }
        })
    }
}
