/*
 * Callback that answers a playlist query. It encodes the tracks with the query's buffer size,
 * index and mode, then replies with a SwitchCommand101 saying whether that worked. On success it
 * starts a transfer with a PlayListCommand, whose reply goes to TransferPlaylistSettingsCallback
 * with the same id and bytes.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.PlayListItem
import java.security.SecureRandom
import java.util.zip.CRC32

class PlayListTransferAction(private val agent: CCAgentImpl, private val playListRequest: PlayListQuery):
    (List<PlayListItem>?)->kotlin.Unit {
    override fun invoke(tracks: List<PlayListItem>?) {

        val data: ByteArray? = if (tracks == null) null else PlaylistCodec.encodePlaylist(
            tracks, this.playListRequest!!.bufferSize, this.playListRequest!!.index, this.playListRequest!!.queryMode
        )
        // A null track list and a null encoding both give the false reply and send nothing
        // further.
        if (data == null) {
            agent.state.sendResponse(SwitchCommand101(false))
        } else {
            agent.state.sendResponse(SwitchCommand101(true))
            val listType = playListRequest!!.listType
            val transactionId = SecureRandom().nextInt().toUInt()

            AgentLog.verbose(
                "CCAgent",
                "transferPlayList($transactionId): listType = $listType, size = ${data.size}"
            )

            val size = data.size
            // CRC32's value is a Long, and the conversions keep its low 32 bits, so 0xFFFFFFFF is
            // sent as -1.
            val crc32 = CRC32().apply {
                update(data)
            }.value.toInt().toUInt()
            val playListRequest = PlayListCommand(listType, size, crc32.toInt(), transactionId.toInt())
            val settingsCallback = TransferPlaylistSettingsCallback(transactionId, agent, data)

            agent.state.sendRequest(playListRequest, settingsCallback)
        }
    }
}
