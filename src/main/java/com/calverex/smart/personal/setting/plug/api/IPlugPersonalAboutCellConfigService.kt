package com.calverex.smart.personal.setting.plug.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.archer.api.extension.CustomCell
import com.calverex.smart.archer.api.extension.ICellShow

/**
 * Lets a host change the about page: its own config file, cells and show rules in place of the
 * bundled ones. A null answer keeps the bundled one.
 */
abstract class IPlugPersonalAboutCellConfigService : MicroService() {
    abstract fun replaceConfigFile(): String?

    abstract fun replaceCells(): List<CustomCell>?

    abstract fun replaceShows(): List<ICellShow>?
}
