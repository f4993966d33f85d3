package com.calverex.smart.panel.common.api

import android.app.Activity
import android.os.Bundle
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.panel.common.api.addon.AddOnEnv
import com.calverex.smart.panel.common.api.addon.AddOnEnvPropertyKey
import com.calverex.smart.panel.common.api.addon.PanelAddOn

/**
 * Entry point for creating, finding, updating and destroying panel addons, plus policy and guide
 * checks.
 */
abstract class PanelCommonService: MicroService() {

    interface AuthorizeCallback {
        fun onNeedCheckGuide();
    }

    /**
     * Authorization and certification UI steps run against an Activity on the main thread.
     * onBackPress carries no thread annotation.
     */
    interface PanelPolicyAuthorize {
        @MainThread
        fun startAiPolicyAuthorize(activity: Activity)

        @MainThread
        fun startChildCertification(activity: Activity)

        @MainThread
        fun closeAuthorizeDialog(activity: Activity)

        @MainThread
        fun checkGuide(deviceId: String, pid: String, panelHost: PanelGuideSupport)

        fun onBackPress(activity: Activity)
    }

    interface PanelPolicyTipCallback{

        /**
         * Each flag is nullable, so callers must handle null separately from false. tipInfo may be
         * null.
         */
        @MainThread
        fun onPanelPolicyTipResult(
            deviceId: String,
            pid: String,
            isNeedAuthorize: Boolean?,
            isNeedCertificate:Boolean?,
            isNeedCheckGuide: Boolean?,
            tipInfo: PanelCommonService.PanelPolicyAuthorize?)
    }

    /**
     * Returned through PanelGuideCallback. May be null there.
     */
    interface PanelGuider {
        @MainThread
        fun startGuide(activity: Activity): Boolean
    }

    interface PanelGuideCallback {
        @MainThread
        fun onPanelGuideResult(deviceId: String, pid: String, guide: PanelGuider?)
    }

    /**
     * Initialize panel addons with given container id
     *
     * @param host The [LifecycleOwner] indicating the lifecycle for addons, an activity
     *  or a [Fragment].
     * @param env The runtime environment for addons to bind.
     * @param args
     * @param containerId The view id for initial view container.
     * @return The list of initialized [PanelAddOn] instances.
     */
    @Deprecated("Use initPanelAddons(LifecycleOwner, AddOnEnv, Bundle, List<Class<out PanelAddOn>>) instead")
    @MainThread
    abstract fun initPanelAddons(
        host: LifecycleOwner,
        env: AddOnEnv,
        args: Bundle,
        containerId: Int
    ): MutableList<PanelAddOn>?

    /**
     * Initialize panel addons of the given types
     *
     * @param host The [LifecycleOwner] indicating the lifecycle for addons, an activity
     *  or a [Fragment].
     * @param env The runtime environment for addons to bind.
     * @param args
     * @param addOnTypes The [PanelAddOn] types to instantiate.
     * @return The list of initialized [PanelAddOn] instances.
     */
    @MainThread
    abstract fun initPanelAddons(
        host: LifecycleOwner,
        env: AddOnEnv,
        args: Bundle,
        addOnTypes: Set<Class<out PanelAddOn>>
    ): MutableList<PanelAddOn>?

    /**
     * Call this method to destroy panel addons tied to current [LifecycleOwner].
     *
     * @param host The LifecycleOwner associated with panel addons. Must be the same object used to
     *  call [initPanelAddons] previously.
     */
    @MainThread
    abstract fun destroyPanelAddons(host: LifecycleOwner)

    /**
     * Update panel addon's configurable properties in [AddOnEnv].
     *
     * @param envToken A token issued with [AddOnEnv].
     * @param props A Map representing property key-value pairs that will be applied to panel addons.
     */
    @MainThread
    abstract fun changePanelAddonsEnvProperties(
        envToken: Any,
        props: Map<String, Any>
    )

    /**
     * Update a panel addon's configurable property in [AddOnEnv].
     *
     * @param envToken A token issued with [AddOnEnv].
     * @param propKey The property key.
     * @param propValue The new property value to be set.
     */
    @MainThread
    abstract fun changePanelAddonsEnvProperty(
        envToken: Any,
        @AddOnEnvPropertyKey propKey: String,
        propValue: Any
    )

    /**
     * Find panel addons instance based on token issued with [AddOnEnv] and [addOnType].
     *
     * @param token A token issued with [AddOnEnv].
     * @param addOnType The panel addon to find.
     * @return The specified addon instance or null if not found.
     */
    @AnyThread
    abstract fun <T : PanelAddOn> findAddOn(token: Any, addOnType: Class<T>): T?

    /**
     * Find panel addons instance based on matching [LifecycleOwner] and [addOnType].
     *
     * @param host The LifecycleOwner associated with panel addons.
     * @param addOnType The panel addon to find.
     * @return The specified addon instance or null if not found.
     */
    @AnyThread
    abstract fun <T : PanelAddOn> findAddOn(host: LifecycleOwner, addOnType: Class<T>): T?

    @AnyThread
    abstract fun <T : PanelAddOn> findAddOnByLifecycle(host: LifecycleOwner, addOnType: Class<T>): T?

    abstract fun notifyPanelCreated(panelHost: PanelGuideSupport)

    /**
     * The result arrives through the callback, not the return value.
     */
    abstract fun checkGuide(deviceId: String, pid: String, callback: PanelGuideCallback)
}

/**
 * A panel screen that can show the policy, certification and guide steps the panel service finds
 * for its device.
 */
interface PanelGuideSupport : LifecycleOwner {

    fun provideDeviceId(): String?

    fun provideProductId(): String?

    val deviceId: String
        get() = provideDeviceId() ?: ""

    val pid: String
        get() = provideProductId() ?: ""

    fun onPanelGuideAvailable(deviceId: String, pid: String, guide: PanelCommonService.PanelGuider)

    fun onPanelPolicyAgreeAvailable(
        deviceId: String,
        pid: String,
        guide: PanelCommonService.PanelPolicyAuthorize
    )

    fun onPanelChildCertificationAvailable(
        deviceId: String,
        pid: String,
        guide: PanelCommonService.PanelPolicyAuthorize
    )
}
