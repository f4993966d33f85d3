package com.calverex.smart.camera.middleware.weakref

/** Keeps listeners that are otherwise held only weakly reachable until they are removed. */
class WeakRefHolder {

    private val refs = mutableSetOf<Any>()

    @Synchronized
    fun addRef(ref: Any) {
        refs.add(ref)
    }

    @Synchronized
    fun removeRef(ref: Any) {
        refs.remove(ref)
    }
}
