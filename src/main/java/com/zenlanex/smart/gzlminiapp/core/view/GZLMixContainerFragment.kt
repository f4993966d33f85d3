/*
 * Hosts a mini app inside another screen in one of two modes, chosen by the factory. newInstance
 * builds a common mini app (panelType 1) from a unique code, and newPanelInstance builds a device
 * panel (panelType 3) from a device id, a group id and a mini app id. In panel mode the overrides
 * put the device's product id and timestamp into the entrance check and the mini app arguments.
 * They also set the id, group and type on the created MiniApp. Panel fields survive recreation
 * through the saved state and are restored before the base onCreate. The listener is told only of
 * render success.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.open.api.IMiniAppMixFragment
import com.zenlanex.smart.gzlminiapp.open.api.IMiniAppMixFragmentLifecycle
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType

@Track(
    childrenDefaultEnabled = false
)
@TrackPageType(
    pageType = PageType.MINI_APP
)
class GZLMixContainerFragment: GZLExternalFragment, IMiniAppMixFragment {
    private var deviceId: String? = null
    private var groupId: Long = 0
    // 1: common mini app, 3: panel
    private var panelType: Int = 1
    /**
     * Both values are lazy, so each lookup runs once on first use and keeps its value; deviceId
     * must be set by then. They are read only for panels with a non-empty deviceId.
     */
    private val productId: String? by lazy { GZLWrapper.getPanelProductId(deviceId, null) }
    private val timestamp: Long by lazy { GZLWrapper.getPanelI18nTime(deviceId, null) }

    /**
     * Not saved in state, so after the system recreates the fragment no render success is
     * reported.
     */
    private var mixLifecycle: IMiniAppMixFragmentLifecycle? = null

    private fun isPanel() = panelType == 3

    /**
     * Fragments are recreated through this constructor. An instance built this way has panelType 1
     * and no deviceId or groupId until onCreate takes a panel's values back from its saved state;
     * the lifecycle callback can't be saved and stays null.
     */
    constructor() {

    }

    private constructor(
        uniqueCode: String,
        mixFragmentLifecycle: IMiniAppMixFragmentLifecycle?
    ) : super(
        uniqueCode
    ) {
        this.mixLifecycle = mixFragmentLifecycle
    }

    /**
     * The device id also serves as the unique code passed to the base class.
     */
    private constructor(
        deviceId: String,
        groupId: Long,
        miniAppId: String,
        mixFragmentLifecycle: IMiniAppMixFragmentLifecycle?
    ) : super(deviceId) {
        this.deviceId = deviceId
        this.groupId = groupId
        this.miniAppId = miniAppId
        panelType = 3
        this.mixLifecycle = mixFragmentLifecycle
    }

    companion object {
        fun newInstance(
            uniqueCode: String,
            params: Bundle? = null,
            lifecycle: IMiniAppMixFragmentLifecycle? = null
        ): GZLMixContainerFragment {
            val container = GZLMixContainerFragment(uniqueCode, lifecycle)
            // Params become the arguments or are merged into existing ones with putAll, and params
            // win on duplicate keys.
            if (params != null) {
                if (container.getArguments() == null) {
                    container.setArguments(params)
                } else {
                    container.getArguments()?.putAll(params)
                }
            }
            return container
        }

        fun newPanelInstance(
            deviceId: String,
            groupId: Long,
            miniAppId: String,
            params: Bundle? = null,
            lifecycle: IMiniAppMixFragmentLifecycle? = null
        ): GZLMixContainerFragment {
            // Arguments are replaced outright here, with an empty Bundle when params is null.
            val args = params ?: Bundle()
            val fragment =
                GZLMixContainerFragment(deviceId, groupId, miniAppId, lifecycle)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate so the base sees panel values; a missing key reads as 0,
        // which keeps common mode.
        if (savedInstanceState != null && savedInstanceState.getInt("mixPanelType") == 3) {
            panelType = 3
            deviceId = savedInstanceState.getString("mixDeviceId")
            groupId = savedInstanceState.getLong("mixGroupId")
            miniAppId = savedInstanceState.getString("mixMiniAppId")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written in both modes; only a type of 3 is acted on when restoring.
        outState.putInt("mixPanelType", panelType)
        outState.putString("mixDeviceId", deviceId)
        outState.putLong("mixGroupId", groupId)
        outState.putString("mixMiniAppId", miniAppId)
    }

    override fun createCheckBuilder(): BaseEntranceCheck.CheckBuilder {
        return super.createCheckBuilder().apply {
            // The lazy lookups are first triggered here, and only for panels with a device id.
            if (isPanel() && !deviceId.isNullOrEmpty()) {
                setProductId(this@GZLMixContainerFragment.productId)
                setTimestamp(this@GZLMixContainerFragment.timestamp)
            }
        }
    }

    override fun createMiniAppArguments(uniqueCode: String?): Bundle {
        if (!isPanel()) {
            return super.createMiniAppArguments(uniqueCode)
        }
        // The fragment's own arguments bundle is filled and returned, so these keys also end up in
        // its arguments; devType is 3 on this path.
        val bundle: Bundle = arguments ?: Bundle()

        bundle.putString("miniAppId", this.miniAppId)
        bundle.putInt("devType", panelType)
        if (!deviceId.isNullOrEmpty()) {
            this.extraId = deviceId
            bundle.putString("extraId", deviceId)
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putLong("timestamp", timestamp)
        }
        return bundle
    }

    override fun createMiniApp(): MiniApp? {
        val app = super.createMiniApp()
        val miniApp: MiniApp? = app
        if (isPanel()) {
            miniApp?.setMiniAppId(this.miniAppId)
            miniApp?.setGroupId(groupId)
            miniApp?.setDevType(panelType)
        }

        return app
    }

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * The listener is notified after the base hides loading; showMiniAppLoading has no matching
     * callback.
     */
    override fun hideMiniAppLoading() {
        super.hideMiniAppLoading()
        mixLifecycle?.onRenderSuccess()
    }

    override fun showMiniAppLoading() {
        super.showMiniAppLoading()
    }
}
