/*
 * Asks the activator core kit for the sub-device categories of one gateway and hands a successful
 * list straight to the view. An error is written to the log with the gateway id, code and message.
 * The view is not called on an error, so it keeps what it showed.
 */
package com.calverex.smart.activator.panel.search.sub.help

import android.content.Context
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.android.mvp.presenter.BasePresenter

/**
 * Asks the cloud for the sub-device categories that one gateway can pair and hands them to the view.
 */
class SubDeviceConfigHelpListPresenter(
    private val context: Context,
    private val view: Contract.View
) : BasePresenter() {

    /**
     * Each call starts its own request; nothing here stops an earlier one.
     */
    fun queryList(gatewayId: String) {
        ThingActivatorCoreKit.getCommonBizOpt().getSubDeviceCategoryList(
            gatewayId,
            object : IResultResponse<List<CategoryLevelThirdBean>> {
                override fun onSuccess(result: List<CategoryLevelThirdBean>) {
                    view.onQueryListSuccess(result)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    loge("queryList $gatewayId: $errorCode $errorMessage")
                }
            })
    }
}
