/*
 * Declares an empty internal object that has no members here.
 */
package io.mimi.sdk.authflow.step.signup.common

internal object SignUpTrackingConstants
