/*
 * Makes sure a low-importance channel with this id exists before a foreground notification is
 * posted. It returns the id so callers can pass it straight to a notification builder.
 */
package com.calverex.smart.ai.audio.record.foreground.service.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes

/** Creates the foreground services' low-importance notification channel once, and gives its id. */
internal fun ensureNotificationChannel(context: Context, channelId: String, @StringRes nameRes: Int): String {
    // Before Android O there are no channels, so the id comes back untouched.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val manager = context.getSystemService(NotificationManager::class.java)
        // A channel that already exists is not created again, so its first name stays.
        if (manager?.getNotificationChannel(channelId) == null) {
            manager?.createNotificationChannel(
                NotificationChannel(channelId, context.getString(nameRes), NotificationManager.IMPORTANCE_LOW)
            )
        }
    }
    return channelId
}
