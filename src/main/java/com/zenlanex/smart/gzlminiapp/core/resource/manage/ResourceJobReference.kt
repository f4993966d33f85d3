/*
 * Lets each holder of a shared BaseResourceJob add, remove and cancel callbacks under its own
 * JobToken. Every callback call and cancel is passed to the referee together with that token.
 * combine and start always throw, so a reference can only watch or cancel the job.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

/**
 * A Reference of [ResourceJob] to [BaseResourceJob], registering and cancelling callbacks
 * under its own [JobToken].
 */
class ResourceJobReference<K : ResourceJob.Key, T> internal constructor(
    private val referee: BaseResourceJob<K, T>
) : ResourceJob<K, T> {

    @Volatile
    private var jobManager: MiniAppResourceManagerInternal? = null

    @Volatile
    private var scheduler: Scheduler? = null

    /**
     * A new token is made for each reference, so two references to the same referee never share
     * one.
     */
    private val token = JobToken()

    override fun addCallback(callback: ResourceJob.Callback<T>) {
        referee.addCallback(token, callback)
    }

    override fun cancel() {
        referee.cancel(token)
    }

    override fun combine(
        key: K,
        policy: ResourcePolicy
    ): Boolean {
        // Always throws.
        throw UnsupportedOperationException("ResourceJobReference does not support combine operation directly")
    }


    override fun init(
        jobManager: MiniAppResourceManagerInternal,
        scheduler: Scheduler
    ) {
        // Only stores the values; none of this class's other methods read them.
        this.scheduler = scheduler
        this.jobManager = jobManager
    }

    override fun removeCallback(callback: ResourceJob.Callback<T>) {
        referee.removeCallback(token, callback)
    }


    override fun start(policy: ResourcePolicy) {
        throw UnsupportedOperationException("ResourceJobReference does not support start operation directly")
    }


}
