/*
 * Holds a single mutable name string, which equality and copy are built from.
 */
package com.valvodex.model.control

data class ResetNameBean(var name: String)
