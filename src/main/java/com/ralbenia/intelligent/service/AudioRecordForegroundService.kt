/*
 * Foreground service that is never bound and does no work of its own. Each start command promotes
 * it with the recording notification, and destroying it removes that notification.
 * buildRecordingNotification sits in the companion so that AiRecordForegroundService can post the
 * same notification under its own id on the same channel.
 */
package com.ralbenia.intelligent.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.ralbenia.intelligent.R

/**
 * Keeps the app in the foreground while simultaneous translation records from the microphone.
 * The screen starts it with startForegroundService and stops it with stopService.
 */
class AudioRecordForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Called on every start command, not only the first, so each startForegroundService call
        // is answered; repeated calls reuse the same notification id.
        startForeground(NOTIFICATION_ID, buildRecordingNotification(this))
        // If the process is killed, the service is not recreated until someone starts it again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    companion object {
        /**
         * Differs from the AI recording service's 1102, so the two services keep separate
         * notifications.
         */
        private const val NOTIFICATION_ID = 1101
        private const val CHANNEL_ID = "audio_record_foreground"

        /**
         * The ongoing notification shown while recording; the channel is created on first use.
         */
        fun buildRecordingNotification(context: Context): android.app.Notification {
            // Notification channels exist only from API 26; on older versions the channel id
            // passed to the builder below is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The channel is created only when it is absent, so later calls reuse the existing
                // one.
                if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(
                        NotificationChannel(
                            CHANNEL_ID,
                            context.getString(R.string.str_recording_tip),
                            NotificationManager.IMPORTANCE_LOW
                        )
                    )
                }
            }
            return NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.str_recording_tip))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build()
        }
    }
}
