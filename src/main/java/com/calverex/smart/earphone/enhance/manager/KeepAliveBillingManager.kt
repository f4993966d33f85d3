/*
 * Keeps server-side billing sessions alive for a set of record-ID and agent-token pairs by sending
 * a heartbeat every 30 seconds, and ends them on request. addTask stores a pair and starts the
 * single polling coroutine. sendHeartBeat sends one keepBillingAlive call per task and runs its
 * callback once all have replied. stopBilling sends a last heartbeat round, then stopBillingAlive
 * sends stop requests and clears the map, and the polling job is cancelled. start records the
 * current record ID, stopping billing first when it changes, and passes callbacks to
 * ThingAiStreamManager.
 */
package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.aistream.AiStreamStateCallback
import com.calverex.smart.earphone.enhance.aistream.ThingAiStreamManager
import com.calverex.smart.earphone.enhance.aistream.TokenCallback
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object KeepAliveBillingManager {
    private const val TAG = "AIBUDS_COMMON_KeepAliveBillingManager"

    /**
     * SupervisorJob keeps a failed child coroutine from cancelling the scope, so startBilling can
     * still launch a new job later.
     */
    private val managerScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var pollingJob: Job? = null
    private var recordId: String? = null

    private const val POLLING_INTERVAL = 30_000L


    private val business by lazy {
        EarphoneBusiness()
    }


    /**
     * Maps record ID to agent token; calling addTask again with the same ID replaces the token
     * rather than adding a second heartbeat.
     */
    private val task = ConcurrentHashMap<String, String>()


    fun addTask(recordId: String, agentToken: String) {
        L.i(TAG, "Adding task: $recordId")
        task[recordId] = agentToken
        startBilling()
    }


    /**
     * Returns the live map itself, so changes made by callers affect the next heartbeat round.
     */
    fun getTask() = task


    /**
     * 发送心跳保活
     * @param finish 心跳保活完成后执行
     */
    fun sendHeartBeat(finish: () -> Unit) {
        if (task.isEmpty()) {
            finish()
            return
        }
        // The counter starts at the number of tasks and each success or failure reply decrements
        // it; finish runs on the reply that brings it to zero, so with three tasks it runs after
        // the third reply.
        val count = AtomicInteger(task.keys.size)
        for (recordId in task.keys) {
            L.i(TAG, "Sending heartbeat for task: $recordId")
            val agentToken = task[recordId]!!
            business.keepBillingAlive(recordId,agentToken, object :Business.ResultListener<Boolean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    L.e(TAG, "keepBillingAlive onFailure errorCode:${bizResponse?.errorCode} errorMsg:${bizResponse?.errorMsg}")
                    if (count.decrementAndGet() == 0) {
                        finish()
                    }
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    L.i(TAG, "keepBillingAlive onSuccess")
                    if (count.decrementAndGet() == 0) {
                        finish()
                    }
                }
            })
        }
    }

    /**
     * 记录当前录音并设置回调，录音变更时先停止计费
     */
    fun start(recordId: String,callback: TokenCallback,aiStreamStateCallback: AiStreamStateCallback) {
        L.i(TAG, "Keep alive start")
        // On the first call this.recordId is null, so any ID counts as a change and stopBilling
        // runs.
        if (this.recordId != recordId){
            L.i(TAG, "Keep alive device has changed from ${this.recordId} to $recordId,stop looping and restart")
            stopBilling()
        }
        this.recordId = recordId
        ThingAiStreamManager.setTokenCallback(callback)
        ThingAiStreamManager.setAiStreamStateCallback(aiStreamStateCallback)
    }

    fun startBilling() {
        L.i(TAG, "Keep alive start billing")

        // Check if a polling job is already running
        if (pollingJob?.isActive == true) {
            L.d(TAG, "Polling is already active.")
            return
        }

        L.d(TAG, "Starting API polling.")
        // Only one job runs at a time; while it is active, the check above returns early.
        pollingJob = managerScope.launch {
            try {
                // The while loop will continue as long as the coroutine is active
                while (isActive) {
                    // Send a heartbeat for every task
                    sendHeartBeat { }

                    // Wait for the next interval
                    delay(POLLING_INTERVAL)
                }
            } finally {
                // Runs when the loop ends or the coroutine is cancelled
                L.d(TAG, "Polling loop has finished or been cancelled.")
            }
        }
    }

    /**
     * 结束心跳和跟云端的通话，当外接无需通话时可接入
     */
    fun stopBilling() {
        L.i(TAG, "Keep alive stop")
        // stopBillingAlive runs only after every reply to this final round, or at once when there
        // are no tasks, and it reads the map as it is at that moment.
        sendHeartBeat { stopBillingAlive() }
        if (pollingJob?.isActive ?: false) {
            L.d(TAG, "Stopping API polling.")
            pollingJob?.cancel()
            pollingJob = null
        }
    }

    fun stopBillingAlive() {
        L.i(TAG, "Keep alive stop billing  task.size:${task.size}")
        for (recordId in task.keys) {
            val agentToken = task[recordId]
            // Every successful stop reply calls gracefulDestroy, so with several tasks it can be
            // called more than once.
            business.stopBillingAlive(recordId, agentToken!!, object : Business.ResultListener<Boolean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    L.e(
                        TAG,
                        "stopBillingAlive onFailure errorCode:${bizResponse?.errorCode} errorMsg:${bizResponse?.errorMsg}")
                }
                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    L.i(TAG, "stopBillingAlive onSuccess")
                    ThingAiStreamManager.gracefulDestroy()
                }
            })
        }
        // The map is cleared right after the requests are sent, without waiting for their replies.
        task.clear()
    }
}
