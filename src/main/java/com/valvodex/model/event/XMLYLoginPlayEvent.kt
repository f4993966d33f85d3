/*
 * Holds one boolean status in an immutable event; two instances compare equal when their status
 * matches.
 */
package com.valvodex.model.event

data class XMLYLoginPlayEvent(val status: Boolean)
