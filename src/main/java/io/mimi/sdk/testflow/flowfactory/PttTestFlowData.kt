/*
 * Holds absolute volume support and the volume adjustment type; equals, hashCode and toString are
 * hand-written over both, so equal values hash alike.
 */
package io.mimi.sdk.testflow.flowfactory

class PttTestFlowData(
  val isAbsoluteVolumeSupported: Boolean,
  val volumeAdjustmentType: VolumeAdjustmentType) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PttTestFlowData) return false

    if (isAbsoluteVolumeSupported != other.isAbsoluteVolumeSupported) return false
    if (volumeAdjustmentType != other.volumeAdjustmentType) return false

    return true
  }

  override fun hashCode(): Int {
    // Starts from 1 or 0 for the flag, then multiplies by 31 and adds the type's hash.
    var result = if (isAbsoluteVolumeSupported) 1 else 0
    result = 31 * result + volumeAdjustmentType.hashCode()
    return result
  }

  override fun toString(): String {
    return "PttTestFlowData(isAbsoluteVolumeSupported=$isAbsoluteVolumeSupported, volumeAdjustmentType=$volumeAdjustmentType)"
  }
}
