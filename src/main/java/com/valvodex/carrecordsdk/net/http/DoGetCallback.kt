/*
 * Turns OkHttp's asynchronous result into calls on an HttpUtils.HttpCallBack, handing each call to
 * postOnMain, with the request's settings held in fields. All lateinit fields must be assigned
 * before the call completes, because both callbacks read them. A reply is either parsed as XML
 * into classOfT, or, when isArrData is set, reduced to the named paramsFields, turned into JSON
 * and read with Gson. A BaseRspData whose status is not zero becomes a failure.
 */
package com.valvodex.carrecordsdk.net.http

import android.util.Log
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.utils.SdkEventAnalyzer
import com.valvodex.carrecordsdk.utils.SdkGsonUtils
import com.valvodex.carrecordsdk.utils.XmlUtils
import com.valvodex.carrecordsdk.utils.postOnMain
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class DoGetCallback(): Callback {

    lateinit var httpCallBack: HttpUtils.HttpCallBack<Any>

    var isArrData = false

    lateinit var paramsFields: Array<out String>

    lateinit var url: String

    lateinit var classOfT: Class<*>

    override fun onFailure(call: Call, e: IOException) {
        Log.e("http_fail", e.message.toString())
        SdkEventAnalyzer.logNetworkException(url, e)
        postOnMain {
            httpCallBack.onFail(e.message.toString())
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // A missing body, or missing body text, ends the method without calling onSuccess or
        // onFail.
        val body = response.body ?: return
        val data = body.string() ?: return

        Log.e("http_success", data)
        if (isArrData) {
            val json = XmlUtils.parseFunctionItems(data, *paramsFields).toString()
            val result = SdkGsonUtils.fromJson(json, classOfT)

            postOnMain {
                httpCallBack.onSuccess(result!!)
            }

        } else {

            val result = XmlUtils.xmlToObject(data, classOfT)
            // A null parse result is reported with code -23. toErrorMessage has no case for -23,
            // so the generic fallback text is sent.
            if (result == null) {
                postOnMain {
                    // -23：XML 解析失败
                    httpCallBack.onFail(HttpUtils.toErrorMessage(-23))
                }
                return
            }
            if (result is BaseRspData) {
                val status = result.status
                if (!HttpUtils.isSuccessCode(status)) {
                    Log.e(
                        "car_record_log",
                        "car record net request error code = $status"
                    )

                    postOnMain {
                        httpCallBack.onFail(HttpUtils.toErrorMessage(status))
                    }
                    return
                }
            }
            postOnMain {
                httpCallBack.onSuccess(result)
            }
        }
    }
}
