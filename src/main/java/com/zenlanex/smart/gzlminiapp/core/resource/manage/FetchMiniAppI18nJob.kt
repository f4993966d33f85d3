/*
 * Fetches a mini app's i18n JSON for one language, serving a locally saved copy first when the
 * policy allows and then asking the server for newer content. onStart reads the saved file and, if
 * it holds a non-empty version, reports it as the artifact and records that version in
 * cachedI18nVersion. Unless the policy is CACHE_FIRST, it then sends a request carrying that
 * version. The response callbacks check cancelRequested first and use cachedI18nVersion to decide
 * whether to report anything. processAndSaveI18n parses the payload and rewrites the local file,
 * so the next run can use it.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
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

/**
 * 获取并管理小程序国际化资源的作业.
 *
 * 它负责从服务器获取小程序的国际化文件（i18n JSON），
 * 检查版本，将其保存到本地，并发出就绪信号。
 *
 * @param jobKey 此作业的唯一标识符，包含 miniAppId, channelId 和 language.
 */
class FetchMiniAppI18nJob(
    jobKey: MiniAppI18nArtifactKey
) : BaseResourceJob<MiniAppI18nArtifactKey, MiniAppI18nArtifact>(jobKey), Loggable by Tag("FetchMiniAppI18nJob(#{id})") {

    @Volatile
    private var cachedI18nVersion: String? = null
    private lateinit var uniqueId : String

    /**
     * Being lazy, this reads uniqueId on first use, which comes after init has assigned it.
     */
    private val i18nBaseDirPath : String by lazy {
        GZLSandboxMiniApp.getInstance().getI18nDir(ResourceDownloadType.MINIAPP, uniqueId)
    }

    /**
     * For example, miniAppId "a1", channelId "c2" and language "en" give
     * "<i18nDir>/a1_c2_en.json".
     */
    private val i18nFilePath : String by lazy {
        "$i18nBaseDirPath${File.separator}${uniqueId}_${jobKey.language}.json"
    }

    init {
        // A null or empty channelId falls back to the bare miniAppId, so "a1" with no channel
        // names the file "a1_en.json".
        uniqueId = if(jobKey.channelId.isNullOrEmpty()) {
            jobKey.miniAppId
        } else {
            "${jobKey.miniAppId}_${jobKey.channelId}"
        }
    }

    /**
     * Cancellation is reported at once instead of waiting for an in-flight response.
     */
    override fun onCancelRequested() {
        super.onCancelRequested()
        notifyCanceled()
    }

    override fun onStart(policy: ResourcePolicy) {
        // FORCE_REQUEST skips the saved file, so cachedI18nVersion stays null and the request
        // sends no local version.
        if (File(i18nFilePath).exists() && policy != ResourcePolicy.FORCE_REQUEST) {

            // An unreadable, empty or unparsable file is only logged, and control falls through to
            // the download.
            GZLFileUtils.readFileToString(i18nFilePath)?.takeIf { it.isNotEmpty() }?.let { contents ->
                contents.let {

                    runCatching {
                        JSON.parseObject(contents)
                    }.getOrNull()?.let {

                        if(isEnabled(LogType.D)) {
                            logD("MiniApp i18n file already exists at $i18nFilePath")
                        }

                        val version = it.getString("version")
                        // Only a file with a non-empty version counts as a cache hit. A file
                        // without one leaves cachedI18nVersion null, so the download decides the
                        // outcome.
                        if (!version.isNullOrEmpty()) {
                            notifySuccess(createArtifact(i18nFilePath, version, it))
                            cachedI18nVersion = version
                            // CACHE_FIRST ends after a cache hit, while the other policies still
                            // refresh from the server.
                            if(policy == ResourcePolicy.CACHE_FIRST) {
                                return
                            }
                        } else if(isEnabled(LogType.W)) {
                            logW("No version found in existing i18n file: $i18nFilePath")
                        }
                    }?: run {
                        if(isEnabled(LogType.W)) {
                            logW("Failed to parse existing i18n file: $i18nFilePath")
                        }
                    }
                }
            } ?: run {
                if(isEnabled(LogType.W)) {
                    logW("I18n file is empty or does not exist: $i18nFilePath")
                }
            }
        }

        if(isEnabled(LogType.D)) {
            logD("Starting downloading miniapp i18n resource, miniAppId=${jobKey.miniAppId}, channelId=${jobKey.channelId}, language=${jobKey.language}, localVersion=${cachedI18nVersion}")
        }

        GZLAtopRequest().requestMiniAppLanguage(jobKey.miniAppId, jobKey.channelId, jobKey.language, cachedI18nVersion, object : OnResponseListener<String?> {

            override fun onFailure(
                bizResponse: BusinessResponseWrapper?,
                bizResult: String?,
                apiName: String?
            ) {
                // A canceled job reports cancellation and ignores the failure details.
                if (cancelRequested) {
                    notifyCanceled()
                    return
                }

                val errorMsg = "Failed to download miniapp i18n resource: ${bizResponse?.errorMsg}"
                if(isEnabled(LogType.E)) {
                    logE(errorMsg)
                }
                // An error is raised only when no cached artifact was delivered, because the
                // caller already has usable data otherwise.
                if(cachedI18nVersion == null) {
                    notifyError(ResourceJobException(MiniAppErrorDescription(10007), errorMsg))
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

                // An unsuccessful response, an empty body, "{}" or "true" counts as no new
                // content. With a cached version this means up-to-date, and without one it is
                // error 10007.
                if (bizResponse?.success != true || bizResult.isNullOrEmpty() || bizResult == "{}" || bizResult == "true") {
                    if(cachedI18nVersion == null) {
                        val errorMsg = "Failed to download FunctionApp i18n resource: $bizResult"
                        if(isEnabled(LogType.E)) {
                            logE(errorMsg)
                        }
                        notifyError(ResourceJobException(MiniAppErrorDescription(10007), errorMsg))
                    } else {
                        if(isEnabled(LogType.D)) {
                            logD("MiniApp i18n resource is up-to-date.")
                        }
                    }

                    return
                }

                // Failures here land in the catch below, including an empty parsed result, a file
                // that cannot be created, and write errors.
                try {
                    val data = processAndSaveI18n(bizResult)
                    if(isEnabled(LogType.D)) {
                        logD("Downloading miniapp i18n resource success")
                    }
                    // When the cache was already reported, the new content is only written to disk
                    // for a later run.
                    if (cachedI18nVersion == null) {
                        notifySuccess(createArtifact(i18nFilePath, data.getString("version"), data))
                    }
                } catch (e: Exception) {
                    val errorMsg = "Failed to process and save miniapp i18n resource: ${e.message}"
                    if(isEnabled(LogType.E) ) {
                        logE(errorMsg)
                    }
                    if (cachedI18nVersion == null) {
                        notifyError(ResourceJobException(MiniAppErrorDescription(10007), errorMsg, e))
                    }
                }
            }
        })
    }

    private fun processAndSaveI18n(i18nData: String): JSONObject {
        // The server text goes through GZLI18nKeyDebugUtils.i18nOriginalProcess first, and the
        // text it returns is what gets parsed and stored.
        val replaceContent = GZLI18nKeyDebugUtils.i18nOriginalProcess(i18nData, null, jobKey.miniAppId)
        val result = JSON.parseObject(replaceContent)
        // A null or empty object is rejected, so a payload that turns into "{}" after processing
        // throws.
        if(result == null || result.isEmpty()) {
            throw ResourceJobException("No i18n data found for language: ${jobKey.language}")
        }

        val i18nFile = File(i18nFilePath)
        // Missing parent directories are created first. createNewFile returning false becomes an
        // IOException.
        if (!i18nFile.exists()) {
            i18nFile.parentFile?.mkdirs()
            var isCreated = i18nFile.createNewFile()
            if (!isCreated) {
                throw IOException("Failed to create i18n file at path: $i18nFilePath")
            }
        }

        // The writer overwrites any existing file with the re-serialized JSON, not the raw
        // response text.
        i18nFile.bufferedWriter().use { writer ->
            writer.write(result.toJSONString())
            writer.flush()
        }

        return result
    }

    /**
     * The artifact carries both the file path and the parsed object, so consumers need not read
     * the file again.
     */
    private fun createArtifact(filePath: String, version: String, i18nData: JSONObject): MiniAppI18nArtifact = MiniAppI18nArtifact(jobKey.miniAppId, jobKey.channelId, version, jobKey.language, filePath, i18nData)

}
