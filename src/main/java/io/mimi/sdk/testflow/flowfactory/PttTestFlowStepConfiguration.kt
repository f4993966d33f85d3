/*
 * Switches read by createStepList to choose the optional setup steps and to decide which ear each
 * TestHteStep tests, first or second.
 */
package io.mimi.sdk.testflow.flowfactory

import io.mimi.hte.EarSideType

data class PttTestFlowStepConfiguration
(
	val absoluteVolumeInfoStep: AbsoluteVolumeInfoStep,
	val showHeadphoneConnectivityStep: Boolean,
	val requireUserHeadphoneSelectionFromList: Boolean,
	val showVolumeAdjustmentStep: Boolean,
	val earOrder: Pair<EarSideType, EarSideType>
): OptionalBluetoothAbsoluteVolumeSupportInfoStep, SkippableHeadphoneConnectivityStep, OptionalUserHeadphoneSelectionStep, SkippableVolumeAdjustmentStep, ConfigurableEarOrder
