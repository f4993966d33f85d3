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
    }
}
