/*
 * Creates, pools, tears down and wires up the SDK's WebViews as a process-wide singleton. Every
 * entry point first sets a per-process WebView data directory suffix, because Android only accepts
 * it before the process creates its first WebView. New instances go through `createWebView`, which
 * applies settings, attaches a `NativeJSBridge` with every feature module, stores the view in a
 * pool keyed by id, and optionally loads the configured URL. Later calls with the same id get the
 * pooled view back while it still counts as live. `destroyWebView` and `loadDefaultUrl` run their
 * WebView calls on the main dispatcher.
 */
package com.galnevex.businesssdk.webview

import android.app.Application
import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.galnevex.businesssdk.BuildConfig
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.ErrorLogger
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.AudioBridgeModule
import com.galnevex.businesssdk.webview.bridge.AuthBridgeModule
import com.galnevex.businesssdk.webview.bridge.DeviceBridgeModule
import com.galnevex.businesssdk.webview.bridge.JSBridgeModule
import com.galnevex.businesssdk.webview.bridge.NativeJSBridge
import com.galnevex.businesssdk.webview.bridge.PaymentBridgeModule
import com.galnevex.businesssdk.webview.bridge.SearchBridgeModule
import com.galnevex.businesssdk.webview.bridge.ThirdAuthBridgeModule
import com.galnevex.businesssdk.webview.bridge.UIBridgeModule
import com.galnevex.businesssdk.webview.bridge.UcBridgeModule
import com.galnevex.businesssdk.webview.bridge.UtilBridgeModule
import com.galnevex.businesssdk.webview.bridge.callback.UIEventCallback
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * WebView管理器
 * 负责WebView的创建、复用和生命周期管理
 */
class WebViewManager private constructor(private val context: Context) {
    
    // 内置WebView池
    private val webViewPool = ConcurrentHashMap<String, BusinessWebView>()
    
    // 协程作用域
    private val mainScope = CoroutineScope(Dispatchers.Main)
    
    /**
     * Holds process-wide state: the singleton and two one-shot flags. Each flag is read once
     * without a lock for the fast path, then read again inside a lock on the class object, so
     * concurrent first callers do the work only once.
     */
    companion object {
        // Volatile so the unlocked read in `getInstance` sees a fully constructed manager
        // published by another thread.
        @Volatile
        private var instance: WebViewManager? = null

        // Guard ensures setDataDirectorySuffix is invoked at most once per process
        @Volatile
        private var webViewDataDirectoryConfigured: Boolean = false

        // [XM-WEB-DEBUG] one-shot env snapshot guard
        @Volatile
        private var webEnvLogged: Boolean = false
        
        /**
         * 获取WebViewManager单例实例
         * 
         * @param context 应用上下文，不能为null
         * @return WebViewManager单例实例
         * @throws IllegalArgumentException 如果context为null
         */
        fun getInstance(context: Context?): WebViewManager {
            // Rejects null before touching the data directory or the singleton, so a failed call
            // leaves all state unchanged.
            if (context == null) {
                Logger.e("WebViewManager", "WebViewManager.getInstance 失败：Context为null")
                throw IllegalArgumentException("Context不能为null")
            }
            // multi-process WebView: ensure per-process data dir set before any WebView is created
            ensureWebViewDataDirectoryForMultiProcess(context)
            // 双重检查锁定模式，确保线程安全
            val currentInstance = instance
            // Fast path once the singleton exists. The data directory step above still runs on
            // each call, but it returns early after its first run.
            if (currentInstance != null) {
                return currentInstance
            }
            return synchronized(this) {
                // Keeps only the application context, so the activity passed in by the first
                // caller is not held for the life of the process. Later callers' contexts are
                // ignored.
                instance ?: WebViewManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
        
        /**
         * 初始化WebView相关功能（已废弃，请使用getInstance替代）
         * 
         * @param context 应用上下文
         * @deprecated 请使用 getInstance(context, useX5WebView) 代替
         */
        @Deprecated(
            message = "推荐使用 getInstance(context, useX5WebView) 代替",
            replaceWith = ReplaceWith("getInstance(context, false)")
        )
        fun initialize(context: Context?) {
            initialize(context, false)
        }
        
        /**
         * 初始化WebView相关功能（已废弃，请使用getInstance替代）
         * 
         * @param context 应用上下文
         * @param useX5WebView 不再使用
         * @deprecated 请使用 getInstance(context, useX5WebView) 代替
         */
        @Deprecated(
            message = "推荐使用 getInstance(context, useX5WebView) 代替",
            replaceWith = ReplaceWith("getInstance(context, useX5WebView)")
        )
        // Unlike `getInstance`, returns silently on a null context instead of throwing. The
        // boolean is not read.
        fun initialize(context: Context?, useX5WebView: Boolean) {
            if (context == null) {
                Logger.e("WebViewManager", "WebViewManager.initialize 失败：Context为null")
                return
            }
            // 使用新的getInstance方法进行初始化
            getInstance(context)
        }

        /**
         * 获取WebViewManager单例实例
         * 
         * @param context 应用上下文，不能为null
         * @param useX5WebView 不再使用
         * @return WebViewManager单例实例
         * @throws IllegalArgumentException 如果context为null
         */
        fun getInstance(context: Context?, useX5WebView: Boolean): WebViewManager {
            // Behaves exactly like the single-argument `getInstance`. The boolean plays no part in
            // creating the instance or choosing it.
            if (context == null) {
                Logger.e("WebViewManager", "WebViewManager.getInstance 失败：Context为null")
                throw IllegalArgumentException("Context不能为null")
            }
            ensureWebViewDataDirectoryForMultiProcess(context)
            val currentInstance = instance
            if (currentInstance != null) {
                return currentInstance
            }
            return synchronized(this) {
                instance ?: WebViewManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
        
        /**
         * 多进程 WebView：非主进程按进程名设置 WebView 数据目录后缀（API 28 起），每个进程只设置一次。
         */
        private fun ensureWebViewDataDirectoryForMultiProcess(context: Context) {
            // `setDataDirectorySuffix` exists only from API 28. Below that, the method returns
            // without setting the flag, so the version check is repeated on each call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
            if (webViewDataDirectoryConfigured) return
            // The flag is set at the end of this block whether the process is the main one, a
            // suffix was applied, or the call threw. The work is therefore attempted at most once
            // per process.
            synchronized(WebViewManager::class.java) {
                if (webViewDataDirectoryConfigured) return
                val pkg = context.applicationContext.packageName
                val procName = Application.getProcessName()
                // The main process, whose name equals the package, keeps the default directory. A
                // null process name is treated the same way.
                if (procName != null && procName != pkg) {
                    // 去掉包名和 ':' 前缀后替换非法字符，为空时退回进程名 hashCode
                    val suffixCandidate = procName.removePrefix(pkg).trimStart(':')
                    // Example: package `com.example.app` and process `com.example.app:web view`
                    // gives `:web view`, then `web view`, then `web_view`. Process
                    // `com.example.app:` leaves an empty string, so the suffix becomes the name's
                    // hash with the sign bit masked, which is always a non-negative decimal.
                    val processSuffix = suffixCandidate.takeIf { it.isNotEmpty() }?.replace("[^a-zA-Z0-9._-]".toRegex(), "_")
                        ?: (procName.hashCode() and Int.MAX_VALUE).toString()
                    try {
                        // Android accepts this only before the process first uses WebView. A
                        // failure is logged and swallowed, so WebView creation goes on with the
                        // shared directory.
                        WebView.setDataDirectorySuffix(processSuffix)
                        Logger.d("WebViewManager", "WebView.setDataDirectorySuffix(\"$processSuffix\") for process=$procName")
                    } catch (e: Throwable) {
                        Logger.e("WebViewManager", "WebView.setDataDirectorySuffix failed: ${e.message}", e)
                    }
                }
                // 主进程无需后缀
                webViewDataDirectoryConfigured = true
            }
        }

        /**
         * [XM-WEB-DEBUG] 进程内一次性记录设备/系统WebView环境，各项读取失败时记录异常类名。
         */
        private fun logWebViewEnvironmentOnce(context: Context) {
            // Reached only on the path that builds a new WebView, so the snapshot is logged just
            // before the first creation in the process.
            if (webEnvLogged) return
            synchronized(WebViewManager::class.java) {
                if (webEnvLogged) return
                try {
                    // Each value is read in its own try, so a failing read becomes
                    // `err:<ExceptionName>` in the log line instead of dropping the whole
                    // snapshot.
                    val wvPackage = try { WebView.getCurrentWebViewPackage()?.packageName ?: "unknown" } catch (t: Throwable) { "err:${t.javaClass.simpleName}" }
                    val wvVersion = try { WebView.getCurrentWebViewPackage()?.versionName ?: "unknown" } catch (t: Throwable) { "err:${t.javaClass.simpleName}" }
                    val ua = try { WebSettings.getDefaultUserAgent(context) } catch (t: Throwable) { "err:${t.javaClass.simpleName}" }
                    Logger.i("WebViewManager", "[XM-WEB-DEBUG] ENV manufacturer=${Build.MANUFACTURER}, model=${Build.MODEL}, brand=${Build.BRAND}, sdkInt=${Build.VERSION.SDK_INT}, release=${Build.VERSION.RELEASE}, webViewPkg=$wvPackage, webViewVer=$wvVersion, ua=$ua")
                } catch (t: Throwable) {
                    Logger.e("WebViewManager", "[XM-WEB-DEBUG] ENV log failed: ${t.message}", t)
                }
                // Set even after a failed log attempt, so a failing environment never retries.
                webEnvLogged = true
            }
        }

    }
    
    /**
     * 创建新的WebView实例
     * 
     * @param context 上下文
     * @param webViewId WebView ID
     * @return WebView实例
     */
    fun createWebView(context: Context, webViewId: String = ""): BusinessWebView {
        // Delegates with auto-loading off.
        return createWebView(context, webViewId, false)
    }
    
    /**
     * 加载默认URL（适用于已创建的WebView）
     * 
     * @param webViewId WebView ID
     * @return 是否成功加载
     */
    fun loadDefaultUrl(webViewId: String): Boolean {
        // Returns false only when the id is not pooled. Otherwise the result is that of the
        // instance overload, which is always true.
        val webView = getWebView(webViewId) ?: return false
        return loadDefaultUrl(webView)
    }
    
    /**
     * 创建新的WebView实例
     * 
     * @param context 上下文
     * @param webViewId WebView ID
     * @param autoLoadDefaultUrl 是否自动加载配置中的默认URL，默认为false
     * @return WebView实例
     */
    fun createWebView(context: Context, webViewId: String = "", autoLoadDefaultUrl: Boolean = false): BusinessWebView {
        // multi-process WebView: ensure data directory isolation BEFORE any new WebView
        ensureWebViewDataDirectoryForMultiProcess(context)

        // A blank id gets the current time in milliseconds as its key. Two blank-id calls in the
        // same millisecond therefore map to the same key, and the second may get the first view
        // back.
        val id = if (webViewId.isNotBlank()) webViewId else System.currentTimeMillis().toString()
        
        // 检查是否有可复用的WebView
        val existingWebView = webViewPool[id]
        if (existingWebView != null) {
            // 验证WebView是否已被销毁
            val nativeWebView = existingWebView.webView
            // A pooled view counts as live only while it has a parent or is attached to a window.
            // A view created under this id but not yet added to a layout is replaced by a new one.
            if (nativeWebView != null && !isWebViewDestroyed(nativeWebView)) {
                Logger.d("WebViewManager", "Reusing existing WebView with id: $id")
                // 对于复用的WebView，如果需要自动加载默认URL
                if (autoLoadDefaultUrl) {
                    // A reused view reloads the configured URL, which replaces whatever page it
                    // was showing.
                    loadDefaultUrl(existingWebView)
                }
                return existingWebView
            } else {
                // `destroyWebView` removes the entry at once and defers the teardown, so the new
                // view below can be stored under the same id while the old one is still being
                // destroyed.
                Logger.w("WebViewManager", "Found destroyed WebView with id: $id, removing and creating new one")
                // 从池中移除并销毁该WebView
                destroyWebView(id)
            }
        }

        // [XM-WEB-DEBUG] log environment before creating the WebView
        logWebViewEnvironmentOnce(context)

        // 创建新的WebView实例
        val businessWebView = BusinessWebView(context)
        
        // 立即配置WebView设置
        setupWebView(businessWebView, context)
        
        // 注册JS桥接器
        registerJSBridges(businessWebView, context)
        
        // 添加到内置对象池
        webViewPool[id] = businessWebView
        
        // Settings and bridges are applied before the view is pooled or loaded, so the first page
        // already sees the JS modules.
        Logger.d("WebViewManager", "Created new WebView with id: $id")
        // 如果需要自动加载默认URL
        if (autoLoadDefaultUrl) {
            // The load is queued on the main dispatcher, so the view is returned before the URL
            // starts loading.
            loadDefaultUrl(businessWebView)
        }
        return businessWebView
    }
    
    /**
     * 加载配置中的默认URL
     * 
     * @param businessWebView WebView实例
     * @return 始终为true
     */
    fun loadDefaultUrl(businessWebView: BusinessWebView): Boolean {
        // Reads the URL from the SDK singleton on each call, so a changed configuration applies to
        // the next load.
        val configManager = BusinessSDK.getInstance().configManager
        val webViewUrl = configManager.webViewUrl
        
        // [XM-WEB-DEBUG] trace the URL and the target WebView
        Logger.d("WebViewManager", "[XM-WEB-DEBUG] loadDefaultUrl url=$webViewUrl, webView=${businessWebView.hashCode()}")

        // WebView calls need the UI thread, so the load is posted to the main dispatcher. Errors
        // are logged inside the coroutine and never reach the caller.
        mainScope.launch {
            try {
                businessWebView.loadUrl(webViewUrl)
            } catch (t: Throwable) {
                Logger.e("WebViewManager", "[XM-WEB-DEBUG] loadDefaultUrl loadUrl THROW: ${t.javaClass.name}: ${t.message}", t)
            }
        }

        // The result is fixed and says nothing about whether the page loaded.
        return true
    }
    
    /**
     * 检查WebView是否已被销毁
     */
    private fun isWebViewDestroyed(webView: WebView): Boolean {
        // Any exception while reading the view's state counts as destroyed, so the caller replaces
        // the pooled entry.
        return try {
            // 无父容器且未附加到窗口时视为已销毁
            webView.parent == null && (!webView.isAttachedToWindow)
        } catch (e: Exception) {
            Logger.w("WebViewManager", "WebView状态检查异常，认为已销毁: ${e.message}")
            true
        }
    }
    
    /**
     * 注册外部提供的IWebView实例
     * 
     * @param externalWebView 外部提供的WebView
     * @param providerId 外部提供方的标识（用于日志）
     * @return 返回注册后的IWebView实例
     */
    fun registerExternalWebView(externalWebView: IWebView, providerId: String = "external"): IWebView {
        Logger.d("WebViewManager", "注册外部WebView，提供方: $providerId")
        
        // Views registered here are not put in the pool, so the id-based lookups and `destroyAll`
        // do not reach them.
        try {
            // 创建JS桥接实例
            val jsBridge = NativeJSBridge(externalWebView)
            externalWebView.setJSBridge(jsBridge)
            
            // 注册所有功能模块
            registerModules(externalWebView, jsBridge)
            
            Logger.d("WebViewManager", "外部WebView注册完成，提供方: $providerId")
            
            // 返回原始实例
            return externalWebView
            
        } catch (e: Exception) {
            Logger.e("WebViewManager", "注册外部WebView失败: ${e.message}", e)
            // `registerModules` catches its own exceptions, so this rethrow covers failures in
            // creating the bridge or in `setJSBridge`.
            throw e
        }
    }
    
    /**
     * 注册JS桥接器（内置WebView实例）
     */
    private fun registerJSBridges(businessWebView: BusinessWebView, context: Context) {
        // 创建JS桥接实例
        val jsBridge = NativeJSBridge(businessWebView)
        // Sets the bridge on the wrapper before modules are registered, so modules built below can
        // reach it through the same view.
        businessWebView.setJSBridge(jsBridge)
        
        // 注册所有功能模块
        registerModules(businessWebView, jsBridge)
        
        Logger.d("WebViewManager", "Native JSBridge架构注册完成")
    }
    
    /**
     * 注册模块（内部方法，供registerJSBridges和registerExternalWebView复用）
     */
    private fun registerModules(webView: IWebView, jsBridge: NativeJSBridge) {
        // One try covers every registration, so an exception stops all later modules while those
        // already registered stay in place. The error is logged, not thrown.
        try {
            val playerManager = BusinessSDK.getInstance().playerManager
            
            // 注册AudioBridge
            val audioBridge = AudioBridgeModule(webView, playerManager)
            // The audio module is the only one given the SDK's player manager. The other modules
            // receive only the view.
            jsBridge.registerModule(audioBridge)
            
            // 注册其他模块
            jsBridge.registerModule(AuthBridgeModule(webView))
            jsBridge.registerModule(PaymentBridgeModule(webView))
            jsBridge.registerModule(UtilBridgeModule(webView))
            jsBridge.registerModule(UcBridgeModule(webView))
            jsBridge.registerModule(ThirdAuthBridgeModule(webView))
            jsBridge.registerModule(SearchBridgeModule(webView))
            // 注册UI功能模块
            jsBridge.registerModule(UIBridgeModule(webView))
            // 注册Device查询相关功能模块
            jsBridge.registerModule(DeviceBridgeModule(webView))
            // 按需集成EcoLink模块：通过反射注册，失败时记录错误
            if (BuildConfig.INCLUDE_ECOLINK_MODULE) {
                // Loaded by name so this code builds without the class. Only the optional module
                // is skipped when it is missing or fails, not the modules registered before it.
                try {
                    val clazz = Class.forName("com.galnevex.businesssdk.ecolink.EcoLinkBridgeModule")
                    val ctor = clazz.getConstructor(IWebView::class.java)
                    val module = ctor.newInstance(webView)
                    // The class must have a public constructor taking `IWebView` and must
                    // implement `JSBridgeModule`. Otherwise the exception is caught and logged
                    // below.
                    jsBridge.registerModule(module as JSBridgeModule)
                    Logger.d("WebViewManager", "EcoLinkBridgeModule registered")
                } catch (t: Throwable) {
                    Logger.e("WebViewManager", "Failed to register EcoLinkBridgeModule: ${t.message}", t)
                }
            }
            
            Logger.d("WebViewManager", "All JSBridge modules registered successfully")
            
        } catch (e: Exception) {
            // A failed registration is only logged, so `createWebView` still pools and returns the
            // view with a partial bridge.
            Logger.e("WebViewManager", "Failed to register JSBridge modules: ${e.message}", e)
        }
    }
    
    /**
     * 配置WebView设置
     */
    private fun setupWebView(businessWebView: BusinessWebView, context: Context) {
        // When the wrapper has no native view, settings and clients are skipped, but
        // `createWebView` still registers bridges and pools the wrapper.
        val webView = businessWebView.webView
        if (webView == null) {
            Logger.e("WebViewManager", "Failed to get native WebView")
            return
        }
        
        // 基础WebSettings配置
        webView.settings.apply {
            // JavaScript支持
            javaScriptEnabled = true
            
            // DOM存储支持
            domStorageEnabled = true
            
            // 数据库支持
            databaseEnabled = true
            
            // 文件访问
            allowFileAccess = true
            allowContentAccess = true
            
            // 图片自动加载
            loadsImagesAutomatically = true
            
            // 宽屏模式
            useWideViewPort = true
            // Together with wide viewport, pages without a viewport tag start zoomed out to fit
            // the screen width.
            loadWithOverviewMode = true
            
            // 缩放支持
            setSupportZoom(true)
            builtInZoomControls = true
            // Pinch zoom works but the on-screen zoom buttons stay hidden.
            displayZoomControls = false
            
            // 混合内容模式
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            
            // 缓存模式
            cacheMode = WebSettings.LOAD_DEFAULT
        }

        // 仅在调试构建中开启WebView远程调试
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)

        // 设置WebViewClient - 使用统一的WebViewClient
        webView.webViewClient = BusinessWebViewClient()

        // 设置WebChromeClient - 使用统一的WebChromeClient
        webView.webChromeClient = BusinessWebChromeClient()
        
    }
    
    /**
     * 批量清理所有WebView
     */
    fun destroyAll() {
        // Copies the keys first, because `destroyWebView` removes entries from the map being
        // iterated.
        webViewPool.keys.toList().forEach { webViewId ->
            destroyWebView(webViewId)
        }
    }
    
    /**
     * 清理指定的WebView
     */
    fun destroyWebView(webViewId: String) {
        // The entry leaves the pool synchronously, so later lookups miss it right away even though
        // teardown runs later on the main dispatcher. An unknown id does nothing.
        val businessWebView = webViewPool.remove(webViewId)
        businessWebView?.let { webView ->
            // 确保在主线程执行
            mainScope.launch {
                try {
                    // 停止加载并清空内容
                    webView.loadUrl("about:blank")
                    
                    // 停止可见性监控
                    webView.webView?.let { nativeWebView ->
                        val client = nativeWebView.webViewClient as? BusinessWebViewClient
                        // Applies only when the view still has this SDK's client. Any other client
                        // type is skipped.
                        client?.stopVisibilityMonitoring(nativeWebView)
                    }
                    
                    // 清理历史记录
                    webView.webView?.clearHistory()
                    
                    // 从父容器中移除WebView
                    val nativeWebView = webView.webView
                    val parent = nativeWebView?.parent
                    // Detaching from the parent before `destroy()` follows the Android requirement
                    // that a destroyed WebView no longer be in a view hierarchy.
                    if (parent is ViewGroup && nativeWebView != null) {
                        parent.removeView(nativeWebView)
                    }
                    
                    // 销毁原生WebView
                    nativeWebView?.destroy()
                    Logger.d("WebViewManager", "Successfully destroyed WebView with id: $webViewId")
                } catch (e: Exception) {
                    // Teardown errors are logged with the id. The entry is already gone from the
                    // pool, so no retry happens.
                    ErrorLogger.log(e, StringBuilder("Failed to destroy WebView with id ").append(webViewId).append(": "), "WebViewManager")
                }
            }
        }
    }
    
    /**
     * 获取指定ID的WebView
     */
    fun getWebView(webViewId: String): BusinessWebView? {
        // Returns the pooled wrapper without checking whether it is still live. That check happens
        // only in `createWebView`.
        return webViewPool[webViewId]
    }
    
    /**
     * 获取UIBridge模块
     */
    fun getUIBridgeModule(webViewId: String): UIBridgeModule? {
        return try {
            val businessWebView = webViewPool[webViewId]
            // Null when the id is not pooled, when the wrapper has no bridge, or when the module
            // registered as `UIBridge` is not a `UIBridgeModule`.
            businessWebView?.getJSBridge()?.getModule("UIBridge") as? UIBridgeModule
        } catch (e: Exception) {
            Logger.e("WebViewManager", "获取UIBridge模块失败: ${e.message}", e)
            null
        }
    }
    
    /**
     * 设置UI事件回调
     */
    fun setUIEventCallback(webViewId: String, callback: UIEventCallback?) {
        try {
            val businessWebView = webViewPool[webViewId]
            
            // Only pooled views can receive a callback. Externally registered views are never
            // found here.
            if (businessWebView == null) {
                Logger.e("WebViewManager", "WebView not found for id: $webViewId")
                return
            }
            
            // A null callback is passed on unchanged. If no `UIBridgeModule` is found, nothing is
            // set, but the debug log below still runs.
            val uiBridgeModule = businessWebView.getJSBridge()?.getModule("UIBridge") as? UIBridgeModule
            uiBridgeModule?.setUIEventCallback(callback)
            Logger.d("WebViewManager", "UI事件回调已设置: ${callback != null}")
            
        } catch (e: Exception) {
            Logger.e("WebViewManager", "设置UI事件回调失败: ${e.message}", e)
        }
    }
}
