/*
 * Three mutable battery layouts. BatteryManger picks one per model, and the fragment overwrites
 * its fields as new readings arrive.
 */
package com.ralbenia.intelligent.view.fragment.ear

sealed class BatteryHolder {

    data class Type0(var right: Int = -1, var main: Int = -1) : BatteryHolder()

    data class Type1(var main: Int) : BatteryHolder()

    data class Type2(var left: Int, var right: Int, var main: Int) : BatteryHolder()

}
