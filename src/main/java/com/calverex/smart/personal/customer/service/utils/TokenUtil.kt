/*
 * Gets an access token for the current user from the network and caches it in MMKV under
 * "AIHELP_TOKEN". The same key is overwritten by saveToken and deleted by clearToken. getToken
 * returns null when there is no user or alias, when the response code is not 200, or when any
 * non-cancellation exception is thrown.
 */
package com.calverex.smart.personal.customer.service.utils

import com.calverex.smart.android.base.mmkv.util.GlobalMMKVManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.personal.cloud.project.proxy.UserProxy
import com.calverex.smart.personal.customer.service.common.Constants
import com.calverex.smart.personal.customer.service.network.NetWork
import kotlin.coroutines.cancellation.CancellationException

object TokenUtil {

    private const val TAG = "TokenUtil"


    fun saveToken(token: String) {
        GlobalMMKVManager.getMMKVManager().putString("AIHELP_TOKEN", token)
    }

    fun clearToken() {
        GlobalMMKVManager.getMMKVManager().remove("AIHELP_TOKEN")
    }

    suspend fun getToken(): String? {
        return try {
            val userBean = UserProxy.getUserInstance()?.user
            // If there is no user or no alias, getToken returns early and makes no network call.
            val userId = userBean?.userAlias?.toString() ?: return null
            val response = NetWork.getAccessToken(Constants.appId, userId)
            if (response.code == 200) {
                val token = response.data.token
                L.i(TAG, "getToken success")
                saveToken(token)
                return token
            } else {
                L.i(TAG, "getToken error, code: ${response.code}")
                return null
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled coroutine stops, instead of the catch
            // below turning it into a null token.
            throw e
        } catch (e: Exception) {
            L.i(TAG, "getToken error: ${e.message}")
            null
        }
    }
}
