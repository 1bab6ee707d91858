/*
 * Success and failure each arrive as a boxed Boolean flag.
 */
package com.jz.overseasdk.listener;

/** The result of binding a platform account to the user. */
public interface KuGameBindListener {
    void onBindSuccess(Boolean bound);
    void onBindFailed(Boolean bound);
}
