package com.renrinex.android.asdk.core

/** Receives the chosen channel's position, or -1 when none was chosen. */
typealias ChannelSelectCallback = (Int) -> Unit
