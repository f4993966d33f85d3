@file:JvmName("TaskSchedulerKt")

package com.zenlanex.smart.gzlminiapp.arch

/**
 * 检查当前是否在任务主线程，如果不是，则抛出异常
 *
 * @param msg 异常消息
 * @throws IllegalStateException 如果不在任务主线程
 */
fun TaskScheduler.checkCurrentInTaskThread(msg: String? = null) {
    // The default message is used only when msg is null.
    check(isCurrentTaskMainThread) { msg ?: "Operation must be run in the task main thread." }
}
