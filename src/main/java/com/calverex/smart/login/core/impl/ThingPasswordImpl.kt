/*
 * Forwards password checks, reset, third-user password setting and verification to an
 * IThingPasswordApi from the login service group. When that api is absent, the caller fails with
 * ThingLoginSdkNotImplementException. Two checks run locally. isStrongPassword picks one of three
 * regular expressions from a configured level and returns a hint string on failure.
 * checkGotoPasswordSetting inspects the current user from UserProxy.
 */
package com.calverex.smart.login.core.impl

import android.app.Application
import com.calverex.smart.api.MicroContext
import com.calverex.smart.login.core.api.IThingPassword
import com.calverex.smart.login.core.proxy.UserProxy
import com.calverex.smart.login.plug.sdk.R
import com.calverex.smart.login.skt.api.IThingPasswordApi
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback
import com.calverex.smart.login.skt.api.entity.PasswordInputEntity
import com.calverex.smart.login.skt.api.entity.PasswordRequestEntity
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkNotImplementException
import com.calverex.smart.login.skt.api.service.ISktLoginApiService
import com.calverex.smart.login.skt.api.service.IThingLoginApiGroup
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingpackconfig.PackConfig
import java.util.regex.Pattern
import kotlin.text.toIntOrNull

class ThingPasswordImpl: IThingPassword {

    companion object {
        /**
         * Accepts 6 to 20 characters but rejects strings made only of non-letters or only of
         * non-digits, so at least one letter and one digit are needed. For example, 'abc123'
         * matches and 'abcdef' does not.
         */
        private val PASS_PATTERN_ONE: Pattern = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).{6,20}$")
        //强密码，包含大小写字母和数字，8-20位
        private var PASS_PATTERN_TWO: Pattern =
            Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[\\s\\S]{8,20}\$")
        // 强密码，包含大小写字母、数字、特殊字符，8-20位
        private val PASS_PATTERN_Three: Pattern =
            Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[\\W|_]).{8,20}\$")
    }

    private val api: IThingPasswordApi?
    private val application: Application

    init {
        val micro = MicroContext.findServiceByInterface<ISktLoginApiService>(
            ISktLoginApiService::class.java.name
        ) as IThingLoginApiGroup?
        api = micro?.newPasswordApi()
        application = ThingSdk.getApplication()
    }

    override fun checkPassword(
        password: PasswordInputEntity,
        callback: ILoginSdkCallback<Any>?
    ) {
        api?.run {
            checkPassword(password, callback)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    override fun resetPassword(request: PasswordRequestEntity, callback: ILoginSdkCallback<Any>?) {
        api?.run {
            resetPassword(request, callback)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    override fun setPasswordForThirdUser(
        request: PasswordInputEntity,
        callback: ILoginSdkCallback<Any>?
    ) {
        api?.run {
            setPasswordForThirdUser(request, callback)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    override fun verifyPassword(
        password: PasswordInputEntity,
        callback: ILoginSdkCallback<Pair<String, String>>?
    ) {
        api?.run {
            verifyPassword(password, callback)
        } ?: run {
            callback?.onFailure(ThingLoginSdkNotImplementException())
        }
    }

    /**
     * The level comes from PackConfig, defaulting to the user_password_regular string resource. A
     * non-numeric value gives 1, and any number other than 2 or 3 also uses the first pattern and
     * first hint. For example, level '2' with 'Abcdefg1' gives (true, null), while 'abcdefg1'
     * lacks an uppercase letter and gives (false, regular2 hint). A null password is never strong
     * and still gets the level's hint.
     */
    override fun isStrongPassword(password: String?): Pair<Boolean, String?> {
        val pp = PackConfig.getString(
            "user_password_regular",
            application.resources.getString(R.string.user_password_regular)
        )
        // 1 = weak, 2 = middle, 3 = strong
        val type = pp.toIntOrNull() ?: 1
        val matcher = when {
            password == null -> null
            type == 2 -> PASS_PATTERN_TWO.matcher(password)
            type == 3 -> PASS_PATTERN_Three.matcher(password)
            else -> PASS_PATTERN_ONE.matcher(password)
        }
        val isStrongPassword = matcher?.matches() ?: false
        val tips = if(!isStrongPassword) {
            when {
                type == 3 -> application.resources.getString(R.string.thing_password_regular3)
                type == 2 -> application.resources.getString(R.string.thing_password_regular2)
                else -> application.resources.getString(R.string.thing_password_regular1)
            }
        } else null
        return isStrongPassword to tips
    }

    /**
     * True only for a logged-in user whose regFrom is present and neither 0 nor 1, and whose
     * extras hold passwordSet equal to 0. Any other case, including a missing key, gives false.
     */
    override fun checkGotoPasswordSetting(): Boolean {
        val user = UserProxy.getINSTANCE()?.user
        val regFrom = user?.regFrom
        if (user != null
            && regFrom != null
            && regFrom != 0
            && regFrom != 1) {
            val extras = user.extras
            if (extras.containsKey("passwordSet")) {
                if (extras["passwordSet"] as Int == 0) {
                    return true
                }
            }
        }
        return false
    }

    override fun onDestroy() {
        api?.onDestroy()
    }

}
