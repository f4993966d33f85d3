package com.ralbenia.intelligent.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Keeps the app in the foreground while an AI recording runs. On logout the home screen stops it
 * through stopService.
 */
class AiRecordForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, AudioRecordForegroundService.buildRecordingNotification(this))
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = 1102

        fun stopService(context: Context) {
            context.stopService(Intent(context, AiRecordForegroundService::class.java))
        }
    }
}
