// Stand-in for the repackaged Bouncy Castle stream helper the SDK ships: reads a stream until the
// buffer range is full or the stream ends.
package com.calverex.bouncycastle.util.io;

import java.io.IOException;
import java.io.InputStream;

public final class Streams {
    private Streams() {
    }

    /** Reads up to len bytes into buf at off; the count read, fewer only at the end of the stream. */
    public static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(buf, off + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }
}
