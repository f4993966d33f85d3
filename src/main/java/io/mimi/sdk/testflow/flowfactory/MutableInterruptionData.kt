package io.mimi.sdk.testflow.flowfactory

import androidx.annotation.Keep

import io.mimi.hte.AmbientLoudnessRating

/**
 * Data relating to the historical interruption status of a test flow. It helps track interruption
 * status currently and over time during the test.
 */
@Keep
data class MutableInterruptionData(
  /** The highest acceptable environment volume level for a test to run */
  var loudnessLimit: AmbientLoudnessRating = AmbientLoudnessRating.LOUD,

  /** The number of events when the loudness was above the limit */
  var loudnessEventCount: Int = 0,
)
