/*
 * Gathers the dependencies of one task and reports each to the analyzer as it is added. All add
 * calls must come before the single waitForReady call, which subscribes to each dependency; the
 * last one to turn ready fires the listener with the task and the ready list.
 */
package com.zenlanex.smart.gzlminiapp.arch.task

import androidx.annotation.GuardedBy
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

class TaskDependencyManager internal constructor(
    private val task: Task<*>,
    private val analyzer: TaskDependencyAnalyzer
) :
    TaskDependency.ReadyListener {

    @GuardedBy("this")
    private val unreadyDependencies: MutableList<TaskDependency> = ArrayList()

    @GuardedBy("this")
    private val readyDependencies: MutableList<TaskDependency> = ArrayList()

    private val readyListener: AtomicReference<ReadyListener?> = AtomicReference<ReadyListener?>(null)

    interface ReadyListener {
        fun onDependenciesReady(task: Task<*>, dependencies: List<TaskDependency>)
    }

    fun add(dependency: TaskDependency) {
        // Once a listener is set, the dependency set is frozen, so the unready count cannot grow
        // after waiting starts.
        check(readyListener.get() == null) { "Cannot add dependencies after waitForReady()" }
        synchronized(this) {
            unreadyDependencies.add(dependency)
            analyzer.onDependencyAdded(dependency.dependant, dependency.dependency)
        }
    }

    override fun onDependencyReady(dependency: TaskDependency) {
        val allReady = synchronized(this) {
            // A dependency that reports twice, or was never added, throws here.
            check(unreadyDependencies.remove(dependency)) { "Dependency $dependency is not in the unready list" }
            readyDependencies.add(dependency)
            // Computed under the lock so only the report that empties the list sees true and fires
            // the listener.
            unreadyDependencies.isEmpty()
        }
        if (allReady) {
            requireNotNull(readyListener.get()).onDependenciesReady(task, readyDependencies)
        }
    }

    fun waitForReady(listener: ReadyListener) {
        check(readyListener.compareAndSet(null, listener)) { "Cannot wait more than once" }
        if (unreadyDependencies.isNotEmpty()) {
            // Iterates a copy because onReady may call back at once and remove the entry from the
            // list being walked.
            unreadyDependencies.toList().forEach {
                it.onReady(this@TaskDependencyManager)
            }
        }
    }
}
