/*
 * Wraps one mutable integer state and, unlike its sibling beans, isn't Serializable.
 */
package com.valvodex.model

data class RightBuyResultBean(var state: Int)
