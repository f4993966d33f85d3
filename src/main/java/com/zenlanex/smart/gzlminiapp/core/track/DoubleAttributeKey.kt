/*
 * Attribute key typed for Double values, identified only by its string.
 */
package com.zenlanex.smart.gzlminiapp.core.track

class DoubleAttributeKey(key: String):AttributeKey<Double>(key)
