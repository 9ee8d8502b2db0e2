package com.alvara.dt56.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that are alive; each base activity adds itself in onCreate and removes
 * itself in onDestroy.
 */
public class Utl_AppManager {
    private static Utl_AppManager mInstance = null;
    private Stack<Activity> mActivityStack = new Stack<>();

    public static Utl_AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new Utl_AppManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }
}
