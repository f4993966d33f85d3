/*
 * Decides whether the energy menu shows for a home, and opens its panel. checkVisibility2 asks
 * EnergyBusiness for the entrance flag and a pid, then getProductInfo loads that product, and both
 * results land in fields that openDetailPage reads. A click that comes before both are loaded
 * saves the context, starts one reload and lets the product callback open the panel. Opening the
 * panel also registers EnergyLifecycleListener on the activity, and that listener reads
 * backFromPanel on resume.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.NetworkUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.ext.getActivity
import com.calverex.smart.homepage.menu.api.MenuVisibilityListener
import com.calverex.smart.homepage.toolbar.R
import com.calverex.smart.intelligence.api.SmartServiceHelper
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.sdk.bean.ProductBean
import com.calverex.smart.uispecs.component.toast.ThingToast

class EnergyDataSource: RoleAwareDataSource(), IEnergyDataSource {

    private val energyBusiness: EnergyBusiness by lazy {
        EnergyBusiness()
    }

    /**
     * One instance per data source, so every launch registers the same observer on the activity.
     */
    private val lifecycleListener: EnergyLifecycleListener by lazy {
        EnergyLifecycleListener(this)
    }

    /**
     * pid and product are filled by checkVisibility2 and getProductInfo, and both stay null until
     * those requests succeed; openDetailPage treats null as not loaded.
     */
    private var pid: String? = null

    private var product: ProductBean? = null

    // A click before pid and product are loaded triggers a single reload, after which the panel is opened automatically
    private var shouldTryLoadPid = true
    /**
     * Held only while an automatic open is pending; clearTempVar drops it on success or on either
     * error path, so the Context is not kept.
     */
    private var tempContext: Context? = null
    private var autoOpenPanel = false

    private fun clearTempVar() {
        tempContext = null
        autoOpenPanel = false
    }

    /**
     * On success, stores the product and, if a click is waiting, opens the panel with the saved
     * context and then clears it.
     */
    private fun getProductInfo(pid: String) {
        energyBusiness.getInfo(pid, true, object : EnergyResultListener {
            override fun onSuccess(productBean: ProductBean) {
                L.d(TAG, "getProductInfo success")
                product = productBean
                if (autoOpenPanel && tempContext != null) {
                    openDetailPage(tempContext!!)
                    clearTempVar()
                }
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                L.d(TAG, "getProductInfo error: $errorCode, $errorMessage")
                clearTempVar()
            }
        })
    }

    override fun checkVisibility2(
        homeId: Long,
        bundle: Bundle?,
        listener: MenuVisibilityListener?
    ) {
        energyBusiness.checkEntrance(homeId, object : EnergyResultListener {
            override fun onSuccess(entrance: Boolean, pid: String) {
                L.d(TAG, "checkVisibility: visible:$entrance, pid:$pid")
                this@EnergyDataSource.pid = pid
                // Shown whenever intelligence is supported, even if the entrance flag is false;
                // e.g. entrance=false with intelligence on still gives visible(true).
                listener?.visible(SmartServiceHelper.isSupportIntelligence() || entrance)
                getProductInfo(pid)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                L.d(TAG, "checkVisibility error: $errorCode, $errorMessage")
                clearTempVar()
            }
        })
    }

    /**
     * 打开面板前记录，返回首页时据此通知面板已关闭
     */
    internal var backFromPanel = false

    override fun openDetailPage(context: Context) {
        if ((product == null || pid == null) && shouldTryLoadPid) {
            // Never set back to true, so only the first click without loaded data on this instance
            // starts a reload; later clicks of that kind fall through.
            shouldTryLoadPid = false
            autoOpenPanel = true
            tempContext = context
            val familyService = serviceOf<AbsFamilyService>()
            if (familyService != null) {
                checkVisibility(familyService.getCurrentHomeId(), null, null)
            }
            return
        } else if (product == null) {
            if (!NetworkUtil.networkAvailable(context)) {
                ThingToast.show(context, context.getString(R.string.thing_network_request_fail_dialog_tip))
            }
        }
        backFromPanel = SmartServiceHelper.isSupportIntelligence()
        val panelCallerService = serviceOf<AbsPanelCallerService>()
        val i18nTime = product?.i18nTime
        val activity = getActivity(context)
        // The panel opens only when the panel service, the product's i18nTime and an activity from
        // the context are all present.
        if (panelCallerService != null && i18nTime != null && activity != null) {
            if (activity is LifecycleOwner) {
                activity.lifecycle.addObserver(lifecycleListener)
            }
            backFromPanel = SmartServiceHelper.isSupportIntelligence()
            panelCallerService.goUniversalPanel(
                activity,
                product?.uiInfo, pid,
                i18nTime.toLong(), null, null,
            )
        }
    }

    companion object {
        private const val TAG = "EnergyMenuItem"
    }
}
