/*
 * Reports success to the callback immediately, without performing any cancellation work.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.sdk.api.IResultCallback

internal suspend fun cancelMergeRecordList(callback: IResultCallback) {
    callback.onSuccess()
}
