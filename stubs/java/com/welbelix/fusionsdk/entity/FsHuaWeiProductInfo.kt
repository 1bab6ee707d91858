// Stand-in for the fusion SDK host's product entity, which no registry serves: SDKmikeAdapter only names the type.
package com.welbelix.fusionsdk.entity

class FsHuaWeiProductInfo
