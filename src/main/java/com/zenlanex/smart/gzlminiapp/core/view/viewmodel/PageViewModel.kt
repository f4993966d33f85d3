/*
 * Holds the UI state of one mini app page as LiveData for the page view to observe: the page
 * config, dark mode, left menu, orientation, capsule button and status bar visibility. Writers may
 * call from any thread, because setValueSafe and updateValueSafe route the work to the main
 * looper, while the capsule and status bar setters always use postValue. The load callbacks pass
 * events to the MiniApp's UI state manager, so initMiniApp and a non-empty pageId must be set
 * first. saveToBundle and restore use the same keys, so a recreated page gets its state back.
 */
package com.zenlanex.smart.gzlminiapp.core.view.viewmodel

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.uiconfig.GZLUIConfigManager

class PageViewModel : ViewModel(), ICacheViewModel {
    var pageId: String? = null

    var pagePath: String? = null

    /**
     * Holds a private copy made by postPageConfig; postBackground edits it in place and sets it
     * again, while the Silent updaters edit it without notifying observers.
     */
    val pageConfig = MutableLiveData<MiniAppPageConfig>()

    // 是否深色模式
    val darkMode = MutableLiveData<Boolean>()

    // 左侧菜单
    val leftMenuType = MutableLiveData<LeftToolbarMenuType>()

    // 小程序屏幕方向
    var pageOrientation: String? = null

    // 页面层级是否差异化配置
    private var isEnableDiffLayer: Boolean? = false

    //胶囊按钮
    var menuButtonStatus: Int =
        if (GZLUIConfigManager.instance().hideCapsule) View.GONE else View.VISIBLE

    /**
     * Starts with the capsule status computed when the ViewModel is built; setMenuButtonVisibility
     * keeps the field and this LiveData in step.
     */
    val menuButtonLive: MutableLiveData<Int> = MutableLiveData(menuButtonStatus)

    //通知栏
    private var isShowStatusBar: Boolean = true

    val statusBarLive: MutableLiveData<Boolean> = MutableLiveData(isShowStatusBar)

    private val mainHandler = Handler(Looper.getMainLooper())

    private var miniApp: MiniApp? = null

    // 线程安全赋值：主线程直接赋值，子线程 postValue
    private fun <T> setValueSafe(liveData: MutableLiveData<T>, value: T) {
        // Checks the current thread instead of trusting the caller, so a main-thread write shows
        // on the very next read of value, while a background write lands later.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            liveData.value = value
        } else {
            liveData.postValue(value)
        }
    }

    // 基于当前值更新，当前值为空时不更新
    @MainThread
    private fun <T> updateValueInternal(
        liveData: MutableLiveData<T>,
        updater: (T) -> T
    ) {
        // A null current value means there is nothing to update: for example, postBackground
        // called before any postPageConfig is dropped, not queued.
        liveData.value?.also {
            //属性转换当前值后重新赋值，必须在主线程
            liveData.value = updater(it)
        }
    }
    // 安全线程切换更新：子线程走队列，主线程立刻执行
    private fun <T> updateValueSafe(liveData: MutableLiveData<T>, updater: (T) -> T) {
        // From a worker thread the whole read-modify-write is posted to the main looper, so that
        // reading value and setting it both happen there.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // 同步在主线程调用，防止UI同步问题
            updateValueInternal(liveData, updater)
        } else {
            // 切换主线程执行，传递函数，必须在主线程
            mainHandler.post {
                updateValueInternal(liveData, updater)
            }
        }
    }

    @MainThread
    fun initMiniApp(miniApp: MiniApp?) {
        this.miniApp = miniApp
    }

    fun isEnableDiffLayer() = isEnableDiffLayer

    @MainThread
    fun onLoadEnd() {
        // A null or empty pageId, or no MiniApp from initMiniApp, turns this into a no-op.
        pageId?.takeIf { it.isNotEmpty() }?.also {
            miniApp?.miniAppUiStateManager?.onViewLoadEnd(it)
        }
    }

    /**
     * Needs both a non-empty pageId and a pageConfig already set; otherwise the state manager is
     * never told that loading started.
     */
    @MainThread
    fun onLoadStart() {
        (pageId?.takeIf { it.isNotEmpty() }
            ?: return)?.also { currentPageId ->
            pageConfig.value?.also {
                miniApp?.miniAppUiStateManager?.onViewLoadStart(currentPageId, it)
            }
        }
    }

    @MainThread
    fun onManualHideLoadingByMiniApp() {
        pageId?.takeIf { it.isNotEmpty() }?.also {
            miniApp?.miniAppUiStateManager?.onManualHideLoadingByMiniApp(it)
        }
    }

    // 页面背景色
    fun postBackground(color: String?) {
        color?.also {
            updateValueSafe(pageConfig) { config ->
                config.backgroundColor = it
                config
            }
        }
    }

    fun postLeftMenuType(type: LeftToolbarMenuType) {
        // 直接赋值确保刷新
        setValueSafe(leftMenuType, type)
    }

    // 页面配置
    fun postPageConfig(config: MiniAppPageConfig, isDarkMode: Boolean) {
        // The JSON round trip builds a new MiniAppPageConfig, so later in-place edits here do not
        // reach the caller's object, and the caller's edits do not reach this one.
        val jsonStr = JSON.toJSONString(config)
        setValueSafe(pageConfig, JSON.parseObject(jsonStr, MiniAppPageConfig::class.java))
        setValueSafe(darkMode, isDarkMode)
    }

    override fun restore(bundle: Bundle?) {
        bundle?.also {
            val config = it.getSerializable("_pageConfig") as? MiniAppPageConfig
            val isDark = it.getBoolean("darkMode", false)
            // darkMode is restored only together with a saved config; when there is no config,
            // both keep their current values.
            config?.also { postPageConfig(it, isDark) }
            // A missing or unreadable menu type still posts LeftToolbarMenuType.NULL, so observers
            // always get a value after restore.
            postLeftMenuType(
                (it.getSerializable("_leftMenuType") as? LeftToolbarMenuType)
                    ?: LeftToolbarMenuType.NULL
            )
            if (it.containsKey("_isEnableDiffLayer")) {
                isEnableDiffLayer =
                    it.getBoolean("_isEnableDiffLayer", false)
            }
            if (it.containsKey("_pageOrientation")) {
                // saveToBundle always writes this key, so a null orientation comes back as the
                // default "" rather than null.
                pageOrientation = it.getString("_pageOrientation", "")
            }
            if (it.containsKey("_menuButtonStatus")) {
                // Goes through the setter so that menuButtonLive observers see the restored
                // visibility, not just the field.
                menuButtonStatus = it.getInt("_menuButtonStatus", 0)
                setMenuButtonVisibility(menuButtonStatus)
            }
            if (it.containsKey("_isShowStatusBar")) {
                isShowStatusBar = it.getBoolean("_isShowStatusBar", true)
                setStatusBarVisibility(isShowStatusBar)
            }
        }
    }

    override fun saveToBundle(pageType: String?): Bundle {
        return Bundle().apply {
            putString("pageType", pageType)
            // A darkMode that was never set is saved as false.
            putBoolean("darkMode", darkMode.value == true)
            putSerializable("_pageConfig", pageConfig.value)
            putSerializable("_leftMenuType", leftMenuType.value)
            // A null flag is saved as false, so restore never brings back null.
            putBoolean("_isEnableDiffLayer", isEnableDiffLayer ?: false)
            putString("_pageOrientation", pageOrientation)
            putInt("_menuButtonStatus", menuButtonStatus)
            putBoolean("_isShowStatusBar", isShowStatusBar)
        }
    }

    fun setEnableDiffLayer(isEnableDiffLayer: Boolean?) {
        this.isEnableDiffLayer = isEnableDiffLayer
    }

    // 处理胶囊按钮隐藏
    fun setMenuButtonVisibility(visibility: Int?) {
        // visibility must not be null, because !! throws for null. postValue is used even on the
        // main thread, so observers see the change on a later loop pass.
        this.menuButtonStatus = visibility!!
        menuButtonLive.postValue(this.menuButtonStatus)
    }

    // 通知栏
    fun setStatusBarVisibility(isShow: Boolean) {
        this.isShowStatusBar = isShow
        statusBarLive.postValue(this.isShowStatusBar)
    }

    fun updateNavigatorStyleSilent(frontColor: String?, navBackgroundColor: String?) {
        // Edits the current config in place without setting the LiveData, so observers are not
        // notified; the values show up in the next emission or in saveToBundle. Does nothing
        // before a config is posted, and a null argument leaves its field as it was.
        pageConfig.value?.also {
            frontColor?.also { value ->
                it.navigationBarTextStyle = value
            }
            navBackgroundColor?.also { value ->
                it.navigationBarBackgroundColor = value
            }
        }
    }

    /**
     * Same in-place update without notification as updateNavigatorStyleSilent, for the title only.
     */
    fun updateTitleSilent(title: String?) {
        pageConfig.value?.also { config ->
            title?.also { value ->
                config.navigationBarTitleText = value
            }
        }
    }
}
