package com.jz.overseasdk.ui.dialog;

import android.app.Activity;

import com.jz.overseasdk.util.KuLog;

/** Opens the SDK account screens (password change, account bind), which have no screen in this build. */
public class MkDialogManage {
    private static MkDialogManage instance;

    public static MkDialogManage getInstance() {
        if (instance == null) {
            instance = new MkDialogManage();
        }
        return instance;
    }

    public void clwuyChangePwdFragment(Activity activity) {
        KuLog.e("SDK account password change is not in this build");
    }

    public void clwuyAccountBindFragment(Activity activity) {
        KuLog.e("SDK account bind is not in this build");
    }
}
