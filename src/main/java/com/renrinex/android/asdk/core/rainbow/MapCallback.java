/*
 * Callback interface that receives a map of string keys to string values.
 */
package com.renrinex.android.asdk.core.rainbow;

import java.util.Map;

public interface MapCallback {

    void onMap(Map<String, String> data);
}
