/*
 * Bundles an Alexa link result: account link, skill, status text and user.
 */
package com.valvodex.model.control

data class AlexaLinkResultDto(
        val accountLink: AccountLink,
        val skill: Skill,
        val status: String,
        val user: User
)
