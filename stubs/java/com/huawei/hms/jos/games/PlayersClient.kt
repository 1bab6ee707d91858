// Stand-in for HUAWEI HMS Core's game service (players), which no registry serves: only the members the SDK calls.
package com.huawei.hms.jos.games

import com.huawei.hmf.tasks.Task
import com.huawei.hms.jos.games.player.Player
import com.huawei.hms.support.account.AccountAuthManager
import java.util.UUID

class PlayersClient internal constructor() {
    /** The player of the device's HUAWEI ID, signed now; fails when none is signed in. */
    fun getGamePlayer(): Task<Player> {
        val account = AccountAuthManager.deviceAccount ?: return Task.failed(AccountAuthManager.notSignedIn())
        // playerSign is a random UUID in this stub, not a signature issued by HUAWEI's servers.
        return Task.succeeded(Player(account.displayName, account.unionId, account.openId, 0,
            System.currentTimeMillis().toString(), UUID.randomUUID().toString()))
    }
}
