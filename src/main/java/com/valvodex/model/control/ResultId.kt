/*
 * Wraps one read-only id string, and two instances are equal when their ids match.
 */
package com.valvodex.model.control

data class ResultId(val id: String)
