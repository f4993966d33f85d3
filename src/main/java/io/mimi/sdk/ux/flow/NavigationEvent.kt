/*
 * Kinds of flow that a navigation event can signal.
 */
package io.mimi.sdk.ux.flow

enum class NavigationEvent {
    SIGNUP_FLOW,
    AUTH_FLOW,
    TEST_FLOW,
    CONNECT_DEVICE_FLOW
}
