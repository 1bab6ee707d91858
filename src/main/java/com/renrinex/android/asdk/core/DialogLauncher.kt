/*
 * Starts and closes DialogActivity and keeps its static isLoginCallback flag in step. Opening sets
 * the flag to false; closing sets it to true even when no instance is live.
 */
package com.renrinex.android.asdk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 弹出对话框
 */
object DialogLauncher {

    fun closeDialog() {
        DialogActivity.instance?.let {
            it.finish()
            DialogActivity.instance = null
        }
        DialogActivity.isLoginCallback = true
    }

    fun openDialog(context: Context, data: Uri?) {
        val i = Intent(context, DialogActivity::class.java)
        i.data = data

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application.
        if (context !is Activity) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(i)

        DialogActivity.isLoginCallback = false
    }

}
