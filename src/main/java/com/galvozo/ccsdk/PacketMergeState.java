/*
 * Reassembly state for one multi-fragment message. FrameReceiver fills it, checks frames against
 * it and resets it after completion or an error.
 */
package com.galvozo.ccsdk;

import android.os.Handler;

import java.io.ByteArrayOutputStream;

public final class PacketMergeState {

    public final ByteArrayOutputStream buffer;

    /**
     * Null means no message is being rebuilt, so the next frame must be fragment 0.
     */
    public Integer totalFrames;

    public int frameIndex;

    public byte command;

    public byte commandType;

    public final Handler handler;

    public PacketMergeState(Handler handler) {
        this.handler = handler;
        buffer = new ByteArrayOutputStream();

        totalFrames = null;
    }
}
