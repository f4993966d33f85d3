package io.mimi.sdk.testflow.shared

import io.mimi.sdk.core.controller.tests.HeadphoneApplicator

/**
 * Failures are returned inside the Result rather than thrown to the caller.
 */
interface QueryIsAbsoluteVolumeSupported {

    /**
     * Returns a [Result] that wraps a Boolean representing whether absolute volume is supported by
     * the given HeadphoneApplicator. If the query to determine the absolute volume status fails,
     * a [Result] wrapping the thrown exception is returned.
     */
    suspend fun isAbsoluteVolumeSupported(
        headphoneApplicator: HeadphoneApplicator
    ): Result<Boolean>
}
