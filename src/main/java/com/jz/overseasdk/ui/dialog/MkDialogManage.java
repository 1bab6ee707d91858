/*
 * Keeps one lazily created instance and opens a new KuSdkAccountDialog in CHANGE_PWD or BIND mode.
 * Both show the back control, which in those modes only closes the dialog.
 */
package com.jz.overseasdk.ui.dialog;

import android.app.Activity;

/** Opens the SDK account screens of BindDialog: password change and account bind. */
public class MkDialogManage {
    private static MkDialogManage instance;

    public static MkDialogManage getInstance() {
        if (instance == null) {
            instance = new MkDialogManage();
        }
        return instance;
    }

    public void showChangePwdDialog(Activity activity) {
        new KuSdkAccountDialog(activity, KuSdkAccountDialog.CHANGE_PWD, true).show();
    }

    public void showAccountBindDialog(Activity activity) {
        new KuSdkAccountDialog(activity, KuSdkAccountDialog.BIND, true).show();
    }
}
