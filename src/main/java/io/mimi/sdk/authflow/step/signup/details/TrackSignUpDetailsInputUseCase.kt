/*
 * Declares one function-style contract, called as usecase(name), that takes a name string and
 * returns nothing.
 */
package io.mimi.sdk.authflow.step.signup.details

interface TrackSignUpDetailsInputUseCase {
    operator fun invoke(name: String)
}
