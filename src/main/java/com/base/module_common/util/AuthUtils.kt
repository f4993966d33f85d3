package com.base.module_common.util

import com.base.valvodex.model.UserLoginData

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
