/*
 * Names the three year-of-birth cases a trigger carries, without the year itself; each case's
 * toString returns toLogString().
 */
package io.mimi.sdk.core.internal.processing.recommendation.detection

import io.mimi.sdk.common.logging.toLogString

internal sealed class UserYearOfBirthStatus {

    object UserWithoutYoB : UserYearOfBirthStatus() {
        override fun toString() = toLogString()
    }

    object UserWithYoB : UserYearOfBirthStatus() {
        override fun toString() = toLogString()
    }

    object NoUser : UserYearOfBirthStatus() {
        override fun toString() = toLogString()
    }
}
