package com.eltevan.ldjliveapp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Stack;

/**
 * Activity stack. The main screen is kept apart (addMainActivity), so finishActivityList closes
 * every other tracked screen and leaves it; AppExit closes all of them.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();
    private Activity mainActivity;
    private boolean callbacksRegistered;

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        registerCallbacks(activity);
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    private void registerCallbacks(Activity activity) {
        if (callbacksRegistered) {
            return;
        }
        callbacksRegistered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity a) {
                activityStack.remove(a);
            }
        });
    }

    public void addMainActivity(Activity activity) {
        mainActivity = activity;
    }

    /** Finishes the screen added last. */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    /** Finishes every tracked screen except the main one. */
    public void finishActivityList() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    /** Finishes every screen, the main one too. The process is left running. */
    public void AppExit(Context context) {
        finishActivityList();
        if (mainActivity != null) {
            mainActivity.finish();
            mainActivity = null;
        }
    }
}
