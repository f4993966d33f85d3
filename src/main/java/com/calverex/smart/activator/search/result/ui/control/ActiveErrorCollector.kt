/*
 * Forwards each activation error from the flow to presenter.failureDisplayLogic. It passes the
 * code, mode, id, retry flag and message unchanged, keeps no state and filters nothing.
 */
package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.core.kit.bean.ThingDeviceActiveErrorBean
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveErrorCollector(
    private val presenter: SearchDeviceListPresenter,
) : FlowCollector<ThingDeviceActiveErrorBean> {

    override suspend fun emit(value: ThingDeviceActiveErrorBean) {
        presenter.failureDisplayLogic(
            value.errCode,
            value.mode,
            value.id,
            value.isCanRetry,
            value.errMsg
        )
    }

}
