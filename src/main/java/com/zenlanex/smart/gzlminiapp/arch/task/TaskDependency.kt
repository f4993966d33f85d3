package com.zenlanex.smart.gzlminiapp.arch.task

/**
 * A task ([dependant]) waiting on another ([dependency]); listeners are told once it is ready.
 */
interface TaskDependency {
    val dependant: Task<*>

    val dependency: Task<*>

    fun isReady(): Boolean

    fun onReady(listener: ReadyListener)

    interface ReadyListener {
        fun onDependencyReady(dependency: TaskDependency)
    }
}
