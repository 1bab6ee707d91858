/*
 * Callback that receives a success flag together with a string-to-string map of data.
 */
package com.renrinex.android.asdk.core.rainbow;

import java.util.Map;

public interface ResultCallback {

    void onResult(boolean succeed, Map<String, String> data);
}
