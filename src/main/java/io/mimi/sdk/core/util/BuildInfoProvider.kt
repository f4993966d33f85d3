package io.mimi.sdk.core.util

/**
 * Manufacturer, model and device names come through an interface, so implementations can be
 * swapped.
 */
interface BuildInfoProvider {
    fun getManufacturer(): String
    fun getModel(): String
    fun getDevice(): String
}
