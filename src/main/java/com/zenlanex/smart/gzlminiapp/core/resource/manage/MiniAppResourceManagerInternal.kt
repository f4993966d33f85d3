/*
 * Coordinates resource jobs so that each key has at most one running entry at a time. startJob
 * does one of three things: it starts a new job, attaches the caller to a running job that accepts
 * the request through combine, or queues the request as pending under its key and policy.
 * startBackgroundJob queues low-priority work that starts only when nothing is running. When a job
 * reports completion through notifyJobFinished, the manager drops it from its maps and promotes
 * the oldest pending job for the same key. If none was started, it starts the oldest background
 * job instead. All three maps are guarded by the instance lock, and starts triggered by scheduling
 * run after the lock is released.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.api.utils.logD
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

abstract class MiniAppResourceManagerInternal(
    private val resourceJobFactory: ResourceJobFactory,
    private val jobScheduler: Scheduler,
    private val verbose: Boolean
) : Loggable {

    /**
     * Entry for a job that has been started; the stale fields let it be handled as a
     * StaleJobDetector.StaleTarget.
     */
    class RunningResourceJob(
        val key: ResourceJob.Key,
        val job: ResourceJob<*, *>,
        val policy: ResourcePolicy,
        var staleCandidate: Boolean = false,
        override var staleTime: Long = 0
    ) : StaleJobDetector.StaleTarget

    class PendingResourceJob(
        val key: ResourceJob.Key,
        val job: ResourceJob<*, *>,
        val policy: ResourcePolicy
    ) {
        /**
         * Policy is compared by identity, so equal but distinct policy objects make different
         * pending jobs here, while the Pair keys of the maps compare policy with equals.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is PendingResourceJob) {
                return false
            }
            return key == other.key && policy === other.policy
        }

        override fun hashCode(): Int {
            return key.hashCode() + 17 * policy.hashCode()
        }
    }

    /**
     * Holds one job per key; a new request for a busy key must combine with this entry or wait in
     * pendingJobs.
     */
    @GuardedBy("this")
    private val runningJobs = linkedMapOf<ResourceJob.Key, RunningResourceJob>()

    /**
     * Keyed by key and policy, in insertion order, so the oldest waiting request for a key is
     * promoted first.
     */
    @GuardedBy("this")
    private val pendingJobs = linkedMapOf<Pair<ResourceJob.Key, ResourcePolicy>, PendingResourceJob>()

    /**
     * Deduplicated by key and policy; insertion order decides which background job starts next.
     */
    @GuardedBy("this")
    private val backgroundJobs = linkedMapOf<Pair<ResourceJob.Key, ResourcePolicy>, PendingResourceJob>()

    @GuardedBy("this")
    private fun <K : ResourceJob.Key, T> addPendingJob(
        key: K,
        callback: ResourceJob.Callback<T>,
        policy: ResourcePolicy
    ): ResourceJob<K, T> {
        val pair = key to policy
        // If the same key and policy are already waiting, the caller shares that job through a
        // reference instead of queueing a second copy.
        val lastJob = pendingJobs[pair]?.job
        if (lastJob != null) {
            logD { "Pending job already exists, create a reference job" }
            val reference = ResourceJobReference(lastJob as BaseResourceJob<K, T>)
            reference.addCallback(callback)
            return reference
        }

        logD { "Create a new pending job" }
        // The new job is not started here; schedulePendingJobs starts it once the running job for
        // its key finishes.
        val job = createJob<K, T>(key)
        pendingJobs[pair] = PendingResourceJob(key, job, policy)
        job.addCallback(callback)
        return job
    }

    private fun <K : ResourceJob.Key, T> createJob(key: K): ResourceJob<K, T> {
        val job: ResourceJob<K, T> = resourceJobFactory.createJob(key)
        // init hands the job this manager and the scheduler before any callback is added or the
        // job is started.
        job.init(this, jobScheduler)
        return job
    }

    private fun dumpAllJobs() {
        // Skips building the string when debug logging is off; the lock is held only while the
        // maps are read, and logging happens after it is released.
        if (!isEnabled(LogType.D)) return
        val msg = synchronized(this) {
            val runningJobsSize = runningJobs.size
            val runningJobsKey = runningJobs.keys.joinToString("\n", transform = {
                "${it.hashCode()}:${it.toString()}" + ", "
            })
            val pendingJobsSize = pendingJobs.size
            val pendingJobsKey = pendingJobs.keys.joinToString("\n", transform = {
                it.toString() + ", "
            })
            val backgroundJobsSize = backgroundJobs.size
            val backgroundJobsKey = backgroundJobs.keys.joinToString("\n", transform = {
                it.toString() + ", "
            })
            "DUMPING JOBS:\n" +
                "Running jobs(" + runningJobsSize + "):\n " +
                runningJobsKey + ",\n" +
                "Pending jobs(" + pendingJobsSize + "):\n " +
                pendingJobsKey + ",\n" +
                "Background jobs(" + backgroundJobsSize + "):\n " +
                backgroundJobsKey
        }
        logD(msg)
    }

    @GuardedBy("this")
    private fun onJobFinished(key: ResourceJob.Key, job: ResourceJob<*, *>) {
        // Jobs are matched by identity, and the key is used only for logging. The search goes
        // running, then pending, then background, and stops at the first hit; an unknown job
        // changes nothing.
        val iterator1 = runningJobs.iterator()
        var runningjob: RunningResourceJob?
        while (iterator1.hasNext()) {
            runningjob = iterator1.next().value
            if (runningjob.job === job) {
                iterator1.remove()
                logD { "Removed running job: ${key}" }
                return
            }
        }

        val iterator2 = pendingJobs.iterator()
        var pendingjob: PendingResourceJob?
        while (iterator2.hasNext()) {
            pendingjob = iterator2.next().value
            if (pendingjob.job === job) {
                iterator2.remove()
                logD { "Removed pending job: ${key}" }
                return
            }
        }

        val iterator3 = backgroundJobs.iterator()
        var bgjob: PendingResourceJob?
        while (iterator3.hasNext()) {
            bgjob = iterator3.next().value
            if (bgjob.job === job) {
                iterator3.remove()
                logD { "Removed background job: ${key}" }
                return
            }
        }
    }

    // Background jobs only run while no other job is running.
    private fun scheduleBackgroundJobs() {
        var pendingJobToStart: PendingResourceJob? = null
        synchronized(this) {
            // Takes the oldest background job only when nothing is running. It is removed and
            // registered as running under the lock, so only one caller can pick it.
            if (runningJobs.isEmpty() && !backgroundJobs.isEmpty()) {
                val iterator = backgroundJobs.iterator()
                pendingJobToStart = iterator.next().value
                iterator.remove()
                runningJobs[pendingJobToStart!!.key] = RunningResourceJob(pendingJobToStart!!.key, pendingJobToStart!!.job, pendingJobToStart!!.policy)
            }
        }
        // The job is started outside the lock.
        pendingJobToStart?.let {
            it.job.start(it.policy)
        }
    }

    private fun schedulePendingJobs(key: ResourceJob.Key): Boolean {
        var pendingJobToStart: PendingResourceJob? = null
        synchronized(this) {
            // A pending job for this key may run only once no job with the key is running.
            if (!runningJobs.containsKey(key)) {
                var pj: PendingResourceJob? = null
                // Iteration follows insertion order: for example, pending entries for key A with
                // policies P1 then P2 start P1 first, and P2 waits for P1 to finish.
                for (entry in pendingJobs.iterator()) {
                    pj = entry.value
                    if (pj.key == key) {
                        pendingJobToStart = pj
                        break
                    }
                }
                if (pendingJobToStart != null) {
                    pendingJobs.remove(pj!!.key to pj.policy)
                    runningJobs[pj.key] = RunningResourceJob(pj.key, pj.job, pj.policy)
                }
            }

            // Debug-only consistency check that throws IllegalStateException if any pending job
            // has no running job with its key.
            if (isEnabled(LogType.D)) {
                // Every pending job must wait for a running job with the same key.
                for (entry in pendingJobs.iterator()) {
                    val pj = entry.value
                    if (!runningJobs.containsKey(pj.key)) {
                        throw IllegalStateException("Check failed.")
                    }
                }
                logD("Check consistency of jobs: Pending jobs: ${pendingJobs.size}, Running jobs: ${runningJobs.size}, ")
            }
        }
        // Started outside the lock; true tells the caller a pending job took over the key.
        pendingJobToStart?.let {
            it.job.start(it.policy)
            return true
        }
        return false
    }

    internal fun notifyJobFinished(key: ResourceJob.Key, job: ResourceJob<*, *>) {
        logD { "Job finished: ${key}" }
        synchronized(this) {
            onJobFinished(key, job)
        }
        // Background work is considered only when no pending job for this key was started and the
        // running map is empty.
        if (!schedulePendingJobs(key) && runningJobs.isEmpty()) {
            scheduleBackgroundJobs()
        }
        if (verbose) {
            dumpAllJobs()
        }
    }

    fun <K : ResourceJob.Key, T> startBackgroundJob(key: K, callback: ResourceJob.Callback<T>, policy: ResourcePolicy): ResourceJob<K, T> {
        var job: ResourceJob<K, T>
        synchronized(this) {
            val pair = key to policy
            // A duplicate key and policy shares the queued job through a reference and posts
            // nothing new.
            val lastJob = backgroundJobs[pair]?.job
            if (lastJob != null) {
                val reference = ResourceJobReference(lastJob as BaseResourceJob<K, T>)
                job = reference
                job.addCallback(callback)
            } else {
                job = createJob(key)
                job.addCallback(callback)
                backgroundJobs[pair] = PendingResourceJob(key, job, policy)
                // Scheduling is posted to the scheduler rather than run here, so the background
                // job never starts inside this call.
                jobScheduler.post {
                    scheduleBackgroundJobs()
                }
            }
            if (verbose) {
                dumpAllJobs()
            }
        }
        return job
    }

    @AnyThread
    fun <K : ResourceJob.Key, T> startJob(key: K, callback: ResourceJob.Callback<T>, policy: ResourcePolicy): ResourceJob<K, T> {
        logD { "Start job: key=$key, policy=$policy" }
        var job: ResourceJob<K, T>
        synchronized(this) {
            @Suppress("UNCHECKED_CAST")
            val target = runningJobs[key]?.job as ResourceJob<K, T>?
            if (target != null) {
                // combine decides whether the running job can also serve this key and policy; on
                // success the caller gets a reference to it, otherwise the request waits in
                // pendingJobs.
                if (target.combine(key, policy)) {
                    logD { "Combine job success: target=$target" }
                    val reference = ResourceJobReference(target as BaseResourceJob<K, T>)
                    job = reference
                    job.addCallback(callback)
                } else {
                    logD { "Combine job failed: target=$target" }
                    job = addPendingJob(key, callback, policy)
                }
            } else {
                logD { "Created new job: key=$key, policy=$policy" }
                job = createJob(key)
                // Registered as running before start, so a concurrent startJob for the same key
                // finds it; unlike scheduled starts, this start happens while holding the lock.
                runningJobs[key] = RunningResourceJob(key, job, policy)
                job.addCallback(callback)
                job.start(policy)
            }
            // A dump needs both verbose and debug logging enabled.
            if (verbose) {
                dumpAllJobs()
            }
        }
        return job
    }

}
