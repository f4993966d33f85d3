package io.mimi.sdk.testflow.shared

/**
 * Every value except LOUDNESS_DISABLE starts an interruption; LOUDNESS_DISABLE only ends one,
 * after loudness stays low long enough.
 */
internal enum class Interruption {
    /** Used to initiate an interruption, when the volume level is below a certain threshold. **/
    VOLUME,
    /** Used to initiate an interruption, when absolute volume is enabled and volume level is below a certain threshold. **/
    HEADPHONE_VOLUME,
    /** Used to initiate an interruption, when bluetooth connectivity is lost. **/
    CONNECTIVITY,
    /** Used to initiate an interruption, when loudness is over a certain threshold. (Loudness alert) **/
    LOUDNESS,
    /** Used to end interruption when loudness level falls below a specific threshold for extended period. **/
    LOUDNESS_DISABLE,
    /** Used to initiate an interruption, when microphone is in use. **/
    MIC_IN_USE
}
