/*
 * Declares the trigger value that signals devices are ready.
 */
package com.calverex.smart.homepage.trigger.api.enums

enum class DeviceTriggerEnum {
    DEVICES_READY
}
