// Stand-in for the native Ogg library's manager: the library is not part of this build, so its packer
// cannot be set up (initialize answers -1) and packs nothing.
package com.calverex.smart.oggpacker;

import com.calverex.smart.oggpacker.api.ThingOpusPackerInterface;

public final class ThingOggPackerManager {
    private static final byte[] NOTHING = new byte[0];

    private ThingOggPackerManager() {
    }

    public static void init() {
    }

    public static ThingOpusPackerInterface createOpusPacker() {
        return new ThingOpusPackerInterface() {
            @Override
            public int initialize(int sampleRate, int channels, int frameSizeMs) {
                return -1;
            }

            @Override
            public byte[] packageFrame(byte[] opusData, int length) {
                return NOTHING;
            }

            @Override
            public byte[] getStartPage() {
                return NOTHING;
            }

            @Override
            public byte[] getEndPage() {
                return NOTHING;
            }

            @Override
            public int destroy() {
                return 0;
            }
        };
    }
}
