/*
 * Hosts one mini-app page in an activity. onCreate reads the page id, path and type from the
 * intent and pushes the activity onto the per-app page stack. It then hands a GZLInnerFragment the
 * navigator bundle plus the page config and places the fragment in the mini-app container. For
 * device panels (devType 3) it also finishes on the panel close event and asks the panel service
 * to check guides. Guide and policy callbacks that arrive while the activity is not resumed are
 * stored and started in onResume. onDestroy undoes the screen listener, the stack entry, the close
 * observer and the panel add-ons.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.ICacheActivityBundle
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppPanelCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppPanelCloseModel
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.PageBean
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.windowlayout.GZLWindowLayoutManager
import com.zenlanex.smart.gzlminiapp.databinding.ActivitySinglePage2Binding
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.basic.ISafeSizeScreenOnChangeListener
import com.calverex.basic.split.LargeScreen
import com.calverex.smart.api.MicroContext
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType
import com.calverex.smart.panel.common.api.PanelCommonService
import com.calverex.smart.panel.common.api.PanelGuideSupport
import com.calverex.smart.panel.common.api.addon.AIAgentAddOn
import com.calverex.smart.panel.common.api.addon.AIAgentBarAddOn
import com.calverex.smart.panel.common.api.addon.AddOnEnv

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
open class GZLActivity : GZLBaseActivity(),
    ICacheActivityBundle,
    ISafeSizeScreenOnChangeListener,
    PanelGuideSupport,
    PanelCommonService.AuthorizeCallback, Loggable {

    /**
     * Every Loggable override at the end of the class, and logTag, delegate to this tag.
     */
    private val tag = Tag("GZLActivity")

    private lateinit var binding: ActivitySinglePage2Binding

    var pageId: String? = null
        private set
    /**
     * Used to look up the page config in initThemeBeforeView, to build the navigator bundle and to
     * build pageName.
     */
    private var pagePath: String? = null

    /**
     * Written only through setFragment and read through getFragment, so subclasses that override
     * the pair control where the fragment lives.
     */
    @Volatile
    private var fragment: GZLInnerFragment? = null

    /**
     * Holds a guider that arrived while not RESUMED; onResume starts it and clears it.
     */
    private var panelGuider: PanelCommonService.PanelGuider? = null
    /**
     * Holds a policy authorize that arrived while not RESUMED. A later callback replaces an
     * earlier one, since both policy callbacks share this slot.
     */
    private var panelPolicyAuthorize: PanelCommonService.PanelPolicyAuthorize? = null
    /**
     * The policy authorize that was last started; onNeedCheckGuide uses it.
     */
    private var currentPanelPolicyAuthorize: PanelCommonService.PanelPolicyAuthorize? = null
    /**
     * Chooses which start method onResume calls on the stored policy authorize: child
     * certification when true, AI policy when false.
     */
    private var pendingChildCertification = false

    /**
     * Set only when onCreate registered the forever observer, so onDestroy removes only what was
     * added.
     */
    private var needUnregisterClosePanelEvent = false
    override val logTag: String
        get() = tag.logTag

    /**
     * The lookup may yield null, so every use is null-safe and add-on and guide work is then
     * skipped.
     */
    private val panelCommonService: PanelCommonService? by lazy {
        MicroContext.findServiceByInterface<PanelCommonService>(PanelCommonService::class.java.name)
    }
    /**
     * Lazy so that observeForever and removeObserver receive the same instance; a fresh Observer
     * would never be removed. Any event finishes the activity unless it is already finishing.
     */
    private val closePanelEventObserver: Observer<MiniAppPanelCloseModel> by lazy {
        Observer {
            if (!this.isFinishing) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These extras must be read before initThemeBeforeView, which looks up the page config by
        // pagePath.
        pageId = intent.getStringExtra("pageId")
        pagePath = intent.getStringExtra("pagePath")
        pageType = intent.getStringExtra("pageType")

        val fragment = GZLInnerFragment().also {
            setFragment(it)
        }

        // Sets the status bar and the page orientation from the page config before any view is
        // inflated.
        initThemeBeforeView()

        binding = ActivitySinglePage2Binding.inflate(layoutInflater)
        // Subclasses may wrap the root through wrapHalfPageView.
        setContentView(wrapHalfPageView(binding.root))

        val instance = MiniAppStackUtil.instance(miniAppId, extraId)
        // The push comes before the isFirstPage check, so this activity is already counted on the
        // stack.
        instance.push(pageId, pagePath, this)

        //初始化加载动画
        if (GZLEntryLoadingManager.getInstance().isLoadingPageShow && instance.isFirstPage(this)) {
            GZLEntryLoadingManager.getInstance().showLoadingView(
                binding.loadingContainer.root,
                binding.miniappContainer,
                miniAppId,
                extraId,
            )
        } else {
            // Without the loading overlay, the container is shown at once; otherwise it is passed
            // to showLoadingView.
            binding.miniappContainer.visibility = View.VISIBLE
        }

        // The navigator bundle gets the page config added under "pageConfig" and becomes the
        // fragment's arguments.
        val bundle = NavigatorSpecImp.getBundle(
            miniAppId,
            extraId,
            pageId,
            pagePath
        ).apply {
            putSerializable("pageConfig", pageConfig)
        }
        fragment.arguments = bundle
        layoutContainer = binding.miniappContainer

        // commit() schedules the transaction, so the fragment is not attached yet when onCreate
        // continues.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.miniapp_container,
                fragment
            ).commit()
        // The extra is cleared to "" first, so a later read of the same intent no longer matches.
        // The other pages are then finished, keyed by this activity's hashCode.
        intent?.getStringExtra("closeOthers")?.let {
            if (it == "closeOthers") {
                // 先清空标识
                intent?.putExtra("closeOthers", "")
                val isReLaunch =
                    intent.getBooleanExtra("isReLaunch", false)
                MiniAppStackUtil.instance(miniAppId, extraId)
                    .finishOtherActivityByEvent(hashCode(), isReLaunch)
            }
        }

        // 设置半屏属性
        setHalPageAttributes()
        // 添加页面类型
        miniApp?.halfPageManager?.putPageType(this)

        // Window layout and the safe-size listener are set up per app id and extra id; the
        // listener is unregistered in onDestroy.
        GZLWindowLayoutManager.instance().create(miniAppId, extraId)
        LargeScreen.registerSafeSizeOnChange(this)
        StatusBarUtil.setNavBarLightModeAndPaddingByMiniAppId(
            this,
            mPanelTopView,
            miniAppId
        )

        if (isDevicePanel()) {
            ThingLiveBus.of(MiniAppPanelCloseEvent::class.java).onEvent()
                .observeForever(closePanelEventObserver)
            needUnregisterClosePanelEvent = true
        }

        // A local copy lets the null check smart-cast the property.
        val miniAppId = this.miniAppId
        val extraBundle = miniApp?.extraBundle
        if (miniAppId != null && extraBundle != null) {
            // Maps the container names used by add-ons to layout ids in this page.
            val panelPluginsContainer = mapOf(
                "default" to R.id.panel_plugins_container,
                "safeArea" to R.id.panel_plugins_container_safe,
                "bottom" to R.id.panel_plugins_container_bar
            )
            // The env id is miniAppId + extraId, for example "a1" + "d9" gives "a1d9".
            // onConfigurationChanged uses the same key.
            val env = AddOnEnv.MiniApp(
                miniAppId + extraId,
                isDevicePanel(),
                panelPluginsContainer,
                miniAppId,
                extraId
            )
            // elapsedRealtime is monotonic, and the cost is computed and logged only when debug
            // logging is enabled.
            val initStart = SystemClock.elapsedRealtime()
            panelCommonService?.initPanelAddons(
                this,
                env,
                extraBundle,
                setOf(
                    AIAgentAddOn::class.java,
                    AIAgentBarAddOn::class.java
                )
            )
            if (isEnabled(LogType.D)) {
                val cost = SystemClock.elapsedRealtime() - initStart
                logD("initPanelAddons cost $cost ms")
            }
        }

        // Runs after the add-ons are initialised, and only when shouldCheckPanelGuide allows it.
        checkPanelGuideIfNeeded()
    }

    /**
     * Goes through getFragment so that subclass overrides apply.
     */
    override val currentFragment: GZLInnerFragment? get() {
        return getFragment()
    }

    override val pageName: String get() {
        return "GZLActivity.$pagePath"
    }

    /**
     * The default returns the content unchanged; subclasses can add a half-page frame around it.
     */
    open fun wrapHalfPageView(contentView: View): View {
        return contentView
    }

    /**
     * Returns an empty list before a fragment exists; otherwise it returns one PageBean built from
     * the fragment's id, bundle, WebView and WebView parent.
     */
    override fun getPageBeanList(): List<PageBean> {
        val fragment = getFragment() ?: return listOf()
        return arrayListOf(
            PageBean(
                fragment.fragmentPageId,
                fragment.fragmentBundle,
                fragment.fragmentWebView,
                fragment.fragmentWebViewParent
            )
        )
    }

    /**
     * This single-page host has no tab bundle.
     */
    override fun getTabBundle(): Bundle? {
        return null
    }

    /**
     * 设置半屏属性
     */
    open fun setHalPageAttributes() {
    }

    /**
     * Forwards the new orientation to the add-ons registered under the same miniAppId + extraId
     * key.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        panelCommonService?.changePanelAddonsEnvProperty(
            miniAppId + extraId,
            "orientation",
            newConfig.orientation
        )
    }

    /**
     * When isRetainOnScreenChange is true the page finishes; otherwise only the window layout info
     * is refreshed.
     */
    override fun onSafeSizeScreenChange(
        size: IntArray,
        size2: IntArray
    ) {
        if (this.miniApp?.isRetainOnScreenChange == true) {
            finish()
        } else {
            GZLWindowLayoutManager.instance().windowInfoChange(miniAppId, extraId)
        }
    }

    override fun onResume() {
        super.onResume()
        // The field is cleared before the guide starts, so a later resume does not start it again.
        panelGuider?.let {
            panelGuider = null
            it.startGuide(this)
        }
        // The stored policy moves to currentPanelPolicyAuthorize, and pendingChildCertification
        // picks the start method.
        panelPolicyAuthorize?.let {
            panelPolicyAuthorize = null
            currentPanelPolicyAuthorize = it
            if (pendingChildCertification) {
                it.startChildCertification(this)
            } else {
                it.startAiPolicyAuthorize(this)
            }
        }
    }

    /**
     * The listener is removed before super.onDestroy; the stack pop, observer removal and add-on
     * teardown follow it.
     */
    override fun onDestroy() {
        LargeScreen.unregisterSafeSizeOnChange(this)
        super.onDestroy()
        MiniAppStackUtil.instance(miniAppId, extraId).pop(this)
        if (needUnregisterClosePanelEvent) {
            ThingLiveBus.of(MiniAppPanelCloseEvent::class.java).onEvent()
                .removeObserver(closePanelEventObserver)
        }
        panelCommonService?.destroyPanelAddons(this)
    }

    /**
     * The page type is removed before every finish, including those from the close observer and
     * onSafeSizeScreenChange.
     */
    override fun finish() {
        miniApp?.halfPageManager?.removePageType(this)
        super.finish()
    }

    /**
     * Looks for the page config in a functional sub-app first. It takes the first page entry whose
     * key contains the page key, so with several matches the map's iteration order decides. If
     * none is found, it falls back to the main config keyed by the real page path. Only the
     * orientation is applied.
     */
    private fun initThemeBeforeView() {
        MiniAppThemeUtil.setStatusBarByPageConfig(
            this,
            miniAppId
        )

        var config: MiniAppPageConfig? = null
        GZLFunctionalUtils.getFunctionalKeyByPath(pagePath)?.takeIf { it.isNotEmpty() }?.let {
            GZLFunctionalUtils.getFunctionPageKey(pagePath, it)?.takeIf { it.isNotEmpty() }
                ?.let { pageKey ->
                    miniApp?.getMiniFunctionApp(it)?.functionConfig?.pages?.let { pages ->
                        val entry = pages.entries.find { it.key.contains(pageKey) }
                        if (entry != null) {
                            config = entry.value
                        }
                    }
                }
        }
        if (config == null) {
            config = (miniApp?.config?.pages)?.get(
                GZLMiniAppUtil.getRealPagePath(pagePath)
            )
        }
        config?.let {
            setPageOrientation(it.pageOrientation)
        }
    }

    private fun checkPanelGuideIfNeeded() {
        if (shouldCheckPanelGuide()) {
            panelCommonService?.notifyPanelCreated(this)
        }
    }

    /**
     * 是否需要检查面板引导
     *
     * @return true 需要检查，默认为[isDevicePanel]的值
     */
    open fun shouldCheckPanelGuide(): Boolean {
        return isDevicePanel()
    }

    /**
     * A missing devType defaults to 1, so the page is then not treated as a device panel.
     */
    private fun isDevicePanel(): Boolean {
        return intent.getIntExtra("devType", 1) == 3
    }

    /**
     * The extra id serves as the device id for the panel service.
     */
    override fun provideDeviceId(): String? {
        return extraId
    }

    override fun provideProductId(): String? {
        return GZLWrapper.getPanelProductId(extraId, null)
    }

    /**
     * Does nothing until a policy authorize has been started, since currentPanelPolicyAuthorize is
     * set only at that point.
     */
    override fun onNeedCheckGuide() {
        currentPanelPolicyAuthorize?.checkGuide(
            provideDeviceId()!!,
            provideProductId()!!,
            this
        )
    }

    override fun onPanelChildCertificationAvailable(
        deviceId: String,
        pid: String,
        guide: PanelCommonService.PanelPolicyAuthorize
    ) {
        // Guides start only while RESUMED; otherwise the guide is stored and started in onResume.
        if (this.lifecycle.currentState == Lifecycle.State.RESUMED) {
            currentPanelPolicyAuthorize = guide
            guide.startChildCertification(this)
        } else {
            panelPolicyAuthorize = guide
            // onResume will then call startChildCertification on the stored guide.
            pendingChildCertification = true
        }
    }

    override fun onPanelGuideAvailable(
        deviceId: String,
        pid: String,
        guide: PanelCommonService.PanelGuider
    ) {
        // Started now if RESUMED; otherwise kept for onResume. A newer guider replaces an
        // unstarted one.
        if (this.lifecycle.currentState == Lifecycle.State.RESUMED) {
            guide.startGuide(this)
        } else {
            panelGuider = guide
        }
    }

    override fun onPanelPolicyAgreeAvailable(
        deviceId: String,
        pid: String,
        guide: PanelCommonService.PanelPolicyAuthorize
    ) {
        if (this.lifecycle.currentState == Lifecycle.State.RESUMED) {
            currentPanelPolicyAuthorize = guide
            guide.startAiPolicyAuthorize(this)
        } else {
            panelPolicyAuthorize = guide
            // Clears a flag that an earlier child-certification callback may have set, so onResume
            // starts the AI policy flow.
            pendingChildCertification = false
        }
    }

    /**
     * onCreate stores the fragment through setFragment, so an override pair must keep them
     * consistent.
     */
    open fun getFragment(): GZLInnerFragment? {
        return fragment
    }

    open fun setFragment(fragment: GZLInnerFragment?) {
        this.fragment = fragment
    }

    override fun assert_(expr: Boolean, lazyMessage: () -> String) {
        tag.assert_(expr, lazyMessage)
    }

    override fun isAssertEnabled(): Boolean {
        return tag.isAssertEnabled()
    }

    override fun isEnabled(level: LogType): Boolean {
        return tag.isEnabled(level)
    }

    override fun logE(ex: Exception, message: String) {
        tag.logE(ex, message)
    }

    override fun logE(message: String) {
        tag.logE(message)
    }

    override fun logD(message: String) {
        tag.logD(message)
    }

    override fun logI(message: String) {
        tag.logI(message)
    }

    override fun logW(message: String) {
        tag.logW(message)
    }

    override fun logV(message: String) {
        tag.logV(message)
    }
}
