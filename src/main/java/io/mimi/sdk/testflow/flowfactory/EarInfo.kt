/*
 * Value holder pairing an ear side with whether it is tested first, with equality over both
 * fields.
 */
package io.mimi.sdk.testflow.flowfactory

import io.mimi.hte.EarSideType

class EarInfo(
  val side: EarSideType,
  val isFirstSide: Boolean,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EarInfo) return false

    if (side != other.side) return false
    if (isFirstSide != other.isFirstSide) return false

    return true
  }

  override fun hashCode(): Int {
    var result = side.hashCode()
    // The flag adds 1 or 0 after the side hash is multiplied by 31.
    result = 31 * result + (if (isFirstSide) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "EarInfo(side=$side, isFirstSide=$isFirstSide)"
  }
}
