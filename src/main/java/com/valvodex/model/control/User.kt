package com.valvodex.model.control

/**
 * The user an Alexa account link belongs to.
 */
data class User(
    val id: String
)
