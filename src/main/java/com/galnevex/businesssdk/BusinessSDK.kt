package com.galnevex.businesssdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import com.galnevex.businesssdk.config.BusinessSdkConfig
import com.galnevex.businesssdk.config.ConfigManager
import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.login.LoginManager
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.util.NativePlaybackGate
import com.galnevex.businesssdk.service.AudioServiceImpl
import com.galnevex.businesssdk.service.BusinessService
import com.galnevex.businesssdk.service.BusinessServiceImpl
import com.galnevex.businesssdk.service.FloatingPlayerManager
import com.galnevex.businesssdk.service.PaymentManager
import com.galnevex.businesssdk.service.ThirdPartyParamsManager
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.view.mini.XMMiniPlayerView
import com.galnevex.businesssdk.webview.BusinessWebView
import com.galnevex.businesssdk.db.DatabaseManager
import com.galnevex.businesssdk.webview.IWebView
import com.galnevex.businesssdk.webview.WebViewManager
import com.galnevex.businesssdk.webview.bridge.callback.VipTicketProvider
import com.galnevex.businesssdk.webview.bridge.notifyEvent

/**
 * Entry of the audio content SDK: set up once with init, then reached through getInstance for
 * its player, services, web pages and the floating mini player.
 */
class BusinessSDK private constructor(
    private val appContext: Context,
    val config: BusinessSdkConfig
) {

    companion object {
        private const val TAG = "BusinessSDK"

        @Volatile
        private var instance: BusinessSDK? = null

        @Volatile
        private var sdkContext: Context? = null

        /**
         * Sets the SDK up with the host's settings; the callback hears whether it succeeded.
         * A second call does nothing but answer true.
         */
        @JvmStatic
        @JvmOverloads
        fun init(context: Context, config: BusinessSdkConfig, callback: ((Boolean) -> Unit)? = null) {
            if (instance != null) {
                callback?.invoke(true)
                return
            }
            try {
                val appContext = context.applicationContext
                sdkContext = appContext
                var created = false
                val sdk = synchronized(this) {
                    instance ?: BusinessSDK(appContext, config).also { instance = it; created = true }
                }
                if (created) sdk.setUp(callback) else callback?.invoke(true)
            } catch (e: Exception) {
                Logger.e(TAG, "init failed", e)
                instance = null
                callback?.invoke(false)
            }
        }

        @JvmStatic
        fun isInitialized(): Boolean = instance != null

        @JvmStatic
        fun getInstance(): BusinessSDK =
            instance ?: throw IllegalStateException("BusinessSDK is not initialized, call init first")

        @JvmStatic
        fun getContext(): Context =
            sdkContext ?: throw IllegalStateException("BusinessSDK is not initialized, call init first")

        @get:JvmName("contextValue")
        val context: Context
            get() = getContext()
    }

    val configManager: ConfigManager by lazy { ConfigManager.getInstance(appContext, config) }

    val playerManager: FxPlayerManager by lazy { FxPlayerManager.getInstance(appContext) }

    val databaseManager: DatabaseManager
        get() = DatabaseManager.getInstance()

    val audioService: AudioServiceImpl by lazy { AudioServiceImpl(appContext).also { it.initialize() } }

    val businessService: BusinessService by lazy { BusinessServiceImpl(appContext) }

    val webViewManager: WebViewManager by lazy { WebViewManager.getInstance(appContext) }

    val userManager: UserManager
        get() = UserManager.getInstance()

    /** Supplied by the host: tickets and device information for VIP claims and logins. */
    var vipTicketProvider: VipTicketProvider? = null

    private var miniPlayerClickListener: ((Int, Playable?, Boolean) -> Unit)? = null

    private fun setUp(callback: ((Boolean) -> Unit)?) {
        ThirdPartyParamsManager.initialize(appContext, config.thirdPartyUserId, config.thirdPartyCtei)
        NativePlaybackGate.syncFromSdkConfig(config.allowNativePlayback)
        PaymentManager.setPaymentType(config.paymentType)
        XMMiniPlayerView.syncFromSdkConfig(config.floatingPlayerDefaultGravity)
        (appContext as? Application)?.let { XMMiniPlayerView.init(it) }
        FloatingPlayerManager.registerFloatingPlayerProvider(FloatViewProviderFactory(appContext))
        configManager.initialize(config.moduleConfigs) { success ->
            Logger.d(TAG, "config initialized: $success")
            callback?.invoke(success)
        }
    }

    /** The activity that the mini player is shown on now, if any. */
    val playerViewCurrentActivity: Activity?
        get() = XMMiniPlayerView.getInstance(appContext).currentActivity

    fun loadDefaultUrl(webView: IWebView) {
        val url = configManager.webViewUrl
        if (webView is BusinessWebView) {
            webViewManager.loadDefaultUrl(webView)
        } else if (url.isNotBlank()) {
            webView.loadUrl(url)
        } else {
            Logger.e(TAG, "loadDefaultUrl: no default url configured")
        }
    }

    /**
     * Opens the VIP page: the default page is loaded and asked to show its VIP view.
     */
    fun openVipPage(webView: IWebView) {
        loadDefaultUrl(webView)
        webView.notifyEvent("onOpenVipPage", TAG)
    }

    /** The default page's URL with the item's album and track ids as query parameters. */
    fun buildDefaultPlayerUrl(playable: Playable): String {
        return Uri.parse(configManager.webViewUrl).buildUpon()
            .appendQueryParameter("albumId", playable.albumId ?: "")
            .appendQueryParameter("trackId", playable.id ?: "")
            .build()
            .toString()
    }

    /** Tells the page in the view that the mini player was clicked while this item plays. */
    fun notifyH5FloatingPlayerClick(view: IWebView, playable: Playable) {
        view.notifyEvent("onFloatingPlayerClick", TAG, playable)
    }

    fun isFloatingPlayerVisible(activity: Activity): Boolean =
        FloatingPlayerManager.isFloatingPlayerVisible(activity)

    fun showFloatingPlayer(activity: Activity): Boolean =
        FloatingPlayerManager.requestShowFloatingPlayer(activity, true)

    fun hideFloatingPlayer(activity: Activity): Boolean =
        FloatingPlayerManager.requestShowFloatingPlayer(activity, false)

    /** The listener hears which part of the mini player was clicked, the item and whether it plays. */
    fun setOnMiniPlayerViewClickListener(listener: (Int, Playable?, Boolean) -> Unit) {
        miniPlayerClickListener = listener
        XMMiniPlayerView.getInstance(appContext).setOnExpandViewClickListener { viewType, playable, isPlaying ->
            miniPlayerClickListener?.invoke(viewType, playable, isPlaying)
        }
    }

    /**
     * Logs in with the device information that vipTicketProvider supplies; an existing login is
     * answered at once. Without a provider the login fails.
     */
    fun ensureLoginWithThirdPartyAuth(callback: ExternalLoginCallback) {
        val loginStatus = LoginManager.checkLoginStatus()
        if (loginStatus.isLogin) {
            callback.onLoginSuccess(loginStatus)
            return
        }
        val provider = vipTicketProvider
        if (provider == null) {
            callback.onLoginFailed("VipTicketProvider is not set", ExternalLoginError.INVALID_TICKET)
            return
        }
        provider.getThirdDeviceInfo(ThirdDeviceInfoLoginCallback(callback))
    }
}
