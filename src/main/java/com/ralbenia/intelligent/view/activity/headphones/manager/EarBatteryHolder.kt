/*
 * Sealed battery-level holders, one variant per headphone layout that EarBatteryManger draws
 * differently.
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

sealed class EarBatteryHolder {
    data class Type0(var right:Int = -1, var main:Int = -1):EarBatteryHolder()
    data class Type1(var main:Int):EarBatteryHolder()
    data class Type2(var left:Int, var right:Int, var main: Int):EarBatteryHolder()
}
