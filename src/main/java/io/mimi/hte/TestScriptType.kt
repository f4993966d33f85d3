package io.mimi.hte

/**
 * The script the hearing test engine runs: a test or its practice round for each paradigm, the
 * volume adjustment and the tone and noise adjustment that explains the test.
 */
enum class TestScriptType {
    MT,
    MT_PRACTICE,
    PTT,
    PTT_6_OCT,
    PTT_PRACTICE,
    VOLUME_ADJUST,
    TONE_NOISE_ADJUST,
}
