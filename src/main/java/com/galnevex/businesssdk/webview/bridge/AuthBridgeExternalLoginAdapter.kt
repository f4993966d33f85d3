package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.login.ExternalLoginCallback

/**
 * Turns a page's external login request into the login callback that answers the page.
 */
internal object AuthBridgeExternalLoginAdapter {

    fun createExternalLoginCallback(callback: JSBridgeCallback, module: AuthBridgeModule): ExternalLoginCallback =
        AuthBridgeModuleHandleRequestExternalLogin(callback, module)
}
