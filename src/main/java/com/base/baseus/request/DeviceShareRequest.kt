/*
 * Sends a device-share request as JSON through DeviceShareServices and publishes the server result
 * or error message through read-only ProtectedUnPeekLiveData views.
 */
package com.base.baseus.request

import com.base.baseus.arch.ProtectedUnPeekLiveData
import com.base.baseus.arch.UnPeekLiveData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.DeviceShareImpl
import com.base.valvodex.router.provider.DeviceShareServices
import com.base.baseus.utils.GsonUtils
import com.valvodex.model.control.ShareDealRequest

class DeviceShareRequest {

    private var deviceShareServices: DeviceShareServices? = DeviceShareImpl()

    /**
     * Allows null so a success with no body is still delivered.
     */
    private val shareResultData: UnPeekLiveData<Any> = UnPeekLiveData.Builder<Any>().setAllowNullValue(true).create()

    var shareResultDataProtected: ProtectedUnPeekLiveData<Any> = shareResultData
        private set

    private val shareErrorData: UnPeekLiveData<String> = UnPeekLiveData.Builder<String>().create()

    var shareErrorDataProtected: ProtectedUnPeekLiveData<String> = shareErrorData
        private set


    fun shareDevice(shareDealDto : ShareDealRequest?) {
        // The ShareDealRequest, which may be null, is serialized by GsonUtils before the call;
        // nothing is sent if deviceShareServices is null.
        deviceShareServices?.getShareInfo(GsonUtils.toJson(shareDealDto))?.subscribe(object : RxSubscriber<Any>() {
            override fun onSuccess(result: Any?) {
                shareResultData.value = result
            }

            override fun onError(ex: ResponseThrowable) {
                // A null errorMsg becomes an empty string before it reaches observers.
                shareErrorData.value = ex.errorMsg ?: ""
            }
        })
    }
}
