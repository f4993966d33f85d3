/*
 * A started, unbound service that holds the latest performance data in companion fields that other
 * code reads directly. The start intent and each update broadcast go through the same update path.
 * isRunning is true from onCreate until onDestroy.
 */
package com.zenlanex.smart.gzlminiapp.performance

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.util.Log

/**
 * Keeps the performance diagnosis data while the window is open: the data the start intent
 * carries, then each "ACTION_UPDATE_PERFORMANCE_DATA" broadcast; each update is written to the log.
 */
class WebPerformanceWindowService : Service() {
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { update(it) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later, a receiver registered at runtime must state whether it is
            // exported; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            registerReceiver(receiver, IntentFilter(ACTION_UPDATE), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, IntentFilter(ACTION_UPDATE))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { update(it) }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    private fun update(intent: Intent) {
        // An intent without data is ignored entirely. One with data replaces the ext data too,
        // setting it to null if the intent carries none.
        val data = intent.getStringExtra(EXTRA_DATA) ?: return
        performanceData = data
        performanceExtData = intent.getStringExtra(EXTRA_EXT_DATA)
        Log.i(TAG, "performance data: $data, ext: $performanceExtData")
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate.
        unregisterReceiver(receiver)
        isRunning = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val TAG = "WebPerformanceWindow"
        private const val ACTION_UPDATE = "ACTION_UPDATE_PERFORMANCE_DATA"
        private const val EXTRA_DATA = "PERFORMANCE_DATA"
        private const val EXTRA_EXT_DATA = "PERFORMANCE_EXT_DATA"

        @JvmStatic
        @Volatile
        var isRunning: Boolean = false
            private set

        @Volatile
        var performanceData: String? = null
            private set

        @Volatile
        var performanceExtData: String? = null
            private set
    }
}
