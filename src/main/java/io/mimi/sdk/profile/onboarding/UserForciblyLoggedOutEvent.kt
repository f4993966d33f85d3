/*
 * Tells a screen whether a forced log-out was anonymous.
 */
package io.mimi.sdk.profile.onboarding

data class UserForciblyLoggedOutEvent(val anonymous: Boolean)
