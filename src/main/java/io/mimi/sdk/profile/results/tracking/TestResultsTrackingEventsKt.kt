/*
 * Names for the result tracking events. The appear start events and the disappear events both read
 * the disappear names from here, so by default a finish name and its disappear event name match.
 */
@file:JvmName("TestResultsTrackingEventsKt")

package io.mimi.sdk.profile.results.tracking

internal const val TRACKING_EVENT_RESULTS_APPEAR = "Results Appear"
internal const val TRACKING_EVENT_RESULTS_DISCLAIMER_APPEAR = "Results Disclaimer Appear"
internal const val TRACKING_EVENT_RESULTS_DISAPPEAR = "Results Disappear"
internal const val TRACKING_EVENT_RESULT_DETAILS_LAUNCH_TEST = "Result Details Launch Test"
internal const val TRACKING_EVENT_RESULTS_CONDITIONS_APPEAR = "Result Conditions Appear"
internal const val TRACKING_EVENT_RESULTS_CONDITIONS_DISAPPEAR = "Result Conditions Disappear"
