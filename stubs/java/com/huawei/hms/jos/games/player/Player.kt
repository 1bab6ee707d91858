// Stand-in for HUAWEI HMS Core's game service (player), which no registry serves: only the members the SDK calls.
package com.huawei.hms.jos.games.player

data class Player(
    val displayName: String?,
    val playerId: String?,
    val openId: String?,
    val level: Int,
    val signTs: String,
    val playerSign: String,
)
