/*
 * Wraps one integer type in an immutable event; two instances are equal when their type matches.
 */
package com.valvodex.model.event

data class XMLYEnterEvent(val type:Int)
