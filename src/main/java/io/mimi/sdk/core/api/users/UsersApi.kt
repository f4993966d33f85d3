package io.mimi.sdk.core.api.users

import io.mimi.sdk.core.model.MimiUser
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST

/**
 * Retrofit suspend endpoints for user accounts, with paths relative to the client's base URL. Each
 * call returns the raw Response, so callers must check the status and body themselves. Five calls
 * return a MimiUser, while consent revocation returns no body.
 */
interface UsersApi {
    @GET("users/me")
    suspend fun getUserProfile(): Response<MimiUser>

    @PATCH("users/me/update")
    suspend fun updateUser(@Body user: UpdateUserRequestBody): Response<MimiUser>

    @POST("users")
    suspend fun createUser(@Body user: CreateUserRequestBody): Response<MimiUser>

    /**
     * Merge and elevate both act on the current user: merge sends only credentials, while elevate
     * sends full sign-up data with consents.
     */
    @POST("users/me/merge")
    suspend fun mergeUser(@Body user: EmailPasswordRequestBody): Response<MimiUser>

    @POST("users/me/elevate")
    suspend fun elevateUser(@Body user: SignUpRequestBody): Response<MimiUser>

    @DELETE("users/me/consents/hearing-assessment")
    suspend fun revokeHearingAssessmentConsent(): Response<Unit>
}
