/*
 * Dialog offering the login methods. It loads the ku_sdk_acconut_login layout, looks up each
 * option row by string id and wires a click handler that hands the choice to KuWorkManager. The
 * SDK-account and guest rows close the dialog after starting their flow, while the Google, Huawei
 * and Facebook rows leave it open.
 */
package com.jz.overseasdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jz.overseasdk.work.KuWorkManager;

public class AccountSelectLoginDialog extends BaseXmlDialog {

	/**
	 * sdk账户登录相关：
	 */
	private Button close;
	private LinearLayout userLogin;//用户账户登录
	private LinearLayout googleLogin;//谷歌登录
	private LinearLayout faceBookLogin;//facebook登录
	private LinearLayout twiterLogin;//twitter登录
	private LinearLayout guestLogin;//用户游客登录
	private LinearLayout huawei;//华为登录
	private LinearLayout ku_sdk_login_vk;//vk登录
	private TextView loginTittle;//登录标题
	private TextView sdkAccount;//sdk账号
	private TextView facebookAccount;//facebook账号
	private TextView googleAccount;//google账号
	private TextView twitterAccount;//twitter账号
	private Activity mContext;


	public AccountSelectLoginDialog(Context context) {
		super(context);
		// The context is cast to Activity because the KuWorkManager calls take one; passing any
		// other Context fails here with ClassCastException.
		mContext = (Activity) context;

	}

	@Override
	protected void findViewById() {

		// If any of these lookups returns null, the matching setOnClickListener call below throws
		// NullPointerException.
		userLogin=(LinearLayout) findViewById("ku_sdk_login_account");
		googleLogin=(LinearLayout) findViewById("ku_sdk_login_google");
		faceBookLogin=(LinearLayout) findViewById("ku_sdk_login_facebook");
		guestLogin=(LinearLayout) findViewById("ku_sdk_login_guest");
		huawei=(LinearLayout)findViewById("ku_sdk_login_huawei");
        ku_sdk_login_vk=(LinearLayout)findViewById("ku_sdk_login_vk");

		loginTittle=(TextView)findViewById("ku_game_sdk_login_tittle");
		sdkAccount=(TextView) findViewById("ku_game_account_text");

		userLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// false is passed on unchanged to openKuSdkLoginDialog. The dialog dismisses right
				// after, so the SDK login dialog takes its place.
				KuWorkManager.getInstance().openKuSdkLoginDialog(mContext,false);
				dismiss();
			}
		});

		guestLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KuWorkManager.getInstance().loginGuest(mContext);//游客登录
				dismiss();
			}
		});

		googleLogin.setOnClickListener(new View.OnClickListener() {//用户Google登录

			@Override
			public void onClick(View v) {
				// There is no dismiss here, so this dialog stays visible while Google sign-in
				// runs.
				KuWorkManager.getInstance().loginGoogle(mContext);
			}
		});
        huawei.setOnClickListener(new View.OnClickListener() {//用户华为登录

            @Override
            public void onClick(View v) {
                KuWorkManager.getInstance().loginHuawei(mContext);
            }
        });

		faceBookLogin.setOnClickListener(new View.OnClickListener() {//用户facebook登录

			@Override
			public void onClick(View v) {
				KuWorkManager.getInstance().loginFacebook(mContext);

			}
		});

	}

	@Override
	protected void immpLoadViewLayout() {
		// The view ids looked up in findViewById belong to this layout.
		setContentView("ku_sdk_acconut_login");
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
