package com.calverex.smart.earphone.enhance.common.api

import com.calverex.smart.api.service.MicroService

/**
 * Event service
 *
 */
abstract class AbsEarphoneEventService : MicroService() {

    /**
     * get speech event manager
     *
     * @return ISpeechEvent
     */
    abstract val speechEventManager: ISpeechEvent

    /**
     * get note event manager
     *
     * @return INoteEvent
     */
    abstract val noteEventManager: INoteEvent

    /**
     * Every getter returns a non-null manager, so a subclass must supply a file import and a cloud
     * sync handler.
     */
    abstract val fileImportEventManager: IFileImportEvent

    abstract val cloudSyncManager: ICloudSyncEvent

}
