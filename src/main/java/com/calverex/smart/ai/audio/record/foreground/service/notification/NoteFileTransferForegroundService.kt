package com.calverex.smart.ai.audio.record.foreground.service.notification

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.calverex.smart.ai.audio.record.foreground.service.R
import kotlin.math.roundToInt

/**
 * Keeps a note device's file download alive in the background: a foreground service whose
 * notification shows the progress, the file being fetched and how many files are done.
 * NoteFileTransferBackgroundService starts it, sends it ACTION_UPDATE with the progress extras,
 * and stops it with stopService.
 */
class NoteFileTransferForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val builder = NotificationCompat.Builder(this, ensureNotificationChannel(this, CHANNEL_ID, R.string.ai_note_file_transfer_notification_title))
            .setSmallIcon(R.drawable.ic_launcher_48)
            .setContentTitle(getString(R.string.ai_note_file_transfer_notification_title))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
        if (intent?.action == ACTION_UPDATE) {
            // Progress comes as a percentage, e.g. 42.6 shows as 43 of 100.
            val progress = intent.getDoubleExtra(EXTRA_PROGRESS, 0.0).roundToInt().coerceIn(0, 100)
            val downloaded = intent.getIntExtra(EXTRA_DOWNLOADED_COUNT, 0)
            val total = intent.getIntExtra(EXTRA_TOTAL_COUNT, 0)
            builder.setProgress(100, progress, false)
                .setContentText(intent.getStringExtra(EXTRA_CURRENT_FILE)
                    ?: getString(R.string.ai_note_file_transfer_progress, progress))
                .setSubText(getString(R.string.ai_note_file_transfer_files_count, downloaded, total))
        } else {
            builder.setProgress(100, 0, true)
        }
        startForeground(NOTIFICATION_ID, builder.build())
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_UPDATE = "com.calverex.smart.earphone.enhance.note.transfer.UPDATE"
        const val EXTRA_PROGRESS = "extra_progress"
        const val EXTRA_CURRENT_FILE = "extra_current_file"
        const val EXTRA_DOWNLOADED_COUNT = "extra_downloaded_count"
        const val EXTRA_TOTAL_COUNT = "extra_total_count"
        private const val CHANNEL_ID = "ai_note_file_transfer"
        private const val NOTIFICATION_ID = 0x5a02
    }
}
