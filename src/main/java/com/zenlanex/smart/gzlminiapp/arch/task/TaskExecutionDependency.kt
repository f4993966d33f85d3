/*
 * Makes one task wait on another task's state. It turns ready once the dependency task reaches
 * state 3, and listeners added through onReady are queued until then and called once under the
 * same lock.
 */
package com.zenlanex.smart.gzlminiapp.arch.task

import androidx.annotation.GuardedBy
import java.util.ArrayList

class TaskExecutionDependency(dependant: Task<*>, dependency: Task<*>) :
    TaskDependency {

    override val dependant: Task<*>

    override val dependency: Task<*>

    private var ready = false

    @GuardedBy("listeners")
    private val listeners: MutableList<TaskDependency.ReadyListener> = ArrayList()

    init {
        this.dependant = dependant
        this.dependency = dependency
        dependency.addTaskStateListener(object :
            Task.TaskStateListener {
            override fun onTaskStateChanged(task: Task<*>, @Task.TaskState newState: Int) {
                if (newState == 3) {
                    notifyReady()
                }
            }
        })
    }

    override fun isReady(): Boolean {
        return ready
    }

    fun notifyReady() {
        synchronized(listeners) {
            // A second ready signal throws, so each queued listener gets at most one call.
            check(!isReady())
            ready = true
            for (listener in listeners) {
                listener.onDependencyReady(this)
            }
            // Clearing after the calls drops the references, so the listeners are not held once
            // notified.
            listeners.clear()
        }
    }

    override fun onReady(listener: TaskDependency.ReadyListener) {
        synchronized(listeners) {
            // In state 3 the listener is answered at once; in states 4 or 5 it is neither called
            // nor queued.
            when (dependency.taskState) {
                3 -> listener.onDependencyReady(this)
                4, 5 -> {}
                else -> listeners.add(listener)
            }
        }
    }

}
