/*
 * Keeps a static list of registered activities. finishAll finishes each one not already finishing
 * and then empties the list, so a later call starts from an empty list.
 */
package com.jz.overseasdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The SDK's open screens, so a finished flow can close them. */
public class KuActivityCollectorUtil {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
