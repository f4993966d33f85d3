/*
 * Two-state marker for whether an active group exists, carried by ActiveGroupChanged triggers and
 * printed through toLogString.
 */
package io.mimi.sdk.core.internal.processing.recommendation.detection

import io.mimi.sdk.common.logging.toLogString

sealed class ActiveGroupStatus {
    object HasActiveGroup : ActiveGroupStatus() {
        override fun toString(): String = toLogString(this)
    }

    object HasNoActiveGroup : ActiveGroupStatus() {
        override fun toString(): String = toLogString(this)
    }
}
