package com.eltevan.ldjliveapp.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity stack. The main screen is kept apart (addMainActivity), so finishActivityList closes
 * every other tracked screen and leaves it; AppExit closes all of them.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();
    private Activity mainActivity;

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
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
