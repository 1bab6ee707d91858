// Stand-in for the TDDiag remote diagnosis SDK, which no registry serves: only the members the SDK calls.
package com.tencent.tddiag;

import com.tencent.tddiag.protocol.LoggerAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * After init(dir, adapter), each syncConfig flushes the app's log and copies the log files the
 * adapter gives for the time since the last sync into dir/<userId> ("anonymous" before setUserId),
 * then logs the sync through the adapter. Before init it does nothing.
 */
public final class TDDiag {
    private static File dir;
    private static LoggerAdapter adapter;
    private static String userId;
    private static long lastSync;

    public static synchronized void init(File dir, LoggerAdapter adapter) {
        TDDiag.dir = dir;
        TDDiag.adapter = adapter;
    }

    public static synchronized void setUserId(String userId) {
        TDDiag.userId = userId;
    }

    public static synchronized void syncConfig(boolean foreground) {
        if (adapter == null) return;
        long now = System.currentTimeMillis();
        adapter.flushLog();
        File out = new File(dir, userId == null || userId.isEmpty() ? "anonymous" : userId);
        out.mkdirs();
        int copied = 0;
        for (File f : adapter.getLogFiles(lastSync, now)) {
            if (!f.isFile()) continue;
            try {
                Files.copy(f.toPath(), new File(out, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                copied++;
            } catch (IOException e) {
                adapter.printDiagnoseLog("TDDiag", "copy failed: " + f, e);
            }
        }
        lastSync = now;
        adapter.printDiagnoseLog("TDDiag", "sync foreground=" + foreground + ", files=" + copied + " -> " + out, null);
    }
}
