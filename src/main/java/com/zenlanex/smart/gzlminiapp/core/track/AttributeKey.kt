package com.zenlanex.smart.gzlminiapp.core.track

sealed class AttributeKey<T>(val key:String) {
    /**
     * Equality uses only the key, so FloatAttributeKey("x") equals DoubleAttributeKey("x").
     */
    override fun equals(other: Any?): Boolean {
        return other is AttributeKey<*> && key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
