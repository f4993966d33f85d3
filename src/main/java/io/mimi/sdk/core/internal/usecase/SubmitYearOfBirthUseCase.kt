/*
 * Declares the use case that submits a user's year of birth.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiUser

internal interface SubmitYearOfBirthUseCase {
    suspend fun submitYearOfBirth(year: Int): MimiUser
}
