/*
 * Attribute key typed to String, passing null as the base's second argument.
 */
package com.zenlanex.smart.gzlminiapp.core.track

class StringAttributeKey(key: String) : AttributeKey<String>(key, null)
