package com.valvodex.carrecordsdk.net.http

import android.util.Log
import com.valvodex.carrecordsdk.utils.SdkEventAnalyzer
import com.valvodex.carrecordsdk.utils.postOnMain
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Answer of a file upload to the recorder: an HTTP success hands the reply text to httpCallBack,
 * anything else its onFail, both on the main thread.
 */
class FileUploadCallback(
    private val url: String,
    httpCallBack: HttpUtils.HttpCallBack<*>
) : Callback {

    @Suppress("UNCHECKED_CAST")
    private val httpCallBack = httpCallBack as HttpUtils.HttpCallBack<Any>

    override fun onFailure(call: Call, e: IOException) {
        Log.e("car_record_log", "file upload fail, url = $url, error = ${e.message}")
        SdkEventAnalyzer.logNetworkException(url, e)
        postOnMain {
            httpCallBack.onFail(e.message.toString())
        }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val data = it.body?.string() ?: ""
            if (it.isSuccessful) {
                postOnMain {
                    httpCallBack.onSuccess(data)
                }
            } else {
                Log.e("car_record_log", "file upload fail, url = $url, code = ${it.code}")
                postOnMain {
                    httpCallBack.onFail("${it.code} ${it.message}")
                }
            }
        }
    }
}
