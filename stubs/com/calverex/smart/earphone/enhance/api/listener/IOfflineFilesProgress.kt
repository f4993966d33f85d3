// Stand-in for the earphone SDK's offline-file progress callback: the download's progress, its end
// (with its session id) or its failure.
package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus

interface IOfflineFilesProgress {
    fun onProgress(status: DeviceOfflineFileStatus)

    fun onSuccess(sessionId: Long)

    fun onError(code: String?, error: String?)
}
