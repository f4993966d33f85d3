/*
 * Builds note-related statistics events. Each handler turns its arguments into a string-valued map
 * and passes it to log. log writes the event id and the map to the info log, then forwards them to
 * StatService if a service is found. The handlers do no validation, so empty strings are stored
 * unchanged.
 */
package com.calverex.smart.earphone.enhance.common.event

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.common.api.INoteEvent
import com.calverex.smart.statapi.StatService

import java.util.HashMap

object NoteEventImpl : INoteEvent {
    
    private const val TAG = "AIBUDS_NOTE_NoteEventImpl"

    /**
     * 以下是笔记埋点
     */
    override fun onNoteOpenApFailureInfo(isSucc: Boolean, errorCode: String?, errorMsg: String?) {
        val data: MutableMap<String, String> = HashMap()
        // Null error fields are left out of the map rather than stored, so the set of keys can
        // differ between calls.
        errorCode?.let { data["errorCode"] = errorCode }
        errorMsg?.let { data["errorMsg"] = errorMsg }
        // The success flag is encoded as 1 or 0.
        data["isSucc"] = if (isSucc) "1" else "0"
        log(EVENT_NOTE_OPEN_AP_FAILURE_INFO, data)
    }

    override fun onNoteOpenApInfo(devId: String, startTime: Long, endTime: Long) {
        val data: MutableMap<String, String> = HashMap()
        data["devId"] = devId
        data["starttime"] = startTime.toString()
        data["endTime"] = endTime.toString()
        // The duration is end minus start: start 1000 and end 1750 give 750, and a start later
        // than the end gives a negative value.
        data["timeConsumption"] = (endTime - startTime).toString()
        log(EVENT_NOTE_OPEN_AP_INFO, data)
    }

    override fun onNoteTransFailureInfo(errorCode: String, errorMsg: String) {
        val data: MutableMap<String, String> = HashMap()
        data["errorCode"] = errorCode
        data["errorMsg"] = errorMsg
        log(EVENT_NOTE_TRANS_FAILURE_INFO, data)
    }

    override fun onNoteTransSpeedInfo(
        noteFileId: String,
        avgSpeed: String,
        channel: String,
        fileSize: Int
    ) {
        val data: MutableMap<String, String> = HashMap()
        data["noteFileId"] = noteFileId
        data["avgSpeed"] = avgSpeed
        data["noteChannel"] = channel
        data["fileSize"] = fileSize.toString()
        log(EVENT_NOTE_TRANS_SPEED_INFO, data)
    }

    // 埋点打印
    fun log(eventId: String, data: Map<String, String>) {
        // The log line is written before the lookup, so it still appears when no StatService is
        // found and nothing is sent.
        L.i(TAG, "$eventId  $data")
        serviceOf<StatService>()?.event(eventId, data)
    }
}
