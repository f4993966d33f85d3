/*
 * Derives byte arrays from other byte arrays. sample takes every second byte of the first 32 bytes
 * of its input. combine zero-pads the shorter of two arrays to the longer length, then merges them
 * position by position with an operation that cycles through six forms.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.utils.sha;

public class besFunc {

    /**
     * Every call to sample returns this same buffer, so each call overwrites the result of the one
     * before.
     */
    public byte[] sampleBuffer = new byte[16];

    /**
     * data needs at least 31 bytes, because index 30 is the last one read.
     */
    public byte[] sample(byte[] data) {
        for (int i = 0; i < 16; i++) {
            sampleBuffer[i] = data[i * 2];
        }
        return sampleBuffer;
    }

    public byte[] combine(byte[] m, byte[] n) {
        if (m.length > n.length) {
            byte[] nExp = new byte[m.length];
            System.arraycopy(n, 0, nExp, 0, n.length);
            n = nExp;
        } else if (m.length < n.length) {
            byte[] mNew = new byte[n.length];
            System.arraycopy(m, 0, mNew, 0, m.length);
            m = mNew;
        }
        byte[] sha1 = new byte[m.length];
        for (int i = 0; i < m.length; i++) {
            // The operation is chosen by index modulo 6; for example, index 7 gives 7 % 6 = 1, so
            // that position holds the truncated product.
            sha1[i] = mix(i, m[i], n[i]);
        }
        return sha1;
    }

    public final byte mix(int i, byte m, byte n) {
        switch (i % 6) {
            case 0:
                return (byte) (m + n);
            case 1:
                return (byte) (m * n);
            case 2:
                return (byte) (m & n);
            case 3:
                return (byte) (m | n);
            case 4:
                return (byte) (m ^ n);
            case 5:
                // The arithmetic runs in int, and the cast keeps only the low 8 bits of the
                // result.
                return (byte) (m * m + n * n);
        }
        return 0;
    }
}
