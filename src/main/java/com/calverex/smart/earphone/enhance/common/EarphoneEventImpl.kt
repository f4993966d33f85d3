package com.calverex.smart.earphone.enhance.common

import com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService
import com.calverex.smart.earphone.enhance.common.api.ICloudSyncEvent
import com.calverex.smart.earphone.enhance.common.api.IFileImportEvent
import com.calverex.smart.earphone.enhance.common.api.INoteEvent
import com.calverex.smart.earphone.enhance.common.api.ISpeechEvent
import com.calverex.smart.earphone.enhance.common.event.CloudSyncEvent
import com.calverex.smart.earphone.enhance.common.event.FileImportEventImpl
import com.calverex.smart.earphone.enhance.common.event.NoteEventImpl
import com.calverex.smart.earphone.enhance.common.event.SpeechEventManagerImpl
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * Registered under the abstract service's fully qualified name, so this string must match that
 * class.
 */
@ThingService("com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService")
class EarphoneEventImpl : AbsEarphoneEventService() {
    /**
     * These three managers are shared objects, so every caller gets the same instance; the speech
     * manager comes from getInstance instead.
     */
    override fun getCloudSyncManager(): ICloudSyncEvent {
        return CloudSyncEvent
    }

    override fun getFileImportEventManager(): IFileImportEvent {
        return FileImportEventImpl
    }

    override fun getNoteEventManager(): INoteEvent {
        return NoteEventImpl
    }

    override fun getSpeechEventManager(): ISpeechEvent {
        return SpeechEventManagerImpl.getInstance()
    }
}
