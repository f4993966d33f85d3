/*
 * Forwards login, logout, account cancellation and server-area switch requests to an
 * IThingLoginApi taken once from the login service group in MicroContext. Each request fails with
 * ThingLoginSdkNotImplementException when no api is registered. The class also implements
 * IThingLoginApi itself, so it can be passed wherever that type is expected. For the two calls
 * that yield a User, the caller's callback is wrapped so that TemperatureProxy.saveUnit runs on
 * the returned user before the caller sees it.
 */
package com.calverex.smart.login.core.impl

import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.login.core.api.IThingLogin
import com.calverex.smart.login.core.proxy.TemperatureProxy
import com.calverex.smart.login.skt.api.IThingLoginApi
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback
import com.calverex.smart.login.skt.api.entity.LoginRequestEntity
import com.calverex.smart.login.skt.api.entity.SwitchServerAreaRequestEntity
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkNotImplementException
import com.calverex.smart.login.skt.api.service.ISktLoginApiService
import com.calverex.smart.login.skt.api.service.IThingLoginApiGroup

class ThingLoginImpl: IThingLogin, IThingLoginApi {

    private val api: IThingLoginApi?

    init {
        val micro = MicroContext.findServiceByInterface<ISktLoginApiService>(
            ISktLoginApiService::class.java.name
        ) as IThingLoginApiGroup?
        api = micro?.newLoginApi()
    }

    override fun cancelAccount(callback: ILoginSdkCallback<Any>?) {
        api?.run {
            cancelAccount(callback)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    /**
     * Overload carrying verify code, account and country code; each may be null and is forwarded
     * as given.
     */
    override fun cancelAccount(
        verifyCode: String?,
        account: String?,
        countryCode: String?,
        callback: ILoginSdkCallback<Any>?
    ) {
        api?.run {
            cancelAccount(verifyCode, account, countryCode, callback)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    override fun login(request: LoginRequestEntity, callback: ILoginSdkCallback<User>?) {
        api?.run {
            // Runs saveUnit first, so the caller's onSuccess comes after it, even when the user is
            // null. Failures pass through unchanged.
            val result = object : ILoginSdkCallback<User> {

                override fun onSuccess(success: User?) {
                    TemperatureProxy.saveUnit(success)
                    callback?.onSuccess(success)
                }

                override fun onFailure(e: ThingLoginSdkException) {
                    callback?.onFailure(e)
                }
            }
            login(request, result)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    override fun logout(callback: ILoginSdkCallback<Any>?) {
        api?.run {
            logout(callback)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    override fun switchServerAreaLogin(request: SwitchServerAreaRequestEntity, callback: ILoginSdkCallback<User>?) {
        api?.run {
            // Same wrapping as login: a successful area switch also stores the unit for the
            // returned user before the caller is notified.
            val result = object : ILoginSdkCallback<User> {

                override fun onSuccess(success: User?) {
                    TemperatureProxy.saveUnit(success)
                    callback?.onSuccess(success)
                }

                override fun onFailure(e: ThingLoginSdkException) {
                    callback?.onFailure(e)
                }
            }
            switchServerAreaLogin(request, result)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    /**
     * Only the forwarded api is released; the null case leaves nothing to do.
     */
    override fun onDestroy() {
        api?.onDestroy()
    }
}
