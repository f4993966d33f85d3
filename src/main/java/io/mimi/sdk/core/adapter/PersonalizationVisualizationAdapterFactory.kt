/*
 * Moshi factory that builds the adapter for PersonalizationVisualization on top of Moshi's own
 * adapter for PersonalizationVisualizationDto.
 */
package io.mimi.sdk.core.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.mimi.sdk.core.api.personalization.PersonalizationVisualizationDto
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization
import java.lang.reflect.Type

/**
 * Reads and writes [PersonalizationVisualization] through its API form.
 */
internal class PersonalizationVisualizationAdapterFactory : JsonAdapter.Factory {
    /**
     * Matches only the exact class with no qualifier annotations. Returning null for anything else
     * lets Moshi ask its next factory.
     */
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (type == PersonalizationVisualization::class.java && annotations.isEmpty()) {
            PersonalizationVisualizationAdapter(moshi.adapter(PersonalizationVisualizationDto::class.java))
        } else {
            null
        }
}
