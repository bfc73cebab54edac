/*
 * Turns a string into a QR code bitmap with ZXing and lays such a code plus a caption over a
 * background bitmap. createBitmap encodes and renders the square code. mergeBitmap then paints the
 * background, the code at a given offset and one line of text onto a new canvas.
 */
package com.eltevan.ldjliveapp.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil

class QRCodeUtils {

    companion object {
        /**
         * Returns null on failure. A WriterException is logged and leaves result null, while an
         * IllegalArgumentException returns null at once.
         */
        fun createBitmap(str: String, width: Int): Bitmap? {
            var result: Bitmap? = null
            val writer = MultiFormatWriter()
            try {
                // width is used for both sides, so the code is square; for example, 300 asks for a
                // 300x300 matrix.
                val matrix = writer.encode(str, BarcodeFormat.QR_CODE, width, width)
                val barcodeEncoder = BarcodeEncoder()
                result = barcodeEncoder.createBitmap(matrix!!)
            } catch (e: WriterException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                return null
            }
            return result
        }

        fun mergeBitmap(firstBitmap: Bitmap, secondBitmap: Bitmap, codeX: Float, codeY: Float, desc: String, textX: Float, textY: Float, textColor: String): Bitmap {
            // The output takes its size and config from firstBitmap, so any part of the code or
            // caption beyond those bounds is clipped.
            val bitmap = Bitmap.createBitmap(firstBitmap.width, firstBitmap.height, firstBitmap.config)
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(firstBitmap, Matrix(), null)
            canvas.drawBitmap(secondBitmap, codeX, codeY, null)

            val textPaint = Paint()
            // textColor must be hex digits without the leading '#', for example "FF0000";
            // parseColor throws on anything it cannot read.
            textPaint.color = Color.parseColor("#$textColor")
            val textSize = DensityUtil.dip2px(liveApplication.instance() as Context?, 16f).toFloat()
            textPaint.textSize = textSize
            // drawText treats y as the baseline, so adding the 16 dp text size drops the baseline
            // below textY and puts the caption's top near textY.
            canvas.drawText(desc, textX, textY + textSize, textPaint)

            return bitmap
        }

    }
}
