/*
 * Posts recording-status notifications for pause, resume, time limit and interrupted stop on a
 * single notification channel. Each show* function resolves a title and subtitle, then passes them
 * to showRecordStatusNotification. That function creates the channel, builds a notification whose
 * tap opens NotificationDataReceiverActivity, and posts it under a fixed id per kind. The activity
 * receives a Bundle under "notificationData" holding uniqueCode, recordId, businessType and a
 * "from" marker. Because each kind has a fixed id, a new notification of one kind replaces the
 * earlier one of the same kind, while different kinds can show side by side. Any failure while
 * posting is logged and swallowed.
 */
package com.calverex.smart.earphone.enhance.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.NotificationHelper
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.R
import com.calverex.smart.earphone.enhance.api.enums.RecordBusinessType
import com.calverex.smart.earphone.enhance.receiver.NotificationDataReceiverActivity
import com.calverex.smart.sdk.ThingBaseSdk

/**
 * 通知栏提醒封装类
 * 用于在录音暂停、恢复录音、时长超限、异常中断等情况下显示通知栏消息
 * 通知栏跳转APP时，可以拿到uniqueCode和recordId、businessType
 * 其中recordId/businessType使用传入参数，未传入时recordId为空、businessType为0
 */
class RecordStatusNotificationUtils private constructor() {

    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordStatusNotificationUtils"

        // 通知渠道ID
        private const val NOTIFICATION_STATUS_REASON_ID = "ai_record_status_reason"
        // 录音暂停
        private const val NOTIFICATION_ID_PAUSE = 1001
        // 恢复录音
        private const val NOTIFICATION_ID_RESUME = 1002
        // 录音时长超过限制
        private const val NOTIFICATION_ID_TIME_LIMIT = 1003
        // 录音异常中断（非时长/非手动）
        private const val NOTIFICATION_ID_INTERRUPTED_STOP = 1004

        /**
         * 发送录音异常中断通知（非时长/非手动的异常停止）
         */
        fun showInterruptedStopNotification(
            context: Context = MicroContext.getApplication(),
            recordId: String? = null,
            businessType: Int? = null
        ) {
            // Unlike the other three kinds, this one reads the packaged strings directly and has
            // no by-name override.
            val title = context.resources.getString(R.string.audio_record_interrupted_stop_title)
            val subtitle = context.resources.getString(R.string.audio_record_interrupted_stop_subtitle)
            showRecordStatusNotification(context, title, subtitle, NOTIFICATION_ID_INTERRUPTED_STOP, recordId, businessType)
        }

        /**
         * 发送录音暂停通知
         */
        fun showPauseNotification(
            context: Context = MicroContext.getApplication(),
            recordId: String? = null,
            businessType: Int? = null
        ) {
            // A string resource with this exact name takes precedence if the app defines one and
            // it is non-empty. Otherwise the bundled resource is used.
            val title = getStringPreferred(
                context,
                "diyhome_adv_card_ai_buds_audio_record_Interruption_pause_title",
                R.string.audio_interruption_pause_title
            )
            val subtitle = getStringPreferred(
                context,
                "diyhome_adv_card_ai_buds_audio_record_Interruption_pause_subtitle",
                R.string.audio_interruption_pause_subtitle
            )
            showRecordStatusNotification(context, title, subtitle, NOTIFICATION_ID_PAUSE, recordId, businessType)
        }

        /**
         * 发送恢复录音通知
         */
        fun showResumeNotification(
            context: Context = MicroContext.getApplication(),
            recordId: String? = null,
            businessType: Int? = null
        ) {
            val title = getStringPreferred(
                context,
                "diyhome_adv_card_ai_buds_audio_record_Interruption_resume_title",
                R.string.audio_interruption_resume_title
            )
            val subtitle = getStringPreferred(
                context,
                "diyhome_adv_card_ai_buds_audio_record_Interruption_resume_subtitle",
                R.string.audio_interruption_resume_subtitle
            )
            showRecordStatusNotification(context, title, subtitle, NOTIFICATION_ID_RESUME, recordId, businessType)
        }

        /**
         * 发送录音时长超限通知
         */
        fun showTimeLimitNotification(
            context: Context = MicroContext.getApplication(),
            recordId: String? = null,
            businessType: Int? = null
        ) {
            val title = getStringPreferred(
                context,
                "diyhome_adv_card_ai_buds_audio_record_arrived_limit_title",
                R.string.audio_record_arrived_limit_title
            )
            val subtitle = getStringPreferred(
                context,
                "diyhome_adv_card_ai_buds_audio_record_arrived_limit_subtitle",
                R.string.audio_record_arrived_limit_subtitle
            )
            showRecordStatusNotification(context, title, subtitle, NOTIFICATION_ID_TIME_LIMIT, recordId, businessType)
        }

        /**
         * 发送录音状态原因通知（支持自定义标题和副标题）
         */
        fun showRecordStatusNotification(
            context: Context,
            title: String,
            subtitle: String,
            notificationId: Int,
            recordId: String? = null,
            businessType: Int? = null
        ) {
            // Catching Throwable means any failure, including a missing resource while building
            // the channel, only gets logged, and no notification appears.
            try {
                // The channel is created before every post. Creating a channel with an existing id
                // does not make a second channel.
                ensureNotificationChannel(context)

                val notification = createNotification(context, title, subtitle, recordId, businessType)
                // If the system service is unavailable, the cast yields null and nothing is
                // posted.
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                manager?.notify(notificationId, notification)

            } catch (e: Throwable) {
                L.e(TAG, "showRecordStatusNotification error: ${e.message}")
            }
        }

        /**
         * 确保通知渠道存在（公共逻辑）
         */
        private fun ensureNotificationChannel(context: Context) {
            // The channel name is looked up by resource name in the SDK application. If that
            // lookup yields an id that does not exist, getString throws, and the catch in
            // showRecordStatusNotification absorbs it.
            val channel = NotificationChannel(
                NOTIFICATION_STATUS_REASON_ID,
                ThingBaseSdk.getApplication().getString(
                    NotificationHelper.getStringId(
                        ThingBaseSdk.getApplication(), "push_channel_default"
                    )
                ),
                NotificationManager.IMPORTANCE_DEFAULT
            )

            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            manager?.createNotificationChannel(channel)
        }

        // 优先使用按名称查找到的字符串资源，不存在或为空时使用默认资源
        private fun getStringPreferred(context: Context, preferredStringName: String, fallbackRes: Int): String {
            // getIdentifier returns 0 when no string with that name exists in the app's package.
            val preferredId = context.resources.getIdentifier(preferredStringName, "string", context.packageName)
            // Example: if the named string exists but is "", the value is null after takeUnless,
            // so the fallback resource is returned. A missing name or a failed lookup also ends at
            // the fallback.
            return (if (preferredId != 0) {
                runCatching { context.getString(preferredId) }.getOrNull()
            } else {
                null
            }).takeUnless { it.isNullOrEmpty() } ?: context.getString(fallbackRes)
        }

        /**
         * 创建通知
         */
        private fun createNotification(
            context: Context,
            title: String,
            subtitle: String,
            recordId: String? = null,
            businessType: Int? = null
        ): Notification {
            val businessTypeEnum = RecordBusinessType.fromBusinessType(businessType)
            val launchIntent = createLaunchIntent(context, businessTypeEnum, recordId, businessType)
            L.d(TAG, "createNotification: create launch Intent for app")

            val builder = NotificationCompat.Builder(context, NOTIFICATION_STATUS_REASON_ID)
            // The request code is always 0, and extras are not part of PendingIntent matching. So
            // FLAG_UPDATE_CURRENT gives every posted notification the extras of the most recent
            // bundle. FLAG_IMMUTABLE prevents the receiver from altering the intent.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            L.d(TAG, "createNotification: PendingIntent created successfully, pendingIntent=$pendingIntent")
            builder.setContentIntent(pendingIntent)

            // With auto-cancel set, the notification is dismissed when the user taps it.
            return builder.setSmallIcon(R.drawable.ic_launcher_48)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .build()

        }

        private fun createLaunchIntent(
            context: Context,
            recordBusinessType: RecordBusinessType,
            recordId: String?,
            businessType: Int?
        ): Intent {
            val bundle = createNotificationBundle(recordBusinessType, recordId, businessType)
            return Intent(context, NotificationDataReceiverActivity::class.java).apply {
                // NEW_TASK lets the activity start from a non-activity context. CLEAR_TOP reuses
                // an existing instance at the top of its task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("notificationData", bundle)
            }
        }

        private fun createNotificationBundle(
            recordBusinessType: RecordBusinessType,
            recordId: String?,
            businessType: Int?
        ): Bundle {
            // A null businessType is stored as 0, and recordId may be stored as null. "from" lets
            // the receiver tell this launch came from a notification.
            return Bundle().apply {
                putString("uniqueCode", recordBusinessType.uniqueCode)
                putString("recordId", recordId)
                putInt("businessType", businessType ?: 0)
                putString("from", "push_notification")
            }
        }
    }

}
