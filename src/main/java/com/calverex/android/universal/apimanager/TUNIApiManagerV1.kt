/*
 * Adapts the static TUNIApiManager to the ApiManager interface with String for all three type
 * parameters. Each call and lifecycle event (activity and permission results, container pause,
 * resume and destroy) is passed on unchanged with the same TUNIContext. Null results, whether
 * returned by callSync or delivered to a callback, are replaced by one default error string.
 */
package com.calverex.android.universal.apimanager

import android.content.Intent
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIContext

class TUNIApiManagerV1 : ApiManager<String, String, String> {

    /**
     * Built by defaultErrorMessage on first use and then reused, so every null substitution and
     * every createDefaultError call return the same value.
     */
    private val defaultError by lazy {
        defaultErrorMessage()
    }

    override fun callAsync(
        context: TUNIContext,
        module: String,
        method: String,
        params: String?,
        success: ApiCallback<String>,
        fail: ApiCallback<String>
    ) {
        TUNIApiManager.call(context, module, method, params, wrap(success), wrap(fail))
    }

    override fun callSync(context: TUNIContext, module: String, method: String, params: String?): String {
        return TUNIApiManager.callSync(context, module, method, params) ?: defaultError
    }

    override fun createDefaultError(): String {
        return defaultError
    }

    /**
     * Adapts an ApiCallback to the channel callback type that TUNIApiManager takes; a null result
     * becomes defaultError, so the callback always receives a String.
     */
    private fun wrap(callback: ApiCallback<String>): ITUNIChannelCallback<*> {
        return ITUNIChannelCallback<String> {
            callback(it ?: defaultError)
        }
    }

    override fun destroy(context: TUNIContext) {
        TUNIApiManager.unRegister(context)
    }

    override fun getConstants(
        context: TUNIContext,
        success: ApiCallback<String>,
        fail: ApiCallback<String>
    ) {
        return TUNIApiManager.getPluginConstantsWithContext(context, wrap(success), wrap(fail))
    }

    override fun onActivityResult(
        context: TUNIContext,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        TUNIApiManager.onActivityResult(context, requestCode, resultCode, data)
    }

    override fun onContainerDestroy(context: TUNIContext) {
        TUNIApiManager.onContainerDestroy(context)
    }

    override fun onContainerPause(context: TUNIContext) {
        TUNIApiManager.onContainerPause(context)
    }

    override fun onContainerResume(context: TUNIContext) {
        TUNIApiManager.onContainerResume(context)
    }

    override fun onRequestPermissionsResult(
        context: TUNIContext,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // String is final, so any Array<out String> is a String array at runtime, and this cast
        // only changes the static type to the one TUNIApiManager takes.
        TUNIApiManager.onRequestPermissionsResult(
            context,
            requestCode,
            permissions as Array<String>,
            grantResults
        )
    }
}
