/*
 * Resolves a resource id from its name and type with Resources.getIdentifier in the context's
 * package. A name that does not exist yields 0.
 */
package com.jz.overseasdk.util;

import android.content.Context;

/** Resource ids by name, in the app's package (where the SDK's resources are merged). */
public class ImmpResourceUtil {
    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
