// Stand-in for the fusion SDK host's role entity, which no registry serves: only the members SDKmikeAdapter uses.
package com.welbelix.fusionsdk.entity

class GameRoleInfo(
    val dataType: Int = 0,
    val roleID: String = "",
    val roleName: String = "",
    val roleLevel: String = "",
    val vipLevel: String = "",
    val familyName: String = "",
    val serverID: String = "",
    val serverName: String = "",
    val extras: String = "",
    val createRoleTime: String = "",
    val levelupTime: String = "",
    val cumulativeRecharge: String = "",
)
