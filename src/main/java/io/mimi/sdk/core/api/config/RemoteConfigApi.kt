package io.mimi.sdk.core.api.config

import androidx.annotation.Keep
import retrofit2.Response
import retrofit2.http.GET

internal interface RemoteConfigApi {
    @GET("config")
    suspend fun fetchRemoteConfig(): Response<RemoteConfigDto>
}

/**
 * The remote configuration; only the account portal's address is read.
 */
@Keep
internal data class RemoteConfigDto(val features: Features) {
    @Keep
    data class Features(val accountPortal: AccountPortal)

    @Keep
    data class AccountPortal(val url: String)
}
