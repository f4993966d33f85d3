/*
 * Forwards bind, rebind and notify-info checks to an IThingBindApi that is obtained once, at
 * construction, from the login service group registered in MicroContext. Before handing a bind or
 * rebind on, it wraps the caller's callback in BindSuccessCallback or ReBindSuccessCallback. When
 * no service is registered, the api stays null and every request fails the caller with
 * ThingLoginSdkNotImplementException.
 */
package com.calverex.smart.login.core.impl

import com.calverex.smart.api.MicroContext
import com.calverex.smart.login.core.api.IThingBind
import com.calverex.smart.login.skt.api.IThingBindApi
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback
import com.calverex.smart.login.skt.api.entity.BindRequestEntity
import com.calverex.smart.login.skt.api.entity.NotifyInfoResponseEntity
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkNotImplementException
import com.calverex.smart.login.skt.api.service.ISktLoginApiService
import com.calverex.smart.login.skt.api.service.IThingLoginApiGroup

class ThingBindImpl: IThingBind {

    /**
     * Null only when the MicroContext lookup returns null. It is set once in init and never
     * reassigned.
     */
    private val api: IThingBindApi?

    init {
        val micro = MicroContext.findServiceByInterface<ISktLoginApiService>(
            ISktLoginApiService::class.java.name
        ) as IThingLoginApiGroup?
        api = micro?.newBindApi()
    }

    override fun checkNotifyInfo(callback: ILoginSdkCallback<NotifyInfoResponseEntity>?) {
        api?.run {
            checkNotifyInfo(callback)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    override fun bind(request: BindRequestEntity, callback: ILoginSdkCallback<Any>?) {
        api?.run {
            val result = BindSuccessCallback(callback)
            bind(request, result)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    /**
     * Releases only the forwarded api; when it is null there is nothing to release.
     */
    override fun onDestroy() {
        api?.onDestroy()
    }

    override fun reBind(request: BindRequestEntity, callback: ILoginSdkCallback<Any>?) {
        api?.run {
            val result = ReBindSuccessCallback(callback)
            reBind(request, result)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }
}
