package io.mimi.sdk.testflow.steps.volumeadjustment

/**
 * Class that keeps track of time using a durationLimit. On each segment measurement the duration is increased until we hit the durationLimit amount.
 * The segment is complete when we hit durationLimit which represents the overall limit. This is also true after each restart of the measurer using [reset].
 *
 */
class TimeSegmentMeasurer(private val durationLimitMillis: Long, private val timeProvider: TimeProvider) {

  /**
   * Null while paused or not yet started. A non-null value marks a running segment.
   */
  private var startedAtMillis: Long? = null

  private var accumulatedMillis = 0L

  /**
   * Once the limit is reached, start and pause do nothing until reset is called.
   */
  private val isComplete
    get() = accumulatedMillis >= durationLimitMillis

  fun start() {
    // No need to update the started time at this point if the measurement is complete.
    if (isComplete) {
      return
    }
    // If we already started timer for this step then we won't do anything.
    startedAtMillis?.apply { return }
    // start measuring
    startedAtMillis = timeProvider.getCurrentTimeMillis()
  }

  fun pause() {
    // If we are complete then we don't need to make any changes to the timer.
    if (isComplete || startedAtMillis == null) {
      return
    }
    // Get the current total count and add the new segment on top of it from the current time.
    accumulatedMillis += elapsedBetween(timeProvider.getCurrentTimeMillis(), checkNotNull(startedAtMillis))
    // reset timer to pause
    startedAtMillis = null
  }

  /**
   * Never negative even if accumulated time overshoots. For example, a limit of 5000 with segments
   * of 3000 and 2500 accumulates 5500, and 0 is returned.
   */
  fun getRemainingMillis() = if (isComplete) {
    0L
  } else {
    durationLimitMillis - accumulatedMillis
  }

  /**
   * We reset the measured total amount of time to zero, for the next measurement count.
   */
  fun reset() {
    startedAtMillis = null
    accumulatedMillis = 0
  }

  /**
   * Marks the measurement as complete by setting the accumulated time to the duration limit.
   */
  fun markComplete() {
    // A running segment is left set, but start and pause both return early now that the measurer
    // counts as complete.
    accumulatedMillis = durationLimitMillis
  }

  private fun elapsedBetween(current: Long, from: Long): Long {
    // Counts zero if the provider returns an earlier time at pause than at start.
    return (current - from).coerceAtLeast(0L)
  }
}
