/*
 * Holds a pay type code in a static int field, PAY_GOOGLE, set to 1.
 */
package com.jz.overseasdk.type;

public class KuPayType {
    public static int PAY_GOOGLE = 1;
}
