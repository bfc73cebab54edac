package com.qualavia.httputils.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request encoding (msgdata), phone/app info and the date, time and bitmap helpers of the lists.
 */
public class Utils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * msgdata cipher: AES/ECB/PKCS5Padding with the UTF-8 bytes of key (16 bytes), Base64 NO_WRAP.
     * The API server decodes it the same way.
     */
    public static String encryptSha(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request parameters as one JSON object (null values are left out). */
    public static String transMapToString(Map<String, ?> map, Context ctx) {
        return new Gson().toJson(map);
    }

    public static String getDeviceId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNO(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** The versionName of the app, sent as appversion. */
    public static String packageCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" (or epoch milliseconds) to epoch milliseconds; "" when unreadable. */
    public static String dateToStamp(String date) {
        if (date == null) return "";
        if (date.matches("\\d+")) return date;
        try {
            return String.valueOf(new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(date).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /** Epoch milliseconds as 刚刚 / x分钟前 / x小时前 / x天前, or the date when older than 30 days. */
    public static String getTimeStateNew(String stamp) {
        if (stamp == null || !stamp.matches("\\d+")) return "";
        long time = Long.parseLong(stamp);
        long diff = (System.currentTimeMillis() - time) / 1000;
        if (diff < 60) return "刚刚";
        if (diff < 3600) return diff / 60 + "分钟前";
        if (diff < 86400) return diff / 3600 + "小时前";
        if (diff < 86400L * 30) return diff / 86400 + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm:ss" as 今天 HH:mm, 昨天 HH:mm, MM-dd (this year) or yyyy-MM-dd. */
    public static String formatDateTime(String date) {
        if (date == null) return "";
        Date d;
        try {
            d = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return date;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(d);
        Calendar today = Calendar.getInstance();
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(d);
        if (sameDay(day, today)) return "今天 " + hm;
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) return "昨天 " + hm;
        String pattern = day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** A duration in milliseconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatPlayTime(long ms) {
        long s = ms / 1000;
        if (s >= 3600) return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /** Epoch milliseconds as HH:mm. */
    public static String timedate(String stamp) {
        if (stamp == null || !stamp.matches("\\d+")) return "";
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(Long.parseLong(stamp)));
    }

    /** JPEG of the bitmap, Base64 NO_WRAP; null for a null bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** PNG bytes of the bitmap (share thumbnails); recycles it when needRecycle. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when no process of this app is in the foreground. */
    public static boolean isApplicationBroughtToBackground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo p : list) {
                if (p.processName.equals(ctx.getPackageName())) {
                    return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /** Starts the launcher activity of packageName in a new task. */
    public static void RunApp(Context ctx, String packageName) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ctx.startActivity(intent);
    }
}
