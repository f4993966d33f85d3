package com.calverex.smart.device.list.api

import java.util.concurrent.atomic.AtomicInteger

/** Counts the device lists alive in the process. */
object DeviceListInstanceCount {
    private val count = AtomicInteger()

    /** @return the number of lists alive, this one included */
    fun onDeviceListCreated(): Int = count.incrementAndGet()

    /** @return the number of lists still alive */
    fun onDeviceListDestroyed(): Int = count.decrementAndGet()
}
