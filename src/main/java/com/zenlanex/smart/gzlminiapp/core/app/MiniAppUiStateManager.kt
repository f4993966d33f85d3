/*
 * Keeps per-page loading state for a mini app as a map in LiveData, plus keyed LiveData channels
 * that let UI pages exchange extra data. Callers on any thread report a page's lifecycle in order:
 * onViewLoadStart creates the entry, then onViewLoadEnd and onManualHideLoadingByMiniApp set its
 * flags. Observers then use PageLoadState.shouldShowLoading to decide whether the loading view
 * stays up. Every change to the state map runs on the main thread through transformValueSafely, so
 * updates apply in posting order.
 */
package com.zenlanex.smart.gzlminiapp.core.app

import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.utils.AbandonReminder
import com.zenlanex.smart.gzlminiapp.core.utils.RiskReminder

class MiniAppUiStateManager(private val miniApp: MiniApp) {

    /**
     * Keyed by page ID and starts empty; the transforms below mutate this same map instance and
     * set it again rather than replacing it.
     */
    val pageLoadState: LiveData<Map<String, PageLoadState>> =
        MutableLiveData<Map<String, PageLoadState>>(mutableMapOf())

    val pageUiState: LiveData<Map<String, PageUiState>> =
        MutableLiveData<Map<String, PageUiState>>(mutableMapOf())

    /**
     * 工具方法：转换LiveData到MutableLiveData
     */
    private fun <T> LiveData<T>.asMutable(): MutableLiveData<T> {
        // The cast holds only because both public fields are constructed as MutableLiveData, so
        // the public type stays read-only while this class can still write.
        return this as MutableLiveData<T>
    }

    /**
     * 风险操作提示器
     */
    val riskReminder: RiskReminder by lazy { RiskReminder() }

    /**
     * 放弃操作提示器
     */
    val abandonReminder: AbandonReminder by lazy { AbandonReminder() }

    /**
     * 用于UI层各页面之间通信关联的额外数据
     */
    private val pageExtraData = mutableMapOf<String, MutableLiveData<Any?>>()

    /**
     * Creates a key's LiveData on first use; the lock makes concurrent callers for one key share a
     * single instance.
     */
    @AnyThread
    private fun ensureUiExtraData(key: String): MutableLiveData<Any?> =
        synchronized(pageExtraData) {
            pageExtraData[key] ?: MutableLiveData<Any?>().also {
                pageExtraData[key] = it
            }
        }

    private val mainThread: Thread by lazy {
        Looper.getMainLooper().thread
    }

    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 避免在主线程中调用postValue
     */
    private fun <T> setValueSafely(data: MutableLiveData<T>, value: T) {
        // On the main thread the value is set at once; elsewhere postValue hands it over, and
        // several posts made before the main thread runs deliver only the last value.
        if (Thread.currentThread() == mainThread) {
            data.value = value
        } else {
            data.postValue(value)
        }
    }

    private fun <T> transformValueSafely(data: MutableLiveData<T>, transformation: T?.() -> T) {
        if (Thread.currentThread() == mainThread) {
            data.value = data.value.transformation()
        } else {
            // Posting the whole transformation means it reads the state current when it runs, so
            // queued updates apply in order without overwriting each other. For example, start
            // then end from a worker thread: the first creates the entry with viewLoaded false,
            // the second then sets it true.
            mainHandler.post { data.value = data.value.transformation() }
        }
    }

    /**
     * 更新页面加载状态
     *
     * @param block 更新页面加载状态的回调
     */
    @AnyThread
    private fun updatePageLoadState(block: MutableMap<String, PageLoadState>.() -> Unit) {
        transformValueSafely(pageLoadState.asMutable()) {
            ((this as MutableMap<String, PageLoadState>?) ?: mutableMapOf()).apply(block)
        }
    }

    /**
     * Read from miniApp once, on first access.
     */
    private val tabSharedContainer: Boolean by lazy {
        miniApp.isUseSameContainer
    }

    /**
     * 更新页面手动隐藏状态
     *
     * @param pageId 页面 ID
     */
    @AnyThread
    fun onManualHideLoadingByMiniApp(pageId: String) {
        // In shared-container mode pageId is ignored and every recorded page is marked hidden;
        // pages not yet started get no entry.
        if (tabSharedContainer) {
            // Tab 页共用一个 Container,需要隐藏所有 Tab 的 Loading
            transformValueSafely(pageLoadState.asMutable()) {
                ((this as MutableMap<String, PageLoadState>?) ?: mutableMapOf()).apply {
                    for (entry in this) {
                        this[entry.key] = entry.value.copy(
                            manualHidden = true
                        )
                    }
                }
            }
        } else {
            transformValueSafely(pageLoadState.asMutable()) {
                ((this as MutableMap<String, PageLoadState>?) ?: mutableMapOf()).apply {
                    val pageState = this[pageId]
                    // No entry means onViewLoadStart has not run for this page, so the call does
                    // nothing.
                    if (pageState != null) {
                        this[pageId] = pageState.copy(manualHidden = true)
                    }
                }
            }
        }
    }

    /**
     * 更新页面加载结束的状态
     *
     * @param pageId 页面 ID
     */
    @AnyThread
    fun onViewLoadEnd(pageId: String) {
        transformValueSafely(pageLoadState.asMutable()) {
            ((this as MutableMap<String, PageLoadState>?) ?: mutableMapOf()).apply {
                val pageState = this[pageId]
                if (pageState != null) {
                    this[pageId] = pageState.copy(
                        viewLoaded = true
                    )
                }
            }
        }
    }

    /**
     * 记录页面加载开始的状态
     *
     * @param pageId 页面 ID
     * @param pageConfig 页面配置
     */
    @AnyThread
    fun onViewLoadStart(pageId: String, pageConfig: MiniAppPageConfig) {
        transformValueSafely(pageLoadState.asMutable()) {
            ((this as MutableMap<String, PageLoadState>?) ?: mutableMapOf()).apply {
                // Replaces any earlier entry, so loading the same page again resets both flags to
                // false.
                this[pageId] = PageLoadState(
                    pageId = pageId,
                    pageConfig = pageConfig,
                    viewLoaded = false,
                    manualHidden = false
                )
            }
        }
    }

    @AnyThread
    fun subscribeUiExtraData(key: String, observer: Observer<Any?>) {
        // observeForever must run on the main thread, hence the post; an observer added after a
        // value was set receives that latest value.
        mainHandler.post {
            ensureUiExtraData(key).observeForever(observer)
        }
    }

    @AnyThread
    fun unsubscribeUiExtraData(key: String, observer: Observer<Any?>) {
        mainHandler.post {
            // Looks up without creating, so a never-used key removes nothing; posted like
            // subscribe, so the two keep their calling order.
            synchronized(pageExtraData) { pageExtraData[key] }?.removeObserver(observer)
        }
    }

    @AnyThread
    fun updateUiExtraData(key: String, uiData: Any?) {
        // Creates the key's LiveData if needed, so a value set before anyone subscribes is kept
        // and delivered on subscription.
        setValueSafely(ensureUiExtraData(key), uiData)
    }

    /**
     * 页面加载状态
     */
    data class PageLoadState(
        /**
         * 页面 Id
         */
        val pageId: String,
        /**
         * 页面配置
         */
        val pageConfig: MiniAppPageConfig,
        /**
         * 小程序 View 容器是否加载完成
         */
        val viewLoaded: Boolean,
        /**
         * 是否被隐藏
         */
        val manualHidden: Boolean
    ) {

        fun shouldShowLoading(): Boolean {
            // With manual hiding configured, loading hides only when both flags are true:
            // viewLoaded true and manualHidden false still returns true. Otherwise manualHidden
            // has no effect.
            return if (pageConfig.isManualHideLoading) {
                // 配置了完全使用小程序接口隐藏 Loading
                !viewLoaded || !manualHidden
            } else {
                !viewLoaded
            }
        }
    }

    data class PageUiState(val pageId: String, val menuButtonVisible: Boolean)
}
