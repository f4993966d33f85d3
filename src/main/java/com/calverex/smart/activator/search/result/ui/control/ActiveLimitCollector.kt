/*
 * Handles per-mode activation limits. A limited device that is missing from the view's list is
 * first added as a new entry built from the limit bean. The limit is then reported through
 * failureDisplayLogic as a failure that cannot be retried.
 */
package com.calverex.smart.activator.search.result.ui.control

import android.text.TextUtils
import com.calverex.smart.activator.core.kit.bean.ThingDeviceActiveLimitBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.util.e
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveLimitCollector(
    private val presenter: SearchDeviceListPresenter,
) : FlowCollector<Pair<ThingDeviceActiveModeEnum, ThingDeviceActiveLimitBean>> {

    override suspend fun emit(value: Pair<ThingDeviceActiveModeEnum, ThingDeviceActiveLimitBean>) {
        // 设备被限制，返回信息
        if (!TextUtils.isEmpty(value.second.uniqueId)) {
            // 列表中没有该设备时，当作新发现的设备添加
            val inList =
                presenter.mView.allData.firstOrNull { TextUtils.equals(it.uniqueId, value.second.uniqueId) }
            // Only the first match by uniqueId counts. An empty uniqueId skips this whole block,
            // so nothing is added for it.
            if (inList == null) {
                presenter.mView.findDevice(ThingDisplayActiveBean(value.second))
                e("activeLimitedDevice  findDevice-----add fail device  ")
            }
        }
        // 仅依赖云端的限制才显示错误信息
        val errorMsg =
            if (value.second.relyCloud == true) value.second.errorMsg else ""
        // This runs even when the device was already listed or had no id. The fifth argument is
        // null, and the whole limit bean is passed last.
        presenter.failureDisplayLogic(
            value.second.errorCode,
            value.first,
            value.second.uniqueId,
            false,
            null,
            errorMsg,
            value.second
        )
    }

}
