// Stand-in for HUAWEI HMS Core's app update service (upgrade info), which no registry serves: only the members the SDK calls.
package com.huawei.updatesdk.service.appmgr.bean

import java.io.Serializable

class ApkUpgradeInfo : Serializable
