package io.mimi.sdk.testflow.steps.hearingtest

/**
 * HteStep is a statemachine with the states described in this enum.
 */
internal enum class HteStepState {

    /**
     * Declaration order fixes each ordinal; reordering changes ordinal values and enum
     * comparisons.
     */
    UNINITIALIZED,

    START_PROMPT,
    BUTTON_RELEASED,
    BUTTON_PRESSED,

    TOO_SHORT,
    INACTIVE_SOFT,
    INACTIVE_HARD,
    REVERSAL_DONE,
    ALL_REVERSALS_DONE,
    INTERRUPTION,
    INTERRUPTION_PAUSED,
    USER_PAUSED,
    EXIT_CONFIRMATION,

    HTE_FAILURE
    ;
}
