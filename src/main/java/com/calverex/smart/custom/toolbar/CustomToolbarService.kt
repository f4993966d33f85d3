/*
 * Serves the home page's custom toolbar API from ThingHomeToolbar's default config: every query
 * reads the current config, falling back to no menu or false when it is null, and menu clicks go
 * to the config's callback.
 */
package com.calverex.smart.custom.toolbar

import android.view.MenuItem
import com.calverex.smart.homepage.api.AbsHomeCustomToolbarService
import com.calverex.smart.homepage.api.MenuClickProcessor
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.calverex.smart.homepage.api.AbsHomeCustomToolbarService")
class CustomToolbarService : AbsHomeCustomToolbarService() {

    override fun getCustomMenu(): Int {
        // Zero stands for no custom menu, which hasCustomMenu relies on.
        return ThingHomeToolbar.getDefault().getConfig()?.menuLayoutId ?: 0
    }

    override fun hasCustomMenu(): Boolean {
        return getCustomMenu() != 0
    }

    override fun isShowFamilyOnly(): Boolean = ThingHomeToolbar.getDefault().getConfig()?.showFamilyManageOnly() ?: false

    override fun onMenuClick(menuItem: MenuItem) {
        ThingHomeToolbar.getDefault().getConfig()?.menuClickCallback?.onMenuItemClick(menuItem)
    }

    override fun setMenuProcessor(clickProcessor: MenuClickProcessor) {
        // Only onMenuAddDeviceClick of the processor is wired to the toolbar here.
        ThingHomeToolbar.getDefault().setMenuClickProcessor { clickProcessor.onMenuAddDeviceClick() }
    }
}
