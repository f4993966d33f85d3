/*
 * Reports the size of the mini app's web view in dp, and the device level, to the TUNI
 * environment. The web view size is read from the mini app's current activity each time it is
 * asked for.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.DPUtils
import com.zenlanex.smart.gzlminiapp.core.utils.DeviceUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.view.GZLBaseActivity
import com.calverex.android.universal.base.TUNIExtraEnv

class TUNIExtraEnvImpl(private val miniApp: MiniApp?) : TUNIExtraEnv() {

    override fun getContentViewWidth(): Int {
        // Gives 0 when miniApp is null, when the current activity is not a GZLBaseActivity, or
        // when getWebViewSize returns null; otherwise the pixel width is turned into dp.
        return (miniApp?.currentActivity as? GZLBaseActivity)?.getWebViewSize()?.let {
            DPUtils.px2dip(GZLMiniAppUtil.getAppContext(), it.width)
        } ?: 0
    }

    override fun getContentViewHeight(): Int {
        return (miniApp?.currentActivity as? GZLBaseActivity)?.getWebViewSize()?.let {
            DPUtils.px2dip(GZLMiniAppUtil.getAppContext(), it.height)
        } ?: 0
    }

    /**
     * Returns the name of the level found for the application context.
     */
    override fun getDeviceLevel(): String? {
        return DeviceUtil.getLevel(GZLMiniAppUtil.getAppContext()).name
    }
}
