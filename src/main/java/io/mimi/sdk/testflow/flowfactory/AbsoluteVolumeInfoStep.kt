package io.mimi.sdk.testflow.flowfactory

/**
 * Which absolute volume info step, if any, the flow needs to show.
 */
enum class AbsoluteVolumeInfoStep {
  /** When the device hasn't passed the absolute volume blacklist check */
  SHOW_BLACKLIST_ERROR,
  /** When the device hasn't passed the absolute volume greylist check */
  SHOW_GREYLIST_WARNING,
  /**
   *  When the device has passed an absolute volume check and an info step doesn't need to
   *  be shown
   */
  NONE;
}
