/*
 * Attribute key typed to Any, passing null as the base's second argument.
 */
package com.zenlanex.smart.gzlminiapp.core.track

class ObjectAttributeKey(key: String) : AttributeKey<Any>(key, null)
