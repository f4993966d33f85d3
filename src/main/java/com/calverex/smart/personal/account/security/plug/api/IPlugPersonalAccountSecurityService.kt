package com.calverex.smart.personal.account.security.plug.api

import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.personal_menu_config_api.bean.RegionBean

/**
 * The account and security entry of the personal center: the user's region and the way to its page.
 */
abstract class IPlugPersonalAccountSecurityService : MicroService() {
    abstract fun getRegion(): RegionBean

    abstract fun gotoAccountSecurity(context: Context)
}
