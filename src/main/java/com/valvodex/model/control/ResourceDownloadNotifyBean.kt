/*
 * Carries a single mutable model string, which is all that equality compares.
 */
package com.valvodex.model.control

data class ResourceDownloadNotifyBean(var model:String)
