/*
 * Shows an AI bar view inside a device panel or a SmartMiniApp and keeps it in step with the host.
 * onCreateAddOn checks support, asks AIAssistantEnableService for a bar view, wraps it in a
 * controller, calls setUp, then applies the starting orientation and dark mode.
 * onEnvPropertiesChanged passes later property changes to the same controller, and onDestroyAddOn
 * tears it down. Panel controllers place the bar by its show style, hide it in landscape and on RN
 * sub-pages, and restart the host when the cached agent type changes. SmartMiniApp controllers
 * only forward bar parameters published through the mini app's UI extra data.
 */
package com.calverex.smart.panel.common.ai

import android.app.Activity
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.core.api.miniapp.AbsMiniAppUiStateService
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppInterfaceService
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.ai.assistant.api.AIBarShowStyleChangeObserver
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.data.PanelAgentInfo
import com.calverex.smart.ai.assistant.data.RNAIBarSource
import com.calverex.smart.ai.assistant.data.RNMiniAppAIBarSource
import com.calverex.smart.ai.assistant.data.StandaloneAgent
import com.calverex.smart.ai.assistant.view.AIBarParams
import com.calverex.smart.ai.assistant.view.AICircleBarTouchListener
import com.calverex.smart.ai.assistant.view.IAIBarView
import com.calverex.smart.ai.assistant.view.IAIBarViewGroup
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.panel.common.api.PanelCommonService
import com.calverex.smart.panel.common.api.addon.AIAgentAddOn
import com.calverex.smart.panel.common.api.addon.AIAgentBarAddOn
import com.calverex.smart.panel.common.api.addon.AddOnBinding
import com.calverex.smart.panel.common.api.addon.AddOnEnv
import com.calverex.smart.panel.common.api.addon.AddOnStartFlow
import com.calverex.smart.panelapi.AbsRNLayoutService
import com.calverex.smart.panelapi.RNPageMonitor

/**
 * An addon that manages the AIBar display for different panel types.
 */
class AIAgentBarAddOnImpl : AIAgentBarAddOn, Loggable by Tag("AIAgentBarAddOn") {

    companion object {
        /**
         * AIBarParamsSubscriber uses this key for both subscribe and unsubscribe, so the two calls
         * always target the same UI extra data entry.
         */
        private const val UI_EXTRA_KEY_AI_AGENT_BAR_PARAMS = "ai_agent_bar_params"
    }

    /**
     * Stays null when the bar is unsupported, the context is missing, no agent info or bar view is
     * found, or after destroy. In those cases property changes do nothing.
     */
    private var aiBarController: AIBarController? = null

    /**
     * Looked up lazily on first use. If the service is not registered this is null, panels then
     * fail canShowAIBar, and no bar view can be obtained.
     */
    private val aiAssistantEnableService: AIAssistantEnableService? by lazy {
        MicroServiceManager.getInstance()
            .findServiceByInterface(AIAssistantEnableService::class.java.name)
    }

    private fun canShowAIBar(addOnBinding: AddOnBinding): Boolean {
        // Panels must support the AIBar; SmartMiniApps are always allowed.
        return !addOnBinding.env.isPanel || isPanelSupportAIBar(addOnBinding)
    }

    /**
     * Returns false when the service is missing or answers null, because of the == true
     * comparison. A MiniApp env passes its miniAppId in the source; any other env passes an
     * RNAIBarSource.
     */
    private fun isPanelSupportAIBar(addOnBinding: AddOnBinding): Boolean {
        val env = addOnBinding.env
        return aiAssistantEnableService?.isSupportAIBarView(
            if (env is AddOnEnv.MiniApp) {
                RNMiniAppAIBarSource(env.miniAppId)
            } else {
                RNAIBarSource("")
            }
        ) == true
    }

    override fun onCreateAddOn(addOnBinding: AddOnBinding, properties: Bundle) {
        if (canShowAIBar(addOnBinding)) {
            val context = addOnBinding.context
            val controller: AIBarController? = if (context != null) {
                if (addOnBinding.env.isPanel) {
                    // For panels
                    @Suppress("DEPRECATION")
                    val agentInfo = addOnBinding.arguments
                        .getSerializable("agent_info")

                    // The panel's agent_info argument must be a PanelAgentInfo. Any other value,
                    // including a missing one, leaves the controller null.
                    if (agentInfo is PanelAgentInfo) {
                        if (isEnabled(LogType.D)) {
                            logD("Panel agent info: ${agentInfo.standalone}")
                        }
                        // Maps the standalone type to a bar style: 2 gives FLOAT and 3 gives
                        // APPEND. Any other value, or a null standalone, gives no bar. So
                        // requireNotNull below is only reached when standalone is non-null.
                        when (agentInfo.standalone?.type) {
                            2 -> aiAssistantEnableService?.getDevicePanelAIBarViewByStyle(
                                context,
                                AIBarShowStyle.FLOAT
                            )
                            3 -> aiAssistantEnableService?.getDevicePanelAIBarViewByStyle(
                                context,
                                AIBarShowStyle.APPEND
                            )
                            else -> null
                        }?.let { aiBar ->
                            PanelAIBarController(
                                addOnBinding,
                                aiBar,
                                requireNotNull(agentInfo.standalone),
                                true
                            )
                        }
                    } else {
                        if (isEnabled(LogType.D)) {
                            logD("Skip show panel agent: not found")
                        }
                        null
                    }
                } else {
                    // For SmartMiniApps
                    aiAssistantEnableService?.getAIBarView(context)?.let { aiBar ->
                        SmartMiniAppAIBarController(addOnBinding, aiBar)
                    }
                }
            } else {
                null
            }

            // Stored before setUp so onDestroyAddOn can still reach the controller even if setUp
            // only partly succeeds.
            aiBarController = controller
            controller?.apply {
                // Runs before the starting properties are applied, so the bar is already attached
                // when setOrientation and applyTheme trigger their callbacks.
                setUp()

                // setOrientation only fires onOrientationChanged when the value differs from the
                // controller default. For example, a starting ORIENTATION_PORTRAIT causes no
                // callback, while ORIENTATION_LANDSCAPE hides a panel bar at once.
                if (properties.containsKey("orientation")) {
                    setOrientation(properties.getInt("orientation"))
                }
                // A darkMode entry of false still differs from the controller's starting null, so
                // onThemeChanged runs and sets the light input theme.
                if (properties.containsKey("darkMode")) {
                    applyTheme(properties.getBoolean("darkMode", false))
                }
            }
        } else {
            if (isEnabled(LogType.D)) {
                logD("Skip show ai agent: not supported")
            }
        }
    }

    override fun onDestroyAddOn() {
        // Nulling the field afterwards means later property changes are ignored. If no controller
        // was ever built, this does nothing.
        aiBarController?.destroy()
        aiBarController = null
    }

    override fun onEnter(
        addOnBinding: AddOnBinding,
        startFlow: AddOnStartFlow
    ) {
    }

    override fun onExit(addOnBinding: AddOnBinding) {
    }

    override fun onEnvPropertiesChanged(
        propKey: String,
        propValue: Any?
    ) {
        when (propKey) {
            "orientation" -> {
                // A value that is not an Int is dropped. The current orientation is kept.
                val orientation = propValue as? Int
                if (orientation != null) {
                    aiBarController?.setOrientation(orientation)
                }
            }
            "darkMode" -> {
                // A null or non-Boolean value becomes false. Because the controller starts at
                // null, even this fallback triggers onThemeChanged the first time.
                aiBarController?.applyTheme(propValue as? Boolean ?: false)
            }
        }
    }

    /**
     * Holds the bar view and the shared state: orientation, theme and whether the view is
     * attached. Subclasses implement setUp and destroy and override the change hooks. The setters
     * call a hook only on a real change.
     */
    @MainThread
    abstract class AIBarController(
        val addOnBinding: AddOnBinding,
        val aiBar: IAIBarView
    ) {
        private val panelCommonService: PanelCommonService? by lazy {
            MicroServiceManager.getInstance()
                .findServiceByInterface(PanelCommonService::class.java.name)
        }

        /**
         * Starts at portrait. A first setOrientation with portrait therefore calls no hook.
         */
        var orientation: Int = ORIENTATION_PORTRAIT
            private set

        /**
         * Null means no theme has been applied yet.
         */
        var darkMode: Boolean? = null
            private set

        /**
         * Set only after a successful addView. It stops the view from being added twice, and stays
         * false if the view is not a View or the container is missing.
         */
        var attached: Boolean = false
            private set

        abstract fun setUp()
        abstract fun destroy()

        open fun onOrientationChanged(orientation: Int) {
        }

        open fun onThemeChanged(darkMode: Boolean?) {
        }

        fun setOrientation(orientation: Int) {
            if (this.orientation != orientation) {
                this.orientation = orientation
                onOrientationChanged(orientation)
            }
        }

        fun applyTheme(darkMode: Boolean?) {
            if (this.darkMode != darkMode) {
                this.darkMode = darkMode
                onThemeChanged(darkMode)
            }
        }

        fun attachBottom() {
            val aiBar = aiBar
            // Bars that are not Views cannot be placed in a container, so attaching is skipped for
            // them.
            if (aiBar !is View || attached) {
                return
            }

            // Full width and wrapped height in the bottom container. If no such container exists,
            // nothing is added and a later call may try again.
            addOnBinding.findContainerView("bottom")?.let { container ->
                container.addView(
                    aiBar,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                attached = true
            }
        }

        /**
         * Attach the AIBar to the panel as a float ball.
         */
        fun attachFloating() {
            val aiBar = aiBar
            if (aiBar !is View || attached) {
                return
            }

            // While the circle bar is pressed, the AIAgentAddOn for this env token gets
            // suppressPulling(true). Up or cancel sets it back to false. The addon is looked up
            // again on each event, so a missing service or addon makes the touch a no-op.
            if (aiBar is IAIBarViewGroup) {
                aiBar.setAICircleBarTouchListener(object : AICircleBarTouchListener {
                    override fun onCircleAIBarTouch(motionEventAction: Int) {
                        when (motionEventAction) {
                            MotionEvent.ACTION_DOWN -> {
                                val addon = panelCommonService?.findAddOn(
                                    addOnBinding.env.token,
                                    AIAgentAddOn::class.java
                                )
                                addon?.suppressPulling(true)
                            }

                            MotionEvent.ACTION_UP,
                            MotionEvent.ACTION_CANCEL -> {
                                val addon = panelCommonService?.findAddOn(
                                    addOnBinding.env.token,
                                    AIAgentAddOn::class.java
                                )
                                addon?.suppressPulling(false)
                            }
                        }
                    }
                })
            }

            // Fills the safeArea container so the float ball can be placed anywhere within it.
            addOnBinding.findContainerView("safeArea")?.let { container ->
                container.addView(
                    aiBar,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                attached = true
            }
        }
    }

    /**
     * Panel controller. It places the bar by its show style, toggles its visibility by orientation
     * and RN page count, and watches host resumes and style-change events. When the cached agent
     * type no longer matches agentInfo, it recreates the activity or restarts the mini app.
     */
    class PanelAIBarController(
        addOnBinding: AddOnBinding,
        aiBar: IAIBarView,
        private val agentInfo: StandaloneAgent,
        private val enableBarOnFirstPage: Boolean
    ) : AIBarController(addOnBinding, aiBar),
        RNPageMonitor.Listener,
        Loggable by Tag("PanelAIBarController"),
        AIBarShowStyleChangeObserver {

        /**
         * Read once at construction. A later style change is handled by restarting the host, not
         * by moving the existing view.
         */
        private val aiBarStyle: AIBarShowStyle

        private var rnPageMonitor: RNPageMonitor? = null
        /**
         * -1 means no page list has been reported yet. updateAIBarState treats any negative count
         * like the first page.
         */
        private var rnPageCount: Int = -1
        /**
         * Lets onHostResume skip the first ON_RESUME, which follows setUp and reflects the agent
         * info the bar was just built with.
         */
        private var hostFirstResumed: Boolean = false
        private var hostLifecycleObserver: LifecycleEventObserver? = null
        /**
         * Starts true. So the first visibility write only happens when the bar must be hidden.
         */
        private var aiBarVisible: Boolean = true

        private val rnLayoutService: AbsRNLayoutService? by lazy {
            MicroServiceManager.getInstance()
                .findServiceByInterface(AbsRNLayoutService::class.java.name)
        }

        private val aiAssistantService: AIAssistantEnableService? by lazy {
            MicroServiceManager.getInstance()
                .findServiceByInterface(AIAssistantEnableService::class.java.name)
        }

        init {
            aiBarStyle = aiBar.getAIBarShowStyle()
        }

        /**
         * The agent key falls back to a fixed default when the agent has none. Registering the
         * style observer here must be paired with the unregister in destroy.
         */
        override fun setUp() {

            val agentKey = agentInfo.agent.agentKey
            attachToLayout(agentKey ?: "agent_ai_equipment_management")

            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> onHostResume()
                    else -> {}
                }
            }
            hostLifecycleObserver = observer
            addOnBinding.host?.lifecycle?.addObserver(observer)
            aiAssistantService?.registerAIBarShowStyleChangeObserver(this)
        }

        /**
         * Stops the page monitor and removes both observers registered in setUp. The bar view
         * itself is left in its container.
         */
        override fun destroy() {
            rnPageMonitor?.stop()
            rnPageMonitor = null
            hostLifecycleObserver?.let { addOnBinding.host?.lifecycle?.removeObserver(it) }
            hostLifecycleObserver = null

            aiAssistantService?.unRegisterAIBarShowStyleChangeObserver(this)
        }

        /**
         * The style argument is not used. The decision comes from comparing the cached agent type
         * with agentInfo. handleStyleChange is main-thread only, so calls from other threads are
         * posted to the main looper.
         */
        override fun onChanged(style: AIBarShowStyle) {
            if (isAgentStyleChanged()) {
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    handleStyleChange()
                } else {
                    Handler(Looper.getMainLooper()).post { handleStyleChange() }
                }
            }
        }

        override fun onOrientationChanged(orientation: Int) {
            // Recomputes visibility with the last known page count. For example, rotating back to
            // portrait while count is 1 shows the bar again.
            updateAIBarState(orientation, rnPageCount)
        }

        override fun onThemeChanged(darkMode: Boolean?) {
            aiBar.setAIBarInputThemeMode(darkMode == true)
        }

        override fun onRNPageUpdate(pages: List<View>) {
            // The new size is passed directly, because the field is updated only after the call.
            if (rnPageCount != pages.size) {
                updateAIBarState(orientation, pages.size)
                rnPageCount = pages.size
            }
        }

        @MainThread
        private fun handleStyleChange() {
            // Only restarts a resumed host. Otherwise onHostResume notices the changed type on the
            // next resume and restarts then.
            if (addOnBinding.host?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
                restartPanel()
            }
        }

        private fun onHostResume() {
            // On resumes after the first, a changed agent type restarts the host. Otherwise the
            // service is only asked to check the bar style.
            if (hostFirstResumed) {
                if (isAgentStyleChanged()) {
                    restartPanel()
                } else {
                    checkStyle()
                }
            }
            hostFirstResumed = true
        }

        private fun attachToLayout(agentKey: String) {
            // Styles other than FLOAT and APPEND attach nothing, but the bar parameters are still
            // set below.
            when (aiBarStyle) {
                AIBarShowStyle.FLOAT -> attachFloating()
                AIBarShowStyle.APPEND -> {
                    attachBottom()
                    mayInitRNPageMonitor()
                }
                else -> {}
            }

            val argParser = MiniAppArgsParser(addOnBinding.arguments)
            // Missing deviceId or pid entries are left out of the map. Source and agentKey are
            // always present.
            aiBar.setAIBarParams(
                buildMap {
                    argParser.deviceId?.let { put("deviceId", it) }
                    argParser.pid?.let { put("pid", it) }
                    put("homeId", argParser.homeId.toString())
                    put("source", "devicepanel")
                    put("agentKey", agentKey)
                }
            )
        }

        private fun mayInitRNPageMonitor() {
            // Page tracking only runs for RN apps created with enableBarOnFirstPage. A host that
            // is not an Activity gets no monitor, and rnPageCount then stays -1.
            if (addOnBinding.env !is AddOnEnv.RnApp || !enableBarOnFirstPage) {
                return
            }

            // Stops any earlier monitor so two monitors never report to this listener.
            rnPageMonitor?.stop()

            val host = addOnBinding.host
            val monitor = (host as? Activity)?.let { rnLayoutService?.createRNPageMonitor(it) }
            monitor?.start(this)
            rnPageMonitor = monitor
        }

        private fun checkStyle() {
            if (attached) {
                // Skipped when the bar was never attached.
                addOnBinding.context?.let { aiAssistantService?.checkAIBarViewStyle(it) }
            }
        }

        /**
         * Returns false when the service is missing, pid is absent, nothing is cached for that
         * pid, or the types match. For example, built with type 2 and cached type 3 gives true.
         */
        private fun isAgentStyleChanged(): Boolean {
            val aiAssistantService = aiAssistantService ?: return false
            val argParser = MiniAppArgsParser(addOnBinding.arguments)
            val newAgentInfo = argParser.pid?.let {
                aiAssistantService.getPanelAgentInfoCached(it)
            }?.standalone
            if (isEnabled(LogType.D)) {
                logD("Check agent style: newAgentInfo=${newAgentInfo}, agentInfo=${agentInfo}")
            }

            return newAgentInfo != null && newAgentInfo.type != agentInfo.type
        }

        private fun restartPanel() {
            if (isEnabled(LogType.I)) {
                logI("Restart panel for agent style changing")
            }

            // RN apps recreate the host Activity. MiniApps are restarted by id and extraId. Other
            // envs are not restarted.
            when (val env = addOnBinding.env) {
                is AddOnEnv.RnApp -> (addOnBinding.host as? Activity)?.recreate()
                is AddOnEnv.MiniApp -> {
                    val miniAppService: AbsMiniAppInterfaceService? = MicroServiceManager.getInstance()
                        .findServiceByInterface(AbsMiniAppInterfaceService::class.java.name)
                    miniAppService?.restartMiniApp(env.miniAppId, env.extraId)
                }
            }
        }

        private fun updateAIBarState(orientation: Int, rnPageCount: Int) {
            // Landscape always hides the bar. In portrait, a count of -1 or 1 shows it, and counts
            // such as 2 or 3 hide it.
            val newAIBarVisible = when {
                // Hidden on landscape
                orientation == ORIENTATION_LANDSCAPE -> false
                // Shown on the first page or while the page count is unknown
                rnPageCount < 0 || rnPageCount == 1 -> true
                // Hidden on sub-pages
                else -> false
            }

            // The view is only changed on a real change, and only if the bar is a View.
            if (aiBarVisible != newAIBarVisible) {
                val aiBarView = aiBar
                (aiBarView as? View)?.visibility = if (!newAIBarVisible) View.GONE else View.VISIBLE
                aiBarVisible = newAIBarVisible
            }
        }
    }

    /**
     * SmartMiniApp controller. It neither attaches the view nor reacts to orientation or theme; it
     * only feeds published parameters to the bar.
     */
    class SmartMiniAppAIBarController(
        addOnBinding: AddOnBinding,
        aiBar: IAIBarView
    ) : AIBarController(addOnBinding, aiBar) {

        private var paramSubscriber: AIBarParamsSubscriber? = null

        override fun setUp() {
            // Outside a MiniApp env no subscriber is created, and destroy has nothing to release.
            val miniAppId = (addOnBinding.env as? AddOnEnv.MiniApp)?.miniAppId
            if (miniAppId != null) {
                paramSubscriber = AIBarParamsSubscriber(aiBar).apply {
                    subscribe(miniAppId)
                }
            }
        }

        override fun destroy() {
            paramSubscriber?.unsubscribe()
            paramSubscriber = null
        }
    }

    /**
     * Listens to the mini app's UI extra data and passes AIBarParams values to the bar. Values of
     * any other type are ignored.
     */
    class AIBarParamsSubscriber(
        private val aiBar: IAIBarView
    ) : Observer<Any?> {

        private var subscribedMiniAppId: String? = null

        private val miniAppUiStateService: AbsMiniAppUiStateService? by lazy {
            MicroServiceManager.getInstance()
                .findServiceByInterface(AbsMiniAppUiStateService::class.java.name)
        }

        override fun onChanged(value: Any?) {
            if (value is AIBarParams) {
                aiBar.setAIBarParams(value)
            }
        }

        fun subscribe(miniAppId: String) {
            // Subscribes at most once. A second call, or a missing service, leaves the current
            // state unchanged.
            if (miniAppUiStateService != null && subscribedMiniAppId == null) {
                miniAppUiStateService?.subscribeUiExtraData(
                    miniAppId, UI_EXTRA_KEY_AI_AGENT_BAR_PARAMS, this
                )
                subscribedMiniAppId = miniAppId
            }
        }

        fun unsubscribe() {
            // Uses the stored id, not a caller-supplied one, so the unsubscribe always matches the
            // earlier subscribe. Without a subscription this does nothing.
            subscribedMiniAppId?.let { miniAppId ->
                miniAppUiStateService?.unsubscribeUiExtraData(
                    miniAppId, UI_EXTRA_KEY_AI_AGENT_BAR_PARAMS, this
                )
            }
            subscribedMiniAppId = null
        }
    }
}
