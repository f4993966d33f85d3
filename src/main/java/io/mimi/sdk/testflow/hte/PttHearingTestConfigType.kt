package io.mimi.sdk.testflow.hte

import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.tests.HeadphoneApplicator
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProvider

/**
 * Being sealed, a when over these types is exhaustive, so each consumer must handle every variant.
 */
internal sealed class PttHearingTestConfigType {

    /**
     * This variant holds no collaborators, so one shared instance is enough. Only the
     * connected-headphone variant supplies them.
     */
    object SingletonSequenceConfiguration : PttHearingTestConfigType()

    /**
     * Sequence configuration for connected headphones.
     *
     * @property mediaVolumeProvider Provider for managing the media volume during the hearing test.
     * @property headphoneApplicator Applicator for interacting with the connected headphones.
     * @property testsController Controller for managing the hearing test flow.
     * @property isAbsoluteVolumeSupported Indicates whether absolute volume is supported by the device.
     *
     * This configuration is used when the hearing test involves physical headphones for output.
     */
    internal data class ConnectedHeadphoneSequenceConfiguration(
        val mediaVolumeProvider: MediaVolumeProvider,
        val headphoneApplicator: HeadphoneApplicator,
        val testsController: TestsController,
        val isAbsoluteVolumeSupported: Boolean
    ) : PttHearingTestConfigType()
}
