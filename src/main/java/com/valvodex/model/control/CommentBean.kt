/*
 * Serializable pair of a fixed id and a mutable status code.
 */
package com.valvodex.model.control

import java.io.Serializable

data class CommentBean(val id: Long, var status: Int) : Serializable
