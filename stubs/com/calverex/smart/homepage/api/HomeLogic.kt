// Stand-in for the device SDK's home-page logic API (the logic blocks and the service that runs them by name).
package com.calverex.smart.homepage.api

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calverex.smart.api.service.MicroService

fun log(tag: String, msg: String) {
    Log.d(tag, msg)
}

/** Handles a named home-page event; true when the event goes on to the next handler. */
interface EventHandlerEx {
    fun handle(params: Bundle?): Boolean
    fun handleEx(params: Any?): Boolean
}

/** A piece of home-page logic run by its name; it lives as long as its lifecycle owner. */
abstract class BaseLogicBlock(lifecycleOwner: LifecycleOwner, val blockName: String) :
    DefaultLifecycleObserver, EventHandlerEx {

    var proceed = true
        private set
    var priority = -1
        private set

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /** Whether the event goes on to later handlers after this block ran, and the block's priority. */
    fun setCustomBehavior(proceed: Boolean, priority: Int) {
        this.proceed = proceed
        this.priority = priority
    }

    open fun run(bundle: Bundle?) {}

    open fun runEx(any: Any?) {}

    override fun handle(params: Bundle?): Boolean {
        run(params)
        return proceed
    }

    override fun handleEx(params: Any?): Boolean {
        runEx(params)
        return proceed
    }
}

/** A logic block that takes any value instead of a Bundle. */
abstract class BaseLogicBlockEx(lifecycleOwner: LifecycleOwner, blockName: String) :
    BaseLogicBlock(lifecycleOwner, blockName)

/** A home container that reports whether it is shown. */
interface VisibleContainer {
    val isContainerVisible: Boolean
}

abstract class AbsHomeCommonLogicService : MicroService() {
    abstract fun addLogic(block: BaseLogicBlock)
    abstract fun executeBlock(name: String, bundle: Bundle? = null)
    abstract fun executeBlockEx(name: String, any: Any?)
    abstract fun <T> addDataObserver(key: String, owner: LifecycleOwner, observer: Observer<T>)

    /** Observes the device list's data; with onlyResume set, only while the owner is resumed. */
    abstract fun addDataObserver(key: String, owner: LifecycleOwner, onlyResume: Boolean, observer: Observer<DeviceListData>)
    abstract fun addEventHandler(name: String, handler: EventHandlerEx)
    abstract fun removeEventHandler(name: String, handler: EventHandlerEx)
}

/** The home's rooms and the items of its device list, as the "device_list_refresh" data holds them. */
class DeviceListData(
    val rooms: List<com.calverex.smart.device.list.api.bean.IRoomUIBean>,
    val list: List<com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean>
)
