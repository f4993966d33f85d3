/*
 * Keeps home menu visibility in step with family switches, device data loads and device add/remove
 * events for as long as the owning lifecycle lives. onCreate registers a family-shift observer, a
 * device-data listener and two data observers. Device events go through a main-looper handler that
 * coalesces bursts into one delayed checkMenuVisibility call for a fixed set of menu keys.
 * onDestroy drops pending messages and unregisters the family and device listeners, and onResume
 * rechecks the security menu and may refresh the AI quota.
 */
package com.calverex.smart.homepage.menu

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.calverex.smart.device.list.api.data.OnDeviceDataReadyCallback
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.menu.item.AIPlusMenuItem
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

class HomeContainerLifecycleObserver(
    private val menuService:AbsHomeMenuService,
): SimpleLifecycleWrapper() {

    /**
     * Looked up once on first use, so register and unregister act on the same service instance; a
     * null service skips both.
     */
    private val familyService by lazy {
        serviceOf(AbsFamilyService::class)
    }

    /**
     * Lazy and held in a field so the identical observer object can be passed to
     * unRegisterFamilyShiftObserver.
     */
    private val observer by lazy {
        OnFamilyChangeObserver { old, new ->
            if (old != 0L) {
                menuService.resetMenus()
                menuService.checkSpeech()
                val params = Bundle().apply {
                    putBoolean("checkAlarm", true)
                }
                // Only this path passes checkAlarm=true, and only for the security key.
                menuService.checkMenuVisibility(arrayOf("home_menu_security"),params)
            }
        }
    }

    // what 0: device data ready, what 1: device added or removed
    private val handler = object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                0 ->{
                    menuService.checkMenuVisibility(arrayOf(
                        "home_menu_energy",
                        "home_menu_gateway",
                        "home_menu_ipc",
                        "home_menu_speech"
                    ))
                }
                // Differs from what 0 by checking security instead of speech.
                1 -> {
                    menuService.checkMenuVisibility(arrayOf(
                        "home_menu_energy",
                        "home_menu_gateway",
                        "home_menu_ipc",
                        "home_menu_security"
                    ))
                }else->{}
            }
        }
    }

    /**
     * Kept so onDestroy can remove the exact callback instance it added.
     */
    private var deviceDataCallback: OnDeviceDataReadyCallback? = null

    override fun onCreate(owner: LifecycleOwner) {
        familyService?.registerFamilyShiftObserver(observer)
        serviceOf(AbsDeviceDataService::class)?.addDeviceDataListener(object : OnDeviceDataReadyCallback{
            override fun onDeviceReady(
                devices: MutableList<out DeviceBean>,
                groups: MutableList<out GroupBean>
            ) {
                L.d("HomeContainerLifecycleObserver","onDeviceReady")
                // This debounces the check: removing any pending message before reposting means
                // callbacks at 0 s, 1 s and 1.5 s produce a single check at 3.5 s.
                handler.removeMessages(0)
                handler.sendEmptyMessageDelayed(0,2000)
            }
        }.also { deviceDataCallback = it })

        // Add and remove share message 1, so a mixed burst of adds and removes still yields one
        // check.
        serviceOf(AbsHomeCommonLogicService::class)?.let { chs ->
            chs.addDataObserver<Any?>("home_device_add", owner){
                L.d("HomeContainerLifecycleObserver","on device add")
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1,2000)
            }
            chs.addDataObserver("home_device_remove", owner){ devid: String ->
                L.d("HomeContainerLifecycleObserver","on device remove => $devid")
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1,2000)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        handler.removeMessages(0)
        handler.removeMessages(1)
        familyService?.unRegisterFamilyShiftObserver(observer)
        // The service is fetched again here; the stored callback identifies what to remove, and
        // nulling it prevents a second removal.
        deviceDataCallback?.let { serviceOf(AbsDeviceDataService::class)?.removeDeviceDataListener(it) }
        deviceDataCallback = null
    }

    override fun onResume(owner: LifecycleOwner) {
        menuService.checkMenuVisibility(arrayOf("home_menu_security"))

        // The quota is fetched once, and the flag is then cleared, so later resumes skip the fetch
        // until the flag is set again.
        if (AIPlusMenuItem.needFetchQuotaOnReturnFromAIPlus) {
            serviceOf(AIAssistantEnableService::class)?.fetchQuotaDetail()
            AIPlusMenuItem.clearNeedFetchQuotaOnReturn()
        }
    }
}
