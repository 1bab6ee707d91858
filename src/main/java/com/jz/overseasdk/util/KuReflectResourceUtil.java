/*
 * Keeps one lazily created instance holding a Resources object and a package name.
 */
package com.jz.overseasdk.util;

import android.content.res.Resources;

/** The resources and package that the SDK's screens take their resources from (KuBaseActivity's). */
public class KuReflectResourceUtil {
    private static KuReflectResourceUtil instance;
    private final Resources resources;
    private final String packageName;

    private KuReflectResourceUtil(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    public static KuReflectResourceUtil getInstance(Resources resources, String packageName) {
        // Only the first call's arguments are stored. Later calls return that instance and ignore
        // the resources and package name they pass.
        if (instance == null) {
            instance = new KuReflectResourceUtil(resources, packageName);
        }
        return instance;
    }
}
