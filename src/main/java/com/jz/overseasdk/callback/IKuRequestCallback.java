/*
 * KuRequestManager delivers every answer through this; data is never null and is empty when the
 * answer had no data object.
 */
package com.jz.overseasdk.callback;

import java.util.Map;

/** A server answer, on the main thread: state 0 is success; data holds the answer's fields. */
public interface IKuRequestCallback {
    void onFusionSDKRequestCallback(int state, String msg, Map<String, Object> data);
}
