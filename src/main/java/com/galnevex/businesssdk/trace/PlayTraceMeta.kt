/*
 * Holds the metaId values passed to TraceManager.trackExposure for start-play and end-play events.
 */
package com.galnevex.businesssdk.trace

object PlayTraceMeta {
    const val START_PLAY = 71865
    const val END_PLAY = 71864
}
