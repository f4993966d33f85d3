/*
 * Has the same shape as DataChangeEvent, with curPosition held as a var.
 */
package com.valvodex.carrecordsdk.bean.event

data class SubFileChangeEvent(var curPosition:Int) {
}
