/*
 * Builds a titleless dialog that finds its layout and views by resource name instead of R
 * constants, and leaves each setup step to a subclass. The hooks run in a fixed order, so the
 * layout exists before views are looked up, and views exist before they are filled and wired.
 */
package com.jz.overseasdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jz.overseasdk.util.ImmpResourceUtil;

/**
 * A dialog whose layout and views are found by resource name. onCreate runs, in order:
 * immpGetExtraParams, immpLoadViewLayout, findViewById, dialogimmpinitview, dialogimmpSetListener.
 */
public abstract class BaseXmlDialog extends Dialog {
    public BaseXmlDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the layout hook, because Android refuses a window feature once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        immpGetExtraParams();
        immpLoadViewLayout();
        findViewById();
        dialogimmpinitview();
        dialogimmpSetListener();
    }

    protected void setContentView(String layoutName) {
        // An unknown layout name resolves to id 0, which cannot be inflated.
        setContentView(ImmpResourceUtil.get(getContext(), layoutName, "layout"));
    }

    protected View findViewById(String idName) {
        return findViewById(ImmpResourceUtil.getId(getContext(), idName));
    }

    protected abstract void immpGetExtraParams();
    protected abstract void immpLoadViewLayout();
    protected abstract void findViewById();
    protected abstract void dialogimmpinitview();
    protected abstract void dialogimmpSetListener();
}
