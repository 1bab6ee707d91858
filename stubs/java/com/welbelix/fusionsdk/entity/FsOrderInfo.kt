// Stand-in for the fusion SDK host's order entity, which no registry serves: only the members SDKmikeAdapter uses.
package com.welbelix.fusionsdk.entity

class FsOrderInfo(
    val goodsId: String,
    val goodsName: String,
    val goodsDesc: String,
    val payMoneyLong: Long,
    val usBillNo: String,
    val cpExt: String,
)
