/*
 * Gives the default display locale, using Locale.Category.DISPLAY only on API 26 or newer.
 */
package com.renrinex.android.asdk.core.manager;

import android.os.Build;

import java.util.Locale;

public abstract class LocaleHelper {
    public static Locale getDisplayLocale() {
        return Build.VERSION.SDK_INT >= 26 ? Locale.getDefault(Locale.Category.DISPLAY) : Locale.getDefault();
    }
}
