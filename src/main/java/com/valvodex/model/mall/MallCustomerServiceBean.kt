/*
 * Holds a nullable username and password in a mutable, serializable data class.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallCustomerServiceBean(
    var username: String?,
    var password: String?

): Serializable
