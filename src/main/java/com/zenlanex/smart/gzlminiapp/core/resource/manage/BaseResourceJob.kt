package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.api.utils.logD
import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import com.zenlanex.smart.gzlminiapp.core.api.utils.logW
import androidx.annotation.AnyThread
import androidx.annotation.CallSuper
import androidx.annotation.GuardedBy
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourceJob.Key
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base class for resource jobs that manages the job lifecycle and its callbacks.
 *
 * - Tracks job state: CREATED -> STARTED -> (CANCELED/ENDED)
 * - Result and pending callbacks are guarded by [lock]
 * - Callbacks are notified at most once, on the [scheduler]
 * - Child jobs started with [startChildJob] are canceled together with this job
 *
 * @param K The key type for this resource job
 * @param T The type of data this job will return
 */
abstract class BaseResourceJob<K : Key, T>(val jobKey: K) : ResourceJob<K, T>, Loggable {

    interface JobResult {
        /**
         * The job result is not set yet
         */
        object UNSET : JobResult

        /**
         * The job has been canceled
         */
        object CANCELED : JobResult

        /**
         * A successful job result that contains the resulting data.
         *
         * @param T The type of the data produced by the job.
         * @property data The resulting data of type [T] returned from the job.
         */
        class SUCCESS<T>(val data: T) : JobResult

        /**
         * An error result for a job that failed.
         *
         * @property error The [Throwable] that caused the failure.
         */
        class ERROR(val error: Throwable) : JobResult

        /**
         * Returns the associated [Throwable] if the result is an error.
         * If the result is not an error, returns null.
         */
        fun exceptionOrNull(): Throwable? = if (this is ERROR) error else null

        /**
         * Returns the data if the result is a success; otherwise, returns null.
         */
        fun getOrNull() = if (this is SUCCESS<*>) data else null

        /**
         * Indicates whether the job result has not been set yet.
         * Returns true if the result is [UNSET], false otherwise.
         */
        fun isUnset(): Boolean = this === UNSET

        /**
         * Indicates whether the job was canceled.
         * Returns true if the result is [CANCELED], false otherwise.
         */
        fun isCanceled(): Boolean = this === CANCELED

        /**
         * Indicates whether the job completed successfully.
         * Returns true if the result is [SUCCESS], false otherwise.
         */
        fun isSuccess(): Boolean = this is SUCCESS<*>

        /**
         * Indicates whether the job failed with an error.
         * Returns true if the result is [ERROR], false otherwise.
         */
        fun isError(): Boolean = this is ERROR
    }

    /**
     * Reference to the jobManager.
     */
    @Volatile
    lateinit var jobManager: MiniAppResourceManagerInternal

    /**
     * Scheduler for this job.
     */
    @Volatile
    lateinit var scheduler: Scheduler
        private set


    /**
     * Guards jobResult, callbacks and writes to cancelRequested; childJobs uses its own monitor.
     */
    private val lock = Any()

    /**
     * The resource policy for this job, set when the job starts.
     */
    @Volatile
    lateinit var policy: ResourcePolicy
        private set

    /**
     * The unique token associated with this job, used for tracking and cancellation.
     */
    private val jobToken = JobToken()

    // Ensures start is only called once
    private val started = AtomicBoolean(false)

    /**
     * Represents the state of this job
     */
    @GuardedBy("ResourceJobThread")
    @Volatile
    private var state = STATE_CREATED

    /**
     * Cancellation flag for this job; can be set at any time.
     */
    @GuardedBy("lock")
    @Volatile
    var cancelRequested = false
        private set

    /**
     * The result of the job, initially [JobResult.UNSET]
     */
    @GuardedBy("lock")
    private var jobResult: JobResult = JobResult.UNSET

    /**
     * Pending callbacks that have not yet received a result.
     * Groups callback list by Token for efficient removal when a caller cancels.
     */
    @GuardedBy("lock")
    private val callbacks = mutableMapOf<JobToken, MutableList<ResourceJob.Callback<T>>>()

    /**
     * Map of child jobs that are dependent on this job.
     * Because multiple threads may interact with child jobs, access to [childJobs] is synchronized
     * using the [childJobs] object as the lock.
     */
    @GuardedBy("childJobs")
    private val childJobs: MutableMap<Key, ResourceJob<*, *>> = mutableMapOf()

    private fun addIntoChildJobs(key: Key, job: ResourceJob<*, *>) {
        synchronized(childJobs) {
            // check throws IllegalStateException when a child with the same key is already
            // tracked.
            check(!childJobs.containsKey(key)) {
                "Child job with key $key already exists"
            }
            childJobs[key] = job
        }
    }

    private fun cancelChildJobs() {
        synchronized(childJobs) {
            // Every tracked child is canceled while the childJobs monitor is held.
            childJobs.forEach { (_, job) ->
                job.cancel()
            }
        }
    }

    private fun removeFromChildJobs(key: Key) {
        synchronized(childJobs) {
            childJobs.remove(key)
        }
    }

    /**
     * Called when a child job is finished.
     */
    open fun onChildJobResult(key: Key, result: JobResult) {

    }

    /**
     * Adds a callback to this job under this job's own token.
     */
    @AnyThread
    final override fun addCallback(callback: ResourceJob.Callback<T>) = addCallback(jobToken, callback)


    @AnyThread
    internal fun addCallback(token: JobToken, callback: ResourceJob.Callback<T>) {
        var jobResult: JobResult
        synchronized(lock) {
            // The result is read under the same lock that decides whether to queue the callback,
            // so a callback is either queued or handed the result, never lost.
            jobResult = this.jobResult
            // Check if the result is set.
            // We use a lock to guarantee that result notification and adding new listener are mutually exclusive.
            if (jobResult === JobResult.UNSET) {
                // Add to the callback slot
                val callbackList = callbacks.getOrPut(token) {
                    mutableListOf()
                }
                callbackList.add(callback)
                // Returning from inside synchronized releases lock; queued callbacks get the
                // result later from a notify method.
                return
            }
        }
        // Send the result to the new callback
        scheduler.post {
            // Late callbacks get the stored result through the scheduler, the same thread the
            // notify methods use.
            when (jobResult) {
                is JobResult.SUCCESS<*> -> {
                    callback.onSuccess((jobResult as JobResult.SUCCESS<T>).data)
                }
                is JobResult.ERROR -> {
                    callback.onError((jobResult as JobResult.ERROR).error)
                }
                JobResult.CANCELED -> {
                    callback.onCanceled()
                }
                JobResult.UNSET -> {
                    // Impossible
                }
            }
        }
    }

    /**
     * Cancels this job for its own token.
     */
    @AnyThread
    final override fun cancel() = cancel(jobToken)

    @AnyThread
    internal fun cancel(token: JobToken) {
        synchronized(lock) {
            // Completed job cannot be canceled
            if (jobResult !== JobResult.UNSET) {
                return
            }
            // A token with no pending callbacks, such as one that never added any, makes this call
            // a no-op.
            if (callbacks.containsKey(token)) {
                if (callbacks.size > 1) {
                    //If the callback is still required by another caller, simply remove the current caller.
                    callbacks.remove(token)?.let { callbackList ->
                        callbackList.forEach {
                            // These onCanceled calls run on the calling thread while lock is held,
                            // unlike other results, which are posted to the scheduler.
                            it.onCanceled()
                        }
                    }
                } else {
                    //Cancels the entire job if only current callback
                    if (!cancelRequested) {
                        cancelRequested = true
                        // Fails if the scheduler has not been initialized
                        scheduler
                        // Only a started job gets onCancelRequested here; for a job still in CREATED
                        // the start block calls it once onStart has returned.
                        if (state === STATE_STARTED) {
                            onCancelRequested()
                        }
                        // synchronized is reentrant, so notifyCanceled can take lock again from
                        // this thread.
                        notifyCanceled()
                        // Moving to CANCELED makes a start block already queued on the scheduler
                        // skip onStart, because that block only runs in CREATED.
                        state = STATE_CANCELED
                    }
                }
            }
        }
    }

    /**
     * Checks whether a new request for [key] with [policy] can be combined into this job.
     * @param key The key for this job
     * @param policy The current request definition
     * @return true if this job can handle the given key and policy; false otherwise.
     */
    @AnyThread
    final override fun combine(key: K, policy: ResourcePolicy): Boolean = onCombine(key, policy)

    override fun init(jobManager: MiniAppResourceManagerInternal, scheduler: Scheduler) {
        this.scheduler = scheduler
        this.jobManager = jobManager
    }

    /**
     * Returns true if [policy] equals this job's policy and is neither
     * [ResourcePolicy.FORCE_REQUEST] nor [ResourcePolicy.AUTO].
     */
    @AnyThread
    open fun onCombine(key: K, policy: ResourcePolicy) = this.policy == policy && policy != ResourcePolicy.FORCE_REQUEST && policy != ResourcePolicy.AUTO

    /**
     * The lifecycle of a job starts with a call to onStart. This is called once per job only.
     */
    abstract fun onStart(policy: ResourcePolicy)

    /**
     * Removes a callback from this job.
     */
    @AnyThread
    final override fun removeCallback(callback: ResourceJob.Callback<T>) = removeCallback(jobToken, callback)

    @AnyThread
    internal fun removeCallback(token: JobToken, callback: ResourceJob.Callback<T>) {
        synchronized(lock) {
            // Remove if still available
            callbacks[token]?.remove(callback)
        }
    }

    /**
     * Starts this job
     * @param policy The request definition for this job.
     */
    @AnyThread
    final override fun start(policy: ResourcePolicy) {
        // compareAndSet makes a second start throw even when two threads race, so onStart can only
        // ever be posted once.
        if (!started.compareAndSet(false, true)) {
            throw IllegalStateException("Job has already been started: ${javaClass.name} with key: $jobKey")
        }
        logD {
            "Starting job -> key: $jobKey, policy: $policy"
        }
        synchronized(lock) {
            // Assigned under lock before onStart can run; onCombine reads it, and reading the
            // lateinit before start throws UninitializedPropertyAccessException.
            this.policy = policy
            when {
                // A cancel that came before start means onStart is never posted; the callbacks get
                // the canceled result instead.
                cancelRequested -> {
                    notifyCanceled()
                }

                else -> {
                    scheduler.post {
                        // Skips onStart when a cancel moved the state away from CREATED after this
                        // block was posted.
                        if (state === STATE_CREATED) {
                            var exception: Exception? = null
                            try {
                                onStart(policy)
                            } catch (e: Exception) {
                                logE(e) { "Executing onStart error" }
                                exception = e
                            } finally {
                                // Set in finally so that a throwing onStart still counts as
                                // started, and a later cancel still reaches onCancelRequested.
                                state = STATE_STARTED
                                if (cancelRequested) {
                                    onCancelRequested()
                                }
                            }
                            if (exception != null) {
                                // If a cancel was already requested, notifyError records CANCELED
                                // instead of this error.
                                notifyError(ResourceJobException("Executing onStart error: ${exception.message}", exception))
                            }
                        }
                    }
                }
            }
        }
    }

    @CallSuper
    open fun onCancelRequested() = cancelChildJobs()
    /**
     * This should typically be called from the job's thread (i.e., scheduler thread).
     * However, if a job is canceled before it has had a chance to start, the cancellation
     * may occur on any thread, as the job may not have been added to the scheduler yet.
     */
    @AnyThread
    fun notifyCanceled() {
        var callbacksToNotify: List<ResourceJob.Callback<T>>? = null
        synchronized(lock) {
            if (jobResult === JobResult.UNSET) {
                jobResult = JobResult.CANCELED
                // Copying into a list lets the callbacks be invoked after the map is cleared and
                // outside the lock.
                callbacksToNotify = callbacks.values.flatten()
                callbacks.clear()
            } else if (isEnabled(LogType.W)) {
                logW { "Result already has a value" }
            }
        }
        // Only the call that moved the result away from UNSET gets a non-null list, so callbacks
        // fire and the manager is told at most once.
        callbacksToNotify?.let { callbacks ->
            scheduler.post {
                callbacks.forEach { callback ->
                    callback.onCanceled()
                }
                state = STATE_END
                // The manager is notified after all callbacks have run and the state is END.
                jobManager.notifyJobFinished(jobKey, this)
            }
        }
    }

    /**
     * Notifies that the job has completed with an error. This will invoke error callbacks.
     * @param error The error that occurred during job execution
     */
    @AnyThread
    fun notifyError(error: Throwable) {
        var callbacksToNotify: List<ResourceJob.Callback<T>>? = null
        synchronized(lock) {
            if (jobResult === JobResult.UNSET) {
                // A cancel request wins over a late error: the stored result becomes CANCELED and
                // the callbacks get onCanceled.
                jobResult = if (!cancelRequested) {
                    JobResult.ERROR(error)
                } else {
                    JobResult.CANCELED
                }
                callbacksToNotify = callbacks.values.flatten()
                callbacks.clear()
            } else if (isEnabled(LogType.W)) {
                logW { "Result already has a value" }
            }
        }
        callbacksToNotify?.let { callbacks ->
            scheduler.post {
                // This reads the stored field, which was set once under lock above, not the error
                // argument.
                if (jobResult !== JobResult.CANCELED) {
                    callbacks.forEach { callback ->
                        callback.onError(error)
                    }
                } else {
                    callbacks.forEach { callback ->
                        callback.onCanceled()
                    }
                }
                state = STATE_END
                jobManager.notifyJobFinished(jobKey, this)
            }
        }
    }

    /**
     * Finishes this job and notifies those who are waiting.
     */
    @AnyThread
    fun notifySuccess(result: T) {
        var callbacksToNotify: List<ResourceJob.Callback<T>>? = null
        synchronized(lock) {
            if (jobResult === JobResult.UNSET) {
                // As with errors, a success that arrives after a cancel request is stored as
                // CANCELED.
                jobResult = if (!cancelRequested) {
                    JobResult.SUCCESS(result)
                } else {
                    JobResult.CANCELED
                }
                callbacksToNotify = callbacks.values.flatten()
                callbacks.clear()
            }
        }
        callbacksToNotify?.let { callbacks ->
            scheduler.post {
                if (jobResult !== JobResult.CANCELED) {
                    callbacks.forEach { callback ->
                        callback.onSuccess(result)
                    }
                } else {
                    callbacks.forEach { callback ->
                        callback.onCanceled()
                    }
                }
                state = STATE_END
                jobManager.notifyJobFinished(jobKey, this)
            }
        }
    }

    /**
     * Starts a background job through the job manager.
     *
     * @param K The key type extending [Key]
     * @param key The job key identifying this background job
     * @param policy The resource policy to use
     * @param callback Optional callback for job results. If null, a default no-op callback is used
     * @return The started job
     */
    fun <K : Key> startBackgroundJob(
        key: K,
        policy: ResourcePolicy,
        callback: ResourceJob.Callback<T>? = null
    ): ResourceJob<K, *> {
        // A null callback is replaced by an empty one, so the manager always receives a non-null
        // callback.
        val no_op = (callback ?: object : ResourceJob.Callback<T> {
            override fun onSuccess(result: T) {}
            override fun onError(error: Throwable) {}
            override fun onCanceled() {}
        })
        return jobManager.startBackgroundJob(
            key = key,
            callback = no_op,
            policy = policy
        )
    }

    /**
     * Starts a child job that will be automatically canceled by the parent job.
     *
     * The child job:
     * - Reports its result to [onChildJobResult]
     * - Is automatically canceled if the parent job is canceled
     * - Is automatically removed from tracking when complete
     *
     * @param K The key type extending [Key]
     * @param key The job key identifying this child job
     * @param policy The resource policy to use
     * @return The created child job
     */
    @AnyThread
    fun <K : Key> startChildJob(
        key: K,
        policy: ResourcePolicy
    ): ResourceJob<K, *> {
        /**
         * Internal callback for the child job that reports the result to [onChildJobResult]
         * and then stops tracking the child job.
         */
        val internalCallback = object : ResourceJob.Callback<T> {
            override fun onCanceled() {
                onChildJobResult(key, JobResult.CANCELED)
                // Tracking is dropped only after onChildJobResult has seen the result.
                removeFromChildJobs(key)
            }

            override fun onError(error: Throwable) {
                onChildJobResult(key, JobResult.ERROR(error))
                removeFromChildJobs(key)
            }

            override fun onSuccess(result: T) {
                onChildJobResult(key, JobResult.SUCCESS(result))
                removeFromChildJobs(key)
            }
        }

        return jobManager.startJob(
            key = key,
            callback = internalCallback,
            policy = policy
        ).also {
            // The child is registered under its key once the manager has returned it.
            addIntoChildJobs(key,it)
        }
    }

    /**
     * Starts a job through the job manager.
     *
     * @param K The key type extending [Key]
     * @param key The job key identifying this job
     * @param policy The resource policy to use
     * @param callback Callback for job completion (default: no-op implementation)
     * @return The started job
     */
    fun <K : Key> startJob(
        key: K,
        policy: ResourcePolicy,
        callback: ResourceJob.Callback<T>? = null
    ): ResourceJob<K, *> {
        val no_op = (callback ?: object : ResourceJob.Callback<T> {
            override fun onSuccess(result: T) {}
            override fun onError(error: Throwable) {}
            override fun onCanceled() {}
        })
        return jobManager.startJob(
            key = key,
            callback = no_op,
            policy = policy
        )
    }


    companion object {

        /**
         * States move CREATED, then STARTED, then either CANCELED or END.
         */
        private const val STATE_CREATED = 0

        private const val STATE_STARTED = 1

        private const val STATE_CANCELED = 2

        private const val STATE_END = 3
    }
}
