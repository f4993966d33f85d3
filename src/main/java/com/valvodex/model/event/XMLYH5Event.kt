/*
 * Wraps one integer result in an immutable event; data-class equality and hashing use only that
 * result.
 */
package com.valvodex.model.event

data class XMLYH5Event(val result: Int)
