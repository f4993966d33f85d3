package com.base.module_common.media

import java.nio.ByteBuffer

// Suspends until the next Opus packet is available on the decoder's channel
internal suspend fun MediaCodecOpusDecoder.readOpusData(): ByteBuffer {
    // Throws ClosedReceiveChannelException once the channel is closed and drained.
    return opusDataChannel.receive()
}
