// Stand-in for the home bundle's common-logic service, which the service table hands out for
// AbsHomeCommonLogicService: it keeps the logic blocks and event handlers by name and runs them in the order they
// came, until one stops the event; the home container that publishes the home's data is not here, so data
// observers are kept on values that nothing sets.
package com.calverex.smart.homepage.api

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.CopyOnWriteArrayList

class HomeCommonLogicServiceImpl : AbsHomeCommonLogicService() {
    private val handlers = HashMap<String, CopyOnWriteArrayList<EventHandlerEx>>()
    private val data = HashMap<String, MutableLiveData<Any?>>()

    private fun handlersOf(name: String) = synchronized(handlers) { handlers.getOrPut(name) { CopyOnWriteArrayList() } }

    override fun addLogic(block: BaseLogicBlock) = addEventHandler(block.blockName, block)

    override fun executeBlock(name: String, bundle: Bundle?) {
        for (handler in handlersOf(name)) if (!handler.handle(bundle)) break
    }

    override fun executeBlockEx(name: String, any: Any?) {
        for (handler in handlersOf(name)) if (!handler.handleEx(any)) break
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> addDataObserver(key: String, owner: LifecycleOwner, observer: Observer<T>) {
        synchronized(data) { data.getOrPut(key) { MutableLiveData() } }.observe(owner, observer as Observer<Any?>)
    }

    override fun addDataObserver(key: String, owner: LifecycleOwner, onlyResume: Boolean, observer: Observer<DeviceListData>) =
        addDataObserver<DeviceListData>(key, owner, observer)

    override fun addEventHandler(name: String, handler: EventHandlerEx) {
        val list = handlersOf(name)
        if (!list.contains(handler)) list.add(handler)
    }

    override fun removeEventHandler(name: String, handler: EventHandlerEx) {
        handlersOf(name).remove(handler)
    }
}
