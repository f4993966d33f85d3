/*
 * Groups model and sn strings with events, which is typed Any so any object fits.
 */
package com.valvodex.model.analysis

data class EventBeanV2(
    val model: String,
    val sn: String,
    val events: Any
)
