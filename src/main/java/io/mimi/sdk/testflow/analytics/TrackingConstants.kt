/*
 * Declares an internal singleton object that has no members.
 */
package io.mimi.sdk.testflow.analytics

internal object TrackingConstants
