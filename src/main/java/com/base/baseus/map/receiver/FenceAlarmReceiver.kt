/*
 * Handles any broadcast delivered to it by asking FenceAlarmManager to refresh the geofences,
 * ignoring the context and intent.
 */
package com.base.baseus.map.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.base.valvodex.map.FenceAlarmManager

class FenceAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        FenceAlarmManager.refreshFence()
    }
}
