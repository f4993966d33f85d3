// Stand-in for the device SDK activator core's log helpers called on the message itself: the line goes to the platform log.
package com.calverex.smart.activator.core.kit.utils

fun String.loge() = loge(this, "ThingActivator")
