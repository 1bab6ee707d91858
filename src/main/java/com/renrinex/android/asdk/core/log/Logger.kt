/*
 * Formats a log line once and sends it to three places in a fixed order: logcat, then the asdk.log
 * file, then the game's callback. LoggerFactory holds both the file folder and the callback, so
 * they take effect for every logger as soon as they are set.
 */
package com.renrinex.android.asdk.core.log

import android.util.Log
import java.io.File

/**
 * Writes to logcat under its tag, and to asdk.log in LoggerFactory.SAVE_FILE_PATH once set (the diagnose log). Messages take SLF4J-style "{}" placeholders filled from the
 * arguments in order; a Throwable as the last argument is logged with its stack trace.
 */
open class Logger(val tag: String) {

    fun debug(msg: String?, vararg args: Any?) = log(Log.DEBUG, msg, args)

    fun info(msg: String?, vararg args: Any?) = log(Log.INFO, msg, args)

    fun warn(msg: String?, vararg args: Any?) = log(Log.WARN, msg, args)

    fun error(msg: String?, vararg args: Any?) = log(Log.ERROR, msg, args)

    private fun log(level: Int, msg: String?, args: Array<out Any?>) {
        // The Throwable only adds a stack trace. It still fills a "{}" if one is left, so "failed
        // {}" with an exception gives its toString() and then the trace.
        val error = args.lastOrNull() as? Throwable
        val text = StringBuilder()
        var next = 0
        var start = 0
        val pattern = msg ?: "null"
        while (true) {
            val at = pattern.indexOf("{}", start)
            // Filling stops at whichever runs out first, placeholders or arguments. "a {} b {}"
            // with the single argument 1 gives "a 1 b {}", and extra arguments are dropped.
            if (at < 0 || next >= args.size) break
            text.append(pattern, start, at).append(args[next++])
            start = at + 2
        }
        text.append(pattern, start, pattern.length)
        val line = if (error == null) text.toString() else text.toString() + "\n" + Log.getStackTraceString(error)
        Log.println(level, tag, line)
        // The folder is created on every call. Any failure to write is swallowed by runCatching,
        // so logging never throws because of the file.
        LoggerFactory.SAVE_FILE_PATH?.let { runCatching { File(it).apply { mkdirs() }.resolve("asdk.log").appendText("$tag: $line\n") } }
        LoggerFactory.logCallback?.onLog(level, tag, line)
    }

    companion object {
        @JvmStatic
        fun e(tag: String, msg: String?) = LoggerFactory.getLogger(tag).error(msg)
    }
}
