/*
 * Two mappings from an absolute-volume support status: a boolean check and the info step to show
 * for each status.
 */
package io.mimi.sdk.testflow.activity.model

import io.mimi.sdk.core.model.host.MimiAbsoluteVolumeSupportStatus
import io.mimi.sdk.testflow.flowfactory.AbsoluteVolumeInfoStep

internal fun MimiAbsoluteVolumeSupportStatus.isSupportedOrUnknown(): Boolean = when (this) {
    MimiAbsoluteVolumeSupportStatus.SUPPORTED,
    MimiAbsoluteVolumeSupportStatus.UNKNOWN -> true
    MimiAbsoluteVolumeSupportStatus.NOT_SUPPORTED -> false
}

/**
 * UNKNOWN maps to its own step rather than NONE, even though isSupportedOrUnknown counts it as
 * true.
 */
internal fun MimiAbsoluteVolumeSupportStatus.toInfoStep() = when (this) {
    MimiAbsoluteVolumeSupportStatus.SUPPORTED -> AbsoluteVolumeInfoStep.NONE
    MimiAbsoluteVolumeSupportStatus.NOT_SUPPORTED -> AbsoluteVolumeInfoStep.SHOW_BLACKLIST_ERROR
    MimiAbsoluteVolumeSupportStatus.UNKNOWN -> AbsoluteVolumeInfoStep.SHOW_GREYLIST_WARNING
}
