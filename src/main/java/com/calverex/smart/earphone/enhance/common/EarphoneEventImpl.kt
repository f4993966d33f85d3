/*
 * Is annotated as the ThingService implementation keyed by the AbsEarphoneEventService class name,
 * and hands out four event managers for cloud sync, file import, notes and speech. Each getter is
 * evaluated on every access, and three of them return directly referenced singletons.
 */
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

@ThingService("com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService")
class EarphoneEventImpl : AbsEarphoneEventService() {
    override val cloudSyncManager: ICloudSyncEvent
        get() = CloudSyncEvent

    override val fileImportEventManager: IFileImportEvent
        get() = FileImportEventImpl

    override val noteEventManager: INoteEvent
        get() = NoteEventImpl

    /**
     * Unlike the other three, this goes through getInstance on each read instead of a direct
     * object reference.
     */
    override val speechEventManager: ISpeechEvent
        get() = SpeechEventManagerImpl.getInstance()
}
