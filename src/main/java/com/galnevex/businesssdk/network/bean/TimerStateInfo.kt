/*
 * Read-only snapshot of a player's sleep timer: its style, remaining seconds and episodes, and
 * whether it is on.
 */
package com.galnevex.businesssdk.network.bean

import com.galnevex.businesssdk.player.entity.PlayerSleepStyle

data class TimerStateInfo(
    val sleepStyle: PlayerSleepStyle,
    val remainingSeconds: Int,
    val remainingEpisodes: Int,
    val playStopEpisodes: Boolean,
    val isOpen: Boolean
)
