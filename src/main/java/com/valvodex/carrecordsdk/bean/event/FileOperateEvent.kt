/*
 * Keeps curFileType required, so callers omitting isChooseAll pass it by name.
 */
package com.valvodex.carrecordsdk.bean.event

data class FileOperateEvent(var isChooseAll: Boolean = false,val curFileType: Int)
