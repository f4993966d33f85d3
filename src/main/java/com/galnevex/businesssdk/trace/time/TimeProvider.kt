/*
 * Supplies wall-clock milliseconds that are shifted by a fixed offset learned from a time server.
 * syncTime sends one asynchronous GET and stores a local receive time together with the adjusted
 * server time. currentTimeMillis adds the local time elapsed since then to that server time. It
 * falls back to the local clock when no sync has happened or when the two clocks differ by two
 * minutes or more.
 */
package com.galnevex.businesssdk.trace.time

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.galnevex.businesssdk.utils.Logger

import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlin.math.abs

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 时间提供器
 *
 * 职责：
 * 1. 同步服务器时间
 * 2. 提供时间校准功能
 * 3. 处理时钟偏差
 */
internal object TimeProvider {
    /**
     * Guards against overlapping syncs; it is reset to false after a request failure or a parse
     * error so that a later call can retry.
     */
    private val isSync = AtomicBoolean(false)

    private val startTime = AtomicLong(0L)  // 同步时记录的本地时间
    private val serverTime = AtomicLong(0L)   // 服务器时间戳

    /**
     * 获取当前服务器时间
     *
     * @return 服务器时间戳
     */
    fun currentTimeMillis(): Long {
        val currentStartTime = startTime.get()
        val currentServerTime = serverTime.get()
        if (currentServerTime > 0 && currentStartTime > 0) {
            // Example: serverTime 10,000 and startTime 9,000 with local time now 9,500 gives
            // 10,500, which is within 120,000 ms of the local time and is therefore returned.
            val uptime = System.currentTimeMillis() - currentStartTime
            val calibratedTime = currentServerTime + uptime // 校准后的时间
            val localTime = System.currentTimeMillis()

            // 增加时间偏差校验（允许2分钟误差）
            if (abs(calibratedTime - localTime) < 2 * 60 * 1000) {
                return calibratedTime
            } else {
                Logger.w("TimeProvider", "服务器时间差异过大，使用本地时间")
                return localTime
            }
        }
        return System.currentTimeMillis()
    }

    /**
     * 同步服务器时间（带网络延迟校正）
     *
     * @param timeServiceUrl 时间同步服务URL
     */
    fun syncTime(timeServiceUrl: String) {
        // 防止重复同步
        if (!isSync.compareAndSet(false, true)) return

        // A new client is built on every sync, with 15-second connect and read timeouts.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        val request = Request.Builder()
            .url(timeServiceUrl)
            .get()
            .build()

        val requestStart = System.currentTimeMillis()
        // The callbacks run on an OkHttp worker thread, so the atomics are the only state shared
        // with readers.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                isSync.set(false)  // 允许重试
                Logger.e("TimeProvider", "时间同步失败", e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // Despite its name, this value is the local time at which the response
                    // arrived; half of the elapsed time since requestStart is taken as the one-way
                    // delay.
                    val httpSendTime = System.currentTimeMillis()
                    // 计算网络往返时延（RTT）
                    val rtt = (httpSendTime - requestStart) / 2 // 单程延迟
                    // 解析服务器时间
                    val jsonBody = response.body?.string() ?: return
                    // The body is expected to be a JSON object whose "data" field holds the server
                    // time in milliseconds.
                    val parsedObj = Gson().fromJson(jsonBody, JsonObject::class.java)
                    // 2. 获取服务器发送时间
                    val serverSendTime = parsedObj.get("data").asLong
                    // 2. 记录本地接收时间并做校准
                    val httpReceiveTime = System.currentTimeMillis()
                    // 计算校准后的毫秒值
                    val calibratedTime = serverSendTime + rtt + (httpReceiveTime - httpSendTime)

                    // 3. 更新时间
                    startTime.set(httpReceiveTime)
                    // Example: requestStart 1000, response at 1200 gives rtt 100; with data 50,000
                    // and a receive time of 1210, the calibrated value is 50,000 + 100 + 10 =
                    // 50,110.
                    serverTime.set(calibratedTime)

                    // The logged difference is the server-minus-local offset that
                    // currentTimeMillis will keep applying from now on.
                    Logger.d("TimeProvider", "时间同步成功, 网络延迟: ${rtt}ms, 服务器时间差: ${calibratedTime - httpReceiveTime}ms")
                } catch (e: Exception) {
                    isSync.set(false)  // 允许重试
                    Logger.e("TimeProvider", "解析服务器时间失败", e)
                }
            }
        })
    }
}
