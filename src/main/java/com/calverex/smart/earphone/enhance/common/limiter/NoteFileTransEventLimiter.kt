/*
 * Filters offline-file status events while the limiter is active: status 1 with no error code goes
 * through the base EventLimiter path, any other status is emitted at once, and data of other types
 * is dropped.
 */
package com.calverex.smart.earphone.enhance.common.limiter

import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus

class NoteFileTransEventLimiter(callback: OnEventLimiterCallback) : EventLimiter(callback) {

    override fun submitData(data: Any) {
        fun emitIfNeed(){
            if(!isActive.get()){
                return
            }
            val offlineStatus: DeviceOfflineFileStatus = data as? DeviceOfflineFileStatus ?: return
            if (offlineStatus.status==1 && offlineStatus.errorCode==null){
                super.submitData(data)
            }else{
                emitDataDirectly(data)
            }
        }
        emitIfNeed()

    }

}
