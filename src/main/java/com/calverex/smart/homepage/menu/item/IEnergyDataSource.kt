package com.calverex.smart.homepage.menu.item

import android.content.Context

/**
 * The energy entry's data source, which also opens the energy panel.
 */
interface IEnergyDataSource {
    fun openDetailPage(context: Context)
}
