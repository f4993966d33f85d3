package io.mimi.sdk.core.model.tests

/**
 * What the server answers to a submitted audiogram: the id of the stored test.
 */
data class MimiSubmitAudiogramResponse(
    val id: String,
)
