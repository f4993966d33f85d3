/*
 * Sends a year of birth to the users API and hands back the user that the user repository's update
 * yields.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.logTag
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyTo
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

internal class SubmitYearOfBirthUseCaseImpl(
    private val usersApiClient: UsersApiClient,
    private val userRepository: UserRepository,
) : SubmitYearOfBirthUseCase {

    private val tag = logTag()

    override suspend fun submitYearOfBirth(year: Int): MimiUser {
        // The API call is the data source of an AsyncUpdate applied to the user holder with
        // replace(), and the result of applyTo is returned as is.
        return userRepository.user.applyTo {
            AsyncUpdate(
                tag = tag,
                dataSource = { usersApiClient.submitYearOfBirth(year) },
                update = replace()
            )
        }
    }
}
