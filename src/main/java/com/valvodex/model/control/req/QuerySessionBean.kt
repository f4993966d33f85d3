/*
 * Wraps a mutable list of client id strings and is Serializable, so it can pass through Java
 * serialization.
 */
package com.valvodex.model.control.req

import java.io.Serializable

class QuerySessionBean(var clientIds: MutableList<String>) : Serializable
