/*
 * Turns trace events into encoded payloads and posts them to the configured upload URL as a
 * multipart form. Each entry point formats an event with EventFormatter, encodes it with
 * DataEncoder and passes the bytes to uploadData, which retries failed attempts with growing
 * delays. The fire-and-forget methods share one IO scope, and uploadEventSync runs in the caller's
 * coroutine so the final failure reaches it. Calling release cancels the shared scope.
 */
package com.galnevex.businesssdk.trace.uploader

import com.galnevex.businesssdk.trace.TraceApi
import com.galnevex.businesssdk.trace.config.TraceConfiguration
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.uploader.encoder.DataEncoder
import com.galnevex.businesssdk.trace.uploader.formatter.EventFormatter
import com.galnevex.businesssdk.utils.Logger
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 数据上传组件
 *
 * 核心职责：
 * 1. 将事件模型转换为JSON
 * 2. 调用DataEncoder编码
 * 3. 通过Multipart上传到服务器
 *
 */
class TraceUploader(
    private val config: TraceConfiguration
) {

    /**
     * Every launching method uses this scope. The supervisor job keeps one failed upload from
     * cancelling the others, and the handler logs any exception that escapes a coroutine.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO
                + SupervisorJob()
                + CoroutineExceptionHandler { _, throwable ->
            Logger.e("TraceUploader", "上传协程异常", throwable)
        }
    )

    /**
     * The client is built on first use, so a client supplied in the configuration wins and the
     * default is created only when none is given.
     */
    private val okHttpClient by lazy { config.okHttpClient ?: createDefaultClient() }

    private val eventFormatter = EventFormatter(config)

    private val dataEncoder = DataEncoder()

    private companion object

    /**
     * 创建默认OkHttpClient
     */
    private fun createDefaultClient(): OkHttpClient {
        // One timeout value from the configuration governs connecting, reading and writing alike.
        return OkHttpClient.Builder()
            .connectTimeout(config.uploadTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(config.uploadTimeoutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(config.uploadTimeoutMs, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * 上传编码后的数据，失败时按配置次数重试
     */
    private suspend fun uploadData(encryptedData: ByteArray) {
        withContext(Dispatchers.IO) {
            var lastException: Exception? = null
            var retryCount = 0

            // This allows uploadRetryCount + 1 attempts: a count of 2 means one first try plus two
            // retries. A negative count makes no attempt and throws nothing.
            while (retryCount <= config.uploadRetryCount) {
                try {
                    val requestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(
                            "log",
                            null,
                            encryptedData.toRequestBody("application/octet-stream".toMediaTypeOrNull())
                        )
                        .build()

                    val request = Request.Builder()
                        .url(config.uploadUrl)
                        .post(requestBody)
                        .build()

                    // execute blocks the thread, which is why the loop runs on the IO dispatcher.
                    val response = okHttpClient.newCall(request).execute()

                    if (response.isSuccessful) {
                        // Reading the body consumes it, and the text is used only for the debug
                        // log.
                        val responseBody = response.body?.string()

                        if (config.enableDebugLog) {
                            Logger.d("TraceUploader", "上传成功: code=${response.code}, response=$responseBody")
                        }
                        return@withContext
                    } else {
                        // The response is closed before throwing because the catch below only
                        // records the failure and never touches the response.
                        response.close()
                        throw IOException("上传失败: code=${response.code}, message=${response.message}")
                    }

                } catch (e: Exception) {
                    lastException = e
                    retryCount++

                    if (retryCount <= config.uploadRetryCount) {
                        // The back-off grows by one second per retry and caps at five: retries 1,
                        // 2 and 7 wait 1000, 2000 and 5000 ms. No wait follows the last failed
                        // attempt.
                        val delayMs = minOf(1000L * retryCount, 5000L)
                        Logger.w("TraceUploader", "上传失败，${delayMs}ms后重试第${retryCount}次: ${e.message}")
                        delay(delayMs)
                    }
                }
            }

            // lastException is set only by a failed attempt, so reaching here with it set means
            // every attempt failed.
            if (lastException != null) {
                Logger.e("TraceUploader", "上传彻底失败，已重试${config.uploadRetryCount}次", lastException)
                throw lastException
            }
        }
    }


    /**
     * 释放资源
     */
    fun release() {
        // This cancels pending and running uploads, and coroutines launched on the scope
        // afterwards do not run.
        scope.cancel()
    }

    fun uploadEvent(event: TraceEvent) {
        // Errors from formatting, encoding or the last upload attempt are logged here and not
        // rethrown.
        scope.launch {
            try {
                val eventData = eventFormatter.format(event)

                if (config.enableDebugLog) {
                    Logger.d("TraceUploader", "待上传埋点明文: \nGlobal: ${eventData.globalJson}\nEvent: ${eventData.eventData}")
                }

                val encryptedData = dataEncoder.encode(eventData)

                uploadData(encryptedData)

                if (config.enableDebugLog) {
                    Logger.d("TraceUploader", "事件上传请求成功: ${event.eventId}, metaId=${event.metaId}")
                }
            } catch (e: Exception) {
                Logger.e("TraceUploader", "上传事件失败: ${event.eventId}", e)
            }
        }
    }

    /**
     * 直接上传事件，上传失败时抛出最后一次的异常
     */
    suspend fun uploadEventSync(event: TraceEvent) {
        val eventData = eventFormatter.format(event)

        if (config.enableDebugLog) {
            Logger.d("TraceUploader", "待同步上传埋点明文: \nGlobal: ${eventData.globalJson}\nEvent: ${eventData.eventData}")
        }

        val encryptedData = dataEncoder.encode(eventData)
        uploadData(encryptedData)
    }

    /**
     * 冷启动上报
     */
    fun uploadColdStartEvent() {
        scope.launch {
            // The event, including its session id, is built only after this short pause.
            delay(100)
            val event = TraceEvent.AppStart(
                sessionId = TraceApi.getSessionId(),
                startType = TraceEvent.AppStart.StartType.COLD
            )
            uploadEvent(event)
        }
    }

    /**
     * 批量上传事件队列，每批10个，事件之间间隔100ms
     */
    fun uploadEvents(events: List<TraceEvent>) {
        scope.launch {
            val batchSize = 10

            // Each event only starts its own upload coroutine, so the 100 ms pause spaces the
            // starts rather than waiting for each upload. Chunks add no extra pause between
            // batches.
            events.chunked(batchSize).forEach { batch ->
                for (event in batch) {
                    try {
                        uploadEvent(event)
                        delay(100)
                    } catch (e: Exception) {
                        Logger.e("TraceUploader", "批量上传事件失败", e)
                    }
                }
            }
        }
    }
}
