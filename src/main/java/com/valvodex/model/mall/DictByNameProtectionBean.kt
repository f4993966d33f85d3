/*
 * Wraps a non-null list of MallProtectionType values in one read-only property.
 */
package com.valvodex.model.mall

data class DictByNameProtectionBean constructor(
    val service_guarantee_description: List<MallProtectionType>
)
