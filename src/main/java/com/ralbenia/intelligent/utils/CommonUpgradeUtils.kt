/*
 * Downloads a firmware package and passes its bytes to a callback, and builds the upgrade notice
 * text and a numbered firmware changelog for display. getFirmPackage wraps a DownloadManager in an
 * anonymous DownloadCallBack. Failure ends in callBack(false, null). Success reads the whole body
 * and reports whether that read worked. getUpgradeNotice and formatLogInfo are independent string
 * helpers, and nothing here keeps state between calls.
 */
package com.ralbenia.intelligent.utils

import android.content.Context
import android.text.TextUtils
import com.base.baseus.utils.safeCall
import com.base.module_common.download.DownloadCallBack
import com.base.module_common.download.DownloadManager
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.R
import com.orhanobut.logger.Logger
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException

object CommonUpgradeUtils {

    fun getTag(): String {
        return "CommonUpgradeUtils"
    }

    fun getFirmPackage(firmwareInfo: FirmwareInfoBean, callBack: (result: Boolean, obj: ByteArray?) -> Unit) {
        val downloadUrl = firmwareInfo.downloadUrl
        val downloadManager = DownloadManager(downloadUrl)
        downloadManager.download(object : DownloadCallBack {
            override fun onFailure(errorMsg: String) {
                Logger.d(errorMsg)
                callBack(false, null)
            }

            override fun onSuccess(responseBody: ResponseBody) {
                Logger.d(getTag() + "下载升级固件包成功")
                this.safeCall {
                    invokeWithBytes(responseBody, callBack).let {
                        return@safeCall it
                    }
                }
            }

            private fun invokeWithBytes(body: ResponseBody, function: (result: Boolean, obj: ByteArray?) -> Unit) {
                // An IOException while reading the body becomes null, so the caller receives
                // (false, null), the same as a failed download.
                val bs = try { body.bytes() } catch (e: IOException) { null }
                function(bs != null, bs)
            }

            // Left empty, so only onSuccess and onFailure ever reach callBack.
            override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {}
        })
    }

    /**
     * 获取升级提示
     */
    fun getUpgradeNotice(context: Context, model: String?): String {
        val stringBuilder = StringBuilder(context.resources.getString(R.string.upload_notice))
        // Only one specific model value gets the extra tip, on a new line. Any other model,
        // including null, gets the base notice alone.
        when (model) {
            "" -> {
                stringBuilder.append("\n")
                stringBuilder.append(context.resources.getString(R.string.str_e_upgrade_tipes))
            }
            else -> {
            }
        }
        return stringBuilder.toString()
    }

    /**
     * 固件日志格式化
     */
    fun formatLogInfo(logInfo: String?): String {
        if (TextUtils.isEmpty(logInfo)) {
            return ""
        }
        val stringBuilder = StringBuilder()
        // With logInfo ["fix a","fix b"] the loop gives "1.fix a\n2.fix b", with no newline after
        // the last item. If the array cannot be parsed, the builder is still empty and "" is
        // returned.
        return try {
            val jsonArray = JSONArray(logInfo)
            for (i in 0 until jsonArray.length()) {
                if (i == jsonArray.length() - 1) {
                    stringBuilder.append("${i + 1}.${jsonArray[i].toString()}")
                } else {
                    stringBuilder.append("${i + 1}.${jsonArray[i].toString()}\n")
                }
            }
            stringBuilder.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            stringBuilder.toString()
        }
    }
}
