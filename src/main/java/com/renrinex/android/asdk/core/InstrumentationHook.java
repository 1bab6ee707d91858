/*
 * Replaces the Instrumentation held by the process's current ActivityThread with a
 * ProxyInstrumentation that wraps the original, using reflection on hidden framework members.
 * hookInstrumentation is the only entry point, and every reflection failure surfaces as a checked
 * exception to the caller. The field is written only in the last step, so a failure earlier in the
 * method leaves the original Instrumentation in place.
 */
package com.renrinex.android.asdk.core;

import android.annotation.SuppressLint;
import android.app.Instrumentation;

import com.renrinex.android.asdk.core.log.LoggerFactory;
import com.renrinex.android.asdk.core.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("PrivateApi")
public abstract class InstrumentationHook {
    public static final Logger2 LOG = LoggerFactory.getLogger("ASDKMonitorLog");

    public static void hookInstrumentation()
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        //获取ActivityThread的class对象
        Class<?> aClazz = Class.forName("android.app.ActivityThread");
        //获取currentActivityThread方法
        Method currentActivityThreadMethod = aClazz.getDeclaredMethod("currentActivityThread");
        //让方法可以访问
        currentActivityThreadMethod.setAccessible(true);

        //由于currentActivityThread是静态方法，所以第一个参数可以直接传null，不需要传ActivityThread对象
        Object activityThread = currentActivityThreadMethod.invoke(null);

        //获取mInstrumentation成员变量
        Field fieldInstrumentation = aClazz.getDeclaredField("mInstrumentation");
        //让变量可以被访问
        fieldInstrumentation.setAccessible(true);
        //获取activityThread中原本的mInstrumentation对象
        Instrumentation mInstrumentation = (Instrumentation) fieldInstrumentation.get(activityThread);

        //将我们自定义的对象给设置回去
        ProxyInstrumentation inst = new ProxyInstrumentation(mInstrumentation);
        // The current field value is read on every call, so calling this twice wraps a proxy
        // inside another proxy.
        fieldInstrumentation.set(activityThread, inst);

        LOG.debug("---successfully---ye--");
    }
}
