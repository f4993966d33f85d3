/*
 * Binds an entry view so that each click uploads the pairing-assistant tracking event and then
 * routes to the pairing assistant with the given source; attach itself only installs the listener.
 */
package com.calverex.smart.activator.ui.kit.widgets.pairingassistant

import androidx.annotation.MainThread
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.route.RouterOperator

/**
 * 默认控制器：管理入口视图的全部交互，包括点击事件监听、跳转 Router 和事件打点。
 *
 * 如需定制此部分行为，可参考本实现，自行实现 [PairingAssistantEntryController] 接口。
 */
public object DefaultPairingAssistantEntryController : PairingAssistantEntryController {

    @MainThread
    override fun attach(view: PairingAssistantEntryView, source: PairingAssistantSource) {
        logi("PairingAssistant[Controller] attach: source=${source.pageName}")
        // Overwrites any listener already set on the view, so only the most recent attach call
        // takes effect.
        view.setOnEntryClickListener {
            logi("PairingAssistant[Controller] clicked: source=${source.pageName}")

            ThingActivatorEventPointsUploadKit.getInstance().trackPairingAssistantEntry()
            RouterOperator.goToPairingAssistant(view.context, source)
        }
    }
}
