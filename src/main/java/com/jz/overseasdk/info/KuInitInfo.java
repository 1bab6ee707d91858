/*
 * Public fields, read as they stand; showErrTip is false unless set.
 */
package com.jz.overseasdk.info;

/** What the game asks of init: showErrTip shows an init error to the user as a tip. */
public class KuInitInfo {
    public boolean showErrTip;
}
