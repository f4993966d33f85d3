/*
 * Severity of an inactivity warning shown by WarningHelper.
 */
package io.mimi.sdk.testflow.steps.hearingtest.test

enum class State {
    SOFT, HARD
}
