/*
 * Sends share-link open or close requests for a recording to EarphoneBusiness and reports the
 * outcome through an IOperateRecordShareLinkResult callback. On success, a background IO coroutine
 * looks up the recording's file ID and passes it to updateShareStateAfterSuccess. That method
 * turns the operation status into a stored ShareState and launches its own coroutine to write it
 * into the record's extended attributes. The callback fires without waiting for either coroutine,
 * so a caller reading the database right after onSuccess may still see the old share state.
 */
package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.listener.IOperateRecordShareLinkResult
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.business.enums.AudioShareError
import com.calverex.smart.earphone.enhance.business.enums.ShareOperationStatus
import com.calverex.smart.earphone.enhance.business.enums.ShareState
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 文件共享链接管理
 */
internal class ShareLinkManager {
    companion object {
        private const val TAG = "AIBUDS_CLOUD_SYNC_ShareLinkManager"
    }

    /**
     * Created on first access from the application context, so constructing the manager does not
     * touch the database.
     */
    internal val dbManger: RecordDbManger by lazy {
        RecordDbManger.getInstance(MicroContext.getApplication())
    }

    private val earphoneBusiness: EarphoneBusiness by lazy { EarphoneBusiness() }

    /**
     * 操作分享
     *
     * @param recordId 录音文件ID
     * @param shareType 分享类型
     * @param expireTime 过期时间
     * @param shareStatus 分享操作状态
     * @param password 分享密码，可为空
     * @param callback 回调，成功返回分享链接，失败返回错误信息
     */
    fun operateShareLink(recordId: String, shareType: List<String>, expireTime: Long,
                        shareStatus: Int, password: String? = null, callback: IOperateRecordShareLinkResult) {
        L.d(TAG, "getShareLink: recordId=$recordId, shareType=$shareType, expireTime=$expireTime, shareStatus=$shareStatus")

        // An empty recordId fails immediately with the UNKNOWN code, and no network request is
        // made.
        if (recordId.isEmpty()) {
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "recordId not found")
            return
        }
        earphoneBusiness.operateShareLink(
            recordId,
            shareType,
            expireTime,
            shareStatus,
            password, object : Business.ResultListener<String> {
                override fun onSuccess(bizResponse: BusinessResponse?, result: String?, msg: String?) {
                    L.i(TAG, "operateShareLink success: shareStatus=$shareStatus, hasResult=${!result.isNullOrEmpty()}")

                    // 关闭分享时直接返回成功
                    if (shareStatus == ShareOperationStatus.CLOSING.value) {
                        // Closing reports success with an empty link and updates the local
                        // share state in the background, as the sharing path below does.
                        CoroutineScope(Dispatchers.IO).launch {
                            // The file ID lookup runs here on the IO dispatcher rather than on the
                            // network callback's thread.
                            val fileId = dbManger.getFileIdByRecordId(recordId)
                            updateShareStateAfterSuccess(fileId, shareStatus)
                        }
                        // Closing reports success with an empty string even when the server
                        // returned a link, so callers cannot use the result to tell a close from a
                        // share.
                        callback.onSuccess("")
                    } else {
                        // A non-closing status counts as success only if the server returned a
                        // non-empty link; otherwise the error is reported and the local share
                        // state is left unchanged.
                        if (result.isNullOrEmpty()) {
                            L.e(TAG, "getShareLink: result is null or empty")
                            // 此处错误码与小程序保持一致
                            callback.onError(AudioShareError.SHARE_COMMON_ERROR.codeToMiniApp, "share link is empty")
                        } else {
                            // 在分享链接成功后，异步更新分享状态
                            CoroutineScope(Dispatchers.IO).launch {
                                val fileId = dbManger.getFileIdByRecordId(recordId)
                                updateShareStateAfterSuccess(fileId, shareStatus)
                            }

                            callback.onSuccess(result)
                        }
                    }
                }

                override fun onFailure(bizResponse: BusinessResponse?, result: String?, msg: String?) {
                    val errorCode = bizResponse?.errorCode
                    val errorMsg = bizResponse?.errorMsg
                    L.e(TAG, "getShareLink failed: code=$errorCode, msg=$errorMsg")
                    // When bizResponse is null, the error code passed to fromErrorCodeNet is null
                    // and the message falls back to an empty string.
                    callback.onError(AudioShareError.fromErrorCodeNet(errorCode), errorMsg ?: "")
                }
            })
    }

    /**
     * 分享链接成功后，更新分享状态
     *
     * @param fileId 文件ID
     * @param shareStatus 分享操作状态
     */
    internal fun updateShareStateAfterSuccess(fileId: Long, shareStatus: Int) {
        // fromValue yields null for any integer that is not a known ShareOperationStatus value,
        // and such calls change nothing.
        val operationStatus = ShareOperationStatus.fromValue(shareStatus)

        if (operationStatus == null) {
            L.w(TAG, "updateShareStateAfterSuccess: unknown shareStatus=$shareStatus, skip update")
            return
        }

        // 根据操作状态映射到数据库存储的分享状态
        // ShareOperationStatus.SHARING -> ShareState.SHARED
        // ShareOperationStatus.CLOSING -> ShareState.NOT_SHARED
        val shareState = when (operationStatus) {
            // This when is used as an expression on a non-null enum, so it must cover every
            // ShareOperationStatus entry; adding an entry will not compile until it gets a mapping
            // here.
            ShareOperationStatus.SHARING -> ShareState.SHARED
            ShareOperationStatus.CLOSING -> ShareState.NOT_SHARED
        }

        // This is a separate fire-and-forget scope, so callers cannot await the write or learn
        // whether it succeeded.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The lambda changes only shareState on the existing extended attributes and
                // leaves every other field as stored.
                dbManger.updateExtAttribute(fileId) { extAttribute ->
                    extAttribute.shareState = shareState.value
                }

                L.d(TAG, "updateShareStateAfterSuccess: updated share state to ${shareState.name} (${shareState.value}) for fileId=$fileId")
            } catch (e: Exception) {
                // Exceptions from the lookup-and-update are logged and swallowed here, so a failed
                // write leaves the old state in place without telling the caller.
                L.e(TAG, "updateShareStateAfterSuccess: failed to update share state, error=${e.message}")
                e.printStackTrace()
            }
        }
    }

}
