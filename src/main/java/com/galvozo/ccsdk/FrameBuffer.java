/*
 * Mutable state for a framed byte transfer: the data, an encoded header, capacity, and progress
 * counters that start at zero.
 */
package com.galvozo.ccsdk;

public final class FrameBuffer {

    public final byte[] data;

    public final byte[] header;

    public final int payloadOffset;

	public final int capacity;

	public int written;

    public int position;

    public boolean finished;

    public FrameBuffer(int headerData, byte[] data, int totalLength, int capacity) {
        this.data = data;
		this.capacity = capacity;
		header = ByteUtils2.intToBytes(headerData);
		// The header's byte count is taken off totalLength, so a header longer than totalLength
		// makes this negative.
		payloadOffset = totalLength - header.length;
    }
}
