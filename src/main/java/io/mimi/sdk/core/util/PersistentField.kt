/*
 * Property delegate that keeps a value as JSON in a DataStore under a key taken from the
 * property's first annotation, which must be Key. The store comes lazily from a producer, and the
 * Context constructor builds one over the default SharedPreferences. Reads decode with a Moshi
 * adapter for the property's erased class and cache the result or the default. Writes cache the
 * value and store its JSON, or delete the key when the value is null.
 */
package io.mimi.sdk.core.util

import android.content.Context
import android.preference.PreferenceManager
import com.squareup.moshi.JsonAdapter
import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.moshi
import io.mimi.sdk.core.securestore.DataStore
import io.mimi.sdk.core.securestore.SharedPreferencesDataStore
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.jvmErasure

@Deprecated(
    replaceWith = ReplaceWith("KeyedPersistentField"),
    message = "Deprecated as annotation-based key mechanism is non-obvious and limited to compile-time constants."
)
@MsdkInternalApi
@Suppress("UNCHECKED_CAST")
internal class PersistentField<T>(
    private val storeProducer: () -> DataStore,
    private val defaultValue: T?,
) {
    constructor(
        dataStore: DataStore,
        defaultValue: T? = null
    ) : this(
        { dataStore },
        defaultValue
    )

    @Suppress("UNCHECKED_CAST")
    constructor(
        ctx: Context,
        defaultValue: T? = null
    ) : this(
        {
            SharedPreferencesDataStore(
                PreferenceManager.getDefaultSharedPreferences(ctx)
            )
        },
        defaultValue
    )

    companion object {
        // Takes the first annotation and casts it. A property with no annotations throws
        // NoSuchElementException, and one whose first annotation is another type throws
        // ClassCastException.
        private fun keyName(prop: KProperty<*>) =
            (prop.annotations.first() as Key).name

        private fun jsonAdapter(prop: KProperty<*>) =
            moshi.adapter(
                prop.returnType.jvmErasure.java
            ) as JsonAdapter<Any>
    }

    /**
     * RUNTIME retention is needed so that keyName can find the annotation through reflection.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Key(val name: String)

    private val store by lazy {
        storeProducer()
    }
    private var cachedValue: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        if (cachedValue == null)
            cachedValue = store.get(keyName(property))
                ?.let { json ->
                    jsonAdapter(property).fromJson(json)
                } as T? ?: defaultValue
        return cachedValue
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        cachedValue = value
        val key = keyName(property)
        if (value != null)
            store.set(key, jsonAdapter(property).toJson(value))
        else
            store.delete(key)
    }
}
