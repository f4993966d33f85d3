/*
 * Splits raw bytes into frames, stitches multi-fragment messages back together and hands finished
 * messages or errors to an event Handler. postFrame queues each chunk on a private worker thread,
 * where parseFrames reads it frame by frame, checks a rolling 4-bit sequence and gathers payloads
 * in the shared PacketMergeState until the last fragment arrives. Finished messages go out as
 * Message what 0, 1 or 2, carrying a RawPayloadCommand2, Response2 or Notification2. Every problem
 * goes out as what 3, with a code in arg1.
 */
package com.galvozo.ccsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public final class FrameReceiver {

    /**
     * The sequence expected on the next frame. It is kept between calls, so a message can span
     * chunks, and it wraps from 15 back to 0.
     */
    public byte sequence = 0;

    /**
     * Reassembly state that persists across chunks. Its handler is the same eventHandler, so
     * results and errors all reach one place.
     */
    public final PacketMergeState mergeState;

    public final Handler handler;

    /**
     * All posts go to one looper, so chunks are parsed one at a time in the order they were
     * posted.
     */
    public final Handler workerHandler;

    public FrameReceiver(Handler eventHandler) {
        mergeState = new PacketMergeState(eventHandler);
        handler = eventHandler;
        // Each FrameReceiver starts its own named worker thread when it is constructed.
        HandlerThread workerThread = new HandlerThread("THREAD_NAME_HANDLE_FRAME");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * The array is parsed later on the worker thread and is not copied first, so the caller must
     * not change it after posting.
     */
    public final void postFrame(byte[] frameData) {
        workerHandler.post(() -> parseFrames(frameData));
    }

    public final void parseFrames(byte[] rawData) {
        // Byte order has no effect here, because every header field is read as a single byte.
        ByteBuffer buffer = ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN);

        // Each frame has a 5-byte header: seq, command, command type, fragment info, payload length
        while (buffer.remaining() >= 5) {
            // Only the low nibble is the sequence number. Any bits in the high nibble are dropped.
            byte currentSequence = (byte)(buffer.get() & 0x0F);
            // A mismatch is reported as error 0, but the frame is still processed and the counter
            // resyncs to the received value.
            if (currentSequence != sequence) {
                Logger2.warn("u3", "Frame seq mismatch: Expected " + sequence + " but got " + currentSequence);
                Message errorMsg = handler.obtainMessage(3);
                errorMsg.arg1 = 0;
                handler.sendMessage(errorMsg);
            }
            // The next expected sequence follows the one just received
            sequence = (byte)((currentSequence + 1) & 0x0F);

            byte commandType = buffer.get();
            byte commandId = buffer.get();
            byte fragmentInfo = buffer.get();
            // Low nibble is the fragment index, high nibble is the fragment count minus one
            byte fragmentIndex = (byte)(fragmentInfo & 0x0F);
            // For example, fragmentInfo 0x21 gives index 1 of 3 fragments, and 0x00 marks a
            // single-fragment message.
            byte totalFragments = (byte)((fragmentInfo >> 4 & 0x0F) + 1);
            int dataLength = buffer.get() & 0xFF;

            // A truncated payload ends parsing of the whole chunk with error 2. Nothing after it
            // is read.
            if (buffer.remaining() < dataLength) {
                Logger2.warn("u3", "The length of payload mismatch: Expected " + dataLength + " but got " + buffer.remaining());
                Message lengthError = handler.obtainMessage(3);
                lengthError.arg1 = 2;
                handler.sendMessage(lengthError);
                return;
            }

            byte[] payloadData = new byte[dataLength];
            buffer.get(payloadData);

			PacketMergeState mergeState = this.mergeState;
			Integer totalFrames = mergeState.totalFrames;

            // A non-null totalFrames means a message is being rebuilt, so this frame must continue
            // it.
            if (totalFrames != null) {
                // The frame's two type bytes and its fragment count must match the message being
                // rebuilt. Otherwise error 4 discards the partial message and this frame too, even
                // if this frame could start a new message.
                if (mergeState.command != commandType || mergeState.commandType != commandId || totalFrames.intValue() != totalFragments) {
                    Locale locale = Locale.getDefault();
					
                    Logger2.warn("t3", "Merge response packet error (cmd, cmdType, total): " + String.format(locale, "Expected (%d, %d, %d), but got (%d, %d, %d)",
                            new Object[] {
									mergeState.command, mergeState.commandType, mergeState.totalFrames, commandType, commandId, (int) totalFragments
                            }));
                    Message packetError = mergeState.handler.obtainMessage(3);
                    packetError.arg1 = 4;
					mergeState.handler.sendMessage(packetError);
                    mergeState.buffer.reset();
                    mergeState.totalFrames = null;
                    mergeState.command = 0;
                    mergeState.commandType = 0;
                    mergeState.frameIndex = 0;
                    // Returning when the chunk is used up avoids the short-data error that leaving
                    // the loop would send.
                    if (buffer.remaining() == 0) {
                        return;
                    }
                    continue;
                } else if (mergeState.frameIndex != fragmentIndex) {
					
                    Logger2.warn("t3", "Frame seq mismatch: Expected " + mergeState.frameIndex + " but got parameter " + fragmentIndex);
                    Message seqError = mergeState.handler.obtainMessage(3);
                    seqError.arg1 = 5;
                    mergeState.handler.sendMessage(seqError);
                    mergeState.buffer.reset();
                    mergeState.totalFrames = null;
                    mergeState.command = 0;
                    mergeState.commandType = 0;
                    mergeState.frameIndex = 0;
                    if (buffer.remaining() == 0) {
                        return;
                    }
                    continue;
                }
            } else if (fragmentIndex != 0) {
                Logger2.warn("t3", "Wrong seq number: Expected 0, but got " + totalFragments);
                Message initError = mergeState.handler.obtainMessage(3);
                initError.arg1 = 3;
                mergeState.handler.sendMessage(initError);
                if (buffer.remaining() == 0) {
                    return;
                }
                continue;
            } else {
                mergeState.totalFrames = (int) totalFragments;
                mergeState.command = commandType;
                mergeState.commandType = commandId;
                mergeState.frameIndex = 0;
            }

            mergeState.buffer.write(payloadData, 0, dataLength);

            // With 3 fragments, indexes 0 and 1 only advance frameIndex, and index 2 completes the
            // message.
            if (fragmentIndex == mergeState.totalFrames.intValue() - 1) {
                // The byte at header offset 2 chooses the message kind: 3 notification, 2
                // response, 1 command. Any other value is dropped when the state is reset below.
                if (commandId == 3) {
                    Notification2 notification = new Notification2(commandType, mergeState.buffer.toByteArray());
                    Message notifyMsg = mergeState.handler.obtainMessage(2);
                    notifyMsg.obj = notification;
					mergeState.handler.sendMessage(notifyMsg);
                } else if (commandId == 2) {
                    Response2 response = new Response2(commandType, mergeState.buffer.toByteArray());
                    Message resultMsg = mergeState.handler.obtainMessage(1);
                    resultMsg.obj = response;
					mergeState.handler.sendMessage(resultMsg);
                } else if (commandId == 1) {
                    RawPayloadCommand2 command = new RawPayloadCommand2(commandType, mergeState.buffer.toByteArray());
                    Message cmdMsg = mergeState.handler.obtainMessage(0);
                    cmdMsg.obj = command;
					mergeState.handler.sendMessage(cmdMsg);
                }

                // After this reset, the next frame must be fragment 0 of a new message.
                mergeState.buffer.reset();
                mergeState.totalFrames = null;
                mergeState.command = 0;
                mergeState.commandType = 0;
                mergeState.frameIndex = 0;
            } else {
                mergeState.frameIndex++;
            }

            if (buffer.remaining() == 0) {
                return;
            }
        }

        // Reached when 1 to 4 bytes remain, or when the chunk held fewer than 5 bytes from the
        // start, including an empty chunk.
        Logger2.warn("u3", "The length of received data is too short, " + buffer.remaining());
        Message shortError = handler.obtainMessage(3);
        shortError.arg1 = 1;
        handler.sendMessage(shortError);
    }
}
