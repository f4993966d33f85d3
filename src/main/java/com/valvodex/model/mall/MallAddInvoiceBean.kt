/*
 * Serializable data holder wrapping one mutable Long id.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallAddInvoiceBean(
    var id: Long
) : Serializable
