package com.ralbenia.intelligent.view.constant;

/**
 * Constants of the earphone EQ screens.
 */
public interface EqRegulationConstant {

    /**
     * The user-defined EQ: eight bands. The band frequencies are those the EQ charts label
     * (100 Hz to 10 kHz); the tree gives no other table, so the models that take their own table
     * use the same one, and Q 1 on every band.
     */
    interface DefineSelf {
        String[] X_VALUES = {"100", "200", "400", "800", "1K", "3k", "6k", "10k"};

        String[] EQ_8P_ARR = X_VALUES;

        int[] defaultFrequencies = {100, 200, 400, 800, 1000, 3000, 6000, 10000};

        int[] alternateFrequencies = defaultFrequencies;

        float[] qValues = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};

        /** The custom preset the EQ test screen sends: the bands above, each at level 0. */
        int[] adjustFreq = defaultFrequencies;

        int[] adjustFreqType = new int[adjustFreq.length];

        float[] adjustFreqQ = qValues;
    }

    /**
     * The band records the EQ test screen sends for the twelve presets: the frequency, level and
     * Q of each band of the presets the default EQ presenter lists (presetListJson, in dictSort
     * order 0 to 11).
     */
    interface Default {
        int[] adjustFreq = {160, 260, 2000, 6000, 4700, 3000, 8000, 11000};

        int[] adjustFreqType = {6, -3, 2, -10, 3, -2, -3, 4};

        float[] adjustFreqQ = {0.7f, 2f, 1.2f, 2.5f, 3f, 2f, 4f, 1.5f};
    }

    interface SuperBass {
        int[] adjustFreq = {180, 240, 1800, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {4, -4, 3, 2, -8, 2, -4};

        float[] adjustFreqQ = {0.7f, 1f, 1f, 4f, 3f, 4f, 4f};
    }

    interface CinemaSound {
        int[] adjustFreq = {180, 240, 1800, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {3, 0, 3, 2, -8, 3, -2};

        float[] adjustFreqQ = {0.7f, 1f, 1f, 4f, 3f, 4f, 4f};
    }

    interface HifiSite {
        int[] adjustFreq = {60, 200, 1800, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {0, -6, 3, 2, -8, 2, -4};

        float[] adjustFreqQ = {0.7f, 0.8f, 1f, 4f, 3f, 4f, 4f};
    }

    interface ClearVoice {
        int[] adjustFreq = {60, 220, 2200, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {3, -5, 4, 2, -8, 2, -4};

        float[] adjustFreqQ = {0.7f, 0.7f, 0.8f, 4f, 3f, 4f, 4f};
    }

    interface DJSound {
        int[] adjustFreq = {60, 220, 1800, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {3, 0, 4, 2, -8, 2, -4};

        float[] adjustFreqQ = {0.7f, 0.7f, 0.7f, 4f, 3f, 4f, 4f};
    }

    interface Popular {
        int[] adjustFreq = {60, 220, 1500, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {2, -3, 4, 1, -9, 2, -4};

        float[] adjustFreqQ = {0.7f, 0.7f, 0.7f, 4f, 3f, 4f, 4f};
    }

    interface Jazzy {
        int[] adjustFreq = {60, 220, 1600, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {4, -2, 3, 1, -9, 2, -4};

        float[] adjustFreqQ = {0.7f, 0.7f, 0.6f, 4f, 3f, 4f, 4f};
    }

    interface Classical {
        int[] adjustFreq = {60, 220, 1600, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {-2, -6, 1, 2, -9, 2, -4};

        float[] adjustFreqQ = {0.7f, 0.7f, 0.6f, 4f, 3f, 4f, 4f};
    }

    interface TrebleBoost {
        int[] adjustFreq = {60, 220, 1800, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {-3, -5, 3, 4, -5, 4, -2};

        float[] adjustFreqQ = {0.7f, 0.7f, 1f, 4f, 3f, 4f, 4f};
    }

    interface OriginalSound {
        int[] adjustFreq = {60, 220, 1800, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {0, 0, 0, 0, 0, 0, 0};

        float[] adjustFreqQ = {0.7f, 0.7f, 1f, 4f, 3f, 4f, 4f};
    }

    interface RockClassic {
        int[] adjustFreq = {200, 220, 1800, 4500, 6000, 7000, 8000};

        int[] adjustFreqType = {4, 0, 4, 3, -7, 2, -4};

        float[] adjustFreqQ = {0.7f, 0.7f, 1f, 4f, 3f, 4f, 4f};
    }
}
