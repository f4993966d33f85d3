/*
 * Serves firmware bytes from a DataReader in packet-sized pieces, tracking the read position for
 * progress and completion checks. open must run first: it loads the size and tests the leading
 * magic bytes into headerValid. Each read takes at most chunkSize minus the caller's offset and
 * advances position. When a limit is set, available marks the start of a segment, and readChunk
 * and isChunkComplete measure the segment from that mark.
 */
package com.ralbenia.intelligent.view.activity.energeek.ota.fota.manager;

import android.util.Pair;

import java.io.IOException;
import java.util.Locale;

final class OtaDataProvider {

    public final DataReader reader;

    public boolean headerValid = false;
    public int position;
    /**
     * -1 means unlimited; otherwise the byte count allowed in one segment, measured from markPos.
     */
    public int limit = -1;
    public int markPos = 0;
    public int size;

    public int chunkSize = 20;

    public OtaDataProvider(DataReader reader) {
        this.position = 0;
        this.reader = reader;
    }

    public final boolean isPotHeader(byte[] data) {
        return data.length >= 3 && data[0] == 0x50 && data[1] == 0x4F && data[2] == 0x54;
    }

    public final boolean checkHeader() {
        byte[] data = new byte[4];
        // Reads 4 bytes but compares only 3, so data shorter than 4 bytes fails.
        return reader.read(0, data, 0, 4)  == 4 && isPotHeader(data);
    }

    public void reset() {
        position = 0;
        markPos = 0;
        chunkSize = 20;
        limit = -1;
        reader.close();
    }

    public final int getSize() {
        return size;
    }

    public byte[] readChunk( int packetIndexOffset) throws IOException {
        // Example: chunkSize 20, offset 2, size 1000, no limit gives min(1000, 18) = 18; the
        // clamps below shrink it near segment or data end.
        int bytesRead = Math.min((this.limit == -1 ? this.getSize() : this.limit), chunkSize - packetIndexOffset);

        // With limit 100, markPos 0 and position 90, only 10 bytes are read.
        if (this.limit != -1 && this.position - this.markPos + bytesRead > this.limit) {
            bytesRead = this.limit - (this.position - this.markPos);
        }

        if (this.position + bytesRead > this.getSize()) {
            bytesRead = this.getSize() - this.position;
        }

        byte[] data = new byte[bytesRead];


//        取得载荷数据
        int ret = this.reader.read(this.position, data, 0, bytesRead);
        if (ret < 0) {
            throw new IOException("read data failed");
        }
        // Keeps only what the reader returned, which may be fewer than requested.
        byte[] cppData = new byte[ret];
        System.arraycopy(data, 0, cppData, 0, ret);
        this.position = this.position + ret;
        return cppData;
    }

    public byte[] getHash() {
        return this.reader.getHash();
    }

    public int getPosition() {
        return this.position;
    }

    public byte[] readBytes(int packetIndexOffset) throws IOException {

        // Unlike readChunk, this clamps only to end of data, not to the segment limit.
        int bytesRead = Math.min(this.limit == -1 ? this.getSize() : this.limit, chunkSize - packetIndexOffset);
        if ((this.position + bytesRead) > this.getSize()) {
            bytesRead = this.getSize() - this.position;
        }

        byte[] data = new byte[bytesRead];

        int ret = this.reader.read(this.position, data, 0, bytesRead);
        if (ret < 0) {
            throw new IOException("read data failed");
        }
        byte[] cppData = new byte[ret];
        System.arraycopy(data, 0, cppData, 0, ret);
        this.position += ret;
        return cppData;
    }

    public int available() {
        if (limit == -1) {
            return getSize() - position;
        } else {
            int ret = Math.min((getSize() - position), limit);
            // Starts a new segment at the current position, so call it before reading each
            // segment.
            markPos = position;
            return ret;
        }
    }

    public Pair<Integer, String> getProgress() {
        int progress = position * 100 / getSize();
        return new Pair<>(progress, String.format(Locale.getDefault(), "%.2f%%", (position * 100.0 / getSize())));
    }

    public boolean isFinished() {
        return position == getSize();
    }

    public boolean isChunkComplete() {
        if (limit == -1) {
            return this.isFinished();
        } else {
            // End of data also completes a final segment shorter than limit.
            return position - markPos == limit || this.isFinished();
        }
    }

    public boolean isHeaderValid() {
        return headerValid;
    }

    public void open() {
        reader.open();
        size = reader.getSize();
        headerValid = checkHeader();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
