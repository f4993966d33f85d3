// Stand-in for the device SDK's AI-stream event start options: the session, an optional event id or id prefix, and the user data sent with the start.
package com.calverex.sdk.aistream.helper

class EventStartOptions private constructor(
    val sessionId: String,
    val eventId: String?,
    val eventIdPrefix: String?,
    private val userData: String?
) {
    fun buildUserData(): String? = userData

    class Builder(private val sessionId: String) {
        private var eventId: String? = null
        private var eventIdPrefix: String? = null
        private var userData: String? = null

        fun setEventId(value: String?) = apply { eventId = value }
        fun setEventIdPrefix(value: String?) = apply { eventIdPrefix = value }
        fun setUserData(value: String?) = apply { userData = value }
        fun build() = EventStartOptions(sessionId, eventId, eventIdPrefix, userData)
    }
}
