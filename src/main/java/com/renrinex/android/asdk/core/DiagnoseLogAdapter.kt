/*
 * Adapts the SDK logger to the diagnosis library's LoggerAdapter. Diagnosis messages are written
 * through the shared BuglyLogHolder logger, and log collection hands over the SDK's saved log
 * files.
 */
package com.renrinex.android.asdk.core

import com.tencent.tddiag.protocol.LoggerAdapter
import com.renrinex.android.asdk.core.log.LoggerFactory

import java.io.File

class DiagnoseLogAdapter : LoggerAdapter {

    override fun setColorLevel(level: Int) {
        // do nothing
    }

    /**
     * Returns every file in LoggerFactory.SAVE_FILE_PATH whatever start and end are. A null path
     * or a directory that can't be listed throws NullPointerException.
     */
    override fun getLogFiles(start: Long, end: Long): MutableList<File> {
        val dir = File(LoggerFactory.SAVE_FILE_PATH!!)
        val logFiles: MutableList<File> = ArrayList()

        dir.listFiles()!!.forEach { file ->
            logFiles.add(file)
        }

        return logFiles
    }

    override fun flushLog() {
        // do nothing
    }

    override fun printDiagnoseLog(tag: String?, message: String?, tr: Throwable?) {

        BuglyLogHolder.logger.debug("{}: {}", tag, message)

        tr?.let {
            BuglyLogHolder.logger.error(message,it)
        }

    }
}
