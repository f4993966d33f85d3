/*
 * Runs a DeviceReady callback when the home common logic service publishes the "start_auto_scan"
 * data event, but only while the fragment is resumed, visible and not sharing the screen in split
 * mode. The default callback pops the discovery response view when the fragment is a
 * VisibleContainer whose container is visible. Nothing is observed until addListener is called,
 * and the fragment is the lifecycle owner of that observer.
 */
package com.calverex.smart.homepage.simple

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.calverex.basic.split.LargeScreen
import com.calverex.smart.activator.device.discover.ActivatorDiscoverManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.VisibleContainer

class SimpleBleScanLogic {
    private lateinit var fragment: Fragment
    private lateinit var deviceReady: DeviceReady
    /**
     * The observer is built lazily and then reused, so every addListener call passes the same
     * instance.
     */
    private val callback: Observer<Boolean> by lazy {
        Observer {
            L.i(TAG, "receive scan result")
            if (fragment.isResumed && fragment.isVisible && isNotSplitMode()) {
                L.i(TAG, "notify fragment handle device ready")
                deviceReady.onDeviceReady()
            }
        }

    }

    /**
     * Gives Java callers a one-argument constructor that uses the default DeviceReady below.
     */
    @JvmOverloads
    constructor(fragment: Fragment, deviceReady: DeviceReady = object : DeviceReady {
        override fun onDeviceReady() {
            if (fragment is VisibleContainer &&fragment.isContainerVisible) {
                ActivatorDiscoverManager.popResponseView(fragment.requireActivity())
            }
        }
    }) {
        this.fragment = fragment
        this.deviceReady = deviceReady
    }

    private fun isNotSplitMode(): Boolean {
        // Outside split mode this is always true. In split mode it is true only when the decor
        // view fills the full width: a width of 2560 against a maximum of 2560 gives true, and
        // 1280 gives false.
        val notSplit: Boolean = if (LargeScreen.isSplitMode(fragment.requireContext()))
            fragment.requireActivity().window.decorView.width ==
                    LargeScreen.getMaxWindowSizeInt(fragment.requireContext())[0]
        else true

        L.d(TAG, "is split mode:$notSplit")
        return notSplit
    }

    fun addListener() {
        // Registration is skipped silently when the service is not available.
        serviceOf<AbsHomeCommonLogicService>()?.addDataObserver(
            "start_auto_scan",
            fragment,
            callback
        )
    }

    companion object {
        private const val TAG = "ScanBlock"
    }
}
