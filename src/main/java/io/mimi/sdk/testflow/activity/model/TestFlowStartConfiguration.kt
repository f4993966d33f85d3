/*
 * Groups the selected test, the volume adjustment type and the absolute-volume support status that
 * a StartTestFlow event carries.
 */
package io.mimi.sdk.testflow.activity.model

import io.mimi.sdk.core.model.host.MimiAbsoluteVolumeSupportStatus
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.flowfactory.VolumeAdjustmentType

internal data class TestFlowStartConfiguration(
    val selectedTest: TestType,
    val volumeAdjustmentType: VolumeAdjustmentType,
    val absoluteVolumeSupport: MimiAbsoluteVolumeSupportStatus
)
