/*
 * Keeps the daily do-not-disturb fence windows as HH:mm start and end pairs. It arms one exact
 * RTC_WAKEUP alarm that broadcasts to FenceAlarmReceiver at the next window boundary. refreshFence
 * rebuilds fenceList from DoNoDisturbLogicUtils and posts a sticky FenceEvent saying whether a
 * window is active now. It then calls scheduleAlarmAsync. scheduleAlarm cancels the previous alarm
 * through the PendingIntent made in init before arming the next one.
 */
package com.base.valvodex.map

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.map.receiver.FenceAlarmReceiver
import com.base.baseus.map.receiver.FenceEvent
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.utils.DoNoDisturbLogicUtils
import com.base.baseus.utils.safeCall
import com.valvodex.model.home.HomeAllBean
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar

object FenceAlarmManager {
    /**
     * Shared state: refreshFence clears and refills this list, and scheduleAlarm reads it. Each
     * pair is (startTime, endTime).
     */
    val fenceList = mutableListOf<Pair<String, String>>()
    val timeFormat = SimpleDateFormat("HH:mm")
    private var alarmManager: AlarmManager? = null
    private var alarmIntent: PendingIntent? = null

    init {
        // The object initializer runs on first access, so BaseApplication.appContext must already
        // be set by then.
        alarmManager = BaseApplication.appContext?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val receiverIntent = Intent(BaseApplication.appContext, FenceAlarmReceiver::class.java)
        val immutableFlag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
        // Request code 0 and the same receiver Intent are reused, so cancel and setExact both
        // address this one PendingIntent.
        alarmIntent = PendingIntent.getBroadcast(
            BaseApplication.appContext,
            0,
            receiverIntent,
            immutableFlag
        )
    }

    private fun scheduleAlarm() {
        alarmIntent?.let { alarmManager?.cancel(it) }
        // Sentinel meaning no boundary has been found yet; isEarlier treats it as later than any
        // real time. If it survives the loop, at 10:15 it yields (24-10)*3600000 + (60-15)*60000
        // ms, which is an alarm at 01:00 the next day.
        var nextTriggerTime = "24:60"
        // Windows that have already ended are skipped. Otherwise a future start, or the end of the
        // window now in progress, becomes the target. The earliest such boundary wins.
        for (it in fenceList) {
            val startTime = it.first
            val endTime = it.second
            if (DateTimeUtil.isNowAfter(endTime)) {
                //被排除，无关数据
            } else if (DateTimeUtil.isNowBefore(startTime)) {
                if (isEarlier(startTime, nextTriggerTime)) nextTriggerTime = startTime
            } else if (DateTimeUtil.isNowBefore(endTime)) {
                if (isEarlier(endTime, nextTriggerTime)) nextTriggerTime = endTime
            }
        }
        val time = nextTriggerTime.split(":")
        val targetHour = time[0].toInt()
        val targetMinute = time[1].toInt()
        if (time.size <= 1) return
        // Trigger time is now plus the hour and minute difference, keeping the seconds of now. For
        // example, at 09:30 with target 11:00 this is (11-9)*3600000 + (0-30)*60000 = 5400000 ms,
        // 90 minutes ahead.
        val triggerAtMillis = run {
            val now = System.currentTimeMillis()
            val calendar = Calendar.getInstance()
            now + (targetHour - calendar.get(Calendar.HOUR_OF_DAY)) * 60 * 60 * 1000 + (targetMinute - calendar.get(
                Calendar.MINUTE
            )) * 60 * 1000
        }
        alarmIntent?.let { alarmManager?.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, it) }
    }

    private fun isEarlier(candidate: String, current: String): Boolean {
        if (current == "24:60") return true
        // Both strings are parsed with the same HH:mm format onto one base day, so comparing their
        // millis compares times of day.
        return timeFormat.parse(candidate)!!.time < timeFormat.parse(current)!!.time
    }

    fun scheduleAlarmAsync() {
        safeCall {
            scheduleAlarm()
        }
    }

    fun refreshFence() {
        fenceList.clear()
        @Suppress("UNCHECKED_CAST")
        val deviceList = DoNoDisturbLogicUtils.getNoDisturbFenceAll() as HashMap<String, ArrayList<HomeAllBean.ParamsDevice.NoDisturbDTO>?>?
        // With no fences, the waiting state (2) is posted and any pending alarm is cancelled.
        if (deviceList == null || deviceList.size < 1) {
            alarmIntent?.let { alarmManager?.cancel(it) }
            EventBus.getDefault().postSticky(FenceEvent(2))
            return
        }
        // Set once any window starts at the current minute or is in progress now, and never reset
        // during the loop.
        var isRunning = false
        deviceList.forEach {
            val targetList = it.value
            targetList?.forEach { event ->
                if (TextUtils.isEmpty(event.startTime) || TextUtils.isEmpty(event.endTime)) return@forEach
                fenceList += Pair(event.startTime, event.endTime)
                if (!isRunning) {
                    if (DateTimeUtil.isNowEqual(event.startTime)) {
                        isRunning = true
                    } else if (DateTimeUtil.isNowBetween(event.startTime, event.endTime)) {
                        isRunning = true
                    }
                }
            }
        }
        // Pairs are ordered by start time of day, parsed with the same HH:mm format.
        if (fenceList.size > 1) {
            fenceList.sortBy {
                Calendar.getInstance().let { c ->
                    c.time = timeFormat.parse(it.first)!!
                    c.getTimeInMillis()
                }
            }
        }
        if (isRunning) {
            EventBus.getDefault().postSticky(FenceEvent(1)) //刷新后是在工作状态
        } else {
            EventBus.getDefault().postSticky(FenceEvent(2)) //刷新后是等待状态
        }
        scheduleAlarmAsync()
    }

}
