/*
 * Turns Google Play geofence broadcasts into sticky EventBus events. The serial is read from the
 * first triggering fence's request id. It is matched case-insensitively against the customerId of
 * each FenceStatusBean that DoNoDisturbLogicUtils keeps for that serial. For each bean whose
 * window DateTimeUtil.isNowBetween accepts, a FenceIsInsideBean is posted: true on enter and false
 * on exit.
 */
package com.base.baseus.map.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.utils.DoNoDisturbLogicUtils
import com.valvodex.model.control.FenceIsInsideBean
import com.valvodex.model.control.FenceStatusBean
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

class GoogleGeoFenceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // When fromIntent yields null, the receiver returns without doing anything.
        val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return
        if (geofencingEvent.hasError()) {
            val errorMessage = GeofenceStatusCodes
                .getStatusCodeString(geofencingEvent.errorCode)

            Logger.e("------------------： $errorMessage")
        }
        // Any transition other than enter or exit, such as dwell, is only logged.
        when (geofencingEvent.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> {

                val currentSn = extractSn(geofencingEvent)

                // The as? cast yields null for a missing serial, a missing map or a value that is
                // not a list, and then nothing is posted.
                val timeList= currentSn?.let { DoNoDisturbLogicUtils.getDevicesFenceDataMap()?.get(it) as? List<FenceStatusBean> }
                if (timeList!=null && !TextUtils.isEmpty(currentSn)){
                    // Every matching bean inside its window posts its own event, so two
                    // overlapping windows post twice. Because the events are sticky, late
                    // subscribers receive the last one.
                    for (timeBean in timeList) {
                        if (currentSn.equals(timeBean.customerId,true)){
                            if (isInTimeRange(timeBean)){
                                postFenceEnter(currentSn)
                                Logger.d("------------------： 进入围栏  符合时间条件发送通知")
                            }
                        }
                    }
                }

                Logger.d("------------------： 进入围栏")
            }

            Geofence.GEOFENCE_TRANSITION_EXIT -> {
                val currentSn = extractSn(geofencingEvent)
                val timeList= currentSn?.let { DoNoDisturbLogicUtils.getDevicesFenceDataMap()?.get(it) as? List<FenceStatusBean> }
                if (timeList!=null && !TextUtils.isEmpty(currentSn)){
                    for (timeBean in timeList) {
                        if (currentSn.equals(timeBean.customerId,true)){
                            if (isInTimeRange(timeBean)){
                                postFenceExit(currentSn)
                                Logger.d("------------------：出了围栏  符合时间条件发送通知")
                            }
                        }
                    }
                }


                Logger.d("------------------：出了围栏")
            }
            else -> {
                // Log the error.
                Logger.e(" Log the error.")
            }
        }
    }

    fun extractSn(geofencingEvent: GeofencingEvent): String? {
        return try {
            // Request ids are split on "|" and the first piece is taken as the serial. For
            // example, "SN01|home" gives "SN01", and an id without "|" is returned whole.
            geofencingEvent.triggeringGeofences?.get(0)?.requestId?.split("|")?.get(0)
        } catch (e: Exception) {
            Logger.d(e.toString())

            null
        }
    }

    fun isInTimeRange(timeBean: FenceStatusBean) = DateTimeUtil.isNowBetween(timeBean.startTime, timeBean.endTime)

    fun postFenceExit(currentSn: String?) {
        EventBus.getDefault().postSticky(FenceIsInsideBean(currentSn, false))
    }

    fun postFenceEnter(currentSn: String?) {
        EventBus.getDefault().postSticky(FenceIsInsideBean(currentSn, true))
    }
}
