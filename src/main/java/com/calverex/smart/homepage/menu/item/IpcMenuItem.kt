/*
 * Toolbar icon that opens the multi-camera panel for the current home. It shows on pads or when
 * intelligence is not supported, and it uses index 2 for both its position and its guide.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.os.Bundle
import android.view.View
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.home.GuideParam
import com.calverex.smart.homepage.toolbar.R
import com.calverex.smart.intelligence.api.SmartServiceHelper
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.stencil.utils.PadUtil

class IpcMenuItem : ImageMenuItem("home_menu_ipc") {

    override fun index(): Int = 2

    override fun canShow(): Boolean {
        return PadUtil.isPad() || !SmartServiceHelper.isSupportIntelligence()
    }

    override fun openDetailPage2(context: Context) {
        // With a home id of 0 the tap does nothing.
        if (0L != currentHomeId) {
            val bundle: Bundle? = Bundle()
            bundle?.putLong("homeId", currentHomeId)
            UrlRouter.execute(
                UrlRouter.makeBuilder(context, "camera_mutli_panel")
                    .putExtras(bundle)
            )
        }
    }

    override fun provideImageRes(): Int {
        // ImageMenuItem calls this from configView after imageView is assigned, so the description
        // is set on the shown icon as a side effect.
        imageView?.let {
            it.contentDescription = provideContentDescription(it.context)
        }
        return ToolbarIcon.IPC.resId
    }

    override fun provideContentDescription(context: Context): String {
        return context.getString(R.string.ipc_setting_multi_view)
    }

    override fun provideGuideParam(view: View): GuideParam {
        return GuideParam("home_guide_ipc", view, index(), R.layout.home_guide_ipc)
    }
}
