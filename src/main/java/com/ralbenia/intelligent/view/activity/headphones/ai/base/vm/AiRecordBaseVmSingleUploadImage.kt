/*
 * Uploads one image file to object storage in a fixed sequence: check that the file exists, hash
 * it, request temporary STS credentials from the view model, upload with OssUploadManager, then
 * confirm the upload through a callback request. Each path ends in a call to imageUploadCallback,
 * and only a confirmed upload passes a fileRef and URL. Thrown exceptions are caught and reported
 * with their message.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.baseus.model.UserLoginData
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.upload.OssUploadManager
import com.valvodex.model.control.ai.record.GetStsUploadTokenResponse
import com.valvodex.model.control.ai.record.UploadCallbackRequest
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class AiRecordBaseVmSingleUploadImage(
    private val viewModel: AiRecordBaseVmSingle,
    private val imagePath: String,
    private val imageUploadCallback: ((imagePath: String, fileRef: String?, url: String?, success: Boolean, error: String?) -> Unit)
) {

    /**
     * coroutineScope is used only to tag log lines with its class name.
     */
    suspend fun upload(coroutineScope: CoroutineScope) {
        try {
            val file = File(imagePath)
            if (!file.exists()) {
                imageUploadCallback(imagePath, null, null, false, "文件不存在")
                return
            }

            // run exposes the members of AiRecordBaseVmSingle, so the hash, token and confirmation
            // requests all come from the view model.
            val fileMD5 = viewModel.run { calculateFileHash(imagePath) }
            val fileSize = file.length()
            val fileName = file.name
            val lastModifyTime = file.lastModified()
            val deviceId =
                UserLoginData.getLoginInfo()?.accountInfo?.account
            // A missing account ends up as "null" in the name
            val bn = "${deviceId}_${file.name}_${System.currentTimeMillis()}"

            // The token response supplies the endpoint, bucket, region, credentials, key prefix,
            // fileId and fileRef used by every later step.
            val tokenResult: GetStsUploadTokenResponse? =
                viewModel.run { requestUploadToken("IMG", fileMD5, fileSize, null, fileName, lastModifyTime, bn) }
            if (tokenResult == null) {
                imageUploadCallback(imagePath, null, null, false, "获取上传凭证失败")
                return
            }

            // The key prefix comes from the token, e.g. prefix "a/b" and file "x.jpg" give
            // "a/b/x.jpg".
            val objectKey = "${tokenResult.objectKeyPrefix}/${file.name}"

            // The token carries a bare host, so the scheme is added here.
            val ossConfig = OssUploadManager.OssConfig(
                "https://${tokenResult.endpoint}",
                tokenResult.bucket,
                tokenResult.region,
                OssUploadManager.StsCredentials(
                    tokenResult.accessKeyId,
                    tokenResult.secretAccessKey,
                    tokenResult.sessionToken
                )
            )

            val uploadResult =
                OssUploadManager.uploadFile(file, ossConfig, objectKey)
            // Success has no action, so control falls through to the confirmation step.
            when (uploadResult) {
                is OssUploadManager.UploadStatus.Success -> Unit
                is OssUploadManager.UploadStatus.Failure -> {
                    Logger.d("${coroutineScope.getClassSimpleName()} image upload failed")
                    imageUploadCallback(imagePath, null, null, false, "上传失败")
                    return
                }
            }

            val remoteId = tokenResult.fileId
            val fileRef = tokenResult.fileRef
            val remoteUrl = "https://${tokenResult.bucket}.${tokenResult.endpoint}/$objectKey"
            Logger.d("${coroutineScope.getClassSimpleName()} image upload success, remoteId=$remoteId, remoteUrl=$remoteUrl, fileRef=$fileRef")

            // The server is told about the upload by fileId, with an empty second field.
            val callbackRequest = UploadCallbackRequest(remoteId, "")
            val callbackSuccess = viewModel.run { submitUploadCallback(callbackRequest) }
            // The fileRef and URL reach the caller only after this confirmation succeeds.
            if (callbackSuccess) {
                imageUploadCallback(imagePath, fileRef, remoteUrl, true, null)
            } else {
                imageUploadCallback(imagePath, null, null, false, "上传确认失败")
            }
        } catch (e: Exception) {
            // Covers failures anywhere above, such as file access, hashing or network errors.
            Logger.d("${coroutineScope.getClassSimpleName()} image upload error: ${e.message}")
            imageUploadCallback(imagePath, null, null, false, e.message)
        }
    }
}
