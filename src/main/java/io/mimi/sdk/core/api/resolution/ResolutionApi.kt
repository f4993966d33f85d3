/*
 * Declares the Retrofit GET call that fetches resolution data for one client id.
 */
package io.mimi.sdk.core.api.resolution

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

internal interface ResolutionApi {
    @GET("resolution")
    fun resolve(
        @Query("clientId") clientId: String
    ): Call<ResolutionDto>
}
