/*
 * Creates one DefaultHelper eagerly when the class loads and shares it through a static field.
 */
package com.renrinex.android.asdk.core.utils;

public abstract class SingletonHolder {
    public static final DefaultHelper instance = new DefaultHelper();

}
