package com.base.baseus.map.receiver

/**
 * Posted (sticky) to the home screen to drive the geofences: action 0 refreshes them, 1
 * registers them, 2 unregisters them.
 */
class FenceEvent(val action: Int)
