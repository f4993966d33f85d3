package com.calverex.smart.homepage.menu.item

import android.content.Context

/**
 * The health entry's data source, which also opens the health centre panel.
 */
interface IHealthDataSource {
    fun openDetailPage(context: Context)
}
