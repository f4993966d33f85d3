/*
 * Wraps the server calls for recorded audio: transcription start, status and result, summaries and
 * templates, billing keep-alive and stop, storage upload config and multipart completion, sharing,
 * merging, tags and mixed search. Every method builds an ApiParams from an API name and a version
 * string, calls setSessionRequire(true) and adds post fields. It then passes the request and
 * listener to the inherited asyncRequest for a single value, or to asyncArrayList for a list of
 * the given class. The class holds no mutable state, and its fields are fixed API names. Several
 * methods share one rule: a devId equal to "PHONE" is never posted.
 */
package com.calverex.smart.earphone.enhance.business

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.sync.bean.RecordTagItem
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixItem
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixParams
import com.calverex.smart.earphone.enhance.api.bean.AudioSummaryGetResult
import com.calverex.smart.earphone.enhance.api.bean.def.TaskTypeDef
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusParam
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.ai.audio.sync.bean.StorageConfig as Config
import com.calverex.smart.earphone.enhance.business.bean.TransferStatus
import com.calverex.smart.earphone.enhance.business.bean.TransferStatus2

class EarphoneBusiness : Business() {

    /***
     * get upload config.
     */
    private val API_GET_UPLOAD_CONFIG = "m.wearable.storage.config.get"

    /**
     * stt start
     */
    private val API_AUDIO_STT_START = "m.wearable.audio.stt.start"

    /**
     * summary template
     */
    private val API_AUDIO_SUMMARY_TEMPLATE_GET = "m.wearable.audio.summary.template.get"

    /**
     * get status
     */
    private val API_AUDIO_STT_STATUS = "m.wearable.audio.stt.status"

    /**
     * get stt result
     */
    private val API_AUDIO_STT_GET = "m.wearable.audio.stt.get"

    /**
     * get summary result
     */
    private val API_AUDIO_SUMMARY_GET: String = "m.wearable.audio.summary.get"

    /**
     * real time transfer summary
     */
    private val API_RTS_SUMMARY = "m.wearable.rts.summary"

    /**
     * keep agck alive
     */
    private val API_KEEP_ALIVE = "m.wearable.agent.token.keep.alive"

    /**
     * toggle stt status
     */
    private val API_AUDIO_STT_TOGGLE = "m.wearable.audio.stt.status.toggle"

    /**
     * share
     */
    private val API_AUDIO_SHARE_LINK = "m.wearable.audio.share.link"

    /**
     * merge
     */
    private val API_AUDIO_MERGE = "m.wearable.audio.merge"

    /**
     * multipartComplete
     */
    private val API_MULTIPART_COMPLETE: String = "m.wearable.storage.multipart.complete"

    /**
     * query tag list
     * */
    private val API_AUDIO_TAG_LIST = "m.wearable.audio.tag.list"

    /**
     * add tag
     * */
    private val API_AUDIO_TAG_ADD = "m.wearable.audio.tag.add"

    /**
     * delete tag
     * */
    private val API_AUDIO_TAG_DELETE = "m.wearable.audio.tag.delete"

    /**
     * update tag order
     * */
    private val API_AUDIO_TAG_UPDATE = "m.wearable.audio.tag.update"

    /**
     * search audio mix
     * */
    private val API_AUDIO_SEARCH_MIX = "m.wearable.audio.search.mix"

    /**
     * start translate
     */
    fun startTranslate(key: String, targetLang: String, listener: ResultListener<Boolean>) {
        // The API name is a literal here rather than one of the fields above, so renaming this
        // call means editing this line.
        val params = ApiParams("m.wearable.stt.translate.start", "1.0")
        params.setSessionRequire(true)
        params.putPostData("key", key)
        params.putPostData("targetLang", targetLang)
        asyncRequest(params, Boolean::class.java, listener)
    }
    /**
     * stop billing
     */
    fun stopBillingAlive(key: String, agentToken: String, listener: ResultListener<Boolean>) {
        // Posts the same key and agentToken pair that keepBillingAlive sends, but under a
        // different API name given inline.
        val params = ApiParams("m.wearable.audio.stt.end", "1.0")
        params.setSessionRequire(true)
        params.putPostData("key", key)
        params.putPostData("agentToken", agentToken)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * stt start
     */
    fun sttStart(param: TranscribeParam, listener: ResultListener<Boolean>) {
        // Version "3.0" differs from the "1.0" that most calls here use; the version string
        // travels with the API name inside ApiParams.
        val params = ApiParams(API_AUDIO_STT_START, "3.0")
        params.setSessionRequire(true)
        // fastjson serializes the whole TranscribeParam into one JSON string sent as a single
        // field, so new properties on it reach the server without changes here.
        val jsonString = JSON.toJSONString(param)
        params.putPostData("transcribeParam", jsonString)
        asyncRequest(params, Boolean::class.java, listener)
    }

    //get summary template
    fun getTransferTemplate(devId: String, bizType: String, listener: ResultListener<String>) {
        val params = ApiParams(API_AUDIO_SUMMARY_TEMPLATE_GET, "1.0")
        params.setSessionRequire(true)
        // The comparison is exact and case-sensitive: devId "PHONE" posts no devId field, while
        // "phone" or "A1B2" is posted as given.
        if("PHONE" != devId) {
            params.putPostData("devId", devId)
        }
        // bizType is always posted, even when it is empty.
        params.putPostData("bizType", bizType)
        asyncRequest(params, String::class.java, listener)
    }

    // keep billing alive
    fun keepBillingAlive(key: String, agentToken: String, listener: ResultListener<Boolean>) {
        val params = ApiParams(API_KEEP_ALIVE, "1.0")
        params.setSessionRequire(true)
        params.putPostData("key", key)
        params.putPostData("agentToken", agentToken)
        asyncRequest(params, Boolean::class.java, listener)
    }

    //get audio summary
    fun getSummaryResult(
        devId: String,
        key: String,
        listener: ResultListener<AudioSummaryGetResult>
    ) {
        val params = ApiParams(API_AUDIO_SUMMARY_GET, "1.0")
        params.setSessionRequire(true)
        // This is the same "PHONE" rule as in getTransferTemplate; any other devId, including an
        // empty string, is sent.
        if("PHONE" != devId) {
            params.putPostData("devId", devId)
        }
        params.putPostData("key", key)
        // The response is parsed into AudioSummaryGetResult, unlike getTransferResult, which
        // leaves its body as a String.
        asyncRequest(params, AudioSummaryGetResult::class.java, listener)
    }

    //get storage config
    fun getStorageConfig(
        devId: String,
        name: String,
        suffix: String,
        bizType: String,
        enableSpeaker: Boolean,
        contentLength: Long? = null,
        contentType: String? = null,
        listener: ResultListener<Config>
    ) {
        val params = ApiParams(API_GET_UPLOAD_CONFIG, "4.0")
        params.setSessionRequire(true)
        if("PHONE" != devId) {
            params.putPostData("devId", devId)
        }
        params.putPostData("name", name)
        params.putPostData("suffix", suffix)
        params.putPostData("bizType", bizType)
        // enableSpeaker is posted as a Boolean value, not converted to a string.
        params.putPostData("enableSpeaker", enableSpeaker)
        // multipartReq is added only when both values are given, and with just one of them the
        // request goes out without it. For example, contentLength 1048576 and contentType
        // "audio/mp4" post {"contentLength":1048576,"contentType":"audio/mp4"}, with keys in that
        // order because linkedMapOf keeps insertion order.
        if (null != contentLength && null != contentType) {
            params.putPostData(
                "multipartReq",
                JSON.toJSONString(linkedMapOf<String, Any>("contentLength" to contentLength, "contentType" to contentType))
            )
        }
        asyncRequest(params, Config::class.java, listener)
    }

    //get status
    @Deprecated("Replace it with mqtt, Delete it in the next version")
    fun getTaskStatus(param: TaskStatusParam, listener: ResultListener<ArrayList<TransferStatus2>>) {
        // This uses the same API name as getTransferStatus but version "2.0". It sends a task type
        // and keys instead of devId and keys, and parses results as TransferStatus2.
        val params = ApiParams(API_AUDIO_STT_STATUS, "2.0")
        params.setSessionRequire(true)
        // A null taskType falls back to 0 before TaskTypeDef.convert maps it; a taskType of 2 is
        // passed as convert(2).
        params.putPostData("type", TaskTypeDef.convert(param.taskType?.toInt() ?: 0))
        params.putPostData("keys", param.keys)
        // asyncArrayList is used here because the expected result is a list rather than a single
        // object.
        asyncArrayList(params, TransferStatus2::class.java, listener)
    }

    //get transfer result
    fun getTransferResult(devId: String, key: String, listener: ResultListener<String>) {
        val params = ApiParams(API_AUDIO_STT_GET, "1.0")
        params.setSessionRequire(true)
        if("PHONE" != devId) {
            params.putPostData("devId", devId)
        }
        params.putPostData("key", key)
        // The transcription result comes back as an unparsed String, so callers decode it
        // themselves.
        asyncRequest(params, String::class.java, listener)
    }

    //get status
    @Deprecated("Replace it with mqtt, Delete it in the next version")
    fun getTransferStatus(devId: String, keys: String, listener: ResultListener<ArrayList<TransferStatus>>) {
        // Version "1.0" of the status call passes its keys as one String, not a list.
        val params = ApiParams(API_AUDIO_STT_STATUS, "1.0")
        params.setSessionRequire(true)
        if("PHONE" != devId) {
            params.putPostData("devId", devId)
        }
        params.putPostData("keys", keys)
        asyncArrayList(params, TransferStatus::class.java, listener)
    }

    //toggle stt status
    fun toggleSttStatus(key: String, targetStatus: String, listener: ResultListener<Boolean>) {
        val params = ApiParams(API_AUDIO_STT_TOGGLE, "1.0")
        params.setSessionRequire(true)
        params.putPostData("key", key)
        // targetStatus is posted without any check, so whatever the caller passes reaches the
        // server.
        params.putPostData("targetStatus", targetStatus)
        asyncRequest(params, Boolean::class.java, listener)
    }

    //real time transfer summary
    fun realTimeTransferSummary(
        devId: String,
        key: String,
        language: String,
        template: String?,
        listener: ResultListener<Boolean>
    ) {
        val params = ApiParams(API_RTS_SUMMARY, "1.0")
        params.setSessionRequire(true)
        if ("PHONE" != devId) {
            params.putPostData("devId", devId)
        }
        params.putPostData("key", key)
        // The language argument is posted under the field name "lang".
        params.putPostData("lang", language)
        // A null or empty template is left out entirely, so "" and null behave the same, while " "
        // (a single space) is still sent.
        if (!template.isNullOrEmpty()) {
            params.putPostData("template", template)
        }
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * audio share operation
     */
    fun operateShareLink(
        recordId: String,
        shareType: List<String>,
        expireTime: Long,
        shareStatus: Int,
        password: String? = null,
        listener: ResultListener<String>
    ) {
        val params = ApiParams(API_AUDIO_SHARE_LINK, "1.0")
        params.setSessionRequire(true)
        params.putPostData("recordId", recordId)
        // The list is posted as a JSON array string: listOf("a", "b") becomes ["a","b"], and an
        // empty list becomes [].
        params.putPostData("shareType", JSON.toJSONString(shareType))
        params.putPostData("expireTime", expireTime)
        params.putPostData("shareStatus", shareStatus)
        // A null password is posted as an empty string, so the password field is present on every
        // share request.
        params.putPostData("password", password ?: "")
        asyncRequest(params, String::class.java, listener)
    }

    /**
     * merge audio
     */
    fun mergeAudioRecord(
        sourceRecordIds: List<String>,
        mergedRecordId: String,
        name: String?,
        durationMs: Long?,
        listener: ResultListener<Boolean>
    ) {
        val params = ApiParams(API_AUDIO_MERGE, "1.0")
        params.setSessionRequire(true)
        // Source ids are joined with commas into mergedRecordIds: listOf("r1", "r2") becomes
        // "r1,r2" and an empty list becomes "". The target id goes under recordId.
        params.putPostData("mergedRecordIds", sourceRecordIds.joinToString(","))
        params.putPostData("recordId", mergedRecordId)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * complete multipart
     */
    fun multipartComplete(
        uploadId: String,
        bucketName: String,
        key: String,
        partInfoList: String,
        multipartReq: String,
        listener: ResultListener<Boolean>
    ) {
        val params = ApiParams(API_MULTIPART_COMPLETE, "1.0")
        params.setSessionRequire(true)
        params.putPostData("uploadId", uploadId)
        params.putPostData("bucketName", bucketName)
        // The key argument is posted under the field name storageKey.
        params.putPostData("storageKey", key)
        // partInfoList and multipartReq are forwarded as prebuilt strings; no serialization
        // happens here, so the caller must encode them beforehand.
        params.putPostData("partInfoList", partInfoList)
        params.putPostData("multipartReq", multipartReq)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * query tag list
     */
    fun queryRecordTags(recordId: String, listener: ResultListener<ArrayList<RecordTagItem>>) {
        val params = ApiParams(API_AUDIO_TAG_LIST, "1.0")
        params.setSessionRequire(true)
        params.putPostData("recordId", recordId)
        // Tags come back as a list, with each entry parsed into a RecordTagItem.
        asyncArrayList(params, RecordTagItem::class.java, listener)
    }

    /**
     * add tag
     */
    fun addRecordTag(
        recordId: String,
        tag: String,
        listener: ResultListener<Boolean>
    ) {
        val params = ApiParams(API_AUDIO_TAG_ADD, "1.0")
        params.setSessionRequire(true)
        params.putPostData("recordId", recordId)
        params.putPostData("tag", tag)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * delete tag
     */
    fun deleteRecordTag(
        recordId: String,
        tag: String?,
        listener: ResultListener<Boolean>
    ) {
        val params = ApiParams(API_AUDIO_TAG_DELETE, "1.0")
        params.setSessionRequire(true)
        params.putPostData("recordId", recordId)
        // A null or empty tag leaves out the tag field, so the request carries only recordId.
        if (!tag.isNullOrEmpty()) {
            params.putPostData("tag", tag)
        }
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * update tag order
     */
    fun updateRecordTagOrder(
        recordId: String,
        orderedTagsJson: String,
        listener: ResultListener<Boolean>
    ) {
        val params = ApiParams(API_AUDIO_TAG_UPDATE, "1.0")
        params.setSessionRequire(true)
        params.putPostData("recordId", recordId)
        // orderedTagsJson is sent unchanged under "tags", and its element order is whatever the
        // caller encoded.
        params.putPostData("tags", orderedTagsJson)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * search audio mix
     */
    fun searchAudioMix(params: AudioSearchMixParams, listener: ResultListener<ArrayList<AudioSearchMixItem>>) {
        // The variable is named apiParams so it does not shadow the params argument that holds the
        // search filters.
        val apiParams = ApiParams(API_AUDIO_SEARCH_MIX, "1.0")
        apiParams.setSessionRequire(true)

        // Blank content such as "" or "   " is dropped, but non-blank content is sent untrimmed,
        // so " meeting " keeps its spaces.
        val content = params.content?.takeIf { it.isNotBlank() }
        if (content != null) {
            apiParams.putPostData("content", content)
        }

        val pageNum = params.pageNum
        // pageNum and pageSize are each posted only when set; 0 is still posted, since only null
        // is skipped.
        if (pageNum != null) {
            apiParams.putPostData("pageNum", pageNum)
        }

        val pageSize = params.pageSize
        if (pageSize != null) {
            apiParams.putPostData("pageSize", pageSize)
        }

        // Results are parsed as a list of AudioSearchMixItem.
        asyncArrayList(apiParams, AudioSearchMixItem::class.java, listener)
    }

}
