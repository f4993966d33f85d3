/*
 * Wraps the Login with Amazon SDK for a lifecycle owner. login() starts an authorization for the
 * profile and postal-code scopes, and its outcome comes back through authorizeListener, which
 * turns it into one call of onSuccess with the access token or onFailed with a reason text.
 * isLoginAmazon asks for a token for the same scopes and reports through its own callback instead
 * of the constructor ones. The instance must observe a lifecycle: onCreate registers the listener,
 * onResume forwards the resume event, and onDestroy unregisters it and drops both context
 * references.
 */
package com.valvodex.intelligent.amazon

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.amazon.identity.auth.device.AuthError
import com.amazon.identity.auth.device.api.Listener
import com.amazon.identity.auth.device.api.authorization.AuthCancellation
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult
import com.amazon.identity.auth.device.api.authorization.ProfileScope
import com.amazon.identity.auth.device.api.authorization.Scope
import com.amazon.identity.auth.device.api.workflow.RequestContext
import com.base.module_common.extension.runSafely

class AmazonLoginUtil(
    context: Context?,
    val onFailed: (String) -> Unit,
    val onSuccess: (String) -> Unit
) : DefaultLifecycleObserver {

    private var context: Context? = context
    /**
     * Built once from the constructor context; authorize requests use this instance, and the
     * listener is registered on it, so it is only cleared in onDestroy after unregistering.
     */
    private var requestContext: RequestContext? = RequestContext.create(context)

    /**
     * Reports (true, value) only when the access token is non-null. A null value or any error gives
     * (false, ""), so the callback never receives null.
     */
    private fun fetchToken(util:AmazonLoginUtil,scopes: Array<Scope>, function: (Boolean, String) -> Unit) {
        AuthorizationManager.getToken(util.context, scopes, object : Listener<AuthorizeResult, AuthError> {
            override fun onSuccess(result: AuthorizeResult) {
                if (result.accessToken != null) {
                    function(true, result.accessToken)
                } else {
                    function(false, "")
                }
            }

            override fun onError(ae: AuthError?) {
                function(false, "")
            }

        })
    }

    /**
     * Returns at once with no result; the outcome reaches authorizeListener only if onCreate has
     * already registered it on requestContext.
     */
    private fun authorize(util: AmazonLoginUtil) {

        AuthorizationManager.authorize(
            AuthorizeRequest.Builder(util.requestContext)
                .addScopes(ProfileScope.profile(), ProfileScope.postalCode())
                .build(),
        )
    }
    /**
     * A cancellation reports the cause name or "cancel", and an error reports its message or
     * "authorError", so onFailed always gets a non-null text.
     */
    private val authorizeListener: AuthorizeListener = object : AuthorizeListener() {
       private fun notifyCancel(util: AmazonLoginUtil,cancellation: AuthCancellation?){
            util.onFailed(cancellation?.cause?.name?:"cancel")
        }
        private fun notifyError(util: AmazonLoginUtil,ae: AuthError){
            util.onFailed(ae.message?:"authorError")
        }
        private fun notifySuccess(util: AmazonLoginUtil,result: AuthorizeResult){
            util.onSuccess(result.accessToken)
        }
        override fun onError(ae: AuthError) {
            val util = this@AmazonLoginUtil
            runSafely { notifyError(util, ae) }
        }

        override fun onCancel(cancellation: AuthCancellation?) {
            val util = this@AmazonLoginUtil
            runSafely { notifyCancel(util, cancellation) }
        }

        override fun onSuccess(result: AuthorizeResult) {
            val util = this@AmazonLoginUtil
            runSafely { notifySuccess(util, result) }
        }
    }

    /**
     * Uses the same two scopes as authorize, and the answer goes to onHasLoged rather than to
     * onSuccess or onFailed.
     */
    fun isLoginAmazon(onHasLoged: ((Boolean,String)->Unit)) {
        val scopes = arrayOf<Scope>(
            ProfileScope.profile(),
            ProfileScope.postalCode()
        )
        runSafely { fetchToken(this, scopes,onHasLoged) }
    }

    fun login() {
        runSafely { authorize(this) }
    }


    /**
     * The same authorizeListener instance is passed to unregisterListener in onDestroy, so it must not be replaced
     * between the two calls.
     */
    override fun onCreate(owner: LifecycleOwner) {
        requestContext?.registerListener(authorizeListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        requestContext?.unregisterListener(authorizeListener)
        // Dropped after unregistering so this object keeps no reference to the context once the
        // owner is destroyed.
        requestContext = null
        context = null
    }

    override fun onResume(owner: LifecycleOwner) {
        // Hands the resume event to the request context, which the SDK uses to deliver an
        // authorization still in progress when the app was paused.
        requestContext?.onResume()
    }

}
