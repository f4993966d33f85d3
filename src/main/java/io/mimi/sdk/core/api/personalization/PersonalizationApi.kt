/*
 * Retrofit declarations for the personalization endpoints. Each returns a Response that
 * PersonalizationApiClient unwraps through performApiRequest.
 */
package io.mimi.sdk.core.api.personalization

import io.mimi.sdk.core.api.personalization.updownpreset.UpDownPresetDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface PersonalizationApi {
    @GET("personalization/preset")
    suspend fun load(
        @Query("mode") mode: String,
        @Query("techLevel") techLevel: Int,
        @Query("info") info: String?,
        @Query("sex") sex: String?,
        @Query("age") age: Int?,
    ): Response<PersonalizationDto>

    @GET("personalization/preset/updown")
    suspend fun upDownPreset(
        @Query("techLevel") techLevel: Int,
        @Query("info") info: String?,
    ): Response<UpDownPresetDto>

    @GET("personalization/visualization")
    suspend fun visualization(): Response<PersonalizationVisualizationDto>
}
