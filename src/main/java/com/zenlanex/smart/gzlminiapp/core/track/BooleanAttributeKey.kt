/*
 * Attribute key typed for Boolean values, identified only by its string.
 */
package com.zenlanex.smart.gzlminiapp.core.track

class BooleanAttributeKey(key: String): AttributeKey<Boolean>(key)
