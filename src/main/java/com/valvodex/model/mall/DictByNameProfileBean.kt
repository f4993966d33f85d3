/*
 * Wraps a non-null list of ProfileInfoBean values in one read-only property.
 */
package com.valvodex.model.mall

data class DictByNameProfileBean(
    val default_account_info: List<ProfileInfoBean>
)
