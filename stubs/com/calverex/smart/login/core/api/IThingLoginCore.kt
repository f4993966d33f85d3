// Stand-in for the sign-in SDK core's interfaces (IThingLogin, IThingPassword, IThingBind, IThingCmccLogin) that the login core implements.
package com.calverex.smart.login.core.api

import com.calverex.smart.android.user.bean.User
import com.calverex.smart.cmccsso.api.CmccGetTokenListener
import com.calverex.smart.cmccsso.bean.AuthThemeConfig
import com.calverex.smart.cmccsso.bean.NetworkTypeBean
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback
import com.calverex.smart.login.skt.api.entity.BindRequestEntity
import com.calverex.smart.login.skt.api.entity.CmccLoginRequestEntity
import com.calverex.smart.login.skt.api.entity.LoginRequestEntity
import com.calverex.smart.login.skt.api.entity.NotifyInfoResponseEntity
import com.calverex.smart.login.skt.api.entity.PasswordInputEntity
import com.calverex.smart.login.skt.api.entity.PasswordRequestEntity
import com.calverex.smart.login.skt.api.entity.SwitchServerAreaRequestEntity

interface IThingLogin {
    fun cancelAccount(callback: ILoginSdkCallback<Any>?)
    fun cancelAccount(verifyCode: String?, account: String?, countryCode: String?, callback: ILoginSdkCallback<Any>?)
    fun login(request: LoginRequestEntity, callback: ILoginSdkCallback<User>?)
    fun logout(callback: ILoginSdkCallback<Any>?)
    fun switchServerAreaLogin(request: SwitchServerAreaRequestEntity, callback: ILoginSdkCallback<User>?)
    fun onDestroy()
}

interface IThingPassword {
    fun checkPassword(password: PasswordInputEntity, callback: ILoginSdkCallback<Any>?)
    fun resetPassword(request: PasswordRequestEntity, callback: ILoginSdkCallback<Any>?)
    fun setPasswordForThirdUser(request: PasswordInputEntity, callback: ILoginSdkCallback<Any>?)
    fun verifyPassword(password: PasswordInputEntity, callback: ILoginSdkCallback<Pair<String, String>>?)
    fun isStrongPassword(password: String?): Pair<Boolean, String?>
    fun checkGotoPasswordSetting(): Boolean
    fun onDestroy()
}

interface IThingBind {
    fun checkNotifyInfo(callback: ILoginSdkCallback<NotifyInfoResponseEntity>?)
    fun bind(request: BindRequestEntity, callback: ILoginSdkCallback<Any>?)
    fun reBind(request: BindRequestEntity, callback: ILoginSdkCallback<Any>?)
    fun onDestroy()
}

interface IThingCmccLogin {
    fun checkSupportCmccLogin(callback: ILoginSdkCallback<Boolean>?)
    fun cmccLogin(request: CmccLoginRequestEntity, callback: ILoginSdkCallback<User>?)
    fun getNetworkType(): NetworkTypeBean?
    fun getToken(cmccGetTokenListener: CmccGetTokenListener)
    fun isSupportCmccLogin(): Boolean
    fun quitAuthActivity()
    fun setAuthThemeConfig(builder: AuthThemeConfig.Builder)
    fun setOverTime(overTime: Long)
    fun onDestroy()
}
