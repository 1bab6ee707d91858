/*
 * Formats a locale as a BCP 47 language tag, such as en-US.
 */
package com.renrinex.android.asdk.core.manager;

import java.util.Locale;

public abstract class LocaleTags {
    public static String toLanguageTag(Locale locale) {
        return locale.toLanguageTag();
    }
}
