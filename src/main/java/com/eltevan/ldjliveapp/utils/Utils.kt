/*
 * Gathers stateless helpers on one object: dp and sp to pixel conversion from the context's
 * display metrics, a check that the WeChat app is present and supports its API, BigDecimal
 * multiplication and division, formatting a millisecond length as a clock string, and routing a
 * link to one of the app's screens. The helpers share no state. The link router needs a Context
 * that is an Activity, because it casts to Activity and starts the chosen screen for a result with
 * request code 1000.
 */
package com.eltevan.ldjliveapp.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import com.qualavia.httputils.utils.Constants
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.ui.ActLiveDetail
import com.eltevan.ldjliveapp.ui.ActPush
import com.eltevan.ldjliveapp.ui.ActVideoDetail
import com.eltevan.ldjliveapp.ui.ActVideoSearch
import com.eltevan.ldjliveapp.ui.ActVoicelDetail
import com.eltevan.ldjliveapp.ui.ActWebview
import com.tencent.mm.sdk.openapi.WXAPIFactory
import java.math.BigDecimal

object Utils {
    /**
     * Scales dp by the device density and truncates toward zero, so 1.5 dp at density 1.5 gives
     * 2.25 and returns 2.
     */
    fun dp2pxConvertInt(context: Context, dpValue: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.resources.displayMetrics).toInt()
    }

    /**
     * Returns the pixel size unrounded; unlike the dp helper, the result also follows the user's
     * font scale.
     */
    fun sp2px(context: Context, spValue: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.resources.displayMetrics)
    }

    fun isWXAppInstalledAndSupported(context: Context): Boolean {
        // Builds a new API object on each call and registers the app id on it before both checks;
        // the result is true only when the app is installed and its API is supported.
        val msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(Constants.WXAPP_ID);
        val sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();

        return sIsWXAppInstalledAndSupported;

    }

    fun mul(v1: Float, v2: Float): Float {
        // Going through toString keeps the float's short decimal form, so 0.1f times 3f multiplies
        // exactly 0.1 by 3.0 and rounds only once, back to Float.
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.multiply(b2).toFloat()
    }

    fun mul(v1: String, v2: String): Float {
        val b1: BigDecimal
        val b2: BigDecimal
        // An empty string counts as zero, so mul("", "2.5") returns 0; a non-numeric string makes
        // the BigDecimal constructor throw NumberFormatException.
        if (TextUtils.isEmpty(v1)) {
            b1 = BigDecimal("0")
        } else {
            b1 = BigDecimal(v1)
        }
        if (TextUtils.isEmpty(v2)) {
            b2 = BigDecimal("0")
        } else {
            b2 = BigDecimal(v2)
        }
        return b1.multiply(b2).toFloat()
    }

    // Opens the screen that matches the parameters found in the link
    fun startActivity(context: Context, sUrl: String, userid: String) {
        if (TextUtils.isEmpty(sUrl)) {
            return
        }

        var intent: Intent
        var bundle = Bundle()
        // Spaces are removed before any matching, so a link made only of spaces also returns
        // without starting anything.
        var strContent = sUrl.replace(" ", "")
        if (TextUtils.isEmpty(strContent)) {
            return
        }

        // The branches are tried in order and the first key found wins: videoid, then voiceid,
        // then searchkey, then liveid, and anything else goes to the web view.
        if (strContent.contains("videoid=")) {
            // The id runs from just past the 8-character key to ".html" or the end;
            // "a/videoid=42.html" gives 42, and for "videoid=42&x=1" the ampersand split below
            // leaves 42.
            var start = strContent.indexOf("videoid=")
            var end = strContent.indexOf(".html", start)
            var videoid: String
            if (end < 0) {
                videoid = strContent.substring(start + 8, strContent.length);
            } else {
                videoid = strContent.substring(start + 8, end);
            }
            if (videoid.contains("&")) {
                var aryVid = videoid.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (aryVid.size > 0) {
                    videoid = aryVid[0]
                }
            }
            bundle.putString("videoid", videoid)
            intent = Intent(context, ActVideoDetail::class.java)
            intent.putExtras(bundle)
        } else if (strContent.contains("voiceid=")) {
            // Same extraction as the videoid branch, with the 8-character key voiceid=.
            var start = strContent.indexOf("voiceid=")
            var end = strContent.indexOf(".html", start)
            var voiceid: String
            if (end < 0) {
                voiceid = strContent.substring(start + 8, strContent.length);
            } else {
                voiceid = strContent.substring(start + 8, end);
            }
            if (voiceid.contains("&")) {
                var aryVid = voiceid.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (aryVid.size > 0) {
                    voiceid = aryVid[0]
                }
            }
            bundle.putString("voiceid", voiceid)
            intent = Intent(context, ActVoicelDetail::class.java)
            intent.putExtras(bundle)
        } else if (strContent.contains("searchkey=")) {
            // Skips the 10-character key searchkey=; the value ends at ".html", the end of the
            // link, or the first ampersand.
            var start = strContent.indexOf("searchkey=")
            var end = strContent.indexOf(".html")
            var searchkey: String
            if (end < 0) {
                searchkey = strContent.substring(start + 10, strContent.length);
            } else {
                searchkey = strContent.substring(start + 10, end);
            }
            if (searchkey.contains("&")) {
                var aryVid = searchkey.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (aryVid.size > 0) {
                    searchkey = aryVid[0]
                }
            }
            bundle.putString("searchkey", searchkey)
            intent = Intent(context, ActVideoSearch::class.java)
            intent.putExtras(bundle)
        } else if (strContent.contains("liveid")) {
            var start = strContent.indexOf("?")
            var pid: String? = null
            var host: String? = null
            var type: String? = null
            if (strContent.contains("&")) {
                var strArgs = strContent.substring(start + 1, strContent.length)
                var aryArgs = strArgs.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (str in aryArgs) {
                    if (str.contains("liveid")) {
                        // Each value is what is left after removing the key name and every equals
                        // sign, and a later part with the same key overwrites an earlier one.
                        pid = str.replace("liveid", "").replace("=", "").replace("&", "")
                    } else if (str.contains("livehost")) {
                        host = str.replace("livehost", "").replace("=", "").replace("&", "")
                    } else if (str.contains("livetype")) {
                        type = str.replace("livetype", "").replace("=", "").replace("&", "")
                    }
                }
            } else {
                var aryArgs = strContent.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (str in aryArgs) {
                    if (str.contains("liveid")) {
                        pid = str.replace("liveid", "").replace("=", "").replace("/", "")
                    } else if (str.contains("livehost")) {
                        host = str.replace("livehost", "").replace("=", "").replace("/", "")
                    } else if (str.contains("livetype")) {
                        type = str.replace("livetype", "").replace("=", "").replace("/", "")
                    }
                }
            }

            bundle.putString("pid", pid)
            // A missing host becomes "-1" and a missing type becomes "1002", so the live screens
            // always receive both extras.
            if (TextUtils.isEmpty(host)) {
                host = "-1";
            }
            bundle.putString("host", host)

            if (TextUtils.isEmpty(type)) {
                bundle.putString("type", "1002")
            } else {
                bundle.putString("type", type)
            }

            // When the host is the signed-in user the push screen opens, otherwise the viewing
            // screen; the user info must already be set, or the non-null assertion throws.
            if (TextUtils.equals(host, liveApplication.mUserInfo!!.userid)) {
                intent = Intent(context, ActPush::class.java)
            } else {
                intent = Intent(context, ActLiveDetail::class.java)
            }

            intent.putExtras(bundle)

        } else {
            // A link without "url=" is opened as it is.
            var start = if (strContent.contains("url=")) strContent.indexOf("url=") + 4 else 0
            var url = strContent.substring(start, strContent.length);
            bundle.putString("url", url)
            intent = Intent(context, ActWebview::class.java)
            intent.putExtras(bundle)
        }

        (context as Activity).startActivityForResult(intent, 1000);
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds by subtracting each larger
     * unit. Days and hours appear only when non-zero, while minutes and seconds always show two
     * digits. 3,725,000 ms gives "01:02:05" and 65,000 gives "01:05". Days are not padded, and a
     * negative input yields "00:00".
     */
    fun formatPlayTime(ms: Long): String {

        val ss = 1000
        val mi = ss * 60
        val hh = mi * 60
        val dd = hh * 24

        val day = ms / dd
        val hour = (ms - day * dd) / hh
        val minute = (ms - day * dd - hour * hh) / mi
        val second = (ms - day * dd - hour * hh - minute * mi) / ss

        val sb = StringBuffer()
        if (day > 0) {
            sb.append("$day:")
        }
        if (hour > 0) {
            if (hour < 10) {
                sb.append("0$hour:")
            } else {
                sb.append(hour.toString() + ":")
            }
        }
        if (minute > 0) {
            if (minute < 10) {
                sb.append("0$minute:")
            } else {
                sb.append(minute.toString() + ":")
            }
        } else {
            sb.append("00:")
        }

        if (second > 0) {
            if (second < 10) {
                sb.append("0$second")
            } else {
                sb.append(second)
            }
        } else {
            sb.append("00")
        }
        return sb.toString()
    }

    /**
     * Divides v1 by v2 to scale decimal places and drops the remaining digits instead of rounding,
     * so div(2.0, 3.0, 2) returns 0.66; a negative scale throws IllegalArgumentException.
     */
    fun div(v1: Double, v2: Double, scale: Int): Double {
        if (scale < 0) {
            throw IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // BigDecimal.valueOf takes the double's decimal form, so 0.7 / 0.1 is 7. A divisor of zero
        // throws ArithmeticException.
        var b1 = BigDecimal.valueOf(v1);
        var b2 = BigDecimal.valueOf(v2);
        return b1.divide(b2, scale, BigDecimal.ROUND_DOWN).toDouble();
    }

    fun checkUpdate(context: Context) {
    }
}
