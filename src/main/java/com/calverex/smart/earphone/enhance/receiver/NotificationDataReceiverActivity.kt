/*
 * Handles taps on system notifications that carry a notificationData bundle. When the bundle has a
 * uniqueCode, it asks the mini-app interface service whether that mini-app is already running. A
 * running mini-app gets an AudioRecordInterruption PushRouteInfo delivered through PushManager's
 * listeners; otherwise the app routes to the AI note recording path. Both fresh launches and new
 * intents are handled, and the activity finishes right after, so it shows nothing itself.
 */
package com.calverex.smart.earphone.enhance.receiver

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppInterfaceService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.earphone.enhance.api.bean.ttt.PushRouteInfo
import com.calverex.smart.earphone.enhance.push.PushManager
import com.calverex.smart.earphone.enhance.router.RecordNoteRouter
import org.json.JSONObject

/**
 * 通知数据接收 Activity
 * 用于处理从系统通知点击跳转过来的数据
 */
class NotificationDataReceiverActivity : Activity() {
    companion object {
        private const val TAG = "AIBUDS_RECORD_NotificationDataReceiverActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        handleNotificationData(intent)
        
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNotificationData(intent)
        finish()
    }

    /**
     * 处理从通知传过来的数据
     *
     * @param intent 包含通知数据的Intent
     */
    private fun handleNotificationData(intent: Intent) {
        try {
            L.d(TAG, "handleNotificationData: processing notification data")
            
            // 获取通知数据Bundle
            val notificationBundle = intent.getBundleExtra("notificationData")
            
            if (notificationBundle == null) {
                L.w(TAG, "handleNotificationData: notification bundle is null")
                return
            }
            
            // 解析uniqueCode和其他数据
            val uniqueCode = notificationBundle.getString("uniqueCode")
            val recordId = notificationBundle.getString("recordId")
            // businessType defaults to 0 and is only logged; from and utm_source fall back to
            // fixed defaults when absent.
            val businessType = notificationBundle.getInt("businessType", 0)
            val tab = notificationBundle.getString("tab")
            val from = notificationBundle.getString("from") ?: "push_notification"
            val utmSource = notificationBundle.getString("utm_source") ?: "system"
            
            L.d(TAG, "handleNotificationData: uniqueCode=$uniqueCode, recordId=$recordId, businessType=$businessType, from=$from")
            
            // An empty uniqueCode is rejected just like a missing one, because it identifies the
            // mini-app for both the running check and the route.
            if (uniqueCode.isNullOrEmpty()) {
                L.w(TAG, "handleNotificationData: uniqueCode is null or empty")
                return
            }

            //判断小程序是否正在运行
            val service =
                MicroServiceManager.getInstance()
                    .findServiceByInterface<AbsMiniAppInterfaceService>(AbsMiniAppInterfaceService::class.java.name)
            // If no mini-app interface service is registered, neither a push nor a route happens
            // and the tap is dropped.
            if (service != null) {
                val isRunning = service.isMiniAppRunning(null, null, uniqueCode)
                if (isRunning) {
                    val pushInfo = PushRouteInfo().apply {
                        this.recordId = recordId
                        this.tab = tab
                        this.pushType = "AudioRecordInterruption"
                        // With no extras in the bundle, this string becomes
                        // {"utm_source":"system","utm_medium":"push_notification"}.
                        this.extraInfo = JSONObject().apply {
                            put("utm_source", utmSource)
                            put("utm_medium", from)
                        }.toString()
                    }
                    PushManager.getInstance().notify(pushInfo)
                    // Returning here keeps the running mini-app from also being opened again
                    // through the router.
                    return
                }

                val router = RecordNoteRouter.aiNoteRecordingPath(uniqueCode, utmSource, from)
                UrlRouter.execute(MicroContext.getApplication(), router)
            }
        } catch (e: Exception) {
            L.e(TAG, "handleNotificationData: error processing notification data", e)
        }
    }
}
