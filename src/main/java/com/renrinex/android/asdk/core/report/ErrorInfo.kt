/*
 * Writes an optional throwable as three string entries (return_code, error_msg, error_stack) into
 * any mutable map, so report events share one error format; exceptionName supplies the
 * return_code.
 */
package com.renrinex.android.asdk.core.report

import com.renrinex.android.asdk.base.ASDKException

fun <M : MutableMap<String, in String>> M.putErrorDetails(e: Throwable?): M {
    this["return_code"] = e.exceptionName()
    // With a cause, the message becomes "outer/inner", for example "timeout/connect failed"; a
    // null message prints as "null" inside that template.
    this["error_msg"] = if (e != null) {
        // 如果有异常。转文字
        if (e.cause != null) {
            "${e.message}/${e.cause?.message}"
        } else {
            e.message ?: ""
        }
    } else {
        ""
    }

    this["error_stack"] = if (e != null) {
        // An ASDKException without a cause gets an empty stack; otherwise up to three top frames
        // are printed, then up to three cause frames that were not already printed.
        if (e is ASDKException && e.cause == null) {
            ""
        } else {
            val stack = e.stackTrace
            val sb = StringBuilder()
            val elements: MutableSet<String> = HashSet()
            for (i in 0 until minOf(stack.size, 3)) {
                val elemStr = stack[i].toString()
                elements.add(elemStr)
                sb.append(elemStr).append("\n")
            }
            val cause = e.cause
            if (cause != null) {
                sb.append("caused by " + cause.javaClass.name + "\n")
                val causeStack = cause.stackTrace
                for (i in 0 until minOf(causeStack.size, 3)) {
                    val elemStr = causeStack[i].toString()
                    if (!elements.contains(elemStr)) {
                        sb.append(causeStack[i].toString()).append("\n")
                    }
                }
            }
            sb.toString().trim()
        }
    } else {
        ""
    }
    return this
}

fun Throwable?.exceptionName(): String {
    // A null throwable yields "0"; with a cause the result is "OuterClass/CauseClass".
    return if (this == null) {
        "0"
    } else {
        if (cause != null) {
            "${this.javaClass.name}/${this.cause?.javaClass?.name}"
        } else {
            this.javaClass.name
        }
    }
}
