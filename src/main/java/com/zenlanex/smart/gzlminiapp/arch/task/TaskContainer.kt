/*
 * Runs a group of tasks as one job, on the scheduler's task thread. Tasks are added through
 * addTask before execute() runs. execute() marks the analyzer's independent tasks ready and hands
 * them to the scheduler. Every other task waits on its dependency manager, which calls back
 * onDependenciesReady. Each notify* call moves a task through the numeric states (0 not ready, 1
 * ready, 2 running, 3 complete, 4 error, 5 canceled) and informs listeners. After a task finishes,
 * mayEmitExecutionEnd decides whether to fire exactly one ExecutionCallback method and then end
 * the container.
 */
package com.zenlanex.smart.gzlminiapp.arch.task

import android.os.SystemClock

import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy

import com.zenlanex.smart.gzlminiapp.arch.TaskScheduler
import com.zenlanex.smart.gzlminiapp.arch.checkCurrentInTaskThread
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

class TaskContainer(
    private val scheduler: TaskScheduler,
    private val sharedScheduler: Boolean = false
) : Loggable by Tag("TaskContainer(#{id})"), TaskDependencyManager.ReadyListener {

    /**
     * Keyed by taskId. onTaskAdded rejects duplicate ids, and every state check in this class
     * reads from this map.
     */
    private val allTasks: MutableMap<Int, Task<*>> = mutableMapOf()
    private val analyzer = TaskDependencyAnalyzer()
    /**
     * Only notifyTaskComplete fills this map. When its size equals allTasks' size, every task has
     * completed.
     */
    private val completeTasks: MutableMap<Int, Task<*>> = mutableMapOf()
    /**
     * Listener callbacks run while this lock is held, so a listener that blocks also blocks add
     * and remove calls made from other threads.
     */
    @GuardedBy("taskListeners")
    private val taskListeners: MutableList<TaskLifecycleListener> = mutableListOf()
    /**
     * Set once in execute(). A second execute() fails its null check, and mayEmitExecutionEnd
     * requires this to be set.
     */
    private var executeCallback: ExecutionCallback? = null
    private var executeStartTime: Long = 0
    /**
     * Both timing maps are filled only when logging at their level is enabled. The completion log
     * reads a missing entry as 0.
     */
    private val taskReadyTimes: MutableMap<Task<*>, Long> = mutableMapOf()
    private val taskStartTimes: MutableMap<Task<*>, Long> = mutableMapOf()
    /**
     * Volatile because abort() reads it on the caller's thread before posting to the task thread.
     */
    @Volatile
    private var aborting: Boolean = false
    /**
     * Set by onEnded. Afterwards, new ready notifications are ignored and a second end trips
     * check(!end).
     */
    private var end: Boolean = false
    /**
     * Cleared by execute(), so addTask fails after that.
     */
    private var mutable = true

    /**
     * Looks up the task by taskId and updates the stored instance. It throws if the task was never
     * added to this container.
     */
    private fun changeTaskState(task: Task<*>, @Task.TaskState state: Int) {
        val found = allTasks[task.taskId] ?: throw IllegalArgumentException("Task ${task.taskName} is not in the task container")
        found.setTaskState(state)
    }

    private fun findUnfinishedTasks(): List<Task<*>> {
        // 状态 0、1、2 分别为未就绪、就绪、运行中
        return allTasks.values
            .filter { it.taskState <= 2 }
    }

    /**
     * Aborting: the container ends once nothing is ready or running; not-ready tasks don't hold it
     * open. Normal flow example: states {3,3,0,4} end with onError, because the not-ready task is
     * explained by the error. States {3,0} keep waiting.
     */
    private fun mayEmitExecutionEnd() {
        if (aborting) {
            // 当前任务正在中断，需要等所有就绪和运行中的任务都结束
            if (allTasks.values.any { it.taskState == 1 || it.taskState == 2 }) {
                return
            }
        } else {
            // 正常流程下，不能有任务处于就绪或运行中，且存在未就绪任务时必须有任务出错
            var hasReady = false
            var hasRunning = false
            var hasNotReady = false
            var hasError = false
            allTasks.values.forEach {
                when (it.taskState) {
                    0 -> hasNotReady = true
                    1 -> hasReady = true
                    2 -> hasRunning = true
                    4 -> hasError = true
                }
            }
            if (hasReady || hasRunning || (hasNotReady && !hasError)) {
                return
            }
        }

        // 结束流程
        check(!end)
        val now = SystemClock.elapsedRealtime()
        if (isEnabled(LogType.I)) {
            logI(">>>>>>>>>>>>> END EXECUTING <cost ${now - executeStartTime}ms>")
        }
        val callback = requireNotNull(executeCallback)
        if (completeTasks.size == allTasks.size) {
            // 结束回调
            callback.onComplete(completeTasks.values.toList())
        } else {
            // 未执行完毕(报错或中断)
            val failed = allTasks.values
                .filter { it.taskState == 4 }
            if (failed.isNotEmpty()) {
                callback.onError(allTasks.values.toList(), failed)
            } else {
                // No task completed short of the total and none failed, so only an abort can
                // explain the early end.
                check(aborting) { "Task container is not aborted, but not all tasks are ended" }
                callback.onAbort()
            }
        }
        onEnded()
    }

    /**
     * Every notify* method must run on the task thread. Each one updates state first, then
     * listeners, then checks for the end.
     */
    internal fun notifyTaskCanceled(task: Task<*>) {
        checkThread()
        changeTaskState(task, 5)
        onTaskCanceled(task)
        mayEmitExecutionEnd()
    }

    internal fun <T : Any> notifyTaskComplete(task: Task<T>, result: T?) {
        checkThread()
        changeTaskState(task, 3)
        completeTasks[task.taskId] = task
        onTaskComplete(task, result)
        mayEmitExecutionEnd()
    }

    internal fun notifyTaskError(task: Task<*>, error: Throwable) {
        checkThread()
        changeTaskState(task, 4)
        onTaskError(task, error)
        mayEmitExecutionEnd()
    }

    /**
     * Ignored once aborting or ended, so no new work reaches the scheduler. Tasks are marked ready
     * (1) before listeners hear and before scheduling.
     */
    internal fun notifyTaskReady(tasks: List<Task<*>>) {
        checkThread()
        if (aborting || end) {
            return
        }
        tasks.forEach {
            changeTaskState(it, 1)
        }
        onTaskReady(tasks)
        scheduler.schedule(tasks)
    }

    internal fun notifyTaskStart(task: Task<*>) {
        checkThread()
        changeTaskState(task, 2)
        onTaskStart(task)
    }

    private fun onEnded() {
        end = true
        // A shared scheduler is left alive for other containers.
        if (!sharedScheduler) {
            scheduler.destroy()
        }
    }

    /**
     * 当任务容器即将开始执行调度时调用，目前为空实现
     */
    private fun onStarted() {
    }

    /**
     * 当任务被添加到任务容器中时，记录任务并加入依赖分析器
     *
     * @param task 被添加的任务
     */
    private fun onTaskAdded(task: Task<*>) {
        checkThread()
        // A duplicate taskId throws before any map or graph changes.
        check(!allTasks.containsKey(task.taskId))
        allTasks[task.taskId] = task
        analyzer.onTaskAdded(task)
        if (isEnabled(LogType.D)) {
            logD("Task ${task.taskName} is added")
        }
    }

    /**
     * 当某个任务被中断时，回调给关心的订阅者
     *
     * @param task 被中断的任务
     */
    private fun onTaskCanceled(task: Task<*>) {
        checkThread()
        if (isEnabled(LogType.W)) {
            logW(">>> Task CANCELED: ${task.taskName}")
        }
        synchronized(taskListeners) {
            taskListeners.forEach {
                it.onTaskCancelled(task)
            }
        }
    }

    /**
     * 当某个任务被完成时，回调给关心的内部订阅者
     *
     * @param task 完成的任务
     */
    private fun <T : Any> onTaskComplete(task: Task<T>, result: T?) {
        if (isEnabled(LogType.I)) {
            // Example: ready at 100, started at 150, completed at 400 gives "ready: 50ms, execute:
            // 250ms". Ready times are recorded only at debug level, so when that level is off the
            // first figure is the raw start time.
            logI(">>> Task COMPLETED: ${task.taskName}, ready: ${(taskStartTimes[task] ?: 0L) - (taskReadyTimes[task] ?: 0L)}ms, execute: ${SystemClock.elapsedRealtime() - (taskStartTimes[task] ?: 0L)}ms")
        }
        synchronized(taskListeners) {
            taskListeners.forEach {
                it.onTaskComplete(task, result)
            }
        }
    }

    /**
     * 当某个任务出现异常时，回调给关心的订阅者
     *
     * @param task 出现异常的任务
     */
    private fun onTaskError(task: Task<*>, error: Throwable) {
        if (isEnabled(LogType.E)) {
            logE(">>> Task ERROR: ${task.taskName}, error: ${error.message}")
        }
        synchronized(taskListeners) {
            taskListeners.forEach {
                it.onTaskError(task, error)
            }
        }
    }

    /**
     * 当某个依赖关系解除时，回调给关心的订阅者
     *
     * @param tasks 已解除依赖关系的任务
     */
    private fun onTaskReady(tasks: List<Task<*>>) {
        if (isEnabled(LogType.D)) {
            val now = SystemClock.elapsedRealtime()
            tasks.forEach {
                taskReadyTimes[it] = now
            }
            logD(">>> Tasks READY: ${tasks.joinToString { it.taskName }}")
        }
        synchronized(taskListeners) {
            taskListeners.forEach {
                // Each listener gets its own copy of the list.
                it.onTaskReady(tasks.toList())
            }
        }
    }

    /**
     * 当某个任务被调度给执行引擎时，回调给关心的内部订阅者
     *
     * @param task 被调度执行的任务
     */
    private fun onTaskStart(task: Task<*>) {
        if (isEnabled(LogType.I)) {
            taskStartTimes[task] = SystemClock.elapsedRealtime()
            logI(">>> Task STARTED: ${task.taskName}")
        }
        synchronized(taskListeners) {
            taskListeners.forEach {
                it.onTaskStart(task)
            }
        }
    }

    @AnyThread
    fun abort() {
        if (aborting) {
            return
        }
        scheduler.postInTaskMainThread {
            if (aborting) {
                return@postInTaskMainThread
            }
            aborting = true
            if (isEnabled(LogType.W)) {
                logW("Tasks is aborted, cancel all tasks ...")
            }
            findUnfinishedTasks().forEach { it.cancel() }
        }
    }

    /**
     * The builder receives this container and its result is registered. This is allowed only on
     * the task thread and before execute().
     */
    fun <T : Task<*>> addTask(builder: (TaskContainer) -> T): T {
        checkThread()
        check(mutable) {
            "Can't add task after execute()"
        }
        return builder(this).also { onTaskAdded(it) }
    }

    /**
     * 添加监听任务生命周期的回调。注意：list 非并发安全，所以需要同步
     */
    fun addTaskListener(listener: TaskLifecycleListener) {
        synchronized(taskListeners) {
            taskListeners.add(listener)
        }
    }

    fun createTaskDependencyManager(task: Task<*>): TaskDependencyManager {
        // Every manager shares this container's analyzer, so all declared dependencies land in one
        // graph.
        return TaskDependencyManager(task, analyzer)
    }

    /**
     * 启动任务流程
     *
     * @param callback 任务结束后的回调，区分出现异常和正常结束的情况
     */
    @AnyThread
    fun execute(callback: ExecutionCallback) {
        if (isEnabled(LogType.I)) {
            logI(">>>>>>>>>>>>> START EXECUTING")
        }
        // The start time is taken on the caller's thread, before the hop to the task thread, so
        // the logged cost includes that wait.
        executeStartTime = SystemClock.elapsedRealtime()
        scheduler.runInTaskMainThread {
            check(!end) { "Cannot execute a task container that has already ended" }
            onStarted()
            // If abort() ran before this block, onAbort fires and the container ends without
            // checking tasks or setting executeCallback.
            if (aborting) {
                //-- 执行流程前可能被中断执行
                callback.onAbort()
                onEnded()
                return@runInTaskMainThread
            }
            check(allTasks.isNotEmpty()) {
                "Cannot start task container with no tasks"
            }
            check(executeCallback == null) {
                "Cannot execute task container more than once"
            }
            val startups = analyzer.obtainLeafTasks()
            check(startups.isNotEmpty()) {
                "Cannot find start up tasks"
            }
            // The callback and the immutable flag must be set before notifyTaskReady, because
            // mayEmitExecutionEnd needs the callback.
            executeCallback = callback
            mutable = false
            notifyTaskReady(startups)
            // Tasks already marked ready are skipped. Each remaining task registers to wait, with
            // this container as its ready listener.
            allTasks.values
                .filter { !startups.contains(it) }
                .forEach {
                    it.dependencyManager.waitForReady(this)
                }
        }
    }

    /**
     * Called by a task's dependency manager, which reports that one task's dependencies are all
     * ready.
     */
    override fun onDependenciesReady(task: Task<*>, dependencies: List<TaskDependency>) {
        notifyTaskReady(listOf(task))
    }

    /**
     * 提交任务到主线程执行
     * @param block 提交的任务block
     */
    fun postInTaskMainThread(block: () -> Unit) {
        scheduler.postInTaskMainThread(block)
    }

    /**
     * 移除监听任务生命周期的回调
     *
     * @param listener 想要移除的订阅监听
     */
    fun removeTaskListener(listener: TaskLifecycleListener) {
        synchronized(taskListeners) {
            taskListeners.remove(listener)
        }
    }

    /**
     * 提交任务到主线程执行
     * @param block 提交的任务block
     */
    fun runInTaskMainThread(block: () -> Unit) {
        scheduler.runInTaskMainThread(block)
    }

    /**
     * 配置任务容器，配置块在任务主线程中执行
     *
     * @param block 配置块
     */
    @AnyThread
    fun setup(block: (TaskContainer) -> Unit) {
        // Runs the block on the task main thread and passes this container, so addTask's thread
        // check passes inside it.
        scheduler.runInTaskMainThread { block(this) }
    }

    private fun checkThread() {
        scheduler.checkCurrentInTaskThread()
    }

    interface ExecutionCallback {

        /**
         * 任务因故被中断执行
         */
        fun onAbort()

        /**
         * 任务正常执行完毕，所有在任务链上注册的 task 都没有出现异常
         *
         * @param tasks 已完成的任务
         */
        fun onComplete(tasks: List<Task<*>>)

        /**
         * 任务链上执行出现了异常，回调系统内所有被加入执行过的任务，同时回调报错的任务
         *
         * @param tasks 全部被加入执行过的任务
         * @param failedTasks 出现异常的任务
         */
        fun onError(tasks: List<Task<*>>, failedTasks: List<Task<*>>)
    }
}
