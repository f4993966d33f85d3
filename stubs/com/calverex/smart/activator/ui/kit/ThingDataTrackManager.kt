// Stand-in for the device SDK pairing kit's event tracker: no statistics service here, so each event goes to the log.
package com.calverex.smart.activator.ui.kit

import android.util.Log

object ThingDataTrackManager {
    fun uploadTrackData(trackMap: Map<String, Any>) {
        Log.d("ThingDataTrackManager", "track $trackMap")
    }
}
