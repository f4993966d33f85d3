// Stand-in for the earphone SDK's "ttt" beans: what the native-ability and record services report to
// their listeners and take from their callers.
package com.calverex.smart.earphone.enhance.api.bean.ttt

/** Whether device devId is connected over classic Bluetooth (connectedStatus 1) or not (0). */
data class BTConnectedStatus(
    var devId: String? = null,
    var connectedStatus: Int = 0,
)

data class BTConnectedParams(var devId: String = "")

/** The phone's battery level, and whether the low-battery hint is to be shown. */
data class PhoneBatteryInfo(
    var needShow: Boolean = false,
    var batteryValue: Double = 0.0,
)

/** The recording's signal-to-noise score, and whether the quality hint is to be shown. */
data class RecordQualityInfo(
    var needShow: Boolean = false,
    var snrValue: Double = 0.0,
)

/** Where a notification tap leads: the record and tab to open, the push kind and extra data. */
class PushRouteInfo {
    var recordId: String? = null
    var tab: String? = null
    var pushType: String? = null
    var extraInfo: String? = null
}

/** Reveal (isGetPath) or remove the audio file at audioPath. */
data class OperateAudioFileSafePathParams(
    var isGetPath: Boolean = false,
    var audioPath: String = "",
)

/** The changed states of one record, as told to the record-update listeners. */
data class RecordUpdateInfo(
    var recordId: String = "",
    var name: String = "",
    var cloudSyncState: Int? = null,
    var transferState: Int? = null,
    var summaryState: Int? = null,
    var translateState: Int? = null,
    var noteOfflineConvertState: Int? = null,
    var transcriptionStatus: Int? = null,
    var summaryImageState: Int? = null,
    var summaryImageUrl: String? = null,
    var tags: List<String>? = null,
)
