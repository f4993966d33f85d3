package com.ralbenia.intelligent.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.ralbenia.intelligent.view.activity.headphones.ai.base.vm.AiRecordBaseVmSingle

/**
 * Keeps the app in the foreground while an AI recording runs. On logout the home screen stops it
 * through stopService.
 */
class AiRecordForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, AudioRecordForegroundService.buildRecordingNotification(this))
        if (intent?.action == ACTION_START_RECORD) {
            AiRecordBaseVmSingle.instance.startRecording(this)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = 1102
        private const val ACTION_START_RECORD = "ai_record_start"

        fun stopService(context: Context) {
            context.stopService(Intent(context, AiRecordForegroundService::class.java))
        }

        /** Brings the service to the foreground without touching the recording. */
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, AiRecordForegroundService::class.java))
        }

        /** Brings the service to the foreground and starts (or resumes) the recording in it. */
        fun startService(context: Context) {
            ContextCompat.startForegroundService(
                context,
                Intent(context, AiRecordForegroundService::class.java).setAction(ACTION_START_RECORD)
            )
        }

        /** A page that shows a recording already running joins the service. */
        fun attachService(context: Context) = start(context)

        /** The page goes away while recording: the service keeps the recording alive. */
        fun keepInBackground(context: Context) = start(context)

        /** The page is gone: without a recording nothing needs the service any more. */
        fun release(context: Context) {
            if (!AiRecordBaseVmSingle.instance.getIsRecord()) stopService(context)
        }

        fun stop(context: Context) = stopService(context)
    }
}
