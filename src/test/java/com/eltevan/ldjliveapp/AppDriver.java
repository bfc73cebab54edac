package com.eltevan.ldjliveapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/**
 * Drives the app as the tests and the start runner need: the API server replacement, the main
 * looper while requests are answered, and the activities the app starts by itself.
 */
public final class AppDriver {
    private static ApiServer server;

    private AppDriver() {
    }

    /** starts the server replacement once and points the app's api.url at it */
    public static ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        System.setProperty("api.url", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** the manifest's launcher activity, started as the launcher starts it */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        launcher.setClassName(RuntimeEnvironment.getApplication(), name);
        return start(launcher);
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** runs the main looper (and its clock) until the condition holds */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** the next activity the app asked to start, created and resumed, or null */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // a system screen (such as the permission request) has no component: it is passed over
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : start(intent);
    }

    /** waits for the app to start another activity and returns it */
    public static Activity follow() {
        Activity[] started = new Activity[1];
        waitFor(() -> (started[0] = next()) != null);
        return started[0];
    }

    /** the texts of the visible TextViews under the view */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** taps the innermost list row (a RecyclerView's child) under the view that shows the text */
    public static boolean tapRow(View view, String text) {
        if (!(view instanceof ViewGroup) || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (tapRow(group.getChildAt(i), text)) {
                return true;
            }
        }
        if (view instanceof android.support.v7.widget.RecyclerView) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (texts(group.getChildAt(i)).contains(text)) {
                    return group.getChildAt(i).performClick();
                }
            }
        }
        return false;
    }

    /** posts one action to the server as the app encodes it and returns the JSON answer */
    public static String call(String action, java.util.Map<String, ?> fields) {
        try {
            String msgdata = com.qualavia.httputils.utils.Utils.encryptSha(com.qualavia.httputils.utils.Utils.transMapToString(fields,
                    RuntimeEnvironment.getApplication()), Constants.AESPASSWORD);
            String form = "msgdata=" + java.net.URLEncoder.encode(msgdata, "UTF-8") + "&msgdatasign="
                    + com.eltevan.ldjliveapp.utils.MD5.toMD5(Constants.SHA512PASSWORD + msgdata) + "&appversion=1";
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server().port()
                    + "/" + BuildConfig.API_PATH + "/" + action + ".action").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
            return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * logs the seed user with this phone in through the server's UserLogin answer (password
     * 123456) and saves it as ActLogin.setUserInfo does
     */
    public static com.eltevan.ldjliveapp.entity.userInfoItem.userInfo login(String phone) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("account", phone);
        map.put("password", "123456");
        map.put("logintype", "1001");
        com.eltevan.ldjliveapp.entity.userInfoItem.userInfo user = new com.google.gson.Gson().fromJson(call("UserLogin", map),
                com.eltevan.ldjliveapp.entity.userInfoItem.class).getRoot().get(0);
        com.eltevan.ldjliveapp.application.liveApplication.Companion.setMUserInfo(user);
        com.eltevan.ldjliveapp.application.liveApplication.Companion.instance().saveObject(Constants.PREF_USER_INFOMATION, user);
        return user;
    }
}
