package io.mimi.sdk.core.api.users

import io.mimi.sdk.core.api.performApiCall
import io.mimi.sdk.core.api.performApiRequest
import io.mimi.sdk.core.model.MimiUser

/**
 * Users API client; every failure comes out as a MimiCoreException.
 */
internal class UsersApiClient(
    private val usersApi: UsersApi,
) {
    suspend fun getUserProfile(): MimiUser = performApiRequest { usersApi.getUserProfile() }

    suspend fun createAnonymousUser(): MimiUser =
        performApiRequest { usersApi.createUser(CreateUserRequestBody(anonymous = true)) }

    /**
     * Turns the signed-in anonymous user into a registered one.
     */
    suspend fun registerAnonymousUser(name: String?, email: String, password: String): MimiUser =
        performApiRequest { usersApi.elevateUser(SignUpRequestBody(name = name, email = email, password = password)) }

    /**
     * Merges the signed-in anonymous user into the account with these credentials.
     */
    suspend fun mergeAnonymousUser(email: String, password: String): MimiUser =
        performApiRequest { usersApi.mergeUser(EmailPasswordRequestBody(email = email, password = password)) }

    suspend fun submitNickname(nickname: String): MimiUser =
        performApiRequest { usersApi.updateUser(UpdateUserRequestBody(nickname = nickname)) }

    suspend fun submitYearOfBirth(year: Int): MimiUser =
        performApiRequest { usersApi.updateUser(UpdateUserRequestBody(yearOfBirth = year)) }

    suspend fun revokeHearingAssessmentConsent() {
        performApiCall { usersApi.revokeHearingAssessmentConsent() }
    }
}
