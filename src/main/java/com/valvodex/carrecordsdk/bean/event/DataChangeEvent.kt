/*
 * Carries a position as a var, so holders can change it after creation.
 */
package com.valvodex.carrecordsdk.bean.event

data class DataChangeEvent(var curPosition:Int) {
}
