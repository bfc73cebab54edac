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
 * ImageView.
 */
class GiftGroupMsgTask(private val detail: ActLiveDetail) : Runnable {
    override fun run() {
        detail.runOnUiThread {
            val dm = detail.resources.displayMetrics
            val screenWidth = dm.widthPixels
            val screenHeight = dm.heightPixels
            // The canvas is the size of the full screen in pixels.
            detail.bitmap1 = Bitmap.createBitmap(
                    screenWidth,
                    screenHeight,
                    Bitmap.Config.ARGB_8888)
            detail.canvas = Canvas(detail.bitmap1)
            detail.paint = Paint()
            detail.canvas!!.drawBitmap(detail.resource, Matrix(), detail.paint);
            val bmpDraw = detail.resources.getDrawable(R.mipmap.trans_bg) as BitmapDrawable
            val bmp = bmpDraw.bitmap;
            // Drawn after the base image, so trans_bg lies on top of it at offset (200, 200).
            detail.canvas!!.drawBitmap(bmp, 200f, 200f, detail.paint);
            val ivGiftBg = detail.findViewById<ImageView>(R.id.iv_gift_bg)!!
            ivGiftBg.setImageBitmap(detail.bitmap1)
        }
    }
}
