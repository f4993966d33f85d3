/*
 * Holds cached mini-apps under string keys in an access-ordered LinkedHashMap capped at maxSize,
 * dropping the least recently used entry when an insert pushes the size past the cap. Every public
 * method except canAdd first checks through assert_ that it runs on the looper's thread, keeping
 * all map access on one thread. Capacity evictions, trims, evict, evictAll and removeIf tell the
 * listener by posting to a Handler on that same looper, so callbacks run only after the current
 * call returns. remove is the one removal path that sends no callback.
 */
package com.zenlanex.smart.gzlminiapp.core.cache

import android.os.Handler
import android.os.Looper
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

class MiniAppLruCache(initialCapacity: Int, private val looper: Looper,
                      private val evictListener: MiniAppEvictedListener) : Loggable by Tag("MiniAppLruCache") {

    /**
     * Receives the evicted entry and a reason: "evict oldest", "trim size", "evict", "evict all"
     * or "remove by condition".
     */
    interface MiniAppEvictedListener {
        fun onMiniAppEvicted(cachedMiniApp: CachedMiniApp, reason: String)
    }

    /**
     * Zero or below makes canAdd false, so add stores nothing.
     */
    private var maxSize = initialCapacity
    private val dispatchHandler = Handler(looper)

    // Access-ordered map: the least recently used entry is evicted once the size exceeds maxSize.
    private val linkedMap = object : LinkedHashMap<String, CachedMiniApp>(initialCapacity, 0.75f, true) {
        // LinkedHashMap calls this after each put and removes the eldest entry when it returns
        // true. With maxSize 2, a third distinct key gives size 3, so the least recently used
        // entry is dropped. Overwriting an existing key does not grow the size.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, CachedMiniApp>?): Boolean {
            return (size > maxSize).also {
                if (it) {
                    eldest?.value?.run {
                        if (isEnabled(LogType.V)) {
                            logV("[EVICT] ${eldest.key}=${brief(miniApp)}")
                        }
                        dispatchMiniAppEvicted(this, "evict oldest")
                    }
                }
            }
        }
    }

    private fun assertRunInLooper(title: String) {
        assert_(Thread.currentThread() == looper.thread) { "$title must be called on the looper thread" }
    }

    private fun brief(miniApp: MiniApp): String = "Mini-App(${miniApp.miniAppId}, ${miniApp.extraId})"

    private fun dispatchMiniAppEvicted(cachedMiniApp: CachedMiniApp, reason: String) {
        // Posting defers the callback, so a listener never runs while the map is being iterated or
        // changed.
        dispatchHandler.post { evictListener.onMiniAppEvicted(cachedMiniApp, reason) }
    }

    /**
     * Iteration starts at the least recently used entry. With five entries and newSize 2, the
     * three eldest are removed.
     */
    private fun trimToSize(newSize: Int) {
        if (linkedMap.size > newSize) {
            if (isEnabled(LogType.D)) {
                logD("Trim to size: $newSize")
            }
            var trimSize = linkedMap.size - newSize
            val iterator = linkedMap.iterator()
            while (iterator.hasNext() && trimSize > 0) {
                val item = iterator.next()
                if (isEnabled(LogType.V)) {
                    logV("[EVICT_TRIM] ${item.key}=${brief(item.value.miniApp)}")
                }
                iterator.remove()
                dispatchMiniAppEvicted(item.value, "trim size")
                trimSize--
            }
        }
    }

    /**
     * Overwriting a key replaces its value without any eviction callback for the old value.
     */
    fun add(key: String, cachedMiniApp: CachedMiniApp): Boolean {
        assertRunInLooper("add")
        return if (canAdd()) {
            linkedMap[key] = cachedMiniApp
            if (isEnabled(LogType.V)) {
                logV("[ADD] $key=${brief(cachedMiniApp.miniApp)}")
            }
            true
        } else {
            false
        }
    }

    fun canAdd(): Boolean = maxSize > 0

    /**
     * Compares by identity and removes only the first matching entry.
     */
    fun evict(cachedMiniApp: CachedMiniApp): Boolean {
        assertRunInLooper("evict")
        val iterator = linkedMap.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.value === cachedMiniApp) {
                if (isEnabled(LogType.V)) {
                    logV("[EVICT] ${item.key}=${brief(item.value.miniApp)}")
                }
                iterator.remove()
                dispatchMiniAppEvicted(cachedMiniApp, "evict")
                return true
            }
        }
        return false
    }

    fun evictAll() {
        assertRunInLooper("evictAll")
        val iterator = linkedMap.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (isEnabled(LogType.V)) {
                logV("[EVICT_ALL] ${item.key}=${brief(item.value.miniApp)}")
            }
            iterator.remove()
            dispatchMiniAppEvicted(item.value, "evict all")
        }
    }

    /**
     * Iterating does not count as access, so the order is unchanged. Returns the first match in
     * least-recently-used order.
     */
    fun find(condition: (String, CachedMiniApp) -> Boolean): Pair<String, CachedMiniApp>? {
        assertRunInLooper("find")
        for (item in linkedMap) {
            if (condition(item.key, item.value)) {
                return Pair(item.key, item.value)
            }
        }
        return null
    }

    fun forEachItem(action: (String, CachedMiniApp) -> Unit) {
        assertRunInLooper("forEachItem")
        for (item in linkedMap) {
            action(item.key, item.value)
        }
    }

    /**
     * A hit counts as access and moves the entry to the most recent end.
     */
    operator fun get(key: String): CachedMiniApp? {
        assertRunInLooper("get")
        return linkedMap[key]
    }

    fun remove(cachedMiniApp: CachedMiniApp): Boolean {
        assertRunInLooper("remove")
        val iterator = linkedMap.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.value === cachedMiniApp) {
                if (isEnabled(LogType.V)) {
                    logV("[REMOVE] ${item.key}=${brief(cachedMiniApp.miniApp)}")
                }
                iterator.remove()
                return true
            }
        }
        return false
    }

    /**
     * Removes every match, posting one callback per entry.
     */
    fun removeIf(condition: (CachedMiniApp) -> Boolean) {
        assertRunInLooper("removeIf")
        val iterator = linkedMap.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (condition(item.value)) {
                if (isEnabled(LogType.V)) {
                    logV("[REMOVE] ${item.key}=${brief(item.value.miniApp)}")
                }
                iterator.remove()
                dispatchMiniAppEvicted(item.value, "remove by condition")
            }
        }
    }

    /**
     * Raising the cap changes nothing else. Lowering it from 4 to 2 with three entries trims the
     * eldest one right away.
     */
    fun setMaxSize(newSize: Int) {
        assertRunInLooper("setMaxSize")
        if (isEnabled(LogType.D)) {
            logD("Set max size: $newSize")
        }
        val oldSize = maxSize
        maxSize = newSize
        if (oldSize > newSize) {
            trimToSize(newSize)
        }
    }
}
