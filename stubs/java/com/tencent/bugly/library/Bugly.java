// Stand-in for the Bugly crash report SDK, which no registry serves: only the members the SDK calls.
package com.tencent.bugly.library;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import com.tencent.feedback.eup.CrashHandleListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.UUID;

/**
 * init puts a default uncaught exception handler in front of the one there: on a crash it calls the
 * listener's callbacks, writes the record (unique id, thread, extra message, extra data in Base64,
 * stack) to files/bugly/<crashId>.txt and then hands the exception to the previous handler.
 */
public final class Bugly {
    private static volatile String uniqueId;

    public static void init(Context context, CrashHandleListener listener) {
        File dir = new File(context.getFilesDir(), "bugly");
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = null;
        }
        String appVersion = version;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                save(dir, listener, thread, error, appVersion);
            } catch (Throwable e) {
                Log.e("Bugly", "crash record not saved", e);
            }
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }

    public static void updateUniqueId(Context context, String id) {
        uniqueId = id;
    }

    private static void save(File dir, CrashHandleListener l, Thread thread, Throwable error, String appVersion)
            throws IOException {
        String type = error.getClass().getName();
        StackTraceElement[] trace = error.getStackTrace();
        String address = trace.length > 0 ? trace[0].toString() : "";
        String stack = Log.getStackTraceString(error);
        long time = System.currentTimeMillis();
        String crashId = UUID.randomUUID().toString();
        l.onCrashHandleStart(false, type);
        String message = l.getCrashExtraMessage(false, type, address, stack, 0, time);
        byte[] data = l.getCrashExtraData(false, type, address, stack, 0, time);
        l.onCrashSaving(false, type, address, stack, thread.getName(), 0, time, null, uniqueId, crashId, appVersion);
        dir.mkdirs();
        // Unlike the Bugly service, which sends crash reports to its server, this stub uploads
        // nothing: the record exists only as this local file.
        try (Writer w = new FileWriter(new File(dir, crashId + ".txt"))) {
            w.write("uniqueId=" + uniqueId + "\nthread=" + thread.getName() + "\ntime=" + time + "\nextra=" + message
                    + "\nextraData=" + (data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP)) + "\n" + stack);
        }
        l.onCrashHandleEnd(false);
    }
}
