package com.base.baseus.arch

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicInteger

/**
 * A LiveData that does not replay: an observer gets only the values set after it subscribed,
 * never the one already held. Null values are dropped unless isAllowNullValue is set.
 * Values can be set only through the subclass [UnPeekLiveData].
 */
open class ProtectedUnPeekLiveData<T> : LiveData<T>() {

    internal var isAllowNullValue = false

    private val version = AtomicInteger(0)

    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) {
            super.removeObserver(wrapper)
        } else {
            wrappers.values.removeAll { it === observer }
            super.removeObserver(observer)
        }
    }

    override fun setValue(value: T?) {
        if (value != null || isAllowNullValue) {
            version.incrementAndGet()
            super.setValue(value)
        }
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        return wrappers.getOrPut(observer) { VersionObserver(version.get(), observer) }
    }

    private inner class VersionObserver(
        private val startVersion: Int,
        private val target: Observer<in T>
    ) : Observer<T> {
        override fun onChanged(value: T) {
            if (version.get() > startVersion && (value != null || isAllowNullValue)) {
                target.onChanged(value)
            }
        }
    }
}
