/*
 * Values the step hands to the content section for each state change.
 */
package io.mimi.sdk.testflow.steps.volumeadjustment

data class SetupVolumeAdjustmentData(val isVolumeAdjustActionButtonEnabled: Boolean, val volumeAdjustButtonText: String, val isHelpButtonVisible: Boolean, val volumeSeekbarValue: Int = 0)
