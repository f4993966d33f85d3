/*
 * Base for menu data sources that hide themselves from custom-role members. checkVisibility is
 * final, so subclasses add their own rule in checkVisibility2 and the role check always runs
 * first. checkVisibilityV2 calls checkVisibility2 directly, without the role check.
 */
package com.calverex.smart.homepage.menu.item

import android.os.Bundle
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.homepage.menu.api.IMenuDataSource
import com.calverex.smart.homepage.menu.api.MenuVisibilityListener

abstract class RoleAwareDataSource : IMenuDataSource {

    abstract fun checkVisibility2(
        homeId: Long,
        bundle: Bundle?,
        listener: MenuVisibilityListener?
    )

    final override fun checkVisibility(
        homeid: Long,
        bundle: Bundle?,
        listener: MenuVisibilityListener?
    ) {
        val familyService: AbsFamilyService? = serviceOf<AbsFamilyService>()
        // Members with a custom role never see this menu item
        if (familyService?.roleManager?.isCustomRole() == true) {
            listener?.visible(false)
        } else {
            checkVisibility2(homeid, bundle, listener)
        }
    }

    override fun checkVisibilityV2(
        homeid: Long,
        bundle: Bundle?,
        listener: MenuVisibilityListener?
    ) {
        checkVisibility2(homeid, bundle, listener)
    }
}
