// Stand-in for the device SDK pairing kit's bean of a room (a sub-relation of the home) a new device can be put in.
package com.calverex.smart.activator.ui.kit.bean

class ThingActivatorSubRelationBean(
    val id: Long = 0L,
    val name: String? = null
)
