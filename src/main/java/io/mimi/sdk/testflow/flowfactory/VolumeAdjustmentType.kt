/*
 * Two mutually exclusive volume-adjustment modes that can be matched exhaustively: Automatic
 * carries a HeadphoneApplicator and HeadphoneNotificationReceiver, and Manual carries nothing.
 */
package io.mimi.sdk.testflow.flowfactory

import io.mimi.sdk.core.controller.tests.HeadphoneApplicator
import io.mimi.sdk.core.controller.tests.HeadphoneNotificationReceiver

sealed class VolumeAdjustmentType {
    data class Automatic(
        val volumeAdjustmentApplicator: HeadphoneApplicator,
        val htPauseNotificationReceiver: HeadphoneNotificationReceiver
    ) : VolumeAdjustmentType()
    object Manual: VolumeAdjustmentType()
}
