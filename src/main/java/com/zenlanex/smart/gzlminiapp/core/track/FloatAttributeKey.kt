/*
 * Attribute key typed for Float values, identified only by its string.
 */
package com.zenlanex.smart.gzlminiapp.core.track

class FloatAttributeKey(key: String): AttributeKey<Float>(key)
