/*
 * Builds the property map sent with each tracked event from the event's own properties, the
 * current user and the app info.
 */
package io.mimi.sdk.core.internal.analytics

import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

internal class AnalyticsMsdkPropertiesMapper(private val userRepository: UserRepository, private val appInfo: AppInfo) {
    fun map(event: TrackingEvent): Map<String, Any?> {
        // Reads the user value at the moment of mapping.
        val user = userRepository.user.stateValue.value
        return event.properties withUserInfo user withAppInfo appInfo
    }
}
