/*
 * Wraps one Long id in a data class that Java serialization can write.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class CommentIdBean(var id: Long) : Serializable {
}
