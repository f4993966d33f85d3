/*
 * Stores each parameter DTO in SharedPreferences as a JSON string under its class's simple name,
 * using a Moshi adapter looked up by class. Reading a key with no entry returns null, and removing
 * deletes that entry through applyEdit.
 */
package io.mimi.sdk.core.internal.processing.basic.persistence

import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import io.mimi.sdk.core.applyEdit
import io.mimi.sdk.core.moshi
import io.mimi.sdk.core.internal.processing.basic.persistence.ProcessingParameterPersistentDto.Intensity
import io.mimi.sdk.core.internal.processing.basic.persistence.ProcessingParameterPersistentDto.IsEnabled
import io.mimi.sdk.core.internal.processing.basic.persistence.ProcessingParameterPersistentDto.Preset
import kotlin.jvm.java
import kotlin.reflect.KClass

/**
 * SharedPreferences implementation of the ParamCache interface. Can store and retrieve
 * [ProcessingParameterPersistentDto]s.
 */
internal class SharedPrefsParamCache(
    private val prefs: SharedPreferences,
) : ParamCache {

    override fun set(value: ProcessingParameterPersistentDto) {
        prefs.applyEdit {
            @Suppress("UNCHECKED_CAST")
            val adapter = adapters[value::class] as JsonAdapter<ProcessingParameterPersistentDto>
            // The DTO is serialized by the adapter for its own runtime class and written under its
            // simple name; for example, Intensity(0.5) goes under the key "Intensity".
            requireNotNull(adapter.toJson(value)) { "No adapter for $value." }.let { putString(value::class.simpleName, it) }
        }
    }

    override fun get(key: KClass<*>): ProcessingParameterPersistentDto? =
        prefs.getString(key.simpleName, null)
            ?.let {
                // The key class picks both the preference name and the adapter; a class outside
                // the three DTOs that has a stored string throws IllegalStateException here.
                checkNotNull(adapters[key]) { "No JSON adapter found for class ${key.qualifiedName}" }
                    .fromJson(it) as ProcessingParameterPersistentDto
            }

    override fun remove(value: KClass<*>) {
        prefs.applyEdit { this.remove(value.simpleName) }
    }

    // JSON adapters for each persistent DTO type, keyed by class.
    private val adapters =
        listOf(
            IsEnabled::class,
            Intensity::class,
            Preset::class,
        ).associateWith { moshi.adapter(it.java) }
}
