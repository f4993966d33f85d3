/*
 * Health menu item. The pack config flag decides whether it is enabled, with the bundled boolean
 * resource as the default, and a tap opens the detail page only when the data source implements
 * IHealthDataSource.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import com.calverex.smart.common.ktx.getResBool
import com.calverex.smart.homepage.toolbar.R
import com.calverex.smart.thingpackconfig.PackConfig

class HealthMenuItem : SimpleMenuItem("home_menu_health") {

    override fun isEnabled(): Boolean {
        return PackConfig.getBoolean(
            "is_health_support",
            R.bool.is_health_support.getResBool()
        )
    }

    override fun openDetailPage2(context: Context) {
        dataSource.let {
            if (it is IHealthDataSource) {
                it.openDetailPage(context)
            }
        }
    }

}
