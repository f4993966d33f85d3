/*
 * Dispatches events synchronously in the same process, keyed by each event's exact runtime class,
 * and holds subscribers only through weak references.
 */
package com.calverex.smart.earphone.enhance.utils

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object EventBus {
    private val subscribers = ConcurrentHashMap<Class<*>, MutableList<WeakReference<(Any) -> Unit>>>()

    fun post(event: Any) {
        val eventType = event.javaClass

        // 直接在当前线程调用订阅者的回调
        subscribers[eventType]?.forEach {
            it.get()?.let { subscriber -> subscriber(event) }
        }

        // 清理失效订阅者
        subscribers[eventType]?.let { list ->
            list.removeAll(list.filter { it.get() == null })
        }
    }

    /**
     * The bus does not keep the lambda alive, so the caller must hold a strong reference to it, or
     * it may be collected and silently dropped.
     */
    fun <T : Any> subscribe(eventClass: Class<T>, subscriber: (T) -> Unit) {
        val weakRef = WeakReference(subscriber as (Any) -> Unit)
        subscribers.getOrPut(eventClass) { CopyOnWriteArrayList() }.add(weakRef)
    }
}
