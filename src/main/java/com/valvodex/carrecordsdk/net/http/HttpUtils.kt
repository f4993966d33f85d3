/*
 * Sends the SDK's HTTP requests through one shared OkHttp client and delivers the results to
 * HttpCallBack implementations. doGetV2 enqueues a tagged GET, parses the XML reply and reports
 * either success or a mapped error message through postOnMain; fileUploadV2 posts a file and
 * reports upload progress. The tag given to either is what cancelByTag later matches to cancel
 * queued or running calls. setOnlyWifiTransport, serialised by a lock, asks the
 * ConnectivityManager for a network with the chosen transport types.
 */
package com.valvodex.carrecordsdk.net.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.text.TextUtils
import android.util.Log
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.manager.ThreadPoolManager
import com.valvodex.carrecordsdk.utils.SdkContextUtil
import com.valvodex.carrecordsdk.utils.SdkEventAnalyzer
import com.valvodex.carrecordsdk.utils.SdkGsonUtils
import com.valvodex.carrecordsdk.utils.XmlUtils
import com.valvodex.carrecordsdk.utils.postOnMain
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

class HttpUtils {

    companion object {

        /**
         * The client is held weakly, so once no caller or in-flight call keeps it alive it can be
         * collected, and getClient then builds a fresh one.
         */
        private var clientRef: WeakReference<OkHttpClient>? = null

        fun getClient(): OkHttpClient {

            val cached = clientRef?.get()
            return if (cached != null) {
                cached
            } else {
                // Each rebuilt client gets 30-second connect, read and write timeouts. It is
                // stored weakly but returned through a local, which keeps it alive for the caller.
                val client = OkHttpClient().newBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build()
                clientRef = WeakReference(client)
                return client
            }
        }

        private var disposable: Disposable? = null

        /**
         * Set by a screen while its loading dialog covers a batch of requests.
         */
        @Volatile
        private var loading = false

        fun setLoading(isLoading: Boolean) {
            loading = isLoading
        }

        fun disposeCallback() {
            disposable?.run {
                if (!isDisposed) {
                    dispose()
                    disposable = null
                }
            }
        }

        /**
         * Shortcut for doGetV2 with isArrData false, so the reply is parsed as a single XML object
         * and the field list is ignored.
         */
        fun doGet(
            url: String,
            httpCallBack: HttpCallBack<*>,
            classOfT: Class<*>,
            tag: String
        ) {
            doGetV2(tag, url, httpCallBack, classOfT, false, "")
        }

        /**
         * Only status 0 counts as success; doGetV2 treats any other value, negative or positive,
         * as a server error.
         */
        fun isSuccessCode(code: Int): Boolean {
            return code == 0
        }

        @JvmStatic
        fun doGetV2(
            tag: String,
            url: String,
            httpCallBack: HttpCallBack<*>,
            classOfT: Class<*>,
            isArrData: Boolean,
            vararg paramsFields: String
        ) {
            // Each caller's T matches classOfT, so the parsed result is handed on as that type.
            @Suppress("UNCHECKED_CAST")
            val httpCallBack = httpCallBack as HttpCallBack<Any>
            Log.e("car_record_log", "car_record_http_get_url=${url}")
            // The tag set here is the key that cancelByTag compares against when cancelling this
            // request.
            val request = Request.Builder().header("Accept-Language", "zh-CN")
                .url(url).tag(tag).build()
            getClient()?.newCall(request)?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("http_fail", e.message.toString())
                    SdkEventAnalyzer.logNetworkException(url, e)
                    postOnMain {
                        httpCallBack.onFail(e.message.toString())
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body ?: return
                    val data = body.string() ?: return

                    Log.e("http_success", data)
                    // In array mode, parseFunctionItems picks the named paramsFields from the XML,
                    // the result is rendered as JSON text and Gson maps it onto classOfT. No
                    // status check is made on this path.
                    if (isArrData) {
                        val json = XmlUtils.parseFunctionItems(data, *paramsFields).toString()
                        val result = SdkGsonUtils.fromJson(json, classOfT)

                        postOnMain {
                            httpCallBack.onSuccess(result!!)
                        }

                    } else {

                        // Object mode checks three outcomes in order: a parse failure, then a
                        // BaseRspData carrying a non-zero status, then success with the parsed
                        // object.
                        val result = XmlUtils.xmlToObject(data, classOfT)
                        if (result == null) {
                            // The event text carries the URL, the raw body and the simple name of
                            // the target class.
                            SdkEventAnalyzer.logEvent(
                                "10",
                                "l:${url} --- convertXmlToJson: ${data} -> ${classOfT.simpleName}"
                            )
                            postOnMain {
                                // -23：XML 解析失败
                                httpCallBack.onFail(toErrorMessage(-23))
                            }
                            return
                        }
                        if (result is BaseRspData) {
                            val status = result.status
                            // For example, a status of -4 is logged and reaches onFail with the
                            // text from toErrorMessage(-4), while a status of 0 falls through to
                            // onSuccess.
                            if (!isSuccessCode(status)) {
                                SdkEventAnalyzer.logEvent("http【$status】")
                                Log.e(
                                    "car_record_log",
                                    "car record net request error code = $status"
                                )

                                postOnMain {
                                    httpCallBack.onFail(toErrorMessage(status))
                                }
                                return
                            }
                        }
                        postOnMain {
                            httpCallBack.onSuccess(result)
                        }
                    }
                }
            })
        }

        fun fileUploadV2(
            url: String,
            filePath: String,
            httpCallBack: HttpCallBack<*>,
            progressListener: OnProgressListener,
            tag: String
        ) {
            val client = getClient()
            // An empty path or a missing file ends the method before any request is built, and the
            // callback is never called.
            if (TextUtils.isEmpty(filePath)) {
                return
            }
            val file = File(filePath)
            if (!file.exists()) {
                return
            }
            val requestBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            // The file body is wrapped so that ProgressRequestBody can report upload progress
            // through UploadProgressListener to progressListener.
            val uploadListener = UploadProgressListener(progressListener)
            val progressRequestBody = ProgressRequestBody(requestBody, uploadListener)
            val request = Request.Builder()
                .header("Accept-Language", "zh-CN")
                .url(url)
                .tag(tag)
                .post(progressRequestBody)
                .build()
            getClient()?.newCall(request)?.enqueue(FileUploadCallback(url, httpCallBack))
        }

        @JvmStatic
        fun toErrorMessage(errorCode: Int): String {

            // Codes without a case here, such as the -23 used for XML parse failures, get the
            // fallback text.
            return when (errorCode) {
                -2 -> "文件存在错误"
                -5 -> "文件错误"
                -4 -> "文件被锁住"
                -11 -> "内存满"
                -8 -> "视频读写错误"
                -6 -> "删除失败"
                -1 -> "没有文件"
                else -> "未知错误"
            }
        }

        fun setOnlyWifiTransportAsync(isWifiNet: Boolean) {
            // Runs setOnlyWifiTransport on a ThreadPoolManager thread instead of the caller's
            // thread.
            ThreadPoolManager.getInstance().execute {
                setOnlyWifiTransport(isWifiNet)
            }
        }

        private val lock = Any()
        @JvmStatic
        fun setOnlyWifiTransport(isWifiNet: Boolean) {
            // The lock keeps concurrent calls from building and registering requests at the same
            // time. Each call registers a new WifiNetworkCallback.
            synchronized(lock) {
                val connManager =
                    SdkContextUtil.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val builder = NetworkRequest.Builder()
                // Wi-Fi is always added. When isWifiNet is false, cellular is added too, so the
                // request accepts either transport.
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                if (isWifiNet)
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)  // 设置只允许Wi-Fi类型的网络
                else
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) // 同时允许蜂窝类型的网络

                val request = builder.build()
                val callback = WifiNetworkCallback(connManager)
                // Any exception from requestNetwork is logged and swallowed, so the caller sees no
                // failure.
                try {
                    connManager.requestNetwork(request, callback)
                } catch (e: Exception) {
                    Log.e("car_record_log", "requestNetwork exception = ${e.message}")
                }

            }

        }

        @JvmStatic
        fun cancelByTag(tag: String) {
            val client = getClient()
            // Queued calls are scanned first, then running ones. Each call whose request tag
            // equals tag is cancelled, and OkHttp then reports it to that call's onFailure.
            for (call: Call? in client?.dispatcher?.queuedCalls() ?: return) {
                if (tag == call?.request()?.tag()) {
                    call?.cancel()
                }
            }
            for (call: Call? in client.dispatcher?.runningCalls() ?: return) {
                if (tag == call?.request()?.tag()) {
                    call?.cancel()
                }
            }
        }
    }

    /**
     * doGetV2 delivers its results through onSuccess or onFail. timeOut has an empty default, so
     * implementers may leave it out.
     */
    interface HttpCallBack<T> {

        fun onSuccess(response: T)

        fun onFail(msg: String)

        fun timeOut() {

        }
    }

    interface OnProgressListener {
        fun onProgress(progress: Int)
    }
}
