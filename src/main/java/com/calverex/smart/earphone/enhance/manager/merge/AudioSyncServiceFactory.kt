/*
 * Exposes a no-argument function object that asks MicroContext for the service registered under
 * the audio sync interface's class name, possibly null.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.api.MicroContext

internal object AudioSyncServiceFactory : () -> AbsAudioSyncService? {

    override fun invoke(): AbsAudioSyncService? {
        return MicroContext.findServiceByInterface(AbsAudioSyncService::class.java.name)
    }
}
