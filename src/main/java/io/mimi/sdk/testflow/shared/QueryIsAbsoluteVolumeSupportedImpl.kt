/*
 * Reads absolute volume support from the applicator's volume applicator; runCatching turns any
 * thrown exception into a failed Result.
 */
package io.mimi.sdk.testflow.shared

import io.mimi.sdk.core.controller.tests.HeadphoneApplicator

class QueryIsAbsoluteVolumeSupportedImpl : QueryIsAbsoluteVolumeSupported {

    override suspend fun isAbsoluteVolumeSupported(
        headphoneApplicator: HeadphoneApplicator
    ): Result<Boolean> = runCatching {
        headphoneApplicator.volumeApplicator().isAbsoluteVolumeSupported
    }
}
