package com.zenlanex.smart.gzlminiapp.core.resource.manage

/**
 * A job that fetches one resource, named by its key [K], and hands the result [T] to its
 * callbacks. The resource manager initialises it, may combine an equal request into it, and starts
 * it with a [ResourcePolicy].
 */
interface ResourceJob<K : ResourceJob.Key, T> {

    /**
     * Names a resource; equal keys name the same job.
     */
    interface Key

    interface Callback<T> {
        fun onSuccess(result: T)

        fun onError(error: Throwable)

        fun onCanceled()
    }

    fun init(jobManager: MiniAppResourceManagerInternal, scheduler: Scheduler)

    fun start(policy: ResourcePolicy)

    /**
     * Returns true when a request for [key] with [policy] can be served by this job.
     */
    fun combine(key: K, policy: ResourcePolicy): Boolean

    fun addCallback(callback: Callback<T>)

    fun removeCallback(callback: Callback<T>)

    fun cancel()
}

/**
 * Creates the job that fetches the resource a key names.
 */
interface ResourceJobFactory {
    fun <K : ResourceJob.Key, T> createJob(key: K): ResourceJob<K, T>
}
