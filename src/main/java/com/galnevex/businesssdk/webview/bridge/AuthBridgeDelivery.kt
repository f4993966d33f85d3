/*
 * Every method only forwards. Some call a top-level function of this package; others construct a
 * handler from the callback and result and invoke it right away, as the trailing parentheses show.
 * Methods that take the AuthBridgeModule hand it on with the result. notifyAuthEntitySynced and
 * the two publish methods take no callback, so they carry no page call to answer.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.bean.Profile

/**
 * Hands the results of AuthBridgeModule's login, token and user-info requests to the page: the
 * callback's answer and, where the page listens, the matching event.
 */
internal object AuthBridgeDelivery {

    fun deliverTicketAuth(callback: JSBridgeCallback, result: Map<String, Any?>, module: AuthBridgeModule) {
        // Generic casts are unchecked at runtime, so any null values in the map pass through
        // unchanged despite the non-null value type.
        @Suppress("UNCHECKED_CAST")
        notifyTicketAuthSuccess(callback, result as Map<String, Any>, module)
    }

    fun deliverTicketError(callback: JSBridgeCallback, e: Exception, module: AuthBridgeModule) {
        reportTicketAuthFailure(callback, e, module)
    }

    fun deliverCachedToken(callback: JSBridgeCallback, result: Map<String, Any>) {
        // The cached-token path and the refreshed-token path are kept apart: each constructs its
        // own handler type with the same arguments.
        AuthBridgeModuleTokenSuccess(callback, result)()
    }

    fun deliverToken(callback: JSBridgeCallback, result: Map<String, Any>) {
        AuthBridgeModuleRefreshedTokenSuccess(callback, result)()
    }

    fun deliverMissingToken(callback: JSBridgeCallback) {
        AuthBridgeModuleRefreshedTokenDataError(callback)()
    }

    fun deliverError(callback: JSBridgeCallback, e: Exception) {
        AuthBridgeModuleAccessTokenError(callback, e)()
    }

    fun deliverUserInfoError(callback: JSBridgeCallback, e: Exception) {
        AuthBridgeModuleUserInfoError(callback, e)()
    }

    fun deliverCachedUserInfo(callback: JSBridgeCallback, userInfo: Map<String, Any>) {
        AuthBridgeModuleUserInfoSuccess(callback, userInfo)()
    }

    fun deliverUserInfo(callback: JSBridgeCallback, userInfo: Map<String, Any>, module: AuthBridgeModule) {
        // Unlike deliverCachedUserInfo, this path also passes the module along with the freshly
        // fetched user info.
        AuthBridgeModuleUserInfoNotify(callback, userInfo, module)()
    }

    fun deliverRefreshError(callback: JSBridgeCallback, e: Exception) {
        AuthBridgeModuleRefreshError(callback, e)()
    }

    fun notifyAuthEntitySynced(module: AuthBridgeModule) {
        updateAuthEntitySync(module)
    }

    fun deliverAuthEntityUpdate(callback: JSBridgeCallback, result: Map<String, Any?>, module: AuthBridgeModule) {
        // The argument order differs from this method's own: the module comes first, then the
        // callback and result.
        updateAuthEntityAsyncSuccess(module, callback, result)
    }

    fun deliverAuthEntityError(callback: JSBridgeCallback, e: Exception) {
        updateAuthEntityAsyncFailure(callback, e)
    }

    fun publishUserInfoEvent(module: AuthBridgeModule, profile: Profile) {
        notifyUserInfoUpdated(module, profile)
    }

    fun publishUserInfoError(module: AuthBridgeModule, e: Exception) {
        notifyUserInfoFetchError(module, e)
    }
}
