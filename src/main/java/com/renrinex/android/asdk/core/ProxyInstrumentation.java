/*
 * Wraps an existing Instrumentation to watch activity creation. newActivity passes straight to
 * base, and callActivityOnCreate writes a debug line with the activity's class name before passing
 * on. Only these two overrides reach base; any other Instrumentation method runs the inherited
 * implementation on this object.
 */
package com.renrinex.android.asdk.core;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

/** Logs each activity created and hands every call to the Instrumentation it replaced. */
public final class ProxyInstrumentation extends Instrumentation {
    private final Instrumentation base;

    public ProxyInstrumentation(Instrumentation base) {
        this.base = base;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return base.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        InstrumentationHook.LOG.debug("activity created: " + activity.getClass().getName());
        base.callActivityOnCreate(activity, icicle);
    }
}
