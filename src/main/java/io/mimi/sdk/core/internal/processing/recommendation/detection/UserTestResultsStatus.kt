/*
 * Public, coarse status carried by user-test-results triggers, with three singleton cases that
 * each build their toString through toLogString.
 */
package io.mimi.sdk.core.internal.processing.recommendation.detection

import io.mimi.sdk.common.logging.toLogString

sealed class UserTestResultsStatus {
    object Undefined : UserTestResultsStatus() {
        override fun toString(): String = toLogString()
    }

    object HasNoTestResults : UserTestResultsStatus() {
        override fun toString(): String = toLogString()
    }

    object HasTestResults : UserTestResultsStatus() {
        override fun toString(): String = toLogString()
    }
}
