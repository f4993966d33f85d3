/*
 * Fetches the user profile from the users API and applies it to the repository's user as an
 * AsyncUpdate, returning the updated user. The merge keeps a locally held anonymous ID: if the
 * local user has one, it overwrites whatever the remote profile carries. Otherwise, including when
 * no local user exists, the remote user is used unchanged.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.tagFor
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyTo
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

internal class RefreshUserUseCaseImpl(
    private val usersApiClient: UsersApiClient,
    private val usersRepository: UserRepository
) : RefreshUserUseCase {

    private val logTag: String = tagFor(this)

    override suspend fun refreshUser(): MimiUser {
        return usersRepository.user.applyTo {
            AsyncUpdate(
                dataSource = { usersApiClient.getUserProfile() },
                update = ::mergeLocalAnonymousId,
                tag = logTag
            )
        }
    }

    /**
     * Merges the anonymous ID from the local user object into the remote user object.
     */
    private fun mergeLocalAnonymousId(localMimiUser: MimiUser?, remoteMimiUser: MimiUser): MimiUser {
        val localAnonymousId = localMimiUser?.anonymousId
        return if (localAnonymousId != null) {
            remoteMimiUser.copy(anonymousId = localAnonymousId)
        } else {
            remoteMimiUser
        }
    }

}
