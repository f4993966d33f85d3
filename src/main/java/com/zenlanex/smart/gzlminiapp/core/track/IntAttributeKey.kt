/*
 * Attribute key whose values are typed Int, made from a string key.
 */
package com.zenlanex.smart.gzlminiapp.core.track

class IntAttributeKey(key: String) : AttributeKey<Int>(key)
