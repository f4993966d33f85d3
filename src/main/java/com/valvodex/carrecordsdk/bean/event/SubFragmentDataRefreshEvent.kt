/*
 * Data class holding one mutable integer position; generated equals and copy use it.
 */
package com.valvodex.carrecordsdk.bean.event

data class SubFragmentDataRefreshEvent(var curPosition: Int)
