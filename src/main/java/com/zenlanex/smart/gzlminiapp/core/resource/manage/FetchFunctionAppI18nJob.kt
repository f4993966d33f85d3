/*
 * Loads one function app's i18n JSON for one language, serving a stored copy first and then asking
 * the server for newer data. onStart decides between cache and network: a readable cached file is
 * delivered through handleSuccess, and CACHE_FIRST stops there, while other policies still send
 * the request. processAndSaveI18n parses each server reply and overwrites the file. handleSuccess
 * and handleError report both to GZLFunctionI18nManager and to the job's listeners.
 * cachedI18nVersion links the two phases: once the cache has been delivered, a later reply only
 * refreshes the file, so listeners get a single result.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLFunctionI18nManager
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLI18nKeyDebugUtils
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLMiniAppI18n
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

class FetchFunctionAppI18nJob(jobKey: FunctionAppI18nKey) :
    BaseResourceJob<FunctionAppI18nKey, FunctionAppI18nArtifact>(jobKey), Loggable by Tag("FetchFunctionAppI18nJob(#{id})") {

    // 小程序多语言资源路径
    private val i18nBaseDirPath: String by lazy {
        GZLSandboxMiniApp.getInstance().getI18nDir(
            ResourceDownloadType.FUNCTIONAL,
            jobKey.functionAppId
        )
    }

    // 小程序多语言文件路径
    private val i18nFilePath: String by lazy {
        // For example, functionAppId "abc" and language "en" give <dir>/abc_en.json: one file per
        // app and language.
        i18nBaseDirPath + File.separator + jobKey.functionAppId + "_" + jobKey.language + ".json"
    }

    /**
     * Set only after a cached file was parsed and delivered; the response listener reads it to
     * choose between delivering the reply and silently saving it.
     */
    @Volatile
    private var cachedI18nVersion: String? = null

    /**
     * Listeners are told of the cancellation right after the base handling.
     */
    override fun onCancelRequested() {
        super.onCancelRequested()
        notifyCanceled()
    }

    private fun createArtifact(
        filePath: String,
        version: String,
        i18nData: JSONObject
    ): FunctionAppI18nArtifact {
        return FunctionAppI18nArtifact(
            miniAppId = jobKey.functionAppId,
            version = version,
            language = jobKey.language,
            filePath = filePath,
            i18nData = i18nData
        )
    }

    /**
     * Every failure sends a false result with the function tag to GZLFunctionI18nManager and an
     * error with code 10007 to the job's listeners.
     */
    private fun handleError(errorMessage: String, cause: Throwable? = null) {
        if (isEnabled(LogType.E)) logE(errorMessage)
        GZLFunctionI18nManager.notifyI18nResult(GZLCheckResult(false, jobKey.functionTag))
        notifyError(
            ResourceJobException(
                MiniAppErrorDescription(10007),
                errorMessage,
                cause
            )
        )
    }

    private fun handleSuccess(data: JSONObject) {
        if (isEnabled(LogType.D)) {
            logD("Downloading FunctionApp i18n resource success")
        }
        GZLFunctionI18nManager.notifyI18nResult(GZLCheckResult(true, jobKey.functionTag))
        // The artifact version is read from the data's own "version" field, not from
        // cachedI18nVersion.
        val artifact = createArtifact(i18nFilePath, data.getString("version"), data)
        notifySuccess(artifact)
    }

    /**
     * 处理并保存小程序多语言资源。
     *
     * @param i18nData 后台返回的小程序多语言文件内容
     */
    private fun processAndSaveI18n(i18nData: String): JSONObject {
        // The raw reply goes through GZLI18nKeyDebugUtils before parsing; a null or empty object
        // throws, and the caller turns that into an error or a warning.
        val jsonObject = JSON.parseObject(
            GZLI18nKeyDebugUtils.i18nOriginalProcess(
                i18nData,
                null,
                jobKey.functionAppId
            )
        )
        if (jsonObject == null || jsonObject.isEmpty()) {
            throw ResourceJobException("No i18n data found for language: ${jobKey.language}")
        }
        // Creates missing parent directories and the file; FileOutputStream truncates an existing
        // file, so it holds only the latest UTF-8 JSON.
        File(i18nFilePath).let { file ->
            if (!file.exists()) {
                file.parentFile?.mkdirs()
                if (!file.createNewFile()) {
                    throw IOException("Failed to create i18n file at path: $i18nFilePath")
                }
            }
            BufferedWriter(OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8)).use {
                it.write(jsonObject.toJSONString())
                it.flush()
            }
        }

        return jsonObject
    }

    override fun onStart(policy: ResourcePolicy) {
        // Stored version lookup uses an empty second argument, matching the request below.
        val miniAppLangVersion = GZLMiniAppI18n.getMiniAppLangVersion(
            ResourceDownloadType.FUNCTIONAL,
            jobKey.functionAppId,
            "",
            jobKey.language
        )

        val file = File(i18nFilePath)
        // The cache is skipped when there is no stored version, no file, or FORCE_REQUEST;
        // cachedI18nVersion then stays null and the download result decides success.
        if (miniAppLangVersion.isNullOrEmpty() || !file.exists() || policy == ResourcePolicy.FORCE_REQUEST) {
            if (isEnabled(LogType.W))
                logW("I18n file is empty or does not exist: $i18nFilePath")
        } else {
            val i18nData = GZLFileUtils.readFileToString(i18nFilePath)
            if (!i18nData.isNullOrEmpty()) {
                // runCatching turns a corrupt file into a warning and a fresh download instead of
                // an exception from onStart.
                val jsonObjectResult = runCatching {
                    JSON.parseObject(i18nData)
                }
                if (!jsonObjectResult.isSuccess || jsonObjectResult.getOrNull() == null) {
                    if (isEnabled(LogType.W))
                        logW("Failed to parse existing i18n file: $i18nFilePath")
                } else {
                    if (isEnabled(LogType.D)) {
                        logD("FunctionApp i18n file already exists at $i18nFilePath")
                    }
                    handleSuccess(jsonObjectResult.getOrThrow())
                    cachedI18nVersion = miniAppLangVersion
                    // With any other policy the request still runs so the file can be refreshed in
                    // the background.
                    if (policy == ResourcePolicy.CACHE_FIRST) {
                        return
                    }
                }
            }
        }

        if (isEnabled(LogType.D)) {
            logD("Starting downloading FunctionApp i18n resource, functionAppId=${jobKey.functionAppId}, language=${jobKey.language}, cachedVersion=$cachedI18nVersion")
        }
        // The cached version, or null, is sent along with the app id and language.
        GZLAtopRequest().requestMiniAppLanguage(
            jobKey.functionAppId,
            "",
            jobKey.language,
            cachedI18nVersion,
            object : OnResponseListener<String> {
                override fun onFailure(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: String?,
                    apiName: String?
                ) {
                    handleError(
                        "Failed to download FunctionApp i18n resource: ${bizResponse?.errorMsg}"
                    )
                }

                override fun onSuccess(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: String?,
                    apiName: String?
                ) {
                    // A reply counts as data only with a success flag and a body that is not
                    // empty, "{}" or "true"; a body of "true" with a cached copy falls to the
                    // up-to-date branch.
                    if (bizResponse?.success == true && !bizResult.isNullOrEmpty() && bizResult != "{}" && bizResult != "true") {
                        // Received data is parsed and saved; it is delivered only when nothing was
                        // served from cache.
                        if (cachedI18nVersion == null) {
                            try {
                                handleSuccess(processAndSaveI18n(bizResult))
                            } catch (e: Exception) {
                                handleError(
                                    "Failed to process and save FunctionApp i18n resource: ${e.message}",
                                    e
                                )
                            }
                        } else {
                            // A result was already delivered from cache, so a failed refresh is
                            // only logged and the old file contents stay in use.
                            try {
                                processAndSaveI18n(bizResult)
                                if (isEnabled(LogType.D))
                                    logD("FunctionApp i18n resource is updated.")
                            } catch (e: Exception) {
                                if (isEnabled(LogType.W))
                                    logW("Failed to process and save FunctionApp i18n resource: ${e.message}")
                            }
                        }
                    } else {
                        // With nothing delivered yet, an empty or rejected reply is a failure;
                        // with a cached copy it means no update.
                        if (cachedI18nVersion == null) {
                            handleError("Failed to download FunctionApp i18n resource: $bizResult")
                        } else {
                            if (isEnabled(LogType.D))
                                logD("FunctionApp i18n resource is up-to-date.")
                        }
                    }
                }
            })
    }
}
