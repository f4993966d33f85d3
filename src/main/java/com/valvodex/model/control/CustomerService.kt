/*
 * Four nullable, read-only fields: a description, sort number, label and value.
 */
package com.valvodex.model.control

data class CustomerService(
    val description: String?,
    val dictSort: Int?,
    val label: String?,
    val value: String?
) {
}
