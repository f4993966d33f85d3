/*
 * Builds the AIHelp web chat URL: on first access the object copies the app key, domains, app id
 * and entrance id from AIHelpConfigManager and reads the language once. buildPushUrl then joins
 * baseUrl with the query from buildPushParams. init starts an asynchronous fetch of the FCM token
 * into cachedPushToken; calls made before its callback runs, or without init, write the text null
 * into the pushToken field.
 */
package com.calverex.smart.personal.customer.service.common

import android.net.Uri
import android.util.Log
import com.calverex.smart.android.base.mmkv.util.GlobalMMKVManager
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.push.api.FcmPushService
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Constants {
    const val AIHELP_TOKEN = "AIHELP_TOKEN"
    private const val DEFAULT_PUSH_TOKEN = "YOUR_DEFAULT_PUSH_TOKEN"
    var appKey = AIHelpConfigManager.getAppKey()
    var webDomain = AIHelpConfigManager.getWebDomain()
    var apiDomain = AIHelpConfigManager.getApiDomain()
    var appId = AIHelpConfigManager.getAppId()

    var language = getCurrentLanguageCode()
    var entranceId = AIHelpConfigManager.getEntranceId()

    /**
     * Built once from the initial webDomain and appId; assigning either field later does not
     * rebuild it.
     */
    var baseUrl = "https://${webDomain}/webchatv5/#/$appId"

    private var cachedPushToken: String? = null

    /**
     * 通过 FcmPushService 获取 pushToken，获取不到时使用默认值
     */
    private fun getCachedPushToken() {
        val fcmPushService = serviceOf(FcmPushService::class)
        // If the service lookup returns null, no callback runs and the token stays null; a null
        // token from the service is replaced by DEFAULT_PUSH_TOKEN.
        fcmPushService?.getFcmToken { token ->
            if (token != null) {
                cachedPushToken = token
                Log.d("CustomerService", "getCachedPushToken: $token")
            } else {
                cachedPushToken = DEFAULT_PUSH_TOKEN
                Log.d("CustomerService", "getCachedPushToken: $DEFAULT_PUSH_TOKEN")
            }
        }
    }

    /**
     * 构建可变参数 - 支持动态传参
     */
    fun buildPushParams(
        userId: String,
        userName: String
    ): String {
        Log.d("CustomerService", "buildPushParams: language=$language, entranceId=$entranceId, userId=$userId, userName=$userName, pushToken=$cachedPushToken, pushPlatform=Firebase")

        // Only userName is URI-encoded; the other values are inserted as they are.
        val str =  "language=$language" +
                "&entranceId=$entranceId" +
                "&userId=$userId" +
                "&userName=${Uri.encode(userName)}" +
                "&pushToken=$cachedPushToken" +
                "&pushPlatform=Firebase"

        Log.d("CustomerService", "buildPushParams: $str")

        return str
    }

    /**
     * 构建完整URL
     */
    fun buildPushUrl(
        userId: String,
        userName: String
    ): String {
        val pushUrl = buildPushParams(userId, userName)
        val str = "$baseUrl?$pushUrl"
        Log.d("CustomerService", "buildPushUrl: $str")
        return str
    }

    fun getCurrentLanguageCode(): String {
        val savedLocale = GlobalMMKVManager.getMMKVManager().getString("saved_language_locale", "")

        if (!savedLocale.isNullOrEmpty()) {
            // The part after the first "&&" is the language, so "x&&fr" returns "fr"; a value with
            // no "&&" falls through to the auto-mode check.
            val parts = savedLocale.split("&&")
            if (parts.size >= 2) {
                return parts[1]
            }
        }

        val isAutoMode =
            GlobalMMKVManager.getMMKVManager().getBoolean("saved_language_is_auto", true)

        // Auto mode, which is the default when the flag is unset, uses the system locale's
        // language; otherwise the result is "en".
        return if (isAutoMode) {
            getDefaultSystemLanguage()
        } else {
            "en"
        }
    }

    fun getDefaultSystemLanguage(): String {
        val locales = Locale.getDefault()
        return locales.language
    }


    fun init(){
        // 初始化 pushToken，优先使用真实 token
        CoroutineScope(Dispatchers.Default).launch {
            getCachedPushToken()
        }
    }
}
