/*
 * Carries two nullable, mutable URL strings for Alexa linking; either may be absent.
 */
package com.valvodex.model.control

data class AlexaUrlBean(
        var alexaUrl: String?,
        var alexaUrlLWA: String?
)
