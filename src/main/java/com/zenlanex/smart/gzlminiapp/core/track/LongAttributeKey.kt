/*
 * Attribute key whose values are typed Long, made from a string key.
 */
package com.zenlanex.smart.gzlminiapp.core.track

class LongAttributeKey(key: String) : AttributeKey<Long>(key)
