/*
 * Dialog that shows which accounts are bound and starts binding for the rest. findViewById looks
 * up the option rows and status labels, registers this dialog as their click listener, and reads
 * each stored bind flag through KuUtil, where the string 1 means bound. Bound labels get the bound
 * text and, except for the SDK-account label, a grey colour. onClick tells rows apart by object
 * identity. Tapping a bound provider shows a toast, while tapping unbound Facebook, Huawei or
 * Google starts binding through KuWorkManager and greys the label on success. The account row
 * opens the password-change or account-bind dialog instead.
 */
package com.jz.overseasdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jz.overseasdk.listener.KuGameBindListener;
import com.jz.overseasdk.thirdplatform.google.KuGoogleBindManager;
import com.jz.overseasdk.util.ImmpResourceUtil;
import com.jz.overseasdk.util.KuUtil;
import com.jz.overseasdk.work.KuWorkManager;

public class BindDialog extends BaseXmlDialog implements View.OnClickListener {
    /**
     * 账号绑定相关：
     */
    private TextView ku_account_bind_account_text;
    private TextView ku_facebook_bind_facebook_text;
    private TextView ku_huawei_bind_huawei_text;
    private TextView ku_vk_bind_vk_text;
    private TextView ku_google_bind_google_text;

    private RelativeLayout ku_sdk_login_account;
    private RelativeLayout ku_sdk_login_facebook;
    private RelativeLayout ku_sdk_login_huawei;
    private RelativeLayout ku_sdk_login_google;
    private RelativeLayout ku_sdk_login_vk;

    private ImageView ku_bind_activity_back;
    /**
     * Set once in findViewById and reused by onClick. The provider rows re-read their flag through
     * KuUtil on each tap, but the account row acts on the state from when the dialog was built.
     */
    private String sdkAccountBind = "";

    private Activity mContext;


    public BindDialog(Context context) {
        super(context);
        // The context is cast to Activity for the dialog-manager and KuWorkManager calls; any
        // other Context throws ClassCastException here.
        mContext = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        // Views are matched with ==, so the fields must already hold the views set by
        // findViewById; a view that matches no branch is ignored.
        if (v == ku_sdk_login_account) {
            // sdkAccountBind is "" until findViewById runs. A bound SDK account opens password change,
            // otherwise account binding opens; both close this dialog.
            if (!TextUtils.isEmpty(sdkAccountBind) && sdkAccountBind.equals("1")) {//sdk是否绑定 ，1：绑定了sdk
                MkDialogManage.getInstance().showChangePwdDialog(mContext);
                dismiss();
            } else {
                MkDialogManage.getInstance().showAccountBindDialog(mContext);
                dismiss();
            }
        } else if (v == ku_sdk_login_facebook) {
            // The flag is read again on each tap, so a binding finished since the dialog opened
            // already leads to the toast.
            if (KuUtil.getFacebookBind(mContext).equals("1")) {
                Toast.makeText(mContext, KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"), Toast.LENGTH_LONG).show();
            } else {

                // Only onBindSuccess changes the row: it writes the same bound text and grey
                // colour that findViewById shows on reopening. A failure leaves the label as it
                // was.
                KuWorkManager.getInstance().bindFaceBook(mContext, new KuGameBindListener() {
                    @Override
                    public void onBindSuccess(Boolean aBoolean) {

                        ku_facebook_bind_facebook_text.setText(KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"));//绑定了设置自定义颜色；
                        ku_facebook_bind_facebook_text.setTextColor(Color.GRAY);
                    }

                    @Override
                    public void onBindFailed(Boolean aBoolean) {

                    }
                });


            }

        } else if (v == ku_sdk_login_huawei) {
            if (KuUtil.getHuaweiBind(mContext).equals("1")) {
                Toast.makeText(mContext, KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"), Toast.LENGTH_LONG).show();
            } else {

                // Same flow as Facebook: success greys the Huawei label and failure changes
                // nothing.
                KuWorkManager.getInstance().bindHuawei(mContext, new KuGameBindListener() {
                    @Override
                    public void onBindSuccess(Boolean aBoolean) {

                        ku_huawei_bind_huawei_text.setText(KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"));//绑定了设置自定义颜色；
                        ku_huawei_bind_huawei_text.setTextColor(Color.GRAY);
                    }

                    @Override
                    public void onBindFailed(Boolean aBoolean) {

                    }
                });

            }
        } else if (v == ku_sdk_login_google) {
            if (KuUtil.getGoogleBind(mContext).equals("1")) {
                Toast.makeText(mContext, KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"), Toast.LENGTH_LONG).show();
            } else {

                KuWorkManager.getInstance().bindGoogle(mContext, new KuGameBindListener() {
                    @Override
                    public void onBindSuccess(Boolean aBoolean) {
                        ku_google_bind_google_text.setText(KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"));//绑定了设置自定义颜色；
                        ku_google_bind_google_text.setTextColor(Color.GRAY);
                    }

                    @Override
                    public void onBindFailed(Boolean aBoolean) {
                        // After a failed Google bind, access is revoked and then the account is
                        // signed out through KuGoogleBindManager, in that order; the label stays
                        // unchanged.
                        KuGoogleBindManager.getInstance().revokeAccess(mContext);
                        KuGoogleBindManager.getInstance().signOut(mContext);
                    }
                });


            }
        } else if (v == ku_bind_activity_back) {
            // The back image only dismisses the dialog; no bind state is saved or reported.
            dismiss();
        } else if (v == ku_sdk_login_vk) {
            if (KuUtil.getVkBind(mContext).equals("1")) {
                Toast.makeText(mContext, KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Ids are resolved from names through ImmpResourceUtil before each lookup. The Huawei and
     * Google label ids lack the _text suffix that the other labels use, so renamed layout ids must
     * match these exact strings.
     */
    protected void findViewById() {
        ku_sdk_login_account = (RelativeLayout) findViewById(ImmpResourceUtil.getId(mContext, "ku_sdk_login_account"));
        ku_sdk_login_facebook = (RelativeLayout) findViewById(ImmpResourceUtil.getId(mContext, "ku_sdk_login_facebook"));
        ku_sdk_login_huawei = (RelativeLayout) findViewById(ImmpResourceUtil.getId(mContext, "ku_sdk_login_huawei"));
        ku_sdk_login_google = (RelativeLayout) findViewById(ImmpResourceUtil.getId(mContext, "ku_sdk_login_google"));
        ku_bind_activity_back = (ImageView) findViewById(ImmpResourceUtil.getId(mContext, "ku_bind_activity_back"));
        ku_account_bind_account_text = (TextView) findViewById(ImmpResourceUtil.getId(mContext, "ku_account_bind_account_text"));
        ku_sdk_login_vk = (RelativeLayout) findViewById(ImmpResourceUtil.getId(mContext, "ku_sdk_login_vk"));

        ku_facebook_bind_facebook_text = (TextView) findViewById(ImmpResourceUtil.getId(mContext, "ku_facebook_bind_facebook_text"));
        ku_huawei_bind_huawei_text = (TextView) findViewById(ImmpResourceUtil.getId(mContext, "ku_huawei_bind_huawei"));
        ku_vk_bind_vk_text=(TextView)findViewById(ImmpResourceUtil.getId(mContext,"ku_vk_bind_vk_text"));
        ku_google_bind_google_text = (TextView) findViewById(ImmpResourceUtil.getId(mContext, "ku_google_bind_google"));

        // Only the five option rows and the back image are clickable; the status labels get no
        // listener.
        ku_sdk_login_account.setOnClickListener(this);
        ku_sdk_login_facebook.setOnClickListener(this);
        ku_sdk_login_huawei.setOnClickListener(this);
        ku_sdk_login_google.setOnClickListener(this);
        ku_bind_activity_back.setOnClickListener(this);
        ku_sdk_login_vk.setOnClickListener(this);


        //获取绑定状态
        String twitterBind = KuUtil.getTwitterBind(mContext);
        // Each flag is read once when the views are built; only sdkAccountBind is kept in a field
        // for later use.
        String googleBind = KuUtil.getGoogleBind(mContext);
        String facebookBind = KuUtil.getFacebookBind(mContext);
        String huaweiBind = KuUtil.getHuaweiBind(mContext);
        String vkBind = KuUtil.getVkBind(mContext);
        sdkAccountBind = KuUtil.getSdkAccountBind(mContext);
        twitterBind.equals("1");
        if (googleBind.equals("1")) {
            ku_google_bind_google_text.setText(KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"));
            ku_google_bind_google_text.setTextColor(Color.GRAY);
        }
        if (facebookBind.equals("1")) {
            ku_facebook_bind_facebook_text.setText(KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"));//绑定了设置自定义颜色；
            ku_facebook_bind_facebook_text.setTextColor(Color.GRAY);
        }
        // The account label gets the bound text but keeps its colour, unlike the provider labels,
        // which also turn grey.
        if (sdkAccountBind.equals("1")) {
            ku_account_bind_account_text.setText(KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"));
        }
        if (huaweiBind.equals("1")) {
            ku_huawei_bind_huawei_text.setText(KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"));//绑定了设置自定义颜色；
            ku_huawei_bind_huawei_text.setTextColor(Color.GRAY);
        }
        if (vkBind.equals("1")) {
            ku_vk_bind_vk_text.setText(KuUtil.getReflectResString(mContext, "ku_game_bind_zt_b"));//绑定了设置自定义颜色；
            ku_vk_bind_vk_text.setTextColor(Color.GRAY);
        }

    }

    @Override
    protected void immpLoadViewLayout() {
        // All ids looked up in findViewById must exist in this layout. If a lookup returns null,
        // the matching setOnClickListener or setText call throws NullPointerException.
        setContentView("ku_sdk_acconut_bind");
    }

    @Override
    protected void immpGetExtraParams() {

    }

    @Override
    protected void dialogimmpSetListener() {

    }

    @Override
    protected void dialogimmpinitview() {

    }
}
