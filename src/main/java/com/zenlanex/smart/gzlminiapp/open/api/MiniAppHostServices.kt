package com.zenlanex.smart.gzlminiapp.open.api

import com.calverex.android.universal.base.TUNIContext
import com.calverex.smart.api.service.MicroService

/** What the user answered for a permission scope of a mini app (0 granted, -1 denied, 1 not asked). */
abstract class AbsMiniAppPermissionService : MicroService() {
    abstract fun getPermissionState(tuniContext: TUNIContext, miniAppId: String, scopeName: String): Int
}

/** How the host wants mini apps to look: the capsule hidden, and whether a mini app shows dark. */
abstract class AbsMiniAppUIConfigService : MicroService() {
    abstract fun hideCapsule()

    abstract fun isMiniAppCurrentDark(miniAppId: String?): Boolean

    /** 1 fixed dark, 2 fixed light, 3 following the app. */
    abstract fun getMiniAppThemeType(miniAppId: String?): Int
}
