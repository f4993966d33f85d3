/*
 * Holds the property key strings that the profile tracking events use.
 */
package io.mimi.sdk.profile.analytics

internal object TrackingConstants {
    //Base Properties Keys
    const val TEST_TYPE_KEY = "test_type"

    //Feature flow
    const val FLOW_KEY = "flow"

    //Feature sender
    const val SENDER_KEY = "sender"

    /**
     * This is the same text that TrackUserSessionExpiredUseCase writes as a literal, so the two
     * must stay the same.
     */
    const val USER_WAS_ANONYMOUS_KEY = "user_was_anonymous"

    const val SHOW_KEY = "show"
    const val EAR_KEY = "ear"

    const val ENABLED_KEY = "enabled"
}
