/*
 * Holds an optional absolute-volume support status; @Keep keeps its names through code shrinking.
 */
package io.mimi.sdk.core.api.tests

import androidx.annotation.Keep

@Keep
internal data class BluetoothDto(
    val absoluteVolumeSupportStatus: AbsoluteVolumeSupportStatusDto?,
)
