/*
 * Tracks targets with a staleTime and passes each one to the callback once that time is reached.
 * Targets sit in a list sorted by staleTime, and a single detection runnable is posted on the
 * scheduler, timed to the head. When the list empties, idle waiters are woken.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import androidx.annotation.VisibleForTesting
import kotlin.math.max

class StaleJobDetector(
    private val clock: Clock,
    private val scheduler: Scheduler,
    private val callback: (StaleTarget) -> Unit
) {
    companion object {
        private const val MSG_DETECT = 1
    }

    interface StaleTarget {
        var staleTime: Long

        /**
         * Orders targets by ascending staleTime and drives the binary-search insertion.
         */
        object Comparator : kotlin.Comparator<StaleTarget> {
            override fun compare(o1: StaleTarget, o2: StaleTarget): Int =
                (o1.staleTime - o2.staleTime).toInt()
        }
    }

    interface Clock {
        fun nowMills(): Long
    }

    private val staleTargets = mutableListOf<StaleTarget>()
    // Targets are kept sorted by stale time, so detection stops at the first one not yet stale
    private val detectRunnable = Runnable {
        var stale = false
        val iter = staleTargets.iterator()
        while (iter.hasNext()) {
            val target = iter.next()
            if (isStale(target)) {
                stale = true
                iter.remove()
                notifyStaleJobDetected(target)
            } else {
                break
            }
        }

        // Only reschedules when something was drained, so the next run targets the new head.
        if (stale) {
            scheduleNextDetect()
        }
    }
    private val idleSignal by lazy { java.lang.Object() }

    /**
     * Clamped at zero, so a past-due head is posted with no delay. For example, staleTime 1500 at
     * now 1000 gives 500, and at now 2000 gives 0.
     */
    private fun getTimeUntilStaleMs(target: StaleTarget) = max(target.staleTime - clock.nowMills(), 0L)

    /**
     * Inclusive: a target whose staleTime equals now is already stale.
     */
    private fun isStale(target: StaleTarget) = clock.nowMills() >= target.staleTime

    private fun notifyIdle() {
        synchronized(idleSignal) {
            idleSignal.notifyAll()
        }
    }

    private fun notifyStaleJobDetected(target: StaleTarget) {
        callback(target)
    }

    /**
     * Removing before posting keeps at most one pending detection from this method, and that
     * detection is always timed to the current head.
     */
    private fun scheduleNextDetect() {
        val first = staleTargets.firstOrNull()
        if (first != null) {
            scheduler.remove(detectRunnable)
            scheduler.postDelayed(detectRunnable, getTimeUntilStaleMs(first))
        } else {
            scheduler.remove(detectRunnable)
            notifyIdle()
        }
    }

    fun addStaleTarget(target: StaleTarget) {
        handleAddStaleTarget(target)
    }

    fun handleAddStaleTarget(target: StaleTarget) {
        // Targets that are already stale are reported at once and never stored.
        if (isStale(target)) {
            notifyStaleJobDetected(target)
        } else {
            val idx = staleTargets.binarySearch(target, StaleTarget.Comparator)
            // A miss returns -(insertion point)-1, so -3 inserts at 2. A tie inserts at the found
            // index.
            val insertAt = if (idx >= 0) idx else -idx - 1
            staleTargets.add(insertAt, target)
            scheduleNextDetect()
        }
    }

    fun handleRemoveStaleTarget(target: StaleTarget) {
        val first = staleTargets.firstOrNull()
        // Only the head's time sets the delay, so removing a later target needs no reschedule.
        if (staleTargets.remove(target) && first === target) {
            scheduleNextDetect()
        }
    }

    fun removeStaleTarget(target: StaleTarget) {
        handleRemoveStaleTarget(target)
    }

    @VisibleForTesting
    fun waitUntilIdle() {
        synchronized(idleSignal) {
            try {
                idleSignal.wait()
            } catch (e: InterruptedException) {
            }
        }
    }
}
