/*
 * Runs a caller-supplied suspending script block under a time limit and turns its outcome into a
 * ResultBean, giving an optional dispose callback the outcome status afterwards. execute builds a
 * ScriptRunEnv from the raw env map, then runs the block in withTimeout; success, timeout and
 * other errors call runDispose with COMPLETED, TIMED_OUT or FAILED. Coroutine cancellation is
 * rethrown after cleanup rather than returned as a failure.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.run

import com.zenlanex.smart.gzlminiapp.script.api.DisposeStatus
import com.zenlanex.smart.gzlminiapp.script.api.ResultBean
import com.zenlanex.smart.gzlminiapp.script.api.ScriptRunEnv
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 脚本执行入口类，负责管理脚本的生命周期，包括构建运行环境、处理超时和释放资源。
 */
class ScriptRunExecutor(
    private val defaultTimeoutMs: Long = DEFAULT_TIMEOUT_MS,
    private val defaultDisposeTimeoutMs: Long = DEFAULT_DISPOSE_TIMEOUT_MS
) {

    /**
     * A script gets 10 s unless execute passes its own timeout, and each cleanup run gets 1 s.
     */
    companion object {
        // 默认执行超时时间（毫秒）
        private const val DEFAULT_TIMEOUT_MS = 10_000L

        // 默认释放超时时间（毫秒）
        private const val DEFAULT_DISPOSE_TIMEOUT_MS = 1_000L
    }

    /**
     * 构建脚本运行环境对象
     */
    private fun buildRunEnv(
        baseEnv: Map<String, Any?>,
        timeoutMs: Long
    ): ScriptRunEnv {

        // A missing, non-String or blank miniAppId throws here; execute calls this before its try,
        // so the exception reaches the caller with no failure result and no dispose call.
        val miniAppId = (baseEnv["miniAppId"] as? String)?.takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("miniAppId is required in env")

        // Each call gets a fresh random runId and start time; deviceId and groupId become null
        // when absent or not Strings, and the whole map is kept as extras.
        return ScriptRunEnv(
            runId = UUID.randomUUID().toString(),
            timeoutMs = timeoutMs,
            startedAt = System.currentTimeMillis(),
            miniAppId = miniAppId,
            deviceId = baseEnv["deviceId"] as? String,
            groupId = baseEnv["groupId"] as? String,
            extras = baseEnv
        )
    }

    /**
     * 执行脚本资源释放逻辑，释放过程中的异常或超时均被忽略
     */
    private suspend fun runDispose(
        block: suspend (DisposeStatus, ScriptExecutionErrorInfo?, ScriptRunEnv) -> Unit,
        status: DisposeStatus,
        error: ScriptExecutionErrorInfo?,
        env: ScriptRunEnv
    ) {
        // Any cleanup error or cleanup timeout is discarded, so cleanup cannot replace the result
        // execute returns.
        runCatching {
            withTimeout(defaultDisposeTimeoutMs) {
                block(status, error, env)
            }
        }
    }

    /**
     * 执行脚本代码块。
     * 负责管理脚本生命周期，包括超时控制、异常捕获及资源释放。
     *
     * @param baseEnv 基础环境变量
     * @param timeoutMs 超时时间（毫秒）
     * @param block 脚本执行块
     * @param disposeBlock 资源释放块
     * @return 脚本执行结果
     */
    suspend fun execute(
        baseEnv: Map<String, Any?>,
        timeoutMs: Long?,
        block: suspend (ScriptRunEnv) -> ResultBean<Map<String, Any?>>,
        disposeBlock: (suspend (DisposeStatus, ScriptExecutionErrorInfo?, ScriptRunEnv) -> Unit)? = null
    ): ResultBean<Map<String, Any?>> {

        // A null timeout falls back to the default, e.g. null gives 10_000 ms; zero or a negative
        // value makes withTimeout time out at once.
        val env = buildRunEnv(baseEnv, timeoutMs ?: defaultTimeoutMs)

        return try {
            withTimeout(env.timeoutMs) {
                block(env)
            }.also {
                // 脚本成功执行完成，调用资源释放
                disposeBlock?.let {
                    runDispose(it, DisposeStatus.COMPLETED, null, env)
                }
            }
        } catch (e: TimeoutCancellationException) {
            // TimeoutCancellationException is a CancellationException, so it is caught ahead of
            // the Throwable branch, which would rethrow it.
            val errorInfo = ScriptExecutionErrorInfo(
                type = ScriptExecutionError.SCRIPT_TIMEOUT,
                detail = e.message,
                throwable = e
            )

            disposeBlock?.let {
                runDispose(it, DisposeStatus.TIMED_OUT, errorInfo, env)
            }

            ResultBean.failure(
                errorCode = ScriptExecutionError.SCRIPT_TIMEOUT.code,
                errorMsg = ScriptExecutionError.SCRIPT_TIMEOUT.message
            )
        } catch (e: Throwable) {
            val errorInfo = ScriptExecutionErrorInfo(
                type = ScriptExecutionError.SCRIPT_RUNTIME_EXCEPTION,
                detail = e.message,
                throwable = e
            )

            disposeBlock?.let {
                // Lets cleanup suspend even when the calling coroutine is already cancelled;
                // otherwise its first suspension would throw and runCatching would drop it.
                withContext(NonCancellable) {
                    runDispose(it, DisposeStatus.FAILED, errorInfo, env)
                }
            }
            // Cancellation is passed on after cleanup instead of being reported as a script
            // failure.
            if (e is CancellationException) throw e

            // Other errors return code -1 with the exception message, or "unknown" when it has
            // none.
            ResultBean.failure(
                errorCode = ScriptExecutionError.SCRIPT_RUNTIME_EXCEPTION.code,
                errorMsg = e.message
                    ?: ScriptExecutionError.SCRIPT_RUNTIME_EXCEPTION.message
            )

        }
    }
}
