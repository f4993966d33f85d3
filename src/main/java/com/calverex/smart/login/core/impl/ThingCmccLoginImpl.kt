/*
 * Bridges Cmcc one-click phone login to two services looked up from MicroContext at construction.
 * The login api from the login service group handles the support check and the login itself. The
 * AbsCmccSsoService handles network type, token requests and the authorization screen settings.
 * Either service may be null: calls through the login api then fail with
 * ThingLoginSdkNotImplementException, while calls to a missing SSO service do nothing or return
 * null. The local eligibility check, isSupportCmccLogin, combines the region, packed configuration
 * flags and the presence of the SIM key and secret.
 */
package com.calverex.smart.login.core.impl

import android.app.Application
import android.text.TextUtils
import com.calverex.smart.android.thirdparty.duck.ThirdPartyTool
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cmccsso.api.AbsCmccSsoService
import com.calverex.smart.cmccsso.api.CmccGetTokenListener
import com.calverex.smart.cmccsso.bean.AuthThemeConfig
import com.calverex.smart.cmccsso.bean.NetworkTypeBean
import com.calverex.smart.login.core.api.IThingCmccLogin
import com.calverex.smart.login.plug.sdk.R
import com.calverex.smart.login.skt.api.IThingCmccLoginApi
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback
import com.calverex.smart.login.skt.api.entity.CmccLoginRequestEntity
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkNotImplementException
import com.calverex.smart.login.skt.api.service.ISktLoginApiService
import com.calverex.smart.login.skt.api.service.IThingLoginApiGroup
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.utilscore.config.ThingAppConfig
import com.calverex.utilscore.config.ThingRegionEnum

class ThingCmccLoginImpl: IThingCmccLogin {

    private val cmccApi: IThingCmccLoginApi?

    private val cmccService: AbsCmccSsoService?
    private val application: Application

    init {
        val micro = MicroContext.findServiceByInterface<ISktLoginApiService>(
            ISktLoginApiService::class.java.name
        ) as IThingLoginApiGroup?
        cmccApi = micro?.newCmccApi()

        cmccService = MicroContext.findServiceByInterface<AbsCmccSsoService>(
            AbsCmccSsoService::class.java.name
        )
        // Kept so that getNetworkType and the resource lookups in isSupportCmccLogin have a
        // context.
        application = ThingSdk.getApplication()
    }

    override fun checkSupportCmccLogin(callback: ILoginSdkCallback<Boolean>?) {
        cmccApi?.run {
            checkSupportCmccLogin(callback)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    override fun cmccLogin(request: CmccLoginRequestEntity, callback: ILoginSdkCallback<User>?) {
        cmccApi?.run {
            cmccLogin(request, callback)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    override fun getNetworkType(): NetworkTypeBean? =
        cmccService?.getNetworkType(application)

    /**
     * Key and secret are read from PackConfig on each call, falling back to the ThirdPartyTool
     * values of the same name. If cmccService is null, the listener is never invoked.
     */
    override fun getToken(cmccGetTokenListener: CmccGetTokenListener) {
        val simAppKey = PackConfig.getString(
            "simAppKey",
            ThirdPartyTool.getString("simAppKey")
        )
        val simAppSecret = PackConfig.getString(
            "simAppSecret",
            ThirdPartyTool.getString("simAppSecret")
        )
        cmccService?.run {
            getToken(simAppKey, simAppSecret, cmccGetTokenListener)
        }
    }

    /**
     * Returns false without the SSO service or in the INTERNATION region. Otherwise it returns
     * true only when both the support and enable flags are on and key and secret are non-empty.
     * Each flag defaults to the app's bool resource when PackConfig has no value, so support true
     * with enable false gives false.
     */
    override fun isSupportCmccLogin(): Boolean {
        if (cmccService == null) return false

        return if (ThingRegionEnum.INTERNATION == ThingAppConfig.getRegionType()) {
            false
        } else {
            val isPhoneNumberOneClickLoginSupport = PackConfig.getBoolean(
                "is_phone_number_one_click_login_support",
                application.resources.getBoolean(R.bool.is_phone_number_one_click_login_support)
            )
            val isPhoneNumberOneClickLoginEnable = PackConfig.getBoolean(
                "is_phone_number_one_click_login_enable",
                application.resources.getBoolean(R.bool.is_phone_number_one_click_login_enable)
            )
            val simAppKey = PackConfig.getString(
                "simAppKey",
                ThirdPartyTool.getString("simAppKey")
            )
            val simAppSecret = PackConfig.getString(
                "simAppSecret",
                ThirdPartyTool.getString("simAppSecret")
            )
            if (isPhoneNumberOneClickLoginSupport &&
                        isPhoneNumberOneClickLoginEnable &&
                        !TextUtils.isEmpty(simAppKey) &&
                        !TextUtils.isEmpty(simAppSecret)
            ) {
                 true
            } else {
                 false
            }
        }
    }

    /**
     * Both delegates are released, and each is skipped if null.
     */
    override fun onDestroy() {
        cmccApi?.onDestroy()
        cmccService?.onDestroy()
    }

    override fun quitAuthActivity() {
        cmccService?.run {
            quitAuthActivity()
        }
    }

    override fun setAuthThemeConfig(builder: AuthThemeConfig.Builder) {
        cmccService?.run {
            setAuthThemeConfig(builder)
        }
    }

    override fun setOverTime(overTime: Long) {
        cmccService?.run {
            setOverTime(overTime)
        }
    }

}
