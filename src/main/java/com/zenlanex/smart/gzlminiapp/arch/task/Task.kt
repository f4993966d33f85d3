/*
 * Runs one unit of work inside a TaskContainer and reports its outcome once, on the container's
 * task main thread, as complete, error or cancelled. After onExecute, the work must call one of
 * notifyComplete, notifyError or notifyCanceled. The first of these sets finished, and every later
 * call is ignored. A completed or failed result is written into the task's single Output, which
 * pushes it to subscriptions before the container and the hooks hear of it. Inputs and execution
 * order are linked to other tasks through the dependencyManager. State changes reach listeners
 * through posted callbacks that skip repeated states.
 */
package com.zenlanex.smart.gzlminiapp.arch.task

import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import androidx.annotation.IntDef
import com.zenlanex.smart.gzlminiapp.arch.VALUE_UNSET
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty

abstract class Task<T : Any>(private val container: TaskContainer) {

    /**
     * Created by the container on first use, for example by runAfter or Input.dependsOn, so tasks
     * without dependencies never build one.
     */
    internal val dependencyManager by lazy {
        container.createTaskDependencyManager(this)
    }

    /**
     * Volatile so any thread can read it; setTaskState and container code with internal access
     * write it.
     */
    @TaskState
    @Volatile
    var taskState: Int = TaskState.WAITING
        internal set

    val taskId = System.identityHashCode(this)
    /**
     * Keeps only the last four digits of the identity hash, so a taskId of 123456789 gives
     * "MyTask(6789)". Two tasks can therefore share a name.
     */
    open var taskName = "${javaClass.simpleName}(${taskId % 10000})"

    @get:JvmName("isFinished")
    @Volatile
    var finished = false
        private set

    @get:JvmName("isCancelRequested")
    @Volatile
    var cancelRequested = false
        private set

    /**
     * Holds the single delegate made by output(); compareAndSet from null lets only the first call
     * succeed.
     */
    private val outputDelegateRef = AtomicReference<OutputDelegate<*>?>(null)
    /**
     * Written by OutputDelegate, which as an inner class caches the Output here.
     */
    private var output: Output<T>? = null
    private var outputProperty: KProperty<*>? = null

    private fun ensureOutput(): Output<T>? =
        output ?: outputDelegateRef.get()?.getValueInternal(this)

    @GuardedBy("taskStateListeners")
    private val taskStateListeners = mutableMapOf<TaskStateListener, TaskStateListenerWrapper>()

    open fun onCanceled() {}

    open fun onComplete(result: T?) {}

    open fun onError() {}

    abstract fun onExecute()

    open fun onFinished() {}

    private fun notifyTaskStateChanged() {
        // The posted block reads taskState when it runs, not when it was posted. Two quick changes
        // can therefore both report the latest state, and each wrapper drops the repeat. The
        // toList copy lets a listener remove itself during iteration.
        container.postInTaskMainThread {
            synchronized(taskStateListeners) {
                taskStateListeners.values.toList().forEach {
                    it.onTaskStateChanged(this, taskState)
                }
            }
        }
    }

    fun <T : Any> optionalInput(): InputDelegate<T> =
        InputDelegate(false)

    fun onCancelRequested() {}

    @AnyThread
    internal fun cancel() {
        // Only raises the flag and calls onCancelRequested. The running work still has to end
        // through a notify call, which then takes the cancel path.
        container.runInTaskMainThread {
            if (finished) {
                return@runInTaskMainThread
            }

            if (cancelRequested) {
                return@runInTaskMainThread
            }

            cancelRequested = true

            onCancelRequested()
        }
    }

    fun execute() {
        // A cancel that arrives before start skips onExecute, and the container never gets
        // notifyTaskStart.
        if (cancelRequested) {
            notifyCanceled()
            return
        }

        container.notifyTaskStart(this)
        onExecute()
    }

    @AnyThread
    fun notifyCanceled() {
        container.runInTaskMainThread {
            if (finished) {
                // Already notified? Oops
                return@runInTaskMainThread
            }
            finished = true

            if (!cancelRequested) {
                return@runInTaskMainThread
            }

            container.notifyTaskCanceled(this)

            onCanceled()
            onFinished()
        }
    }

    @AnyThread
    fun notifyComplete(result: T?) {
        // A cancel raised while running wins: the result is dropped and the cancel callbacks run
        // instead.
        container.runInTaskMainThread {
            if (finished) {
                // Already notified? Oops
                return@runInTaskMainThread
            }
            finished = true

            if (cancelRequested) {
                container.notifyTaskCanceled(this)

                onCanceled()
                onFinished()
                return@runInTaskMainThread
            }

            // The output is set before the container is told, so subscribed inputs already hold
            // the value when notifyTaskComplete runs.
            ensureOutput()?.set(result as T)

            container.notifyTaskComplete(this, result)

            onComplete(result)
            onFinished()
        }
    }

    @AnyThread
    fun notifyError(error: Throwable) {
        container.runInTaskMainThread {
            if (finished) {
                // Already notified? Oops
                return@runInTaskMainThread
            }
            finished = true

            if (cancelRequested) {
                container.notifyTaskCanceled(this)

                onCanceled()
                onFinished()
                return@runInTaskMainThread
            }

            // The error goes to output subscribers first, then to the container, then to onError.
            ensureOutput()?.setError(error)

            container.notifyTaskError(this, error)

            onError()
            onFinished()
        }
    }

    fun output(): OutputDelegate<T> {
        // Meant to back a single delegated property. A second call fails the check with
        // IllegalStateException.
        val delegate = OutputDelegate<T>()
        val compareAndSet = outputDelegateRef.compareAndSet(null, delegate)
        check(compareAndSet) {
            "Only one output property is allowed"
        }
        return delegate
    }

    fun <T : Any> requiredInput(): InputDelegate<T> =
        InputDelegate(true)

    class InputDelegate<T : Any>(private val required: Boolean) {
        private var input: Input<T>? = null
        operator fun getValue(thisRef: Task<*>, property: KProperty<*>): Input<T> {
            // Double-checked creation gives each delegate one Input, bound to the first task that
            // reads it.
            return input ?: synchronized(this) {
                input ?: Input<T>(required, thisRef).also { this@InputDelegate.input = it }
            }
        }
    }

    fun runAfter(vararg tasks: Task<*>) {
        tasks.forEach {
            // Stores the pair as (this, other); runBefore stores the reversed pair, and dependsOn
            // and addDependency store the same pair as this method.
            dependencyManager.add(TaskExecutionDependency(this, it))
        }
    }

    fun runBefore(vararg tasks: Task<*>) {
        tasks.forEach {
            dependencyManager.add(TaskExecutionDependency(it, this))
        }
    }

    fun dependsOn(vararg tasks: Task<*>) {
        runAfter(*tasks)
    }

    fun addDependency(dependency: Task<*>) {
        dependencyManager.add(TaskExecutionDependency(this, dependency))
    }

    fun errorOrNull(): Throwable? {
        // Returns null when the task has no output or the output holds a value or nothing yet.
        val ensureOutput = ensureOutput()
        return ensureOutput?.errorOrNull()
    }

    fun addTaskStateListener(listener: TaskStateListener) {
        synchronized(taskStateListeners) {
            // Registering the same listener twice throws IllegalStateException.
            check(!taskStateListeners.containsKey(listener))
            val item = TaskStateListenerWrapper(listener)
            taskStateListeners[listener] = item
            // Posts the current state so a new listener learns it at once, without waiting for the
            // next change.
            container.postInTaskMainThread {
                item.onTaskStateChanged(this, taskState)
            }
        }
    }

    fun removeTaskStateListener(listener: TaskStateListener) {
        synchronized(taskStateListeners) {
            taskStateListeners.remove(listener)
        }
    }

    class TaskStateListenerWrapper(
        private val wrapped: TaskStateListener
    ) :
        TaskStateListener {

        /**
         * Null until the first call, so the first state always passes through.
         */
        private var lastNotifiedState: Int? = null

        override fun onTaskStateChanged(task: Task<*>, @TaskState newState: Int) {
            // Do not notify the same state twice
            if (lastNotifiedState != null && lastNotifiedState == newState) return
            lastNotifiedState = newState
            wrapped.onTaskStateChanged(task, newState)
        }
    }

    fun setTaskState(@TaskState newState: Int) {
        // Setting the same state again does nothing and notifies no one.
        if (taskState != newState) {
            taskState = newState
            notifyTaskStateChanged()
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(
        value = [
            TaskState.WAITING,
            TaskState.READY,
            TaskState.RUNNING,
            TaskState.COMPLETE,
            TaskState.ERROR,
            TaskState.CANCELLED
        ]
    )
    annotation class TaskState {
        companion object {
            const val WAITING = 0 // Waiting for input or dependencies
            const val READY = 1 // Ready to run
            const val RUNNING = 2 // Running
            const val COMPLETE = 3 // Completed successfully
            const val ERROR = 4 // Error
            const val CANCELLED = 5 // Cancelled
        }
    }

    class Input<T : Any>(
        val required: Boolean,
        val owner: Task<*>
    ) {
        /**
         * VALUE_UNSET tells "not yet set" apart from a real null. After set(null), getOrNull
         * returns null and getOrThrow does not throw.
         */
        private var value: Any? = VALUE_UNSET
        private var isError = false
        private var dependency: TaskOutputDependency<T>? = null

        fun hasError(): Boolean {
            return isError
        }

        fun getOrNull(): T? {
            return if (value === VALUE_UNSET || isError) {
                null
            } else {
                value as T
            }
        }

        fun getOrThrow(): T {
            return if (value === VALUE_UNSET || isError) {
                throw IllegalStateException("Task input value is not set")
            } else {
                value as T
            }
        }

        fun set(value: T?) {
            // Holds a value or an error only once; a second set or setError fails this check.
            check(this.value === VALUE_UNSET) {
                "Task input already has a value: ${this.value}"
            }
            this.value = value
        }

        fun setError(error: Throwable) {
            check(this.value === VALUE_UNSET) {
                "Task input already has a value: ${this.value}"
            }
            this.isError = true
            this.value = error
        }

        fun dependsOn(taskOutput: Output<T>) {
            // Must be linked before any value arrives. The dependency goes to the owner task's
            // manager, which can then feed this input.
            check(value === VALUE_UNSET) {
                "Task input already has a value"
            }
            val dependency = TaskOutputDependency(this, taskOutput)
            owner.dependencyManager.add(dependency)
            this.dependency = dependency
        }

        override fun toString(): String {
            return "Input@${owner.taskName}(value=$value, " +
                "required=$required, dependency=${dependency?.taskOutput ?: "none"})"
        }
    }

    inner class OutputDelegate<R : Any> {

        /**
         * Every read returns the same Output, created on first access and cached in the task's
         * output field.
         */
        operator fun getValue(thisRef: Task<T>, property: KProperty<*>): Output<T> {
            return getValueInternal(thisRef)
        }

        fun getValueInternal(thisRef: Task<T>): Output<T> {
            return output ?: synchronized(this) {
                output ?: Output<T>(thisRef).also { output = it }
            }
        }
    }

    /**
     * Holds the task's result or error once and pushes it to subscribers at the moment it is
     * written.
     */
    class Output<T : Any>(val owner: Task<T>) {

        private var value: Any? = VALUE_UNSET
        private var isError: Boolean = false
        private val subscriptions = mutableListOf<Subscription<T>>()

        internal fun errorOrNull(): Throwable? {
            // A value stored by setError counts as an error; a normal result or an unset value
            // gives null.
            return if (isError && value !== VALUE_UNSET) {
                value as Throwable
            } else {
                null
            }
        }

        internal fun set(value: T) {
            if (this.value !== VALUE_UNSET) throw IllegalStateException("Task output already has a value")
            this.value = value

            // Subscribers run on the thread calling set, which from notifyComplete is the task
            // main thread.
            subscriptions.forEach {
                it.onOutputAvailable(value)
            }
        }

        internal fun setError(error: Throwable) {
            if (this.value !== VALUE_UNSET) throw IllegalStateException("Task output already has a value")
            isError = true
            this.value = error

            subscriptions.forEach {
                it.onOutputError(error)
            }
        }

        fun getOrNull(): T? {
            return if (value === VALUE_UNSET || isError) {
                null
            } else {
                value as T
            }
        }

        fun getOrThrow(): T {
            return if (value === VALUE_UNSET || isError) {
                // The cause is the stored error, or null when no value has been set yet.
                throw TaskException("Task output value is not set or has an error", errorOrNull())
            } else {
                value as T
            }
        }

        fun subscribe(subscription: Subscription<T>) {
            // Past results are not replayed, so a subscription added after the value was set gets
            // no callback and must read getOrNull.
            subscriptions.add(subscription)
        }

        override fun toString(): String {
            return "Output@${owner.taskName}(value=$value, subscriptions=${subscriptions.size})"
        }

        /**
         * Gets exactly one of the two callbacks, since an Output can be written only once.
         */
        interface Subscription<T : Any> {
            fun onOutputAvailable(value: T)
            fun onOutputError(error: Throwable)
        }
    }

    /**
     * Called on the task main thread, through a wrapper that skips a state already reported to
     * this listener.
     */
    interface TaskStateListener {
        fun onTaskStateChanged(task: Task<*>, @TaskState newState: Int)
    }
}
