package com.zenlanex.smart.gzlminiapp.arch.task

/**
 * Follows the tasks of a task container; each event is optional.
 */
interface TaskLifecycleListener {
    fun onTaskReady(tasks: List<Task<*>>) {}

    fun onTaskStart(task: Task<*>) {}

    fun <T : Any> onTaskComplete(task: Task<T>, result: T?) {}

    fun onTaskError(task: Task<*>, error: Throwable) {}

    fun onTaskCancelled(task: Task<*>) {}
}
