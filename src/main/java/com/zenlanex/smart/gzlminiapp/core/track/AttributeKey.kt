/*
 * Typed attribute keys that compare and hash by the key string alone, so equal strings match
 * whatever the value type.
 */
package com.zenlanex.smart.gzlminiapp.core.track

sealed class AttributeKey<T>(val key:String) {
    protected constructor(key: String, @Suppress("UNUSED_PARAMETER") unused: Any?) : this(key)

    override fun equals(other: Any?): Boolean {
        return other is AttributeKey<*> && key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
