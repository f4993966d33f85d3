/*
 * Wraps one non-null name string in a serializable data class.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class DeliverCompany(var name: String) : Serializable {
}
