/*
 * Turns the SDK logout result into a (success, message) callback; set callback before logout
 * completes, since a null callback drops the result.
 */
package com.valvodex.intelligent.amazon

import com.amazon.identity.auth.device.AuthError
import com.amazon.identity.auth.device.api.Listener

class LogoutListener : Listener<Void, AuthError> {
    var callback: ((Boolean, String) -> Unit)? = null
    override fun onSuccess(response: Void?) {
        callback?.invoke(true, "logout success")
    }

    override fun onError(authError: AuthError?) {
        callback?.invoke(false, authError?.message ?: "error logout")
    }

}
