/*
 * Fetches a panel's i18n JSON for one product, timestamp and language and caches it as a file in
 * the mini app's i18n sandbox directory. onStart first tries the cached file unless the policy is
 * FORCE_REQUEST, reporting success from it, and stops there only under CACHE_FIRST. Otherwise it
 * issues the network request, whose successful body goes through processAndSaveI18n: older files
 * of the same product are deleted, other languages are stripped and the result is written. The
 * resultNotified flag keeps a cached success from being followed by a second success or an error,
 * while the file is still refreshed.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.api.utils.logD
import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import com.zenlanex.smart.gzlminiapp.core.api.utils.logW
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLI18nKeyDebugUtils
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener
import java.io.File
import java.io.IOException
import kotlin.text.Charsets

class FetchPanel18nJob(jobKey: PanelI18nKey) :
    BaseResourceJob<PanelI18nKey, PanelI18nArtifact>(jobKey), Loggable by Tag("FetchPanel18nJob(#{id})") {

    private val i18nBaseDirPath: String by lazy {
        GZLSandboxMiniApp.getInstance().getI18nDir(jobKey.miniAppId)
    }

    /**
     * With productId "p1" and timestamp 1700 the prefix is "p1_1700_", giving a file such as
     * "p1_1700_en.json".
     */
    private val i18nFileNamePrefix: String = "${jobKey.productId}_${jobKey.timestamp}_"

    private val i18nFilePath: String by lazy {
        i18nBaseDirPath + File.separator + i18nFileNamePrefix + jobKey.language + ".json"
    }

    private fun createArtifact(filePath: String, i18nData: JSONObject): PanelI18nArtifact {
        return PanelI18nArtifact(jobKey.miniAppId, jobKey.productId, jobKey.timestamp, jobKey.language, filePath, i18nData)
    }

    // delete stored i18n files with same product id but different timestamp
    private fun deleteOldI18nFiles() {
        val i18nDir = File(i18nBaseDirPath)
        if (!i18nDir.exists() || !i18nDir.isDirectory) {
            return
        }

        i18nDir.listFiles()?.forEach { file ->
            if (isI18nFile(file, jobKey.productId) && getI18nFileTimestamp(file) != jobKey.timestamp) {
                file.delete()
            }
        }
    }

    private fun getI18nFileTimestamp(file: File): Long {
        // The name still carries its extension, so "p1_1700_en.json" splits into ["p1", "1700",
        // "en.json"] and index 1 yields 1700; fewer than three parts or a non-numeric field gives
        // -1.
        val nameWithoutExtension = file.name
        val parts = nameWithoutExtension.split("_")
        return if (parts.size >= 3) {
            parts[1].toLongOrNull() ?: -1L
        } else {
            -1L
        }
    }

    private fun isI18nFile(file: File, productId: String): Boolean {
        val nameWithoutExtension = file.name
        // Matching uses only the product prefix and the json extension, so files of every language
        // and timestamp for this product qualify.
        return nameWithoutExtension.startsWith("${productId}_") && file.extension == "json"
    }

    private fun processAndSaveI18n(i18nData: String): JSONObject {
        // Deletion runs before processing, so old files are gone even if processing or writing
        // later throws.
        deleteOldI18nFiles()

        val processed = GZLI18nKeyDebugUtils.i18nOriginalProcess(i18nData, jobKey.productId, jobKey.miniAppId)
        if (processed.isNullOrEmpty()) {
            throw ResourceJobException("Processed i18n data is empty or null")
        }

        val json = JSON.parseObject(processed)

        // remove unneeded OTHER languages
        json?.apply {
            // Removal goes through the iterator so that entries can be dropped while iterating
            // without a concurrent modification error.
            val iterator = entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.key != jobKey.language) {
                    iterator.remove()
                }
            }
        }

        // Empty here means the response had no entry for the requested language once the others
        // were removed.
        if (json.isNullOrEmpty()) {
            throw ResourceJobException("No i18n data found for language: ${jobKey.language}")
        }

        val file = File(i18nFilePath)
        // An existing file is not recreated; the writer below overwrites its contents.
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            if (!file.createNewFile()) {
                throw IOException("Failed to create i18n file at path: $i18nFilePath")
            }
        }

        file.bufferedWriter(Charsets.UTF_8).use {
            it.write(json.toJSONString())
            it.flush()
        }

        return json
    }

    override fun onStart(policy: ResourcePolicy) {
        var resultNotified = false
        // The cache is skipped entirely under FORCE_REQUEST, so only a fresh download can report a
        // result then.
        if (File(i18nFilePath).exists() && policy != ResourcePolicy.FORCE_REQUEST) {
            val fileContent = GZLFileUtils.readFileToString(i18nFilePath)
            if (!fileContent.isNullOrEmpty()) {
                // A parse failure becomes null, so a corrupt file falls through to a download
                // instead of failing the job.
                val existingJson = runCatching { JSON.parseObject(fileContent) }.getOrNull()
                if (existingJson != null) {
                    logD { "Panel i18n file already exists at $i18nFilePath" }
                    notifySuccess(createArtifact(i18nFilePath, existingJson))
                    resultNotified = true
                    // For the other policies the request still runs after a cached success to
                    // refresh the file, and resultNotified then silences its outcome.
                    if (policy == ResourcePolicy.CACHE_FIRST) return
                } else {
                    logW { "Panel i18n file already exists, but unable to parse the content: $fileContent" }
                }
            } else {
                logW { "Panel i18n file exists but is empty: $i18nFilePath" }
            }
        }

        logD {
            "Starting downloading panel i18n resource, pid=${jobKey.productId}, ts=${jobKey.timestamp}, lang=${jobKey.language}"
        }

        GZLAtopRequest().getPanelI18n(jobKey.productId, object : OnResponseListener<String> {
            override fun onFailure(
                bizResponse: BusinessResponseWrapper?,
                bizResult: String?,
                apiName: String?
            ) {
                // A cancelled job reports cancellation rather than the failure, whether or not a
                // cached result was already sent.
                if (cancelRequested) {
                    notifyCanceled()
                    return
                }

                val error = "Failed to download panel i18n resource: ${bizResponse?.errorMsg}"
                logE { error }
                if (!resultNotified) {
                    notifyError(ResourceJobException(MiniAppErrorDescription(10007), error))
                }
            }

            override fun onSuccess(
                bizResponse: BusinessResponseWrapper?,
                bizResult: String?,
                apiName: String?
            ) {
                if (cancelRequested) {
                    notifyCanceled()
                    return
                }

                // A response that is unsuccessful, empty, "{}" or "true" is treated as having no
                // usable i18n data.
                if (bizResponse?.success == true && !bizResult.isNullOrEmpty() && bizResult != "{}" && bizResult != "true") {
                    try {
                        val i18nData = processAndSaveI18n(bizResult)
                        logD { "Downloading panel i18n resource success" }
                        if (!resultNotified) {
                            notifySuccess(createArtifact(i18nFilePath, i18nData))
                        }
                    } catch (e: Exception) {
                        logE { "Failed to process and save panel i18n resource: ${e.message}" }
                        if (!resultNotified) {
                            // This catches empty processing output, a missing language, JSON parse
                            // errors and file creation or write failures alike.
                            notifyError(ResourceJobException(MiniAppErrorDescription(10007), e))
                        }
                    }
                } else {
                    val errorMsg = "Encountered an error while downloading panel i18n resource: ${bizResponse?.errorMsg}"
                    logE { errorMsg }
                    if (!resultNotified) {
                        notifyError(ResourceJobException(MiniAppErrorDescription(10007), errorMsg))
                    }
                }
            }
        })
    }

    override fun onCancelRequested() {
        super.onCancelRequested()

        // the request itself is not cancelled, just invoke notifyCanceled()
        notifyCanceled()
    }
}
