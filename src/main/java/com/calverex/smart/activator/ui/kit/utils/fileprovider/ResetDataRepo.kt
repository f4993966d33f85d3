package com.calverex.smart.activator.ui.kit.utils.fileprovider

/** Hands the reset pages what they show of the category being paired. */
object ResetDataRepo {
    @JvmStatic
    fun dataProvider(): NetworkResetDataProvider = NetworkResetDataProvider()
}
