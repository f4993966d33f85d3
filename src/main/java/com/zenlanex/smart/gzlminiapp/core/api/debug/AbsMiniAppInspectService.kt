package com.zenlanex.smart.gzlminiapp.core.api.debug

import com.calverex.smart.api.service.MicroService

/**
 * The host's inspection tool for mini apps: a debug server that the debug tools start and stop;
 * while it runs, scripts are not taken from preloaded environments.
 */
abstract class AbsMiniAppInspectService : MicroService() {
    /** Called when the container starts, so the tool can restore its state. */
    abstract fun startUp()

    abstract fun startInspectServer()

    abstract fun stopInspectServer()

    abstract fun isInspectServerRunning(): Boolean
}
