/*
 * Holds one shared configuration object, created when Helper is first accessed and returned by
 * instance.
 */
package com.valvodex.model.home

class ConfigInfoBean {
    var defaultAvatar: String? = null


    object Helper {
        val instant = ConfigInfoBean()
    }

    companion object {
        val instance: ConfigInfoBean get() = Helper.instant
    }

}
