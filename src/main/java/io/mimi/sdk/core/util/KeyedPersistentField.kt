/*
 * Property delegate that keeps one value as JSON under a fixed key in a DataStore, with an
 * in-memory cache. The store is obtained lazily from the producer on first use. Reads decode
 * through a Moshi adapter for the property's erased class and fall back to the default. Writes
 * update the cache and store the JSON, or delete the key when the value is null.
 */
package io.mimi.sdk.core.util

import com.squareup.moshi.JsonAdapter
import io.mimi.sdk.core.moshi
import io.mimi.sdk.core.securestore.DataStore
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.jvmErasure

internal class KeyedPersistentField<T>(
    private val key: String,
    private val storeProducer: () -> DataStore,
    private val defaultValue: T?
) {
    constructor(
        key: String,
        dataStore: DataStore,
        defaultValue: T? = null,
    ) : this(
        key,
        { dataStore },
        defaultValue
    )

    private val store by lazy {
        storeProducer()
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        private fun jsonAdapter(prop: KProperty<*>) =
            moshi.adapter(
                prop.returnType.jvmErasure.java
            ) as JsonAdapter<Any>
    }

    private var cachedValue: T? = null

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        // With a null default and nothing stored, the cache stays null, so every get queries the
        // store again.
        if (cachedValue == null) {
            cachedValue = store.get(key)?.let { jsonAdapter(property).fromJson(it) } as T? ?: defaultValue
        }
        return cachedValue
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        cachedValue = value
        if (value != null) {
            store.set(key, jsonAdapter(property).toJson(value))
        } else {
            store.delete(key)
        }
    }
}
