/*
 * Downloads an i18n language file from a URL into the mini app's sandbox, then passes its text to
 * GZLMiniAppI18n or GZLPanelI18n to be saved, and reports the outcome through an
 * IGZLResultCallback2. Both public update methods share the private download step. They differ
 * only in which saver they call and which arguments they pass on. One lazily created instance is
 * shared through instance().
 */
package com.zenlanex.smart.gzlminiapp.core.i18n

import android.content.Context
import android.net.Uri
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.utilscore.ThingFileDownloader
import com.calverex.utilscore.filedownloader.Downloader
import java.io.File

class GZLIIDEI18nManager private constructor() {

    companion object {
        /**
         * Volatile so that the double-checked locking in instance() sees a fully constructed
         * object written by another thread.
         */
        @Volatile
        private var mInstance: GZLIIDEI18nManager? = null

        /**
         * The unlocked read skips the lock once the instance is set, and the second check inside
         * synchronized stops two threads from each creating one.
         */
        fun instance(): GZLIIDEI18nManager {
            return mInstance ?: synchronized(this) {
                mInstance ?: GZLIIDEI18nManager().also { mInstance = it }
            }
        }
        private const val TAG = "GZLIIDEI18nManager"
    }

    /**
     * Starts an asynchronous download and reports through callback: onFail with the downloader's
     * message, or onSuccess with the finished file path.
     */
    private fun downloadI18nFile(
        context: Context,
        miniAppId: String,
        langUrl: String,
        isLan: Boolean,
        callback: IGZLResultCallback2<String>
    ) {
        // The save location comes from the sandbox, given miniAppId and the URL's last path
        // segment, for example en.json for a URL ending in /lang/en.json; an existing file is not
        // overwritten.
        ThingFileDownloader.init(context)
            .savePath(
                GZLSandboxMiniApp.getInstance()
                    .getResourceI18nStringJson(
                        miniAppId, 100, Uri.parse(langUrl).lastPathSegment
                    )
            )
            .setIsLan(isLan)
            .setOverWrite(false)
            .setUrl(langUrl)
            .setListener(object : Downloader.OnDownloaderListener {
                override fun onDownloadProgress(process: Int) {

                }

                override fun onDownloadError(errorCode: Int, msg: String?) {
                    callback.onFail(msg)
                }

                override fun onDownloadFinish(apkPath: String?) {
                    callback.onSuccess(apkPath)
                }

            })
            .start()
    }

    /**
     * Downloads the language file and saves its text through GZLMiniAppI18n for the device
     * language from GZLWrapper.getLang; callback receives the saved data or a failure message.
     */
    fun updateMiniAppI18n(
        context: Context,
        miniAppId: String,
        extraId: String,
        langUrl: String,
        isLan: Boolean,
        langKey: String,
        callback: IGZLResultCallback2<String>
    ) {
        downloadI18nFile(context, miniAppId, langUrl, isLan, object : IGZLResultCallback2<String> {
            override fun onSuccess(result: String?) {
                var destPath = result
                // A finish without a usable path counts as failure, since there is no file to
                // read.
                if (destPath.isNullOrEmpty()) {
                    callback.onFail("dest path is null or empty")
                } else {
                    // The whole downloaded file is read into memory as text before it is saved.
                    val langObj = GZLMiniAppI18n.saveLangFile(
                        ResourceDownloadType.MINIAPP,
                        miniAppId,
                        null,
                        File(destPath).readText(),
                        GZLWrapper.getLang(context),
                        null
                    )
                    // Success needs both the success flag and non-empty data; if either is
                    // missing, failure is reported.
                    if (!langObj.isSuccess || langObj.data.isNullOrEmpty()) {
                        callback.onFail("saveLangFile failed")
                    } else {
                        callback.onSuccess(langObj.data)
                    }
                }
            }

            override fun onFail(result: String?) {
                callback.onFail(result)
            }
        })
    }

    /**
     * Same flow as updateMiniAppI18n, but the text is saved through GZLPanelI18n keyed by
     * productId and timestamp, with extraId and langKey passed along.
     */
    fun updatePanelI18n(
        context: Context,
        miniAppId: String,
        extraId: String,
        productId: String,
        timestamp: Long,
        langUrl: String,
        isLan: Boolean,
        langKey: String,
        callback: IGZLResultCallback2<String>
    ) {
        downloadI18nFile(context, miniAppId, langUrl, isLan, object : IGZLResultCallback2<String> {
            override fun onSuccess(result: String?) {
                var destPath = result
                if (destPath.isNullOrEmpty()) {
                    callback.onFail("dest path is null or empty")
                } else {
                    // The saver's result is cast to String?, and a null or empty value is reported
                    // as a failed save.
                    val info = GZLPanelI18n.saveLangFile(
                        miniAppId,
                        productId,
                        timestamp,
                        File(destPath).readText(),
                        extraId,
                        langKey
                    ) as String?
                    if (info.isNullOrEmpty()) {
                        callback.onFail("saveLangFile failed")
                    } else {
                        callback.onSuccess(info)
                    }
                }
            }

            override fun onFail(result: String?) {
                callback.onFail(result)
            }
        })
    }

}
