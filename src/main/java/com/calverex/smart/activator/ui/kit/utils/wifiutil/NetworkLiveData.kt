/*
 * Reports connectivity changes as integer codes through one shared LiveData instance. While it has
 * active observers, a NetworkCallback is registered with the system ConnectivityManager for a
 * default NetworkRequest. The callback is unregistered when the last observer leaves. The callback
 * posts 1 when a network becomes available, 2 on any capability change and 0 when a network is
 * lost. It always posts to the holder's instance, never to the object that registered it.
 */
package com.calverex.smart.activator.ui.kit.utils.wifiutil

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData
import com.calverex.smart.api.logger.LogUtil
import com.calverex.smart.sdk.ThingSdk

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkLiveData : LiveData<Int>() {
    /**
     * Each instance creates its own callback, so onActive and onInactive register and unregister
     * the same object.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback = NetworkCallbackImpl()
    private var request: NetworkRequest = NetworkRequest.Builder().build()
    private var manager: ConnectivityManager =
        ThingSdk.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun onActive() {
        super.onActive()
        LogUtil.d(TAG, "onActive")
        manager.registerNetworkCallback(request, networkCallback)
    }

    override fun onInactive() {
        super.onInactive()
        LogUtil.d(TAG, "onInactive")
        manager.unregisterNetworkCallback(networkCallback)
    }

    companion object {
        val instance: NetworkLiveData
            get() = NetworkLiveDataHolder.INSTANCE

        private const val TAG = "NetworkLiveData"
    }

    class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
        /**
         * postValue can be called from the callback thread. If several posts arrive before the
         * main thread runs, observers see only the last value.
         */
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            LogUtil.d(TAG, "NetworkCallbackImpl::onAvailable")
            // 1: network available
            instance.postValue(1)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // 2: capabilities changed
            instance.postValue(2)
            // The transport type only chooses the log line. Code 2 has already been posted for
            // every transport.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                LogUtil.d(TAG, "NetworkCallbackImpl::WIFI connect")
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                LogUtil.d(TAG, "NetworkCallbackImpl::4g connect")
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            LogUtil.d(TAG, "NetworkCallbackImpl::onLost")
            // 0: network lost
            instance.postValue(0)
        }
    }

    /**
     * The instance is created when this holder is first used, which happens through instance. JVM
     * class initialisation makes that creation happen only once.
     */
    object NetworkLiveDataHolder {
        val INSTANCE: NetworkLiveData = NetworkLiveData()
    }
}
