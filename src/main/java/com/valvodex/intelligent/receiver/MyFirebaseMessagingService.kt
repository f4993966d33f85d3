/*
 * Turns incoming Firebase push intents into local notifications. handleIntent reads the title and
 * body from the bundle and parses the "extras" JSON into a GooglePushDataBean. Its nested k_JPush
 * JSON is parsed into a JPushDataBean, whose key picks the target: the app's launch activity or a
 * web page with a tagged URL. The matching PendingIntent is passed to sendNotification, which
 * creates the channel on first use and posts the notification under the push's id.
 * onMessageReceived and onNewToken only log.
 */
package com.valvodex.intelligent.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.base.valvodex.utils.ContextUtil
import com.base.baseus.utils.GsonUtils
import com.base.valvodex.utils.runBlock
import com.valvodex.model.control.GooglePushDataBean
import com.valvodex.model.control.JPushDataBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.logger.Logger

import java.net.URL

import kotlin.random.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val channelId = "com.valvodex.blelib.internal.google_channel_id"
    private val channelName = "valvodex_google"
    /**
     * Loaded by name with Class.forName in getWebPendingIntent, so a wrong name surfaces only at
     * runtime.
     */
    private val activityClassName = "com.valvodex.intelligent.view.GooglePushResultActivity"
    /**
     * Compared against JPushDataBean.key to choose opening the home screen; webKey selects the web
     * page instead, and any other key posts nothing.
     */
    private val homeKey = "push_url_home"
    private val webKey = "push_url_web"

    /**
     * 当应用收到符合条件的消息时，将会回调handleIntent方法来处理。
     */
    override fun handleIntent(intent: Intent?) {
        intent?.extras?.let { bundle ->
            runBlock {
                Logger.d("MyFirebaseMsgService handleIntent Notification Body: $bundle")
                val title = bundle.getString("gcm.notification.title")
                val body = bundle.getString("gcm.notification.body")
                val googleJson = bundle.getString("extras")
                // A null parse result skips everything below, so no notification is shown.
                val googlePushDataBean = GsonUtils.fromJson(googleJson, GooglePushDataBean::class.java)
                Logger.d("MyFirebaseMsgService handleIntent googlePushDataBean is null : ${googlePushDataBean == null}")
                googlePushDataBean?.let { googlePushData ->
                    var jPushDataBean: JPushDataBean? = null
                    // k_JPush holds a second JSON string; if it is empty, jPushDataBean stays null
                    // and nothing is posted.
                    var tmpJson = googlePushData.k_JPush
                    if (!TextUtils.isEmpty(tmpJson)) {
                        jPushDataBean = GsonUtils.fromJson(tmpJson, JPushDataBean::class.java)
                    }
                    //打开首页
                    jPushDataBean?.let { jPushData ->
                        if (homeKey == jPushData.key) {
                            // The push id becomes the notification id, so a later push with the
                            // same id replaces this notification.
                            sendNotification(googlePushData.id, title, body, getLaunchPendingIntent())
                        } else if (webKey == jPushData.key) {
                            // An empty URL posts no notification for a web push.
                            if (!TextUtils.isEmpty(jPushData.p_webview_url)) {
                                // java.net.URL throws MalformedURLException for a string it cannot
                                // parse.
                                val url = URL(jPushData.p_webview_url)
                                val query = url.query
                                // The push id is appended as a parameter: if the query is x=1 and
                                // the id is 7, the result ends in &p_valvodex_id=7; with no query,
                                // it ends in ?p_valvodex_id=7.
                                val linkUrl = if (!query.isNullOrEmpty()) {
                                    "${jPushData.p_webview_url}&p_valvodex_id=${googlePushData.id}"
                                } else {
                                    "${jPushData.p_webview_url}?p_valvodex_id=${googlePushData.id}"
                                }

                                Logger.d("MyFirebaseMsgService handleIntent url : $linkUrl")
                                //打开指定webview界面里的指定url的web页面
                                DeviceInfoModule.getInstance().google_push_url = linkUrl
                                sendNotification(googlePushData.id, title, body, getWebPendingIntent(linkUrl))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 消息监听
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // 检查消息是否包含通知 payload.
        remoteMessage.notification?.let {
            Logger.d("MyFirebaseMsgService Message Notification Body: ${it.body}")
        }
    }

    /**
     * 当生成新的Token需要刷新Token时，FirebaseMessagingService会调用本方法
     */
    override fun onNewToken(token: String) {
        Log.d("MyFirebaseMsgService", "Refreshed token: $token")
        sendRegistrationTokenToServer2(token)
    }

    private fun sendRegistrationTokenToServer2(token: String) {
        Log.d("MyFirebaseMsgService", "sendRegistrationTokenToServer($token)")
    }

    /**
     * 构建启动指定intent的PendingIntent实例
     */
    private fun getLaunchPendingIntent(): PendingIntent {
        // On Android 12 and later FLAG_IMMUTABLE is used; earlier versions use
        // FLAG_UPDATE_CURRENT.
        var piFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val launchIntent = ContextUtil.getContext().packageManager.getLaunchIntentForPackage(
                ContextUtil.getContext().packageName
        )
        // The fixed request code 101 makes every home notification share one PendingIntent
        // identity, which is harmless because the launch intent carries no per-push data.
        return PendingIntent.getActivity(
                ContextUtil.getContext(), 101, launchIntent, piFlags
        )
    }

    /**
     * 构建启动指定Webview页面Intent的PendingIntent实例
     */
    private fun getWebPendingIntent(url: String): PendingIntent {
        var piFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        var webIntent: Intent? = null
        // Stays 0 and webIntent stays null if the block below does not finish.
        var webRequestCode = 0
        runBlock {
            val cls = Class.forName(activityClassName)
            webIntent = Intent(ContextUtil.getContext(), cls)
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the activity forward and
            // clears the activities above it instead of stacking a new copy.
            webIntent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            webIntent?.putExtra("p_webview_url", url)
            // A random request code gives each web notification its own PendingIntent, so one
            // notification's URL extra does not overwrite another's.
            webRequestCode = Random.nextInt()
        }

        return PendingIntent.getActivity(
                ContextUtil.getContext(), webRequestCode, webIntent, piFlags
        )
    }

    private fun sendNotification(
            id: Int, title: String?, body: String?, contentIntent: PendingIntent?
    ) = runBlock {
        with(NotificationManagerCompat.from(ContextUtil.getContext())) {
            // The channel is created only when absent; Android keeps a channel's importance after
            // creation, so changing the values below does not affect installs that already have
            // the channel.
            if (getNotificationChannel(channelId) == null) {
                // Importance is LOW on Android 8.1 and later and MAX on 8.0.
                val importance: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    NotificationManager.IMPORTANCE_LOW
                } else {
                    NotificationManager.IMPORTANCE_MAX
                }
                val notificationChannel = NotificationChannel(channelId, channelName, importance)
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationChannel.enableVibration(false)
                createNotificationChannel(notificationChannel)
            }
        }
        // Auto-cancel removes the notification when tapped, after contentIntent has fired.
        val notification: Notification = NotificationCompat.Builder(ContextUtil.getContext(), channelId)
            .setPriority(NotificationCompat.PRIORITY_MAX).setVisibility(
                    NotificationCompat.VISIBILITY_PUBLIC
            )
            .setAutoCancel(true) // set the notification can be cancled
            .setColor(Color.GRAY).setContentIntent(contentIntent)
            .setSmallIcon(com.hyphenate.player.R.mipmap.notification_icon) //设置通知小ICON
            .setContentTitle(title).setContentText(body)
            .setDefaults(Notification.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setOngoing(false)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .build()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // notify with an id that is already shown replaces that notification instead of adding a
        // new one.
        notificationManager.notify(id, notification)
    }

    companion object {
    }
}
