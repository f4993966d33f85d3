/*
 * Callbacks that report note AP opening times or failures, and note file transfer speed or errors.
 */
package com.calverex.smart.earphone.enhance.common.api

//Smart Notes
interface INoteEvent {

    fun onNoteOpenApInfo(devId: String, startTime: Long, endTime: Long)

    fun onNoteOpenApFailureInfo(isSucc: Boolean, errorCode: String?, errorMsg: String?)

    fun onNoteTransSpeedInfo(noteFileId: String, avgSpeed: String, channel: String, fileSize: Int)

    fun onNoteTransFailureInfo(errorCode: String, errorMsg: String)

}
