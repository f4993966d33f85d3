/*
 * Wraps a non-null list of MallPayType values in one read-only property.
 */
package com.valvodex.model.mall

data class DictByNamePayBean constructor(
    val mall_pay_types: List<MallPayType>
)
