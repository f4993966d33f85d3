/*
 * Wraps the audio-record and storage endpoints of the IOT backend as asynchronous calls. Each
 * method builds an ApiParams from an API name and version, fills the post data from its arguments,
 * and passes it with the listener to the inherited Business helpers. Queries that return lists go
 * through asyncArrayList with the element class, and the rest go through asyncRequest with the
 * result class. Most methods mark the request as needing a session, but the download-URL and
 * encrypt-key queries do not. Nested request objects are sent as one JSON string under a single
 * key, while id lists are joined with commas.
 */
package com.calverex.smart.ai.audio.sync.business

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.sync.bean.AudioFileInfo
import com.calverex.smart.ai.audio.sync.bean.CloudRecordFile
import com.calverex.smart.ai.audio.sync.bean.EncryptKey
import com.calverex.smart.ai.audio.sync.bean.RecordDetailDataCloud
import com.calverex.smart.ai.audio.sync.bean.RecordSaveRequest
import com.calverex.smart.ai.audio.sync.bean.StorageConfig
import com.calverex.smart.ai.audio.sync.processAmplitudes
import com.calverex.smart.ai.audio.sync.readTextFromFile
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class AudioSyncBusiness : Business() {

    fun getCloudRecordList(
        uid: String,
        ownerId: String? = null,
        deviceId: String? = null,
        recordType: List<Int>? = null,
        recordSource: Int? = null,
        startTime: Long? = null,
        endTime: Long? = null,
        syncStatus: Int? = null,
        pageNum: Int? = null,
        pageSize: Int? = null,
        listener: ResultListener<ArrayList<CloudRecordFile>>
    ) {
        val apiParams = ApiParams(
            "m.wearable.audio.record.list.query",
            "3.0"
        )
        apiParams.setSessionRequire(true)
        // Only non-null filters go into the map, so an omitted argument is left out of the JSON
        // rather than sent as null, and uid is always present. recordType is stored as a list, so
        // it serializes as a JSON array.
        val audioRecordRequest = HashMap<String, Any>().apply {
            put("uid", uid)
            ownerId?.let { put("ownerId", it) }
            deviceId?.let { put("deviceId", it) }
            recordType?.let { put("recordType", it) }
            recordSource?.let { put("recordSource", it) }
            startTime?.let { put("startTime", it) }
            endTime?.let { put("endTime", it) }
            syncStatus?.let { put("syncStatus", it) }
            pageNum?.let { put("pageNum", it) }
            pageSize?.let { put("pageSize", it) }
        }
        // The whole filter map travels as one JSON string under audioRecordRequest, not as
        // separate post fields.
        apiParams.putPostData("audioRecordRequest", JSON.toJSONString(audioRecordRequest))

        // The response is parsed as a list, with each element mapped to CloudRecordFile.
        asyncArrayList(
            apiParams,
            CloudRecordFile::class.java,
            listener
        )
    }

    fun getAudioFileList(
        recordIds: List<String>,
        listener: ResultListener<ArrayList<AudioFileInfo>>
    ) {
        val apiParams = ApiParams(
            "m.wearable.audio.file.download.url.get",
            "1.0"
        )
        // Ids are sent as one comma-separated string: ids a and b give "a,b", and an empty list
        // gives an empty string.
        apiParams.putPostData(
            "recordIdList",
            recordIds.joinToString(",")
        )
        asyncArrayList<AudioFileInfo>(apiParams, AudioFileInfo::class.java, listener)
    }

    fun getEncryptKey(
        recordIds: List<String>,
        listener: ResultListener<ArrayList<EncryptKey>>
    ) {
        val apiParams = ApiParams(
            "m.wearable.audio.record.encrypt.query",
            "1.0"
        )
        // Same comma-joined id format as getAudioFileList. No session flag is set for this request
        // either.
        apiParams.putPostData(
            "recordIdList",
            recordIds.joinToString(",")
        )
        asyncArrayList<EncryptKey>(apiParams, EncryptKey::class.java, listener)
    }

    fun getRecordDetail(
        recordId: String,
        listener: ResultListener<RecordDetailDataCloud>
    ) {
        val apiParams = ApiParams(
            "m.wearable.audio.record.detail.query",
            "1.0"
        )
        apiParams.setSessionRequire(true)
        apiParams.putPostData("recordId", recordId)
        // A single detail object is expected, so asyncRequest is used rather than asyncArrayList.
        asyncRequest(apiParams, RecordDetailDataCloud::class.java, listener)
    }

    fun batchSaveRecordData(
        requestList: List<RecordSaveRequest>,
        listener: ResultListener<String>
    ) {
        val apiParams = ApiParams(
            "m.wearable.audio.record.batch.add",
            "1.0"
        )
        apiParams.setSessionRequire(true)
        // Unlike saveRecordData, the list is handed to putPostData as an object instead of being
        // turned into a JSON string first.
        apiParams.putPostData("audioRecordRequest", requestList)

        asyncRequest(apiParams, String::class.java, listener)
    }

    fun getStorageConfig(
        devId: String,
        name: String,
        suffix: String,
        bizType: String,
        contentLength: Long? = null,
        contentType: String? = null,
        listener: ResultListener<StorageConfig>
    ) {
        val apiParams = ApiParams(
            "m.wearable.storage.sync.config.get",
            "2.0"
        )
        apiParams.setSessionRequire(true)
        // All four credential fields are required arguments, so each is always present in the
        // JSON.
        val credentialsRequest = HashMap<String, Any>().apply {
            put("devId", devId)
            put("name", name)
            put("suffix", suffix)
            put("bizType", bizType)
        }
        apiParams.putPostData("credentialsRequest", JSON.toJSONString(credentialsRequest))

        // multipartReq is added only when both contentLength and contentType are given. If either
        // one is null, the request carries the credentials alone.
        if (contentLength != null && contentType != null) {
            // The JSON is assembled with string templates: contentLength 1024 and contentType
            // audio/mpeg give {"contentLength":1024,"contentType":"audio/mpeg"}.
            apiParams.putPostData("multipartReq", "{\"contentLength\":${contentLength},\"contentType\":\"${contentType}\"}")
        }

        asyncRequest(apiParams, StorageConfig::class.java, listener)
    }

    fun saveRecordData(
        request: RecordSaveRequest,
        listener: ResultListener<String>
    ) {
        val apiParams = ApiParams(
            "m.wearable.audio.record.add",
            "1.0"
        )
        apiParams.setSessionRequire(true)
        apiParams.putPostData("audioRecordRequest", JSON.toJSONString(request))
        asyncRequest(apiParams, String::class.java, listener)
    }

    /**
     * 同步音频文件上传结果信息到IOT后台
     */
    fun syncUploadResult(recordFile: RecordFile, encryptMd5: String, fileSize: Long,
        amplitude: String,
                         listener: ResultListener<Boolean>
    ) {
        val apiParams = ApiParams(
            "m.wearable.audio.record.file.sync.update",
            "1.0"
        )
        apiParams.setSessionRequire(true)
        // The map is typed Any? because storageKey, audioFormat, filePath or the amplitude text
        // may be null, and those entries are put in anyway. The MD5 goes out under the key
        // encryFileMd5, and filePath goes out as fileName.
        val fileSyncUpdateRequest = HashMap<String, Any?>().apply {
            put("recordId", recordFile.recordId)
            put("cloudFileSize", fileSize)
            put("storageKey", recordFile.storageKey)
            put("encryFileMd5", encryptMd5)
            put("audioFormat", recordFile.audioFormat)
            put("fileName", recordFile.filePath)
            // The amplitude value comes from readTextFromFile on recordFile.amplitudes, processed
            // with processAmplitudes(100). If the field is null or the read yields null, the entry
            // is null.
            put("amplitude", recordFile.amplitudes?.let { amplitudesStr ->
                amplitudesStr.readTextFromFile()
                    ?.processAmplitudes(100)
            })
        }
        apiParams.putPostData("fileSyncUpdateRequest", JSON.toJSONString(fileSyncUpdateRequest))
        // The backend reply is parsed as a Boolean.
        asyncRequest(apiParams, Boolean::class.java, listener)
    }

    fun deleteRecordData(
        recordIdList: List<String>,
        listener: ResultListener<String>
    ) {
        val apiParams = ApiParams(
            "m.wearable.audio.record.delete",
            "1.0"
        )
        apiParams.setSessionRequire(true)
        // Ids are joined with commas, so deleting ids a and b sends "a,b".
        apiParams.putPostData("recordIdList", recordIdList.joinToString(","))
        asyncRequest(apiParams, String::class.java, listener)
    }


    fun multipartComplete(
        uploadId: String,
        bucketName: String,
        storageKey: String,
        partInfoList: String,
        multipartReq: String,
        listener: ResultListener<Boolean>
    ) {
        val apiParams = ApiParams(
            "m.wearable.storage.multipart.complete",
            "1.0"
        )
        // Every argument becomes its own post field. partInfoList and multipartReq are passed
        // through as strings the caller has already built.
        apiParams.setSessionRequire(true)
        apiParams.putPostData("uploadId", uploadId)
        apiParams.putPostData("bucketName", bucketName)
        apiParams.putPostData("storageKey", storageKey)
        apiParams.putPostData("partInfoList", partInfoList)
        apiParams.putPostData("multipartReq", multipartReq)
        asyncRequest(apiParams, Boolean::class.java, listener)
    }
}
