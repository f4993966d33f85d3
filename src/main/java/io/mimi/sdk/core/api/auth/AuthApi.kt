package io.mimi.sdk.core.api.auth

import io.mimi.sdk.core.model.auth.AuthToken
import io.mimi.sdk.core.model.auth.DeviceAuthorizationRequest
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * OAuth 2.0 Endpoints REST API service.
 */
internal interface AuthApi {

    /**
     * The device starts the authentication process by sending to the Authorization Server its client
     * id and the permission scope that it needs.
     */
    @GET("oauth2/device_authorization")
    suspend fun deviceAuthorization(
        @QueryMap queryFields: Map<String, String>
    ): Response<DeviceAuthorizationRequest>

    /**
     * In a parallel mode, the user performs the following steps:
     * - open the URI provided in step 1
     * - enters the user code displayed on the device
     * - authenticate
     * - authorize the device to perform the requested scope
     */
    @GET("oauth2/device_approval")
    suspend fun deviceApproval(
        @QueryMap queryFields: Map<String, String>
    ): Response<Unit>

    /**
     * Device flow - during this step the device polls the authorization server to check if right approvals
     * has been given and if the token is ready.
     * Other operation allowed is to get other tokens using refresh token.
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    suspend fun token(
        @FieldMap formFields: Map<String, String>
    ): Response<AuthToken>

    /**
     * It is possible to reset password inside the app without opening a browser
     * window.
     * [formFields]:
     *  - email
     */
    @FormUrlEncoded
    @POST("auth/reset-password")
    suspend fun resetPassword(
        @FieldMap formFields: Map<String, String>
    ): Response<Unit>
}
