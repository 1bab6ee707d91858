/*
 * Holds a zero default constant and asks the logger factory for the ApkUtilLog logger when the
 * class initialises; reading the compile-time constant alone does not trigger that.
 */
package com.renrinex.android.channel;

import com.renrinex.android.asdk.core.log.LoggerFactory;

public abstract class ApkUtilConstants {

    public static final int DEFAULT_VALUE = 0;

    static {
        LoggerFactory.getLogger("ApkUtilLog");
    }

}
