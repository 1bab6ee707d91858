/*
 * Base activity for the SDK's screens. onCreate registers the activity with a collector and sets
 * up login components through KuWorkManager. Resource lookups go through a reflection helper built
 * from this activity's own Resources and package name. onActivityResult routes results from
 * Facebook, Google and Huawei flows to their managers by request code. finish is overridden so
 * that closing any subclass plays no transition animation.
 */
package com.jz.overseasdk.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jz.overseasdk.thirdplatform.fb.KuFbLoginShareManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleBindManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleLoginManager;
import com.jz.overseasdk.thirdplatform.huawei.KuHuaWeiManager;
import com.jz.overseasdk.util.KuActivityCollectorUtil;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuReflectResourceUtil;
import com.jz.overseasdk.work.KuWorkManager;

public class KuBaseActivity extends Activity {
    /**
     * 其他Apk的资源
     */
    private Resources otherApkRes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KuActivityCollectorUtil.addActivity(this);

        KuWorkManager.getInstance().initLoginComponents(this);
    }

    /**
     * Caches and returns this activity's own Resources, fetched on the first call.
     */
    private Resources getOtherApkRes() {
        if(otherApkRes == null) {

            otherApkRes =getResources();
        }
        return otherApkRes;
    }

    public KuReflectResourceUtil getReflectResource() {
        return KuReflectResourceUtil.getInstance(getOtherApkRes(), getPackageName());
    }

    /**
     * 设置背景的通用方法
     * @param view
     * @param drawable
     */
    public static void setBackground(View view, Drawable drawable) {
        // A null view or a null drawable is ignored, and any Throwable from setBackground is
        // logged rather than thrown.
        if (view != null && drawable != null) {
            try {
                view.setBackground(drawable);
            } catch (Throwable e) {
                KuLog.e("set background failed(Throwable): ", e);
            }
        }
    }
    /**
     * 将回调分发给Facebook、谷歌和华为的处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs the sum of the two codes, e.g. request 9001 with RESULT_OK (-1) logs 9000, so the
        // separate values cannot be read back from the log.
        Log.d("huaweionActivityResult", ""+(resultCode + requestCode));

        try {
            // Facebook's manager is given every result, whatever the request code, before the
            // code-specific checks below.
            KuFbLoginShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
            //谷歌登录
            if (requestCode ==9001){
                KuGoogleLoginManager.getInstance().onActivityResult(this, data);
            }
            //谷歌绑定
            if (requestCode ==9002){
                KuGoogleBindManager.getInstance().onActivityResult(this, data);
            }
            // The four Huawei codes make the same call. Because these are separate ifs, a request
            // code equal to more than one constant would be dispatched once per match.
            if (requestCode == KuHuaWeiManager.HW_PAY_DOPAY){
                KuHuaWeiManager.getInstance().onActivityResult(this,requestCode,resultCode,data);
            }
            if (requestCode == KuHuaWeiManager.HW_ACC_BIND){
                KuHuaWeiManager.getInstance().onActivityResult(this,requestCode,resultCode,data);
            }
            if (requestCode == KuHuaWeiManager.HW_PAY_LOGIN){
                KuHuaWeiManager.getInstance().onActivityResult(this,requestCode,resultCode,data);
            }
            if (requestCode == KuHuaWeiManager.HW_ACC_LOGIN){
                KuHuaWeiManager.getInstance().onActivityResult(this,requestCode,resultCode,data);
            }
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    /**
     * 打开指定类名的页面并关闭当前页面
     *
     */
    protected void goToBackActivity(Activity context,String classname)
    {
        try
        {
            // classname must be a fully qualified class name. If it cannot be found, the error is
            // logged and the current page stays open.
            Class mClass=Class.forName(classname);
            startActivity(new Intent(context,mClass));
            context.finish();
        }catch (ClassNotFoundException e)
        {
            e.printStackTrace();

            KuLog.d("com.miku.gamesdk.ui.base.activity." + classname + "不存在");
        }
    }

    public void finish() {
        super.finish();
        // Called after super.finish so that the exit transition of every subclass is replaced by
        // none.
        overridePendingTransition(0, 0);
    }
}
