/*
 * Builds a PlayerStatusPacket carrying a SongInfo's id, favorite and download states, plus a fixed
 * byte 1.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.SongInfo

internal class SongInfoMessage(songInfo: SongInfo) : PlayerStatusPacket(
    songInfo.songId,
    null,
    null,
    songInfo.favoriteState,
    songInfo.downloadState,
    1.toByte(),
    null,
    null,
    null
)
