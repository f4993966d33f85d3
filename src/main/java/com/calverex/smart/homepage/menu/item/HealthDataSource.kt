/*
 * Decides whether the health menu entry is shown and opens its panel. checkVisibility gets a pid
 * through getPid and passes the entrance flag to the visibility listener. getPid either reads a
 * cached pid from preferences or runs the server entrance check and then getPidFromServer. When
 * the entrance is on, checkVisibility also stores the pid and requests entrance info, keeping the
 * returned ProductBean in product. openDetailPage depends on that shared state, so it can only
 * launch the panel after a checkVisibility call has stored a product.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.os.Bundle
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.NetworkUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.ext.getActivity
import com.calverex.smart.homepage.menu.api.IMenuDataSource
import com.calverex.smart.homepage.menu.api.MenuVisibilityListener
import com.calverex.smart.homepage.toolbar.R
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.sdk.bean.ProductBean
import com.calverex.smart.uispecs.component.toast.ThingToast

class HealthDataSource : IMenuDataSource, IHealthDataSource {

    private val business: HealthBusiness by lazy { HealthBusiness() }

    private var pid: String? = null

    private var product: ProductBean? = null

    private val service: AbsPanelCallerService? by lazy { serviceOf<AbsPanelCallerService>() }
    private val TAG_UID_HEALTH_CENTER_ENTRANCE_ISSHOW = "has_show_health_center_view"
    private val TAG_UID_HEALTH_CENTER_ENTRANCE_PID = "health_center_view_pid"
    /**
     * In-memory flag that is false for each new instance, so the first getPid on an instance
     * always runs the server entrance check, even when the preference is already set.
     */
    private var isLocalHasShow = false

    /**
     * Reports (true, pid), (false, "") or an error through listener. The cached branch is taken
     * only when both the stored flag and isLocalHasShow are true, and an empty or missing stored
     * pid falls back to the server.
     */
    private fun getPid(listener: HealthResultListener) {
        // 本地有，从本地获取
        if (PreferencesUtil.getBoolean(TAG_UID_HEALTH_CENTER_ENTRANCE_ISSHOW) && isLocalHasShow) {
            val pid = PreferencesUtil.getString(TAG_UID_HEALTH_CENTER_ENTRANCE_PID)
            if (pid != null && pid.isNotEmpty()) {
                listener.onSuccess(true, pid)
            } else {
                getPidFromServer(listener)
            }
        } else {
            business.checkEntrance(object : HealthResultListener {
                override fun onSuccess(productBean: ProductBean) {
                    super.onSuccess(productBean)
                }

                override fun onSuccess(entrance: Boolean, pid: String) {
                    L.d("HealthMenuItem", "checkEntrance: $entrance, pid:$pid")
                    if (entrance) {
                        // Both flags are set before the pid request, so later calls on this
                        // instance take the cached branch.
                        isLocalHasShow = true
                        PreferencesUtil.set(TAG_UID_HEALTH_CENTER_ENTRANCE_ISSHOW, true)
                        getPidFromServer(listener)
                    } else {
                        // A disabled entrance ends here with an empty pid, and no pid request is
                        // made.
                        listener.onSuccess(entrance, "")
                    }
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.d("HealthMenuItem", "checkEntrance error: $errorCode, $errorMessage")
                    listener.onError(errorCode, errorMessage)
                }
            })
        }
    }

    /**
     * Forwards the server result and any error to listener unchanged and only logs them; the
     * productBean overload stays the no-op default.
     */
    private fun getPidFromServer(listener: HealthResultListener) {
        business.getPid(object : HealthResultListener {
            override fun onSuccess(productBean: ProductBean) {
                super.onSuccess(productBean)
            }

            override fun onSuccess(entrance: Boolean, pid: String) {
                L.d("HealthMenuItem", "getPidFromServer success: $entrance, $pid")
                listener.onSuccess(entrance, pid)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                L.d("HealthMenuItem", "getPidFromServer error: $errorCode, $errorMessage")
                listener.onError(errorCode, errorMessage)
            }
        })
    }

    override fun checkVisibility(
        homeid: Long,
        bundle: Bundle?,
        listener: MenuVisibilityListener?
    ) {
        getPid(object : HealthResultListener {
            override fun onSuccess(productBean: ProductBean) {
                super.onSuccess(productBean)
            }

            override fun onSuccess(entrance: Boolean, pid: String) {
                if (entrance) {
                    // Kept so openDetailPage can pass it to the panel.
                    this@HealthDataSource.pid = pid
                    // The result of this request only fills product, and its errors are ignored.
                    business.getEntranceInfo(pid, object : HealthResultListener {
                        override fun onSuccess(productBean: ProductBean) {
                            product = productBean
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {}

                        override fun onSuccess(entrance: Boolean, pid: String) {
                            super.onSuccess(entrance, pid)
                        }
                    })
                }
                // Sent without waiting for getEntranceInfo, so the entry can be visible while
                // product is still null; a tap in that window shows the network toast.
                listener?.visible(entrance)
            }

            // On an error the visibility listener gets no callback.
            override fun onError(s: String?, s1: String?) {}
        })
    }

    override fun checkVisibilityV2(
        homeid: Long,
        bundle: Bundle?,
        listener: MenuVisibilityListener?
    ) {

    }

    override fun openDetailPage(context: Context) {
        // The toast covers both a missing product and a missing network.
        if (product != null && NetworkUtil.networkAvailable(context)) {
            val activity = context.getActivity()
            val panelService = service
            val i18nTime = product?.i18nTime
            // If the activity, the panel service or i18nTime is missing, nothing happens and no
            // toast is shown.
            if (activity != null && panelService != null && i18nTime != null) {
                panelService.goUniversalPanel(
                    activity, product?.uiInfo,
                    pid,
                    i18nTime.toLong(), null, null
                )
            }
        } else {
            ThingToast.show(
                context,
                context.getString(R.string.thing_network_request_fail_dialog_tip)
            )
        }
    }
}
