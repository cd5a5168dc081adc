/*
 * Keeps one process-wide stack of activities so they can be finished one at a time or all
 * together. Activities are tracked only after they pass through addActivity.
 */
package com.telvovan.commlib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开中的界面列表，用于一次关闭全部界面
 */
public class ActivityLifeManager {
    private static final ActivityLifeManager instance = new ActivityLifeManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityLifeManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity == null) return;
        activityStack.remove(activity);
        // An activity that is already finishing is not told again, so repeat calls are harmless.
        if (!activity.isFinishing()) activity.finish();
    }

    public void finishAllActivity() {
        // Iterates over a copy, so removals from the stack while the loop runs cannot disturb it.
        // The stack is emptied only after every tracked activity has been told to finish.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activityStack.clear();
    }
}
