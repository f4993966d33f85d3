/*
 * Links one task's output to another task's input, and the owners of the two become the dependant
 * and the dependency. When the output arrives, its value is copied into the input and queued
 * listeners are told the dependency is ready. Listeners added later are answered at once.
 */
package com.zenlanex.smart.gzlminiapp.arch.task

import androidx.annotation.GuardedBy
import java.util.ArrayList

class TaskOutputDependency<T : Any> constructor(
    taskInput: Task.Input<T>,
    taskOutput: Task.Output<T>
) : TaskDependency {

    val taskInput: Task.Input<T>
    val taskOutput: Task.Output<T>

    override val dependant: Task<*>

    override val dependency: Task<*>

    private var ready = false

    @GuardedBy("listeners")
    private val listeners: MutableList<TaskDependency.ReadyListener> = ArrayList()

    override fun isReady(): Boolean {
        return ready
    }

    init {
        this.taskInput = taskInput
        this.taskOutput = taskOutput
        dependant = taskInput.owner
        dependency = taskOutput.owner
        taskOutput.subscribe(object : Task.Output.Subscription<T> {
            override fun onOutputAvailable(value: T) {
                taskInput.set(value)
                notifyReady()
            }

            override fun onOutputError(error: Throwable) {
                taskInput.setError(error)
                // An error still fills the input, but only an input that is not required lets the
                // dependency turn ready. A required one stays unready, and its listeners are never
                // called.
                if (!taskInput.required) {
                    notifyReady()
                }
            }
        })
    }

    fun notifyReady() {
        synchronized(listeners) {
            // Calling a second time throws, so each listener hears of readiness once.
            check(!isReady())
            ready = true
            for (listener in listeners) {
                listener.onDependencyReady(this)
            }
            listeners.clear()
        }
    }

    override fun onReady(listener: TaskDependency.ReadyListener) {
        synchronized(listeners) {
            if (isReady()) {
                listener.onDependencyReady(this)
            } else {
                listeners.add(listener)
            }
        }
    }
}
