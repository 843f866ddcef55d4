/*
 * Tracks open activities in one shared stack so that they can all be finished together.
 * addActivity keeps entries unique, finishActivity only drops entries that are finishing or
 * destroyed, and finishAllActivity finishes the rest and empties the stack. exitApp sets APP.exit
 * first and then finishes everything.
 */
package com.cyvimex.examai.utils;

import android.app.Activity;

import com.cyvimex.examai.APP;

import java.util.Iterator;
import java.util.Stack;

/**
 * The stack of open activities, so that a logout or an exit can close them all.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // The contains check stops the same activity from being stacked twice.
        if (!activityStack.contains(activity)) activityStack.add(activity);
    }

    //移除正在关闭的Activity
    public void finishActivity() {
        // Only removes entries and finishes nothing; it.remove is used because removing inside a
        // for-each loop would throw ConcurrentModificationException.
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.isFinishing() || activity.isDestroyed()) it.remove();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            // Activities that are already finishing are skipped, and the stack is cleared
            // afterwards in any case.
            if (!activity.isFinishing()) activity.finish();
        }
        activityStack.clear();
    }

    public void exitApp() {
        APP.exit = true;
        finishAllActivity();
    }
}
