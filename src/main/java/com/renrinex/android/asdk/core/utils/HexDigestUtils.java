/*
 * Holds a shared, initially null MessageDigest slot and the lowercase hex alphabet indexed by
 * nibble values 0 to 15.
 */
package com.renrinex.android.asdk.core.utils;

import java.security.MessageDigest;

public abstract class HexDigestUtils {

    public static MessageDigest messageDigest;
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
}
