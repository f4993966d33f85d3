/*
 * Returns the access token once UserLoginData is initialized, otherwise the login token, and an
 * empty string when the chosen value is null.
 */
package com.base.module_common.util

import com.base.baseus.model.UserLoginData

object AuthUtils {
    fun getToken(): String {
        return UserLoginData.getLoginToken().let {
            if (UserLoginData.isInitialized()) {
                UserLoginData.getAccessToken()
            } else {
                it
            }
        } ?: ""
    }
}
