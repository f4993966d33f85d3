/*
 * Ties device status changes to the gateway menu's visibility. Construction adds the listener as
 * an observer of the given lifecycle and registers it for client status callbacks, and destroy
 * unregisters it. Status changes schedule a delayed call that asks the home menu service to
 * recheck home_menu_gateway, while info and data-point updates are ignored.
 */
package com.calverex.smart.homepage.menu.item

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.OnDeviceStatusListener
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper

class GatewayDeviceListener(lifecycleOwner: LifecycleOwner) : SimpleLifecycleWrapper(),
    OnDeviceStatusListener {

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        serviceOf<AbsDeviceService>()?.registerClientStatusListener(this, null)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        serviceOf<AbsDeviceService>()?.unregisterClientStatusListener(this, null)
    }

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val runnable by lazy {
        Runnable {
            serviceOf<AbsHomeMenuService>()?.checkMenuVisibility("home_menu_gateway")
        }
    }

    override fun onDevInfoUpdate(devId: String) {
        //no-op
    }

    override fun onDpUpdate(devId: String, dps: String?) {
        //no-op
    }

    override fun onStatusChanged(devId: String, online: Boolean) {
        // Cancels the pending check first, so a burst of status changes gives one recheck 1000 ms
        // after the last one, on the main thread.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 1000)
    }

}
