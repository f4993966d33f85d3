package com.calverex.smart.ai.audio.record.foreground.service.notification

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.calverex.smart.ai.audio.record.foreground.service.R

/**
 * Keeps a recording alive in the background: a foreground service whose notification shows that
 * the app records, whether it is paused, and the recorded time. AudioRecordBackgroundService
 * starts it plainly, sends it ACTION_PAUSE, ACTION_RESUME and ACTION_UPDATE_RECORD_TIME, and stops
 * it with stopService.
 */
class AiRecordingForegroundService : Service() {

    private var paused = false
    private var recordTimeStr: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PAUSE -> paused = true
            ACTION_RESUME -> paused = false
            ACTION_UPDATE_RECORD_TIME -> recordTimeStr = intent.getStringExtra(EXTRA_RECORD_TIME_STR)
            else -> {
                paused = false
                recordTimeStr = null
            }
        }
        // Every start, whatever its action, must put the service in the foreground again.
        startForeground(NOTIFICATION_ID, buildNotification())
        return START_NOT_STICKY
    }

    private fun buildNotification() = NotificationCompat.Builder(this, ensureNotificationChannel(this, CHANNEL_ID, R.string.earphone__notification_title))
        .setSmallIcon(
            if (paused) R.drawable.ainote_ic_notification_recording_pause
            else R.drawable.ainote_ic_notification_recording
        )
        .setContentTitle(getString(R.string.audio_record_live_activity_record_title))
        .setContentText(recordTimeStr ?: getString(R.string.earphone__notification_content))
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .build()

    companion object {
        const val ACTION_PAUSE = "com.calverex.smart.ai.audio.record.ACTION_PAUSE"
        const val ACTION_RESUME = "com.calverex.smart.ai.audio.record.ACTION_RESUME"
        const val ACTION_UPDATE_RECORD_TIME = "com.calverex.smart.ai.audio.record.ACTION_UPDATE_RECORD_TIME"
        const val EXTRA_RECORD_TIME_STR = "extra_record_time_str"
        private const val CHANNEL_ID = "ai_recording"
        private const val NOTIFICATION_ID = 0x5a01
    }
}
