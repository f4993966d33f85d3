/*
 * Debounces submissions. Each one replaces the buffered value, cancels the waiting job and starts
 * a new one, so only the value present intervalMs after the last submission is emitted, and only
 * if the limiter is still active.
 */
package com.calverex.smart.earphone.enhance.common.limiter

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayEventLimiter(callback: OnEventLimiterCallback) :
    EventLimiter(callback) {
    override fun submitData(data: Any) {
        if (!isActive.get()) return

        // 更新最新数据
        latestData.set(data)

        // 取消之前的定时任务
        pendingJob.getAndSet(null)?.cancel()

        // 尝试发射数据（传入 data 作为 latestData 的来源）
        tryEmitData(data)
    }

    override fun tryEmitData(targetData: Any) {

        val newJob = scope.launch {
            delay(intervalMs)
            val data = latestData.get() ?: return@launch
            // 再次检查是否激活（可能在延时期间停用）
            if (isActive.get()) {
                emitData(data)
            }
        }

        // 只在没有待执行任务时设置新任务
        if (!pendingJob.compareAndSet(null, newJob)) newJob.cancel()
    }
}
