package io.mimi.sdk.authflow.step.signup.details

/**
 * Single operation: takes the entered name string and returns nothing.
 */
internal interface TrackSignUpDetailsInputUseCase {
    fun trackName(name: String)
}
