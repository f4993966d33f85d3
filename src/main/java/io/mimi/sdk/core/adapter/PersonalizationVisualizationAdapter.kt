/*
 * Converts JSON to the domain visualization model by way of a DTO: reading lets the delegate parse
 * a DTO and hands it to the mapper, while writing copies each domain level's three values back
 * into a DTO for the delegate to write. The delegate therefore fixes the JSON shape in both
 * directions.
 */
package io.mimi.sdk.core.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import io.mimi.sdk.core.api.personalization.PersonalizationLevelsItemDto
import io.mimi.sdk.core.api.personalization.PersonalizationVisualizationDto
import io.mimi.sdk.core.mapper.response.PersonalizationVisualizationMapper
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization

/**
 * Adapts [PersonalizationVisualizationDto] API response entity to domain model [PersonalizationVisualization] and other way
 */
internal class PersonalizationVisualizationAdapter(val delegate: JsonAdapter<PersonalizationVisualizationDto>) :
    JsonAdapter<PersonalizationVisualization>() {

    /**
     * A null DTO from the delegate becomes a null result; otherwise a new mapper is created for
     * each call.
     */
    override fun fromJson(reader: JsonReader): PersonalizationVisualization? = delegate.fromJson(reader)?.let { dto ->
        PersonalizationVisualizationMapper().mapVisualization(dto)
    }

    /**
     * Levels keep their order, and each level's non-personalized, optimal and personalized values
     * are copied one to one.
     */
    private fun PersonalizationVisualization.toDto() = PersonalizationVisualizationDto(
        levels = levels.map { domainLevel ->
            PersonalizationLevelsItemDto(
                nonPersonalized = domainLevel.nonPersonalized,
                optimal = domainLevel.optimal,
                personalized = domainLevel.personalized
            )
        }
    )

    override fun toJson(writer: JsonWriter, value: PersonalizationVisualization?) {
        val dto = value?.toDto()
        delegate.toJson(writer, dto)
    }
}
