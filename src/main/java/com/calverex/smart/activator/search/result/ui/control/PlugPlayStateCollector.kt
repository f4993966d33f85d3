/*
 * Records the outcome of the PlugPlay check. A non-null DeviceBean sets the presenter's state to
 * Activated and reports the activation by devId. A null bean means the legacy flow is used, and
 * the code decides what follows.
 */
package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.ui.kit.analysis.PlugPlayActiveEventTracker
import com.calverex.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.flow.FlowCollector

internal class PlugPlayStateCollector(
    private val presenter: SearchDeviceListPresenter,
) : FlowCollector<Triple<DeviceBean?, Int, String?>> {

    override suspend fun emit(value: Triple<DeviceBean?, Int, String?>) {
        val (bean, code, msg) = value
        if (bean != null) {
            presenter.logi("plugPlay activated, devId=${bean.devId},uuid=${bean.uuid}")
            presenter.mPlugPlayState = SearchDeviceListPresenter.PlugPlayState.Activated(bean)
            PlugPlayActiveEventTracker.markPlugPlayActivated(bean.devId)
        } else {
            presenter.logi("plugPlay not available code=$code,msg=$msg, fallback to legacy flow")
            // A nonzero code that is not a fallback code goes to the first-step failure handler.
            // Any fallback code, including zero if isPlugPlayFallbackCode accepts it, disables
            // PlugPlay for the session. Every other case does nothing more.
            if (code != 0 && !presenter.isPlugPlayFallbackCode(code)) {
                // 非零且非软 fallback 的错误码：主动处理首步失败
                presenter.handlePlugPlayFirstStepFailureProactively(code, msg)
            } else if (presenter.isPlugPlayFallbackCode(code)) {
                // 软 fallback 错误码：本会话禁用 PlugPlay
                presenter.disablePlugPlayForSession("soft fallback code=$code (e.g. schema not preset)")
            }
        }
    }
}
