/*
 * Pairs a nullable name with a nullable value as one read-only, Serializable attribute entry.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class RequestReturnAttr(
    val name: String?,
    val value: String?
) : Serializable{

}
