/*
 * Lets suspend code run a plain no-argument callback in place.
 */
package com.renrinex.android.asdk.channel.web

internal typealias CallbackType = () -> Unit

internal suspend fun runCallback(callback: CallbackType) = callback()
