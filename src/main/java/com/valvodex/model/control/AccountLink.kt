/*
 * Immutable data class holding one non-null status string; equality compares that string.
 */
package com.valvodex.model.control

data class AccountLink(
    val status: String
)
