package com.renrinex.android.asdk.core.utils

/** Who started a purchase confirm: the game's call, or the SDK's retry and recovery. */
enum class ConfirmSource { Game, Retry }
