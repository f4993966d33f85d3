/*
 * Builds the start configuration for a PTT test flow, starting from manual volume adjustment and
 * the absolute volume support given in the test configuration's Bluetooth metadata. If a partner
 * headphone with both an applicator and an identifier is connected, the LE Audio check runs first.
 * A failed check keeps the defaults, and a positive one marks absolute volume as supported.
 * Otherwise the applicator is probed for absolute volume support, adjustment switches to automatic
 * through the applicator and notification receiver, and the headphone is reported to analytics.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.controller.tests.HeadphoneApplicator
import io.mimi.sdk.core.controller.tests.HeadphoneNotificationReceiver
import io.mimi.sdk.core.controller.tests.MimiConnectedHeadphone
import io.mimi.sdk.core.model.headphones.MimiHeadphoneIdentifier
import io.mimi.sdk.core.model.host.MimiAbsoluteVolumeSupportStatus
import io.mimi.sdk.core.model.tests.MimiTestConfiguration
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.activity.model.TestFlowStartConfiguration
import io.mimi.sdk.testflow.analytics.TrackAbsVolSupportedFailureUseCase
import io.mimi.sdk.testflow.analytics.TrackPartnerHeadphoneConnectedUseCase
import io.mimi.sdk.testflow.flowfactory.VolumeAdjustmentType
import io.mimi.sdk.testflow.shared.QueryIsAbsoluteVolumeSupported
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProvider

internal class BuildPttTestFlowStartConfiguration(
    private val getMimiConnectedHeadphoneUseCase: GetMimiConnectedHeadphoneUseCase,
    private val isAbsoluteVolumeSupportedQuery: QueryIsAbsoluteVolumeSupported,
    private val isBleAudioConnectionUseCase: IsBleAudioHeadphoneConnection,
    private val mediaVolumeProvider: MediaVolumeProvider,
    private val trackPartnerHeadphoneConnectedUseCase: TrackPartnerHeadphoneConnectedUseCase,
    private val trackAbsVolSupportedFailureUseCase: TrackAbsVolSupportedFailureUseCase,
) {
    private val log by MimiLog

    suspend fun buildStartConfiguration(configuration: MimiTestConfiguration.Ptt): TestFlowStartConfiguration {
        // These defaults are returned unchanged when no usable partner headphone is found; each
        // branch below swaps this variable for a modified copy.
        var testFlowStartInfo = TestFlowStartConfiguration(
            selectedTest = TestType.PTT,
            volumeAdjustmentType = VolumeAdjustmentType.Manual,
            absoluteVolumeSupport = configuration.metadata.bluetooth.absoluteVolumeSupport
        )

        // The block runs only when withConnectedHeadphone finds a headphone, an applicator and an
        // identifier.
        withConnectedHeadphone(getMimiConnectedHeadphoneUseCase()) { mimiHeadphoneIdentifier, partnerApplicator, partnerNotificationReceiver ->
            isBleAudioConnectionUseCase.isLeAudioConnected()
                .also {
                    log.error("Partner headphone BLE Audio connection: $it")
                }
                .onFailure {
                    log.error(
                        msg = "Unable to query partner headphones for LE Audio connection. Does your app have the necessary BLUETOOTH_CONNECT permissions?",
                        error = it,
                    )
                    // Manual is already the default, so a failed check leaves the configuration as
                    // built, and the labelled return skips detection and analytics.
                    testFlowStartInfo = testFlowStartInfo.copy(
                        volumeAdjustmentType = VolumeAdjustmentType.Manual,
                    )
                    return@withConnectedHeadphone
                }.onSuccess { isLeAudioConnected ->
                    // LE Audio headphones are always treated as supporting absolute volume,
                    // so on-device detection is skipped for them.
                    if (isLeAudioConnected) {
                        log.error("Partner headphone with LE Audio connection detected." )
                        // Adjustment stays Manual here even though an applicator exists, and no
                        // partner analytics event is sent.
                        testFlowStartInfo = testFlowStartInfo.copy(
                            absoluteVolumeSupport = MimiAbsoluteVolumeSupportStatus.SUPPORTED
                        )
                        return@withConnectedHeadphone
                    }
                }

            // Reached only when the LE Audio check succeeded with false.
            val absoluteVolumeSupportDetected =
                isAbsVolumeSupportDetected(partnerApplicator)
            log.error("Headphone Applicator absolute volume support detected: $absoluteVolumeSupportDetected")

            // Example: a probe returning false gives Automatic adjustment with NOT_SUPPORTED,
            // overriding whatever the metadata reported.
            testFlowStartInfo = testFlowStartInfo.copy(
                volumeAdjustmentType = VolumeAdjustmentType.Automatic(partnerApplicator, partnerNotificationReceiver),
                absoluteVolumeSupport = if (absoluteVolumeSupportDetected) {
                    MimiAbsoluteVolumeSupportStatus.SUPPORTED
                } else {
                    MimiAbsoluteVolumeSupportStatus.NOT_SUPPORTED
                }
            )
            trackPartnerHeadphone(mimiHeadphoneIdentifier, absoluteVolumeSupportDetected)
        }
        return testFlowStartInfo
    }

    /**
     * Returns false for a null applicator and the query's answer otherwise; a failed query is sent
     * to analytics and counted as supported, so the flow then starts with SUPPORTED.
     */
    private suspend fun isAbsVolumeSupportDetected(headphoneApplicator: HeadphoneApplicator?): Boolean {
        if (headphoneApplicator == null) return false
        return isAbsoluteVolumeSupportedQuery.isAbsoluteVolumeSupported(headphoneApplicator)
            .getOrElse {
                trackAbsVolSupportedFailureUseCase.track(Exception(it))
                return true
            }

    }

    /**
     * Sends the headphone model (empty when absent), the detection result and the media volume
     * step count read from the provider at this moment.
     */
    private fun trackPartnerHeadphone(headphoneIdentifier: MimiHeadphoneIdentifier, isAbsoluteVolumeSupported: Boolean) {
        trackPartnerHeadphoneConnectedUseCase.track(
            identifier = headphoneIdentifier.model.orEmpty(),
            isAbsoluteVolumeSupported = isAbsoluteVolumeSupported,
            numberOfSteps = mediaVolumeProvider.getVolumeStepCount(),
        )
    }

    /**
     * Calls action only when the headphone, its applicator and its identifier are all non-null; if
     * any is missing it returns silently and the caller's defaults stay in place.
     */
    private suspend fun withConnectedHeadphone(
        mimiConnectedHeadphone: MimiConnectedHeadphone?,
        action: suspend (MimiHeadphoneIdentifier, HeadphoneApplicator, HeadphoneNotificationReceiver) -> Unit
    ) {
        if (mimiConnectedHeadphone == null) return

        val partnerApplicator = mimiConnectedHeadphone.applicator
        val partnerNotificationReceiver = mimiConnectedHeadphone.notificationReceiver

        if (partnerApplicator == null)  return

        action(
            mimiConnectedHeadphone.headphoneIdentifier ?: return,
            partnerApplicator,
            partnerNotificationReceiver
        )
    }
}
