/*
 * Defines the security toolbar entry at position 4, shown only on phones without intelligence
 * support and enabled by a pack-config flag. Opening it hands off to the security data source.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.view.View
import com.calverex.smart.common.ktx.getResBool
import com.calverex.smart.home.GuideParam
import com.calverex.smart.homepage.toolbar.R
import com.calverex.smart.intelligence.api.SmartServiceHelper
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.stencil.utils.PadUtil

internal class SecurityMenuItem : ImageMenuItem("home_menu_security") {

    override fun canShow(): Boolean {
        return !PadUtil.isPad() && !SmartServiceHelper.isSupportIntelligence()
    }

    override fun index() = 4

    override fun isEnabled(): Boolean {
        // The bundled resource boolean is passed to PackConfig as the fallback for the
        // is_security_support key.
        return PackConfig.getBoolean("is_security_support", R.bool.is_security_support.getResBool())
    }

    override fun openDetailPage2(context: Context) {
        // Copied to a local so the type check below can smart-cast; with any other data source the
        // tap does nothing.
        val dataSource = dataSource
        if (dataSource is SecurityDataSource) {
            dataSource.openDetailPage2(context)
        }
    }

    override fun provideGuideParam(view: View): GuideParam {
        return GuideParam("home_guide_security", view, index(), R.layout.home_guide_security)
    }

    override fun provideImageRes() = ToolbarIcon.SECURITY.resId
}
