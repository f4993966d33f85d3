package io.mimi.sdk.testflow.steps.volumeadjustment

/**
 * Gets the current time resolution with starting point at Epoch.
 *
 */
interface TimeProvider {

  /**
   * @return the current time in milliseconds since January 1, 1970 (Epoch Time)
   */
  fun getCurrentTimeMillis(): Long
}
