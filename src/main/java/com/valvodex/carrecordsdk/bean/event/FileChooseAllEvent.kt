/*
 * Flags select-all; built with no argument, isChooseAll starts as false.
 */
package com.valvodex.carrecordsdk.bean.event

data class FileChooseAllEvent(var isChooseAll:Boolean = false) {
}
