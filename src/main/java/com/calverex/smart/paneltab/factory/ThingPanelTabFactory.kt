package com.calverex.smart.paneltab.factory

import com.calverex.smart.paneltab.api.IHybirdContainerTabFragment
import com.calverex.smart.paneltab.api.IPanelTabFragment

/** Picks what makes the panel tab's fragment: by the panel's ui type, or a mini app by its entry code. */
object ThingPanelTabFactory {
    private const val PANEL_TYPE_MINI_APP = "SMART_MINIPG"

    /** Only mini-app panels show in the tab; the RN container is not part of this build. */
    @JvmStatic
    fun getPanelTabFragInstance(type: String?, deviceId: String?, groupId: Long): IPanelTabFragment? =
        if (type == PANEL_TYPE_MINI_APP) ThingMiniAppPanelTab() else null

    @JvmStatic
    fun getHybirdContainerTabFragmnet(entryCode: String): IHybirdContainerTabFragment = ThingMiniAppTab()
}
