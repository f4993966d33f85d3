/*
 * Feeds PersonalizationApi with a Fitting's techLevel and info, then maps the replies. The preset
 * goes through toPersonalization and the up/down bundle through DtoMappers' upDownPresetMapper;
 * the visualization DTO is returned unmapped.
 */
package io.mimi.sdk.core.api.personalization

import io.mimi.sdk.core.api.performApiRequest
import io.mimi.sdk.core.mapper.response.DtoMappers
import io.mimi.sdk.core.mapper.response.toPersonalization
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization

/**
 * Personalization API client: the user's preset, its up/down bundle and its visualization.
 */
internal class PersonalizationApiClient(
    private val personalizationApi: PersonalizationApi,
    private val dtoMappers: DtoMappers,
) {
    /**
     * mode.mode supplies the query text; for example, SOCIO_DEMOGRAPHIC sends "socio-demographic".
     */
    suspend fun load(mode: PersonalizationMode, fitting: Fitting, sex: String?, age: Int?): Personalization =
        performApiRequest {
            personalizationApi.load(mode.mode, fitting.techLevel, fitting.info, sex, age)
        }.toPersonalization()

    suspend fun loadUpDownPreset(fitting: Fitting): UpDownPreset =
        dtoMappers.upDownPresetMapper.mapUpDownPreset(
            performApiRequest { personalizationApi.upDownPreset(fitting.techLevel, fitting.info) }
        )

    suspend fun visualization(): PersonalizationVisualizationDto =
        performApiRequest { personalizationApi.visualization() }
}
