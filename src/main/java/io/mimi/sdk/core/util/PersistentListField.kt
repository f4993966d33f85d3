/*
 * Property delegate that keeps a list as JSON in a DataStore under the name from the property's
 * first annotation, which must be this class's own Key. The adapter for a List of the given
 * element class is built once, at construction, from the Moshi instance passed in. The store is
 * obtained lazily from its producer. Reads cache the decoded list or the default, and writes cache
 * the value and store its JSON, or delete the key when the value is null.
 */
package io.mimi.sdk.core.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.securestore.DataStore
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.reflect.KProperty

@Deprecated(
    replaceWith = ReplaceWith("KeyedPersistentField"),
    message = "Deprecated as annotation-based key mechanism is non-obvious and limited to compile-time constants."
)
@MsdkInternalApi
internal class PersistentListField<T>(
    private val storeProducer: () -> DataStore,
    moshi: Moshi,
    type: Class<*>,
    private val defaultValue: List<T>?
) {
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Key(val name: String)
    constructor(
        dataStore: DataStore,
        moshi: Moshi,
        type: Class<*>,
        defaultValue: List<T>? = null
    ) : this(
        { dataStore },
        moshi,
        type,
        defaultValue
    )

    companion object {
        private fun keyName(prop: KProperty<*>) =
            (prop.annotations.first() as Key).name
    }

    private val store by lazy {
        storeProducer()
    }
    /**
     * With type String::class.java, the adapter reads and writes JSON arrays such as ["a","b"] as
     * List<String>.
     */
    private val jsonListAdapter: JsonAdapter<List<T>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, type))

    private var cachedValue: List<T>? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): List<T>? {
        if (cachedValue == null)
            cachedValue = store.get(keyName(property))
                ?.let { json ->
                    jsonListAdapter.fromJson(json)
                } ?: defaultValue
        return cachedValue
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: List<T>?) {
        cachedValue = value
        val key = keyName(property)
        if (value != null)
            store.set(key, jsonListAdapter.toJson(value))
        else
            store.delete(key)
    }
}
