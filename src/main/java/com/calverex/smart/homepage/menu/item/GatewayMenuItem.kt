/*
 * Gateway toolbar menu item at index 3, hidden on pads and when intelligence is supported, which
 * opens link management on click.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.intelligence.api.SmartServiceHelper
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.stencil.utils.PadUtil

class GatewayMenuItem : ImageMenuItem("home_menu_gateway") {

    override fun provideImageRes(): Int {
        return ToolbarIcon.ELECTION_GATEWAY.resId
    }

    override fun canShow(): Boolean {
        return !PadUtil.isPad() && !SmartServiceHelper.isSupportIntelligence()
    }

    override fun index() = 3

    override fun provideView(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        parent: Toolbar
    ): View {
        // Each built view gets its own GatewayDeviceListener tied to lifecycleOwner; it is not
        // stored, and its observer and status registrations keep it reachable until destroy.
        GatewayDeviceListener(lifecycleOwner)
        return super.provideView(context, lifecycleOwner, parent)
    }

    override fun openDetailPage2(context: Context) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "galaxy_link_management"))
    }

}
