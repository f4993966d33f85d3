// Stand-in for the sign-in SDK's APIs (IThingLoginApi, IThingPasswordApi, IThingBindApi, IThingCmccLoginApi): the calls the login core hands on.
package com.calverex.smart.login.skt.api

import com.calverex.smart.android.user.bean.User
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback
import com.calverex.smart.login.skt.api.entity.BindRequestEntity
import com.calverex.smart.login.skt.api.entity.CmccLoginRequestEntity
import com.calverex.smart.login.skt.api.entity.LoginRequestEntity
import com.calverex.smart.login.skt.api.entity.NotifyInfoResponseEntity
import com.calverex.smart.login.skt.api.entity.PasswordInputEntity
import com.calverex.smart.login.skt.api.entity.PasswordRequestEntity
import com.calverex.smart.login.skt.api.entity.SwitchServerAreaRequestEntity
import com.calverex.smart.sdk.api.IResultCallback

interface IThingLoginApi {
    fun cancelAccount(callback: ILoginSdkCallback<Any>?)
    fun cancelAccount(verifyCode: String?, account: String?, countryCode: String?, callback: ILoginSdkCallback<Any>?)
    fun login(request: LoginRequestEntity, callback: ILoginSdkCallback<User>?)
    fun logout(callback: ILoginSdkCallback<Any>?)
    fun switchServerAreaLogin(request: SwitchServerAreaRequestEntity, callback: ILoginSdkCallback<User>?)
    fun onDestroy()
}

interface IThingPasswordApi {
    fun checkPassword(password: PasswordInputEntity, callback: ILoginSdkCallback<Any>?)
    fun resetPassword(request: PasswordRequestEntity, callback: ILoginSdkCallback<Any>?)
    fun setPasswordForThirdUser(request: PasswordInputEntity, callback: ILoginSdkCallback<Any>?)
    fun verifyPassword(password: PasswordInputEntity, callback: ILoginSdkCallback<Pair<String, String>>?)
    fun onDestroy()
}

interface IThingBindApi {
    fun checkNotifyInfo(callback: ILoginSdkCallback<NotifyInfoResponseEntity>?)
    fun bind(request: BindRequestEntity, callback: IResultCallback)
    fun reBind(request: BindRequestEntity, callback: IResultCallback)
    fun onDestroy()
}

interface IThingCmccLoginApi {
    fun checkSupportCmccLogin(callback: ILoginSdkCallback<Boolean>?)
    fun cmccLogin(request: CmccLoginRequestEntity, callback: ILoginSdkCallback<User>?)
    fun onDestroy()
}
