/*
 * Keeps a ready-made JsPipeline for each framework load list, each one filled in the background by
 * a JsPipelinePreLoader that runs a MiniAppPreloadTaskGraph against the current framework info. A
 * framework update destroys every preloader and, when the new version is at least 2.29.0, starts
 * fresh ones. A change of preload types keeps the matching preloaders, starts the missing ones and
 * destroys the rest, while notifyPreloadMayStart fills any gaps. obtainPreloadedPipeline takes one
 * pipeline out of the map, and a preload error removes its own entry. All state is guarded by this
 * object's monitor.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.framework.JsFrameworkVersion
import com.zenlanex.smart.gzlminiapp.core.launcher.MiniAppPreloadTaskGraph
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppGrayRule
import com.zenlanex.smart.gzlminiapp.core.tangram.MiniAppPreloadRule
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

internal object JsPipelineFactory : Loggable by Tag("JsPipelineFactory") {

    /**
     * Framework versions below this one, or versions that fail to parse, get no preloaders when
     * notifyJsFrameworkUpdated runs.
     */
    private val minFrameworkVersionSupportPreload = JsFrameworkVersion(2, 29, 0)

    /**
     * Last framework reported through notifyJsFrameworkUpdated. It is null until the first call,
     * and while it is null no preloader can start.
     */
    @GuardedBy("this")
    private var currentFrameworkInfo: MiniAppFrameworkInfo? = null

    /**
     * Wanted load lists in order. notifyPreloadTypesChanged compares a new list with this one by
     * equality so it can skip unchanged updates.
     */
    @GuardedBy("this")
    private var preloadTypes: List<JsFrameworkLoadList> = emptyList()

    /**
     * Live preloaders keyed by load list. Insertion order follows preloadTypes because
     * notifyPreloadTypesChanged rebuilds the map in that order.
     */
    @GuardedBy("this")
    private val preloadList = LinkedHashMap<JsFrameworkLoadList, JsPipelineFactory.JsPipelinePreLoader>()

    private fun isSameFramework(
        info1: MiniAppFrameworkInfo,
        info2: MiniAppFrameworkInfo
    ): Boolean {
        // Both fields must match: the same jssdkVersion with a different randomNumber still counts
        // as a new framework and restarts all preloaders.
        return info1.jssdkVersion == info2.jssdkVersion && info1.randomNumber == info2.randomNumber
    }

    @AnyThread
    private fun notifyPreloadFailed(
        frameworkLoadList: JsFrameworkLoadList,
        preLoader: JsPipelinePreLoader
    ) {
        synchronized(this) {
            // Identity check: if a newer preloader has already replaced this entry, for example
            // after a framework update, the failed old one must not evict it.
            if (preloadList[frameworkLoadList] === preLoader) {
                preloadList.remove(frameworkLoadList)
            }
        }
    }

    /**
     * The gray rules are read on each call, so every pipeline keeps the flag values from the
     * moment it was created.
     */
    private fun obtainJsPipelineFeatures(): Map<String, Any> {
        return mapOf(
            "eagerInitJsFramework" to GZLMiniAppGrayRule.isJsFrameworkEagerInit(),
            "useRawDataChannel" to GZLMiniAppGrayRule.shouldUseRawDataChannel(),
        )
    }

    private fun syncPreloadConfig() {
        // Each preload file entry becomes a load list and duplicates are dropped. A missing config
        // gives an empty list, which destroys every preloader.
        notifyPreloadTypesChanged(
            MiniAppPreloadRule.getPreloadFiles()?.values?.map { JsFrameworkLoadList(it) }?.distinct() ?: emptyList()
        )
    }

    fun createPipeline(): JsPipeline {
        return JsPipeline(obtainJsPipelineFeatures())
    }

    /**
     * Notify JsPipelineFactory that framework is updated, it will cancel all related preload pipeline
     *
     * @param newFrameworkInfo Framework info
     */
    @AnyThread
    fun notifyJsFrameworkUpdated(newFrameworkInfo: MiniAppFrameworkInfo) {
        // An unparseable version makes the let yield null, which compares unequal to true, so
        // preload is off.
        val supportPreload =
            JsFrameworkVersion.parse(newFrameworkInfo.jssdkVersion)?.let { version ->
                version >= minFrameworkVersionSupportPreload
            } == true

        if (isEnabled(LogType.I)) {
            logI("Js framework changed: ${newFrameworkInfo.jssdkVersion}, ${newFrameworkInfo.randomNumber}")
        }
        synchronized(this) {
            // Only the first framework, or a different one, resets the preloaders. Reporting the
            // same framework again leaves the running preloaders alone.
            if (currentFrameworkInfo == null || !isSameFramework(
                    newFrameworkInfo,
                    requireNotNull(currentFrameworkInfo)
                )
            ) {
                // Each old preloader is destroyed before the map is cleared, so its task graph is
                // stopped and not just forgotten.
                preloadList.values.forEach { preloader ->
                    preloader.destroy()
                }
                preloadList.clear()

                if (supportPreload) {
                    preloadTypes.forEach { loadList ->
                        if (!preloadList.containsKey(loadList)) {
                            JsPipelinePreLoader(this, newFrameworkInfo, loadList).also { loader ->
                                loader.start()
                                preloadList[loadList] = loader
                            }
                        }
                    }
                }
            }
            // This is recorded even when preload is unsupported, so the later start paths build
            // preloaders against this framework.
            currentFrameworkInfo = newFrameworkInfo
        }
    }

    /**
     * Preload next JsPipeline
     */
    @AnyThread
    fun notifyPreloadMayStart() {
        if (isEnabled(LogType.I)) {
            logI("May schedule next preload")
        }
        synchronized(this) {
            // Only load lists whose preloader was taken out or failed get a new one, and nothing
            // starts until a framework is known.
            preloadTypes.forEach { loadList ->
                if (!preloadList.containsKey(loadList)) {
                    currentFrameworkInfo?.let { requireNotNull(it) }?.let { info ->
                        JsPipelinePreLoader(this, info, loadList).also { loader ->
                            loader.start()
                            preloadList[loadList] = loader
                        }
                    }
                }
            }
        }
    }

    /**
     * Notify JsPipelineFactory that preload JsArtifact is changed
     *
     * @param preloadTypes The preloaded JsTask types
     */
    @AnyThread
    fun notifyPreloadTypesChanged(preloadTypes: List<JsFrameworkLoadList>) {
        if (isEnabled(LogType.I)) {
            logI("Preload types changed: ${preloadTypes.joinToString { "[${it.loadList.joinToString()}]" }}")
        }

        synchronized(this) {
            // The same load lists in the same order mean there is nothing to do.
            if (this.preloadTypes == preloadTypes) {
                return@synchronized
            }

            // Working copy of the old preloaders. Reused entries are removed from it, so whatever
            // is left afterwards is what gets destroyed.
            val existingPreloaders = preloadList.toMutableMap()

            // clear list for resort
            preloadList.clear()

            // Example: old [A, B] and new [B, C]. B is moved back and reused, C is started, A is
            // destroyed, and the map order becomes B, C.
            preloadTypes.forEach { loadList ->
                existingPreloaders.remove(loadList)?.also { entry ->
                    preloadList[loadList] = entry
                } ?: run {
                    currentFrameworkInfo?.let { requireNotNull(it) }?.let { info ->
                        JsPipelinePreLoader(this, info, loadList).also { loader ->
                            loader.start()
                            preloadList[loadList] = loader
                        }
                    }
                }
            }

            // preloaders still needed were moved back to preloadList; destroy the rest
            existingPreloaders.forEach {
                it.value.destroy()
            }

            existingPreloaders.clear()

            // Stored last so the equality check at the top skips the next identical call.
            this.preloadTypes = preloadTypes
        }
    }

    /**
     * Obtain already preloaded JsPipeline.
     * If preload not done success, return null
     *
     * @param type The JsTask types. it must be the preloaded types
     * @return The preloaded JsPipeline
     */
    fun obtainPreloadedPipeline(
        type: JsFrameworkLoadList,
        frameworkInfo: MiniAppFrameworkInfo?,
    ): JsPipeline? {
        return synchronized(this) {
            // A caller asking for a different framework gets null, and the preloader stays in the
            // map. A null frameworkInfo skips this check. A pipeline that reports hasError is also
            // turned into null.
            if (frameworkInfo != null && (currentFrameworkInfo == null || !isSameFramework(
                    frameworkInfo,
                    requireNotNull(currentFrameworkInfo)
                ))
            ) {
                if (isEnabled(LogType.W)) {
                    logW("Framework version mismatch: ${frameworkInfo.jssdkVersion}, ${currentFrameworkInfo?.jssdkVersion}, skip preloaded pipeline")
                }
                return@synchronized null
            }

            // The entry is removed even if detach returns null, so the next notifyPreloadMayStart
            // starts a new preloader for this type.
            preloadList.remove(type)?.detach()
        }?.takeIf { !it.hasError() }
    }

    /**
     * Owns one pipeline built in preload mode and the task graph that fills it. start must run
     * before destroy or detach, because tasks is lateinit.
     */
    internal class JsPipelinePreLoader(
        private val pipelineFactory: JsPipelineFactory,
        private val frameworkInfo: MiniAppFrameworkInfo,
        private val frameworkLoadList: JsFrameworkLoadList,
    ) {

        private lateinit var tasks: MiniAppPreloadTaskGraph
        private val jsPipeline: JsPipeline = JsPipeline(obtainJsPipelineFeatures())

        fun destroy() {
            tasks.destroy()
        }

        /**
         * Returns whatever the task graph hands out. Only when that is non-null does it turn off
         * preload mode on this preloader's pipeline.
         */
        fun detach(): JsPipeline? {
            val jsPipeline = tasks.detach()
            if (jsPipeline == null) {
                return null
            }
            this.jsPipeline.preloadMode = false
            return jsPipeline
        }

        fun start() {
            // Set before the graph is built so the tasks load artifacts into a pipeline already
            // marked as preloading.
            jsPipeline.preloadMode = true
            val tasks = MiniAppPreloadTaskGraph(true, jsPipeline).also { c ->
                c.setupPreload(frameworkInfo, frameworkLoadList)
            }

            tasks.execute(object : TaskContainer.ExecutionCallback {

                override fun onComplete(successList: List<Task<*>>) {

                }

                override fun onAbort() {

                }

                override fun onError(successList: List<Task<*>>, errorList: List<Task<*>>) {
                    // Only errors report back. A completed preloader stays in the map until
                    // obtainPreloadedPipeline takes it.
                    pipelineFactory.notifyPreloadFailed(frameworkLoadList, this@JsPipelinePreLoader)
                }
            })

            this.tasks = tasks
        }
    }

    init {
        // currentFrameworkInfo is still null here, so this only records preloadTypes. Preloading
        // begins at the first notifyJsFrameworkUpdated.
        syncPreloadConfig()
    }
}
