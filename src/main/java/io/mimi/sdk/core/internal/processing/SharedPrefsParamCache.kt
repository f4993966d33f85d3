/*
 * Stores processing parameters in SharedPreferences as JSON strings, keyed by the qualified name
 * of each parameter's class. Moshi adapters for IsEnabled, Intensity and Preset are built once per
 * instance. set encodes a value with the adapter for its runtime class, get decodes a stored
 * string with the adapter for the requested class, and remove deletes the entry for a class.
 */
package io.mimi.sdk.core.internal.processing

import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import io.mimi.sdk.core.change
import io.mimi.sdk.core.moshi
import io.mimi.sdk.core.model.processing.ProcessingParameterV1
import io.mimi.sdk.core.model.processing.ProcessingParameterV1.Intensity
import io.mimi.sdk.core.model.processing.ProcessingParameterV1.IsEnabled
import io.mimi.sdk.core.model.processing.ProcessingParameterV1.Preset
import kotlin.reflect.KClass

/**
 * Interacts with the Shared Preferences to persist processing parameters.
 * Each parameter is stored as JSON under the qualified name of its class.
 */
internal class SharedPrefsParamCache(
    private val prefs: SharedPreferences
) : ParamCache {
    /**
     * get and set look adapters up by exact class, so get throws for any class other than these
     * three once a string is stored under its name.
     */
    private val adapters: Map<KClass<out ProcessingParameterV1>, JsonAdapter<out ProcessingParameterV1>> =
        listOf(
            IsEnabled::class,
            Intensity::class,
            Preset::class
        ).associateWith { moshi().adapter(it.java) }

    override fun set(value: ProcessingParameterV1) {
        prefs.change {
            val adapter = adapters[value::class]
            // The adapter is cast to the value's concrete type so that toJson accepts it.
            val encodedValue = when (value) {
                is IsEnabled -> (adapter as JsonAdapter<IsEnabled>).toJson(value)
                is Intensity -> (adapter as JsonAdapter<Intensity>).toJson(value)
                is Preset -> (adapter as JsonAdapter<Preset>).toJson(value)
            }
            requireNotNull(encodedValue) { "No adapter for $value." }
            // This is the same key that get reads and remove deletes.
            putString(value::class.qualifiedName, encodedValue)
        }
    }

    override fun get(key: KClass<out ProcessingParameterV1>): ProcessingParameterV1? =
        prefs.getString(key.qualifiedName, null)?.let { json ->
            val adapter = adapters[key]
                ?: error("No JSON adapter found for class ${key.simpleName}")
            adapter.fromJson(json) as ProcessingParameterV1
        }

    override fun remove(value: KClass<out ProcessingParameterV1>) {
        prefs.change {
            remove(value.qualifiedName)
        }
    }
}
