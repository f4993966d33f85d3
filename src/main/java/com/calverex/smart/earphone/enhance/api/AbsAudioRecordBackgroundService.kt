package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService

/**
 * The service that keeps recording alive in the background; the state-change strategies start,
 * pause, resume and stop it, and the recorder updates its shown recording time.
 */
abstract class AbsAudioRecordBackgroundService : MicroService() {
    abstract fun start()

    abstract fun pause()

    abstract fun resume()

    abstract fun stop()

    abstract fun update(businessType: Int, recordId: String, devId: String, formatRecordTimeStr: String)
}
