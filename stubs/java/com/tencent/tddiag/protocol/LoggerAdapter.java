// Stand-in for the TDDiag remote diagnosis SDK, which no registry serves: only the members the SDK calls.
package com.tencent.tddiag.protocol;

import java.io.File;
import java.util.List;

/** The app's log, as TDDiag reads and writes it. */
public interface LoggerAdapter {
    void setColorLevel(int level);

    List<File> getLogFiles(long start, long end);

    void flushLog();

    void printDiagnoseLog(String tag, String message, Throwable tr);
}
