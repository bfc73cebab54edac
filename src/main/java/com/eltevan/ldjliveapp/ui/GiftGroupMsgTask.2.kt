package com.eltevan.ldjliveapp.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

/**
 * This can be posted from any thread. All drawing is handed to the UI thread.
 */
internal class GiftGroupMsgTask(private val push:ActPush) : Runnable {
    override fun run() {
        this()
    }
    /**
     * Each run allocates a new screen-sized ARGB_8888 bitmap at 4 bytes per pixel, so 1080x1920 is
     * about 8.3 MB.
     */
    operator fun invoke() {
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
                // This cast requires trans_bg to resolve to a BitmapDrawable.
                val bmp = (res as BitmapDrawable).bitmap
                // The overlay is drawn 200 px right and 200 px down from the top-left corner.
                push.canvas!!.drawBitmap(bmp, 200f, 200f, push.paint)
                push.findViewById<ImageView>(com.eltevan.ldjliveapp.R.id.iv_gift_bg).setImageBitmap(push.bitmap1)
            }
        })
    }
}
