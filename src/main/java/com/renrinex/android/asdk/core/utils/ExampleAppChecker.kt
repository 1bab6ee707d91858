/*
 * Tells whether the current process is one of three fixed example-app process names. It reads the
 * name from the process's /proc cmdline entry, and any read failure counts as false.
 */
package com.renrinex.android.asdk.core.utils

import android.os.Process
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object ExampleAppChecker {
    /**
     * 判断当前调用 App 是否是 asdk_example 或 unity asdk_example 或 asdk_example0514
     */
    @JvmStatic
    fun isExampleApp(): Boolean {
        var processName: String? = null
        try {
            val mypid = Process.myPid()
            val file = File("/proc/${mypid}/cmdline")
            val bufferedReader = BufferedReader(FileReader(file))
            // An empty cmdline makes readLine return null, which fails the non-null String
            // assignment; the catch then turns it into false.
            val line: String = bufferedReader.readLine()
            processName = line.trim { it <= ' ' }
            bufferedReader.close()
        } catch (e: Exception) {
            processName = null
        }

        if (processName == null) {
            return false
        }

        return when (processName) {
            "com.renrinex.android.asdk.example",
            "com.renrinex.android.asdk.unity.example",
            "com.renrinex.android.asdk.example0514"-> true
            else -> false
        }
    }
}
