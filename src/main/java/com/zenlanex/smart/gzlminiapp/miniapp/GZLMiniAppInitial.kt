/*
 * Performs the one-time start-up of the mini-app container. init() runs every step in order inside
 * runBlocking and hops to the IO dispatcher for groups of setup work. It sets the container
 * version header, then registers host callbacks for login, home-relation change, theme change and
 * activity lifecycle, which later clear caches or refresh state. Shared state lives in the
 * companion: isInited stops repeat runs, isFirstNetwork makes the first-network fetches happen
 * once, and weakCurrentActivity tracks the last resumed activity.
 */
package com.zenlanex.smart.gzlminiapp.miniapp

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.debug.AbsMiniAppInspectService
import com.zenlanex.smart.gzlminiapp.core.api.lifecycle.GZLLifecycleManager
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniWidgetManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.PermissionConfigLoader
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.PermissionStateManager
import com.zenlanex.smart.gzlminiapp.core.constant.GZLGlobalConfig
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerViewLoader
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.event.IThemeChangeEvent
import com.zenlanex.smart.gzlminiapp.core.event.ThemeChangeModel
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLContainerI18n
import com.zenlanex.smart.gzlminiapp.core.interceptor.GZLKitWhiteInterceptor
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppCacheUtil
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.zenlanex.smart.gzlminiapp.miniapp.preload.GZLPreloadManager
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnLoginEvent
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnRelationChangeListener
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnThemeChangeListener
import com.zenlanex.smart.gzlminiapp.webview.cache.GZLJSCache
import com.zenlanex.smart.gzlminiapp.webview.web.WebViewPool
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.api.service.MicroServiceManager
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own; the single instance method reports the companion's init flag.
 */
class GZLMiniAppInitial {
    companion object {
        const val TAG = "GZLMiniAppInitial"

        /**
         * Volatile so a thread calling hasBeenInitialized sees the write made at the very end of
         * init().
         */
        @Volatile
        private var isInited = false

        /**
         * Held weakly so tracking the foreground activity does not keep it alive once the system
         * destroys it.
         */
        private var weakCurrentActivity: WeakReference<Activity?>? = null

        /**
         * Yields null before any activity has resumed or after the last resumed one has been
         * garbage collected.
         */
        @JvmStatic
        val currentActivity: Activity?
            get() = weakCurrentActivity?.get()

        @JvmStatic
        fun init() {
            // 防止重复初始化
            if (isInited) return
            // runBlocking makes the caller wait until every step below, including the IO blocks,
            // has finished, so init() returns only with the container fully set up or with an
            // exception propagating.
            runBlocking {
                // WebView factory preloading is skipped only on this single SDK level and runs on
                // every other one.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    preloadWebView()
                }
                // Catching both Exception and Error means a failure while building the version
                // header is printed and the rest of start-up still runs.
                try {
                    val containerVersion: MutableMap<String, String> = HashMap()
                    // Example map: container and basicLib entries, plus any entries from the
                    // group-version map, where putAll overwrites a key with the same name.
                    containerVersion["container"] = GZLMiniAppVersion.getContainerVersion()
                    containerVersion["basicLib"] = GZLFrameworkManager.getFrameworkVersion()
                    val map = GZLMiniAppVersion.getCBTGroupVersion()
                    if (map != null) {
                        containerVersion.putAll(map)
                    }
                    GZLWrapper?.setContainerVersionHeader(JSON.toJSONString(containerVersion))
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: Error) {
                    e.printStackTrace()
                }
                // These calls run one after another on an IO thread, and the code after this block
                // waits for all of them.
                withContext(Dispatchers.IO) {
                    MiniAppCacheUtil.init()
                    GZLDiagnose.init()
                    GZLUIKitManager.preInit()
                    GZLA2Platform.init(GZLMiniAppUtil.getApplication())
                }

                // Runs back on the caller's context, after the IO setup above and before the API
                // inits below.
                GZLCodeConfig.init()
                GZLMiniAppManager.getInstance().init(GZLPreloadManager())
                withContext(Dispatchers.IO) {
                    GZLBasicLibApi.init()
                    MiniAppFt.init()
                    MiniAppFt.initRouterListener()
                    GZLAliJensenApi.init()
                    GZLWidgetApi.init()
                }
                // 预请求白名单
                asyncWhiteList()

                // Comes after the framework and manager setup, because it may call firstNetwork
                // straight away when a user id already exists.
                addLoginListener()
                addHomeChangeListener()
                addThemeChangeListener()
                // Registered on every successful init; isInited prevents a second registration.
                addActivityLifecycleListener()
                withContext(Dispatchers.IO) {
                    GZLContainerI18n.updateLanguage()
                    initLocalResource()
                }

                // Runs only after languages and local resources have been handled in the IO block
                // above.
                DiffLayerViewLoader.instance.collectFormAssets()
                (MicroServiceManager.getInstance()
                    .findServiceByInterface<AbsMiniAppInspectService>(AbsMiniAppInspectService::class.java.name))
                    ?.startUp()
                // Set only when no step has thrown, so a failed run leaves the flag false and a
                // later init() repeats everything.
                isInited = true
            }
        }

        /**
         * 添加全局Activity生命周期监听
         */
        private fun addActivityLifecycleListener() {
            // add application activity lifecycle
            val callbacks = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {}

                // Replaced on each resume and never cleared on pause or destroy; the weak
                // reference alone lets a destroyed activity go.
                override fun onActivityResumed(activity: Activity) {
                    // 记录当前前台Activity
                    weakCurrentActivity = WeakReference(activity)
                }

                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {}
            }
            // Registered on the Application, so resumes of every activity in the process are seen.
            GZLMiniAppUtil.getApplication().registerActivityLifecycleCallbacks(callbacks)
            GZLLifecycleManager.getInstance().init(GZLMiniAppUtil.getApplication())
        }

        /**
         * 监听用户家庭变化
         */
        private fun addHomeChangeListener() {
            GZLWrapper?.registerRelationShiftObserver(object : OnRelationChangeListener {
                // The home id and name are only logged; any relation change wipes all cached
                // mini-app data.
                override fun onRelationShift(homeId: Long?, homeName: String?) {
                    MiniAppCacheUtil.cacheManager.clearAll()
                    GZLLog.i("addHomeChangeListener", "onRelationShift name=$homeName")
                }

                // Removal of the current relation is handled the same way as a shift: the cache is
                // cleared in full.
                override fun onCurrentRelationRemoved(
                    currentHomeId: Long?,
                    currentHomeName: String?,
                    isSharedDeviceRemoved: Boolean?,
                ) {
                    MiniAppCacheUtil.cacheManager.clearAll()
                    GZLLog.i("addHomeChangeListener", "onCurrentRelationRemoved")
                }
            })
        }

        // 用户登录登出
        private fun addLoginListener() {
            // If a user is already logged in when init runs, the first network fetches start now
            // instead of waiting for onLogin.
            if (!TextUtils.isEmpty(GZLWrapper?.getUid())) {
                firstNetwork()
            }
            GZLWrapper?.registerLoginEventCallbacks(object : OnLoginEvent {
                // Logout removes everything tied to the user: permission states, the user marker,
                // downloaded packages, caches, loaded mini-apps and widgets.
                override fun onLogout() {
                    PermissionStateManager.getInstance().clearAllPermissionStates()
                    // 重置userMarker
                    GZLMiniAppUtil.setDefaultUserMarker(null)
                    // 清空MiniApp包
                    GZLMiniAppUtil.deleteAllMiniAppPackages()
                    // 清空缓存信息
                    MiniAppCacheUtil.cacheManager.clearAll()
                    GZLMiniAppManager.getInstance().clearAll()
                    // 清空微件信息
                    GZLMiniWidgetManager.getInstance().clearAll()
                }

                override fun onLogin() {
                    // The cache is cleared before fetching. firstNetwork does nothing after its
                    // first run, but the global config is fetched again on every login.
                    MiniAppCacheUtil.cacheManager.clearAll()
                    firstNetwork()
                    initGlobalConfigManager()
                }
            })
        }

        /**
         * 监听主题变化
         */
        private fun addThemeChangeListener() {
            GZLWrapper?.addOnThemeChangeListener(object : OnThemeChangeListener {
                override fun onUiModeChanged(isDark: Boolean) {
                    // Config reset runs on an IO pool thread, and the per-app updates are then
                    // posted to the main looper so they run on the main thread.
                    ThreadPoolManager.executeIOByThing {
                        GZLJSCache.resetGZLConstantEnv()
                        AppThemeUtil.initConfig()
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post {
                            // Null entries in the mini-app map are skipped.
                            for (miniApp in GZLMiniAppManager.getInstance().getAllMiniApp().values) {
                                miniApp?.let {
                                    miniApp.updateConfig(isDark)
                                    miniApp.onThemeChange(isDark)
                                }
                            }
                            // The theme event is sent only after every open mini-app has been
                            // updated.
                            ThingLiveBus
                                .of(IThemeChangeEvent::class.java)
                                .onEvent()
                                .send(ThemeChangeModel(isDark))
                        }
                    }
                    // Runs on the listener's own thread right away, without waiting for the IO
                    // task above to finish.
                    MiniAppCacheUtil.cacheManager.clearAll()
                }
            })
        }

        /**
         * 预请求KitWhiteList
         */
        private fun asyncWhiteList() {
            GZLKitWhiteInterceptor.requestKitWhiteList()
        }

        /**
         * Volatile so the first-run check sees a write made by a call on another thread.
         */
        @Volatile
        private var isFirstNetwork = true
        private fun firstNetwork() {
            if (isFirstNetwork) {
                // 执行小程序基础库下载
                if (GZLFrameworkManager.getDownloadCallback() == null) {
                    GZLLog.i("launch step", "firstNetwork set callback null")
                    GZLFrameworkManager.downloadFramework(null)
                }
                // 初始化权限配置文件
                PermissionConfigLoader.getInstance().queryConfigFromCloud()
                // 初始化多语言数据
                GZLContainerI18n.initData()
                // Cleared after the three requests are issued, so later logins skip them.
                isFirstNetwork = false
            }
        }

        /**
         * 预加载WebViewFactoryProvider
         */
        private fun preloadWebView() {
            WebViewPool.preloadWebViewFactoryProvider()
        }

        /**
         * 获取全局配置
         */
        @JvmStatic
        @JvmOverloads
        private fun initGlobalConfigManager(
        ) {
            // Each call builds a new request. A failure is only logged, and a success with a null
            // body is ignored, which keeps the previously saved config.
            val channelRequest = GZLAtopRequest()
            channelRequest.queryGlobalConfig(object :
                OnResponseListener<String?> {
                override fun onFailure(bizResponse: BusinessResponseWrapper?, responseBody: String?, api: String?) {
                    GZLLog.e("GZLGlobalConfig","onFailure apiName is $api errorMsg is ${bizResponse?.errorMsg}")
                }
                override fun onSuccess(bizResponse: BusinessResponseWrapper?, responseBody: String?, api: String?) {
                    responseBody?.let {
                        GZLGlobalConfig.saveGlobalConfig(it)
                    }
                }
            })
        }


        /**
         * 小程序有更新时删除本地基础库和小程序包
         */
        private fun initLocalResource() {
            // Delegates to the utility, which removes the local framework and packages when an
            // update calls for it.
            GZLMiniAppUtil.deleteFrameworkAndPacsWhenUpdate()
        }
    }

    /**
     * Stays false until an init() call has finished every step without throwing.
     */
    fun hasBeenInitialized(): Boolean {
        return isInited
    }

}
