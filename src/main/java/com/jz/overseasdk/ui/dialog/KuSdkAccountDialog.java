/*
 * Shows one form dialog for three screens, taking its texts by mode from a table of
 * string-resource names and passing the two typed values to KuWorkManager. The BaseXmlDialog steps
 * load the shared layout, look up the title, two fields, submit button and back control, and then
 * fill them for the mode. Submit calls login, bind or password change. Only a bind success or a
 * password-change success closes the dialog here. A login success closes it through
 * KuWorkManager's onLoginSuccess, when KuWorkManager opened it and holds it as loginDialog.
 */
package com.jz.overseasdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jz.overseasdk.listener.KuGameBindListener;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuUtil;
import com.jz.overseasdk.work.KuWorkManager;

import java.util.HashMap;

/**
 * The SDK account's own screens, on one layout (ku_sdk_account_form): LOGIN (account, password),
 * BIND of an SDK account to the current user (account, password) and CHANGE_PWD of the bound
 * account (old, new password). A refusal is shown as a tip by the flow and the screen stays.
 */
public class KuSdkAccountDialog extends BaseXmlDialog {
    public static final int LOGIN = 0;
    public static final int BIND = 1;
    public static final int CHANGE_PWD = 2;

    /**
     * Rows are indexed by mode (LOGIN 0, BIND 1, CHANGE_PWD 2). Columns are title, first hint,
     * second hint and button text, each resolved by name when the view is filled. A mode outside
     * 0..2 makes dialogimmpinitview throw ArrayIndexOutOfBoundsException.
     */
    private static final String[][] TEXTS = {
            {"ku_sdk_login_title", "ku_sdk_account_hint", "ku_sdk_password_hint", "ku_sdk_login_button"},
            {"ku_sdk_bind_title", "ku_sdk_account_hint", "ku_sdk_password_hint", "ku_sdk_bind_button"},
            {"ku_sdk_change_pwd_title", "ku_sdk_old_password_hint", "ku_sdk_new_password_hint", "ku_sdk_change_pwd_button"},
    };

    private final Activity mContext;
    private final int mode;
    private final boolean isBack;
    private TextView title;
    private EditText first;
    private EditText second;
    private Button submit;
    private View back;

    /** isBack: the back control is shown; in LOGIN it reopens the account-select dialog. */
    public KuSdkAccountDialog(Activity context, int mode, boolean isBack) {
        super(context);
        mContext = context;
        this.mode = mode;
        this.isBack = isBack;
    }

    @Override
    protected void immpGetExtraParams() {

    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("ku_sdk_account_form");
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById("ku_sdk_form_title");
        first = (EditText) findViewById("ku_sdk_form_first");
        second = (EditText) findViewById("ku_sdk_form_second");
        submit = (Button) findViewById("ku_sdk_form_submit");
        back = findViewById("ku_sdk_form_back");
    }

    @Override
    protected void dialogimmpinitview() {
        title.setText(KuUtil.getReflectResString(mContext, TEXTS[mode][0]));
        first.setHint(KuUtil.getReflectResString(mContext, TEXTS[mode][1]));
        second.setHint(KuUtil.getReflectResString(mContext, TEXTS[mode][2]));
        submit.setText(KuUtil.getReflectResString(mContext, TEXTS[mode][3]));
        back.setVisibility(isBack ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void dialogimmpSetListener() {
        submit.setOnClickListener(v -> {
            String firstText = first.getText().toString();
            String secondText = second.getText().toString();
            if (mode == LOGIN) {
                KuWorkManager.getInstance().loginKuSdk(mContext, firstText, secondText);
            } else if (mode == BIND) {
                // The SDK account is bound with bind type LOGIN_KU_SDK, passed as text because
                // doAccountBind parses it back with Integer.parseInt to store the bind state. The
                // user id and token come from the stored session, and failure tips are on.
                KuWorkManager.getInstance().doAccountBind(mContext, firstText, String.valueOf(KuLoginType.LOGIN_KU_SDK), secondText,
                        KuUtil.getUserId(mContext), KuUtil.getLoginToken(mContext), new HashMap<>(), true, new KuGameBindListener() {
                            @Override
                            public void onBindSuccess(Boolean aBoolean) {
                                dismiss();
                            }

                            // On failure the dialog stays open; doAccountBind has already shown
                            // the server's message.
                            @Override
                            public void onBindFailed(Boolean aBoolean) {

                            }
                        });
            } else {
                // this::dismiss refers to the dialog, since a lambda has no this of its own. It
                // runs only when the server answers state 0.
                KuWorkManager.getInstance().changeSdkPassword(mContext, firstText, secondText, this::dismiss);
            }
        });
        // Back always closes the dialog. Only in LOGIN does it also reopen the account-select
        // dialog; in BIND and CHANGE_PWD it just closes.
        back.setOnClickListener(v -> {
            dismiss();
            if (mode == LOGIN) KuWorkManager.getInstance().initLoginComponents(mContext);
        });
    }
}
