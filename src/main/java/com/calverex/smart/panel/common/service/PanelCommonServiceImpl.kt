/*
 * Manages panel add-ons per environment token for activity or fragment hosts, and runs a chain of
 * network checks when a panel is created. The add-on path binds a host in addOnHosts through
 * initPanelAddonsInternal, then creates or reuses that token's add-on list in addOnMap and its
 * property Bundle in addOnProperties. destroyPanelAddons undoes the binding and destroys the
 * add-ons once no other host shares the token. The panel path runs notifyPanelCreated, then
 * checkPolicyTip, then either the policy list or the child certification check, and finally
 * checkGuide, with each step reporting to the host through PanelPolicyTipCallbackImpl or
 * PanelGuideCallbackImpl. A guide is shown by PanelGuiderImpl, which records the session id so
 * that shouldTrigger can suppress a repeat.
 */
package com.calverex.smart.panel.common.service

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.interior.api.IThingUserPlugin
import com.calverex.smart.panel.common.api.PanelCommonService
import com.calverex.smart.panel.common.api.PanelGuideSupport
import com.calverex.smart.panel.common.api.addon.AddOnBinding
import com.calverex.smart.panel.common.api.addon.AddOnEnv
import com.calverex.smart.panel.common.api.addon.AddOnStartFlow
import com.calverex.smart.panel.common.api.addon.PanelAddOn
import com.calverex.smart.panel.common.guide.Navigator
import com.calverex.smart.panel.common.guide.PanelGuideBusiness
import com.calverex.smart.panel.common.guide.PanelGuideImage
import com.calverex.smart.panel.common.guide.PanelGuideResp
import com.calverex.smart.panel.common.guide.PanelImageGuideActivity
import com.calverex.smart.panel.common.guide.PanelVideoGuideActivity
import com.calverex.smart.panel.common.policyAuthorize.DevicePrivatePolicyInfo
import com.calverex.smart.panel.common.policyAuthorize.PanelPolicyAgreeInfo
import com.calverex.smart.panel.common.policyAuthorize.PanelPolicyBusiness
import com.calverex.smart.panel.common.policyAuthorize.PolicyAuthorizeFragment
import com.calverex.smart.panel.common.policyAuthorize.ParentAuthorizeInfo
import com.calverex.smart.panel.common.policyAuthorize.utils.VerifyExpireTimeHelper
import com.calverex.smart.panel.commons.R
import com.calverex.smart.thingmodule_annotation.ThingService

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.WeakHashMap

@ThingService("com.calverex.smart.panel.common.api.PanelCommonService")
class PanelCommonServiceImpl : PanelCommonService() {

    companion object {
        private const val TAG = "PanelCommonService"

        /**
         * Prefix for the preference key built by keyFor; the stored value is the session id that
         * was current when the guide for that pid last opened.
         */
        private const val KEY_PANEL_GUIDE_SHOWN = "panel_guide_"

    }

    /**
     * Resolved on first use through PluginManager, and may be null, in which case getUserSessionId
     * yields null.
     */
    private val userPlugin: IThingUserPlugin? by lazy {
        PluginManager.service(IThingUserPlugin::class.java)
    }

    /**
     * Add-on lists keyed by env token and shared by every host bound with that token; the linked
     * map keeps insertion order.
     */
    private val addOnMap: MutableMap<Any, MutableList<PanelAddOn>> = linkedMapOf()
    /**
     * Property Bundle per env token. It can be created by a property change before any add-on
     * exists, and is later handed to onCreateAddOn.
     */
    private val addOnProperties: MutableMap<Any, Bundle> = linkedMapOf()
    // maintains mappings between panelhost and its corresponding addonhost
    private val addOnHosts: WeakHashMap<LifecycleOwner, AddOnBinding> = WeakHashMap()
    private val guideBusiness = PanelGuideBusiness()
    private val policyBusiness = PanelPolicyBusiness()
    private val addOnFactory = AddOnFactory()

    /**
     * Returns the first add-on in the token's list, in creation order, that is an instance of
     * addOnType, or null when the token has no list or nothing matches.
     */
    override fun <T: PanelAddOn> findAddOn(token: Any, addOnType: Class<T>): T? {
        return addOnMap[token]?.firstNotNullOfOrNull { addOn ->
            if (addOnType.isInstance(addOn)) return@firstNotNullOfOrNull addOn else return@firstNotNullOfOrNull null
        } as? T
    }

    /**
     * Starts the policy chain. An agreeResult of 0 with a non-empty code list leads to the policy
     * list request, and an agreeResult of 1 leads to the child certification check. Any other
     * result, or a failure, ends the chain with no callback.
     */
    internal fun checkPolicyTip(
        deviceId: String,
        pid: String,
        panelPolicyTipCallback: PanelPolicyTipCallback
    ) {
        policyBusiness.getDeviceAgreeRecord(deviceId, pid, object : Business.ResultListener<PanelPolicyAgreeInfo> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: PanelPolicyAgreeInfo?, apiName: String?) {
                L.e(TAG, "checkPolicyTip failed: ${bizResponse?.errorCode}, ${bizResponse?.errorMsg}")
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: PanelPolicyAgreeInfo?, apiName: String?) {
                val result = bizResult?.agreeResult
                val codes = bizResult?.agreementCodeList
                if (result == 0 && !codes.isNullOrEmpty()) {
                    getDevicePrivatePolicyList(deviceId, pid, codes, panelPolicyTipCallback)
                } else if (result == 1) {
                    checkChildCertification(deviceId, pid, panelPolicyTipCallback)
                }
            }
        })
    }

    /**
     * Always answers the callback: on success with the guider from createPanelGuider, which may be
     * null, and on failure with null.
     */
    override fun checkGuide(deviceId: String, pid: String, callback: PanelGuideCallback) {
        L.i(TAG, "checkGuide")
        guideBusiness.queryPanelGuide(deviceId, pid, object : Business.ResultListener<PanelGuideResp> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: PanelGuideResp?, apiName: String?) {
                if (bizResult != null) {
                    L.i(TAG, "Check panel guide success")
                }
                val guider = createPanelGuider(pid, bizResult)
                L.i(TAG, "onPanelGuideResult")
                callback.onPanelGuideResult(deviceId, pid, guider)
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: PanelGuideResp?, apiName: String?) {
                L.e(TAG, "Check panel guide failed: ${bizResponse?.errorCode}, ${bizResponse?.errorMsg}")
                callback.onPanelGuideResult(deviceId, pid, null)
            }
        })
    }

    /**
     * Yields null when the response is missing or shouldTrigger rejects it, so the callback only
     * gets a guider that should be shown.
     */
    private fun createPanelGuider(pid: String, resp: PanelGuideResp?): PanelGuider? {
        L.d(TAG, "createPanelGuider: pid=$pid, resp=$resp")
        if (resp == null || !shouldTrigger(pid, resp)) return null
        return PanelGuiderImpl(pid, resp)
    }

    /**
     * Same flow as the set-based overload, but asks the factory with a null type set; containerId
     * is not used here.
     */
    @Deprecated(message = "Use initPanelAddons(LifecycleOwner, AddOnEnv, Bundle, List<Class<out PanelAddOn>>) instead")
    override fun initPanelAddons(host: LifecycleOwner, env: AddOnEnv, args: Bundle, containerId: Int): MutableList<PanelAddOn>? =
        initPanelAddonsInternal(host, env, args) {
            addOnFactory.createAddOns(env, null)
        }

    /**
     * Only a host previously bound by initPanelAddons has an effect. onExit runs for this binding
     * first; onDestroyAddOn runs, and the list is dropped, only when no remaining host in
     * addOnHosts uses the same token.
     */
    override fun destroyPanelAddons(host: LifecycleOwner) {
        addOnHosts.remove(host)?.let { addOnBinding ->
            var existsOthers = false
            // The binding has already been removed from addOnHosts, so the scan below only sees
            // other hosts.
            addOnMap[addOnBinding.env.token]?.forEach { addOn ->
                addOn.onExit(addOnBinding)
            }
            addOnHosts.forEach { (_, binding) ->
                if (binding.env.token == addOnBinding.env.token) {
                    existsOthers = true
                }
            }
            // Two hosts with token T: destroying the first only calls onExit, and destroying the
            // second also destroys the add-ons and removes T from addOnMap.
            if (!existsOthers) {
                addOnMap[addOnBinding.env.token]?.forEach { addOn ->
                    addOn.onDestroyAddOn()
                }
                addOnMap.remove(addOnBinding.env.token)
            }
        }
    }

    /**
     * The observer's onCreate fires once the host reaches CREATED, including right away if it is
     * already at or past that state, so the policy check starts exactly then.
     */
    override fun notifyPanelCreated(panelHost: PanelGuideSupport) {
        panelHost.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                checkPolicyTip(panelHost.deviceId, panelHost.pid, PanelPolicyTipCallbackImpl(panelHost))
            }
        })
    }

    /**
     * Must run on the main thread, else it throws. Each supported value is stored in the token's
     * Bundle and then sent to every add-on of that token.
     */
    override fun changePanelAddonsEnvProperties(
        envToken: Any,
        props: Map<String, Any>
    ) {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            throw IllegalStateException("Check failed.")
        }

        // Created on demand, so properties set before initPanelAddons are already present when the
        // add-ons are created.
        val bundle = (addOnProperties[envToken] ?: Bundle().also {
            addOnProperties[envToken] = it
        })

        props.forEach { (key, value) ->
            when (value) {
                is Boolean -> {
                    bundle.putBoolean(key, value)
                }
                is String -> {
                    bundle.putString(key, value)
                }
                is Int -> {
                    bundle.putInt(key, value)
                }
                is Long -> {
                    bundle.putLong(key, value)
                }
                is Float -> {
                    bundle.putFloat(key, value)
                }
                is Double -> {
                    bundle.putDouble(key, value)
                }
                is Bundle -> {
                    bundle.putBundle(key, value)
                }
                else -> {
                    // Unsupported types are neither stored nor notified. For example, with props
                    // a=true and b=listOf(1), only a is put and sent to the add-ons.
                    return@forEach
                }
            }
            addOnMap[envToken]?.forEach { addOn ->
                addOn.onEnvPropertiesChanged(key, value)
            }
        }
    }

    /**
     * Single-key form of changePanelAddonsEnvProperties with the same main-thread rule and the
     * same accepted types.
     */
    override fun changePanelAddonsEnvProperty(
        envToken: Any,
        propKey: String,
        propValue: Any
    ) {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            throw IllegalStateException("Check failed.")
        }

        val bundle = (addOnProperties[envToken] ?: Bundle().also {
            addOnProperties[envToken] = it
        })

        when (propValue) {
            is Boolean -> {
                bundle.putBoolean(propKey, propValue)
            }
            is String -> {
                bundle.putString(propKey, propValue)
            }
            is Int -> {
                bundle.putInt(propKey, propValue)
            }
            is Long -> {
                bundle.putLong(propKey, propValue)
            }
            is Float -> {
                bundle.putFloat(propKey, propValue)
            }
            is Double -> {
                bundle.putDouble(propKey, propValue)
            }
            is Bundle -> {
                bundle.putBundle(propKey, propValue)
            }
            else -> {
                // An unsupported value leaves the Bundle unchanged and sends no notification to
                // the add-ons.
                return
            }
        }
        addOnMap[envToken]?.forEach { addOn ->
            addOn.onEnvPropertiesChanged(propKey, propValue)
        }
    }

    /**
     * Maps the host to its bound token and searches that token's list; yields null for a host that
     * is not bound.
     */
    override fun <T : PanelAddOn> findAddOn(host: LifecycleOwner, addOnType: Class<T>): T? {
        return addOnHosts[host]?.env?.token?.let {
            findAddOn(it,addOnType)
        }
    }

    /**
     * Same lookup as findAddOn(host, addOnType).
     */
    override fun <T : PanelAddOn> findAddOnByLifecycle(host: LifecycleOwner, addOnType: Class<T>): T? {
        return addOnHosts[host]?.env?.token?.let {
            findAddOn(it, addOnType)
        }
    }

    override fun initPanelAddons(host: LifecycleOwner, env: AddOnEnv, args: Bundle, addOnTypes: Set<Class<out PanelAddOn>>): MutableList<PanelAddOn>? =
        initPanelAddonsInternal(host, env, args) { addOnFactory.createAddOns(env, addOnTypes) }

    private fun initPanelAddonsInternal(
        host: LifecycleOwner,
        env: AddOnEnv,
        args: Bundle,
        addOnCreator: () -> List<PanelAddOn>
    ): MutableList<PanelAddOn>? {
        // Parsed as (neither AppCompatActivity nor Fragment) or already bound, so either case
        // returns null without touching any state.
        if (host !is AppCompatActivity && host !is Fragment || addOnHosts.containsKey(host)) return null
        val addOnBinding = AddOnBinding(host, env, args).also {
            addOnHosts[host] = it
        }

        // Uses the same on-demand Bundle as the property setters, so values set earlier reach
        // onCreateAddOn.
        val properties = (addOnProperties[env.token] ?: Bundle().also {
            addOnProperties[env.token] = it
        })
        // Add-ons are created once per env token. A later host with the same token reuses the
        // stored list, and only the binding that created the list is marked firstBinding and
        // passed to onCreateAddOn.
        val addOns = addOnMap[env.token] ?: addOnMap.run {
            addOnBinding.firstBinding = true
            addOnCreator().toMutableList().onEach { addOn ->
                addOn.onCreateAddOn(addOnBinding, properties)
            }.also {
                put(env.token, it)
            }
        }
        
        // Runs for every binding, including hosts that reuse an existing list, after the list is
        // stored in addOnMap.
        AddOnStartFlow(addOnBinding, addOns).proceed()

        return addOns
    }

    /**
     * A false answer or a failed request lets the guide check go ahead through isNeedCheckGuide =
     * true. A true answer goes on to fetch the certification record.
     */
    private fun checkChildCertification(deviceId: String, pid: String, callback: PanelPolicyTipCallback) {
        policyBusiness.isSupportChildCertification(pid, object : Business.ResultListener<Boolean> {
            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
                if (bizResult != null) {
                    if (bizResult) {
                        getChildCertification(deviceId, pid, callback)
                    } else {
                        callback.onPanelPolicyTipResult(deviceId, pid, null, null, true, null)
                    }
                }
            }

            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
                callback.onPanelPolicyTipResult(deviceId, pid, null, null, true, null)
            }
        })
    }

    /**
     * Asks for certification whenever the record is missing, has authorizeResult 0, or has
     * verifyType 2 with an expired expireTime. Otherwise it reports isNeedCheckGuide together with
     * an authorize object that has no policy list.
     */
    internal fun getChildCertification(deviceId: String, pid: String, callback: PanelPolicyTipCallback) {
        policyBusiness.getChildCertification(object : Business.ResultListener<ParentAuthorizeInfo> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ParentAuthorizeInfo?,
                apiName: String?
            ) {
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ParentAuthorizeInfo?,
                apiName: String?
            ) {
                if (bizResult == null || bizResult.authorizeResult == 0) {
                    callback.onPanelPolicyTipResult(deviceId, pid, false, true, null, PanelPolicyAuthorizeImpl(deviceId, pid, null))
                } else {
                    if (bizResult.verifyType == 2) {
                        if (VerifyExpireTimeHelper.isExpired(bizResult.expireTime)) {
                            callback.onPanelPolicyTipResult(deviceId, pid, false, true, null, PanelPolicyAuthorizeImpl(deviceId, pid, null))
                            return
                        }
                    }
                    callback.onPanelPolicyTipResult(deviceId, pid, null, null, true, PanelPolicyAuthorizeImpl(deviceId, pid, null))
                }
            }
        })
    }

    /**
     * Keeps only entries with a non-empty title, agreementCode and version. Agreement is requested
     * only if at least one entry remains, with the filtered list copied into the authorize object.
     */
    private fun getDevicePrivatePolicyList(deviceId: String, pid: String, agreementCodeList: List<String>, callback: PanelPolicyTipCallback) {
        policyBusiness.getDevicePrivatePolicyList(pid, agreementCodeList, object : Business.ResultListener<ArrayList<DevicePrivatePolicyInfo>> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<DevicePrivatePolicyInfo>?,
                apiName: String?
            ) {

            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<DevicePrivatePolicyInfo>?,
                apiName: String?
            ) {
                if (bizResult != null) {
                    val list = bizResult.filter {
                        !it.title.isNullOrEmpty() && !it.agreementCode.isNullOrEmpty() && !it.version.isNullOrEmpty()
                    }
                    if (list.isNotEmpty()) {
                        val policyAuthorize= PanelPolicyAuthorizeImpl(deviceId, pid, ArrayList(list))
                        callback.onPanelPolicyTipResult(deviceId, pid, true, null, null, policyAuthorize)
                    }
                }
            }
        })
    }

    /**
     * For example, pid "p1" gives the key prefix followed by "p1", so each product keeps its own
     * shown-state.
     */
    private fun keyFor(pid: String) = KEY_PANEL_GUIDE_SHOWN + pid

    private fun getUserSessionId() = userPlugin?.userInstance?.user?.sid

    /**
     * Parses with the pattern "yyyy-MM-dd kk:mm:ss" in the app's configured locale, where kk is
     * the hour 1 to 24. It returns 0 on a parse exception or a null result, which shouldTrigger
     * treats as no window.
     */
    private fun parseTimestamp(timestamp: String): Long {
        return try {
            SimpleDateFormat("yyyy-MM-dd kk:mm:ss", MicroContext.getApplication().resources.configuration.locale).parse(timestamp)?.time ?: 0L
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Requires isShow. triggerType 0 fires when the current session id differs from the one saved
     * by startGuide, so the same session sees the guide once. triggerType 1 needs both bounds to
     * parse above 0. Any other type never fires.
     */
    private fun shouldTrigger(pid: String, resp: PanelGuideResp): Boolean {
        if (!resp.isShow) return false

        when (resp.triggerType) {
            0 -> {
                val savedUserId = PreferencesUtil.getString(keyFor(pid))
                val userSessionId = getUserSessionId()
                L.d(TAG, "Trigger First -> $userSessionId : $savedUserId")
                return userSessionId != savedUserId
            }
            1 -> {
                val start = if (resp.getTriggerStartTime() != null) parseTimestamp(resp.getTriggerStartTime()!!) else 0L
                val end = if (resp.getTriggerEndTime() != null) parseTimestamp(resp.getTriggerEndTime()!!) else 0L
                if (start <= 0L || end <= 0L) return false
                val current = System.currentTimeMillis()
                L.d(TAG, "Trigger Period -> $current in? ($start, $end)")
                // The range is inclusive: with start 1000, end 2000 and current 2000, the result
                // is true.
                return current in start..end
            }
            else -> return false
        }
    }

    /**
     * Opens the guide chosen by resp.type; screenType 1 is passed as a flag to the image and video
     * screens. Any other type, or missing content, yields false.
     */
    internal inner class PanelGuiderImpl(
        private val pid: String,
        private val resp: PanelGuideResp
    ) : PanelGuider {
        
        override fun startGuide(activity: Activity): Boolean {
            var started = false
            when (resp.type) {
                0 -> {
                    // 多图
                    val images = resp.imageItemVo?.mapNotNull { r ->
                        r.imageUrl?.let { url ->
                            PanelGuideImage(url, r.clickUrl, r.h5Url)
                        }
                    } ?: return started
                    // Entries without an imageUrl are dropped, so a list holding only such entries
                    // opens nothing.
                    if (images.isNotEmpty()) {
                        val activityIntent = PanelImageGuideActivity.createIntent(activity, pid, ArrayList(images), resp.screenType == 1)
                        activity.startActivity(activityIntent)
                        started = true
                    }
                }
                1 -> {
                    // 视频
                    val videoUrl = resp.videoUrl
                    // When a non-blank H5 click url exists it is used and the finish view is
                    // shown; otherwise videoClickUrl is used and the finish view is hidden.
                    val isFinishViewVisible = !resp.videoClickH5Url.isNullOrBlank()
                    val clickUrl = if (isFinishViewVisible) resp.videoClickH5Url else resp.videoClickUrl
                    if (!videoUrl.isNullOrEmpty()) {
                        val activityIntent = PanelVideoGuideActivity.createIntent(activity, pid, videoUrl, clickUrl, resp.screenType == 1, isFinishViewVisible)
                        activity.startActivity(activityIntent)
                        started = true
                    }
                }
                2, 3 -> {
                    // 小程序
                    val miniProUrl = resp.miniProUrl
                    if (!miniProUrl.isNullOrEmpty()) {
                        // The result is whatever Navigator reports, so a failed navigation leaves
                        // started false and nothing is recorded.
                        started = Navigator.navigateToMiniApp(activity, resp.miniProUrl)
                    }
                }
                4 -> {
                    // H5
                    val h5 = resp.h5Url
                    if (!h5.isNullOrEmpty()) {
                        started = Navigator.navigateToWeb(activity, resp.h5Url)
                    }
                }
            }
            // 只有真正打开后才记录
            if (started) {
                // A missing session id is stored as an empty string.
                PreferencesUtil.set(keyFor(pid), getUserSessionId() ?: "")
            }
            return started
        }
    }

    /**
     * Holds the host weakly and forwards only a non-null guide, and only while the host is not
     * DESTROYED; a null guide is dropped quietly.
     */
    class PanelGuideCallbackImpl(panelHost: PanelGuideSupport) : PanelGuideCallback {

        private val panelHostRef = WeakReference(panelHost)

        @MainThread
        override fun onPanelGuideResult(
            deviceId: String,
            pid: String,
            guide: PanelCommonService.PanelGuider?
        ) {
            val host = panelHostRef.get()
            if (host != null && host.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                if (guide != null) {
                    host.onPanelGuideAvailable(deviceId, pid, guide)
                }
            }
        }
    }

    /**
     * Holds the host weakly and ignores results once it is gone or DESTROYED. Flags are checked in
     * order: both false, then authorize, then certificate, then guide. The first branch that
     * matches wins.
     */
    inner class PanelPolicyTipCallbackImpl(panelHost: PanelGuideSupport) : PanelPolicyTipCallback {

        private val panelHostRef = WeakReference(panelHost)

        @MainThread
        override fun onPanelPolicyTipResult(
            deviceId: String,
            pid: String,
            isNeedAuthorize: Boolean?,
            isNeedCertificate: Boolean?,
            isNeedCheckGuide: Boolean?,
            authorize: PanelPolicyAuthorize?
        ) {
            val host = panelHostRef.get()
            if (host != null && host.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                // 无需授权也无需认证时，直接请求panel guide
                if (isNeedCertificate != null && isNeedAuthorize != null && !isNeedCertificate && !isNeedAuthorize) {
                    checkGuide(deviceId, pid, PanelGuideCallbackImpl(host))
                    return
                }

                // 存在需要授权协议
                if (isNeedAuthorize != null && isNeedAuthorize) {
                    // Nothing reaches the host when authorize is null, even though agreement is
                    // needed.
                    authorize?.apply {
                        host.onPanelPolicyAgreeAvailable(deviceId, pid, this)
                    }
                } else if (isNeedCertificate != null && isNeedCertificate) {
                    // 需要防沉迷申请
                    authorize?.apply {
                        host.onPanelChildCertificationAvailable(deviceId, pid, this)
                    }
                } else if (isNeedCheckGuide != null && isNeedCheckGuide) {
                    L.i(TAG, "isNeedCheckGuide")
                    // 若无需授权，继续请求panel guide
                    checkGuide(deviceId, pid, PanelGuideCallbackImpl(host))
                }
            }
        }
    }

    /**
     * Carries devId, pid and the filtered policy list, which is null for certification results,
     * into the dialog fragment. Every method finds the fragment by the tag
     * "policyAuthorizeFragment" and does nothing for a non-FragmentActivity.
     */
    internal inner class PanelPolicyAuthorizeImpl(private val devId: String, private val pid: String, private val resp: ArrayList<DevicePrivatePolicyInfo>?) : PanelPolicyAuthorize {
        /**
         * Lets the fragment handle back only when a PolicyAuthorizeFragment with the shared tag is
         * attached.
         */
        override fun onBackPress(activity: Activity) {
            if (activity is FragmentActivity) {
                val policyAuthorizeFragment =
                    activity.supportFragmentManager.findFragmentByTag("policyAuthorizeFragment")
                if (policyAuthorizeFragment is PolicyAuthorizeFragment) {
                    policyAuthorizeFragment.handleBackPressed()
                }
            }
        }

        /**
         * Skips finishing or destroyed activities. commitAllowingStateLoss lets removal go through
         * after the state has been saved.
         */
        override fun closeAuthorizeDialog(activity: Activity) {
            if (activity is FragmentActivity) {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val policyAuthorizeFragment =
                        activity.supportFragmentManager.findFragmentByTag("policyAuthorizeFragment")
                    if (policyAuthorizeFragment is PolicyAuthorizeFragment) {
                        activity.supportFragmentManager
                            .beginTransaction()
                            .remove(policyAuthorizeFragment)
                            .commitAllowingStateLoss()
                    }
                }
            }
        }

        /**
         * Puts a full-screen FrameLayout over the content root and adds the fragment into it with
         * dialogType 0 and the policy list as arguments.
         */
        override fun startAiPolicyAuthorize(activity: Activity) {
            if (activity is FragmentActivity) {
                val root = activity.findViewById<ViewGroup>(android.R.id.content)
                val authorizeDialog =
                    FrameLayout(activity).apply {
                        this.id = R.id.policyAuthorizeDialog
                        layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                    }
                root.addView(authorizeDialog)
                val fragment = PolicyAuthorizeFragment()
                val bundle = Bundle()
                bundle.putParcelableArrayList("policyList", resp)
                bundle.putString("devId", devId)
                bundle.putString("pid", pid)
                bundle.putInt("dialogType", 0)
                fragment.arguments = bundle

                activity.supportFragmentManager
                    .beginTransaction()
                    .add(authorizeDialog.id,fragment, "policyAuthorizeFragment")
                    .commit()
            }
        }

        /**
         * Same overlay as startAiPolicyAuthorize, but with dialogType 1.
         */
        override fun startChildCertification(activity: Activity) {
            if (activity is FragmentActivity) {
                val root = activity.findViewById<ViewGroup>(android.R.id.content)
                val authorizeDialog =
                    FrameLayout(activity).apply {
                        this.id = R.id.policyAuthorizeDialog
                        layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                    }
                root.addView(authorizeDialog)
                val fragment = PolicyAuthorizeFragment()
                val bundle = Bundle()
                bundle.putParcelableArrayList("policyList", resp)
                bundle.putString("devId", devId)
                bundle.putString("pid", pid)
                bundle.putInt("dialogType", 1)
                fragment.arguments = bundle

                activity.supportFragmentManager
                    .beginTransaction()
                    .add(authorizeDialog.id,fragment, "policyAuthorizeFragment")
                    .commit()
            }
        }

        /**
         * Lets the host resume the guide check after the dialog, wrapping it in a new
         * PanelGuideCallbackImpl.
         */
        override fun checkGuide(deviceId: String, pid: String, panelHost: PanelGuideSupport) {
            this@PanelCommonServiceImpl.checkGuide(deviceId, pid, PanelGuideCallbackImpl(panelHost))
        }

    }

}
