/*
 * Builds the region label for the signed-in user's phone code and opens the account and safety
 * page through the URL router. getRegion takes the phone code from the current user. It gets the
 * country list from the registered country-select service, or from bundled country data when that
 * service or its list is missing. It then joins the localized names of every entry whose code
 * matches. gotoAccountSecurity only builds and runs one route.
 */
package com.calverex.smart.personal.account.security.plug.impl

import android.content.Context
import com.calverex.smart.android.common.utils.ThingCommonUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.country.select.api.service.CountrySelectService
import com.calverex.smart.personal.account.security.plug.api.IPlugPersonalAccountSecurityService
import com.calverex.smart.personal.cloud.project.proxy.UserProxy
import com.calverex.smart.personal_menu_config_api.bean.RegionBean
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.stencil.utils.CountryUtils

/**
 * IPlugPersonalAccountSecurityService 实现类
 */
@ThingService("com.calverex.smart.personal.account.security.plug.api.IPlugPersonalAccountSecurityService")
class AccountSecurityPlugServiceImpl : IPlugPersonalAccountSecurityService() {
    /**
     * Returns the phone code with the joined names. For example, if two entries share the user's
     * code and the locale is Chinese, the name is "<first chinese>/<second chinese>".
     */
    override fun getRegion(): RegionBean {
        val regionNameBuilder: StringBuilder = StringBuilder()
        // Either the proxy or the user can be absent, so code may be null. A null code still
        // compares equal to an entry whose code is null.
        val user = UserProxy.getUserInstance()?.user
        val code = user?.phoneCode
        // The nullable cast makes a missing service give null instead of throwing, which triggers
        // the bundled-data fallback.
        val service = MicroContext.getServiceManager()
            .findServiceByInterface(CountrySelectService::class.java.name) as CountrySelectService?
        val countryBeans = service?.countryBeans
            ?: CountryUtils.getCountriesData(MicroContext.getApplication())
        // A null list leaves the builder empty, so the region name becomes an empty string.
        if (countryBeans != null) {
            for (bean in countryBeans) {
                if (code == bean.code) {
                    // Adds the separator only before the second and later matches, so there is no
                    // leading or trailing slash.
                    if (regionNameBuilder.length > 0) {
                        regionNameBuilder.append("/")
                    }
                    //对于中文环境，显示中文名称;
                    //对于非中文环境，全部显示为英语
                    if (ThingCommonUtil.isZh(ThingSdk.getApplication())){
                        regionNameBuilder.append(bean.chinese)
                    }else{
                        regionNameBuilder.append(bean.english)
                    }
                }
            }
        }

        // A null phone code is reported as an empty string, so RegionBean never receives null
        // here.
        return RegionBean(
            code ?: "",
            regionNameBuilder.toString()
        )

    }

    override fun gotoAccountSecurity(context: Context) {
        // The route key is resolved by the router, and navigation starts from the given context.
        val builder = UrlRouter.makeBuilder(context, "account_and_safety")
        UrlRouter.execute(builder)
    }
}
