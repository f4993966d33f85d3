package com.zenlanex.smart.gzlminiapp.core.api

import android.content.Intent
import com.calverex.android.universal.base.TUNIContext
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.callback.IApiResultCallback

/**
 * The channel through which a mini app calls the plugin APIs (params P, results R), receives their
 * events, and passes its container's lifecycle on to them.
 */
interface IApiChannel<P, R> {
    fun registerEventChannel()

    fun unregisterEventChannel()

    fun universalApi(module: String, method: String, params: P?, callbackId: String, callback: IApiResultCallback<R>?)

    fun universalApiSync(module: String, method: String, params: P?): R

    fun getPluginConstants(callback: IGZLResultCallback2<R>?)

    fun destroy(context: TUNIContext)

    fun onActivityResult(context: TUNIContext, requestCode: Int, resultCode: Int, data: Intent?)

    fun onContainerDestroy(context: TUNIContext)

    fun onContainerPause(context: TUNIContext)

    fun onContainerResume(context: TUNIContext)

    fun onRequestPermissionsResult(context: TUNIContext, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
}
