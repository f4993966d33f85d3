/*
 * Lets OTA logic show toasts, progress and upgrade state on screen.
 */
package com.valvodex.carrecordsdk.ui.callback

interface IOnOtaPageUiCallback {
    fun toast(resId:Int)

    fun refreshProgress(progress: Int)

    fun setUpgradeState(upgradeState:Int)
}
