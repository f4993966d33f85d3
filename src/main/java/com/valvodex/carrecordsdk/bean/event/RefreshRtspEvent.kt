/*
 * Carries one rtspUrl string and is Serializable, unlike the field-less RtspRefreshEvent.
 */
package com.valvodex.carrecordsdk.bean.event

import java.io.Serializable

data class RefreshRtspEvent(val rtspUrl:String):Serializable {
}
