/*
 * Runs JavaScript bundles on a V8-backed service environment and reports progress to listeners.
 * Construction creates the engine and its worker thread. loadJsArtifact records each artifact by
 * class, collects its scripts, drops scripts already seen or lacking content, and hands the rest
 * to loadInternal, which runs them in order on that worker thread. Each script's outcome goes to
 * load listeners, and finally artifact.onLoaded runs and notifyJsArtifactLoaded marks the artifact
 * finished on the main thread and fans out to per-artifact and global listeners. Listeners added
 * after an artifact finished are replayed to, and each callback goes to the listener's Handler or,
 * when none was given, the JS thread.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerThread
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.webview.service.GZLServiceEnvironment
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object

/**
 * The features map is kept as passed in; the public features property returns a fresh copy on each
 * read.
 */
class JsPipeline constructor(features: Map<String, Any?>) : Loggable {

    private val featureMap = features
    private val tag = Tag("LoadJsPipeline(#{id})")

    val jsEnvironment: GZLServiceEnvironment<V8, V8Object>
    private val jsThread: JSWorkerThread
    private val mainHandler: Handler

    /**
     * Empty array used only as a monitor for finishedArtifacts, artifactListeners and
     * globalArtifactListeners, which are guarded together.
     */
    private val artifactLock = byteArrayOf()

    /**
     * Keyed by artifact class: a SingleJsArtifact maps to the instance itself, any other artifact
     * type maps to a MutableSet of its instances, so two distinct instances of one non-single
     * class give one key with a two-element set.
     */
    @GuardedBy("loadedArtifacts")
    private val loadedArtifacts = linkedMapOf<Class<out JsArtifact>, Any>()

    /**
     * Written only from notifyJsArtifactLoaded on the main thread, and only with true; read to
     * replay finished artifacts to late listeners.
     */
    @GuardedBy("artifactLock")
    private val finishedArtifacts = LinkedHashMap<JsArtifact, Boolean>()

    @GuardedBy("artifactLock")
    private val artifactListeners = linkedMapOf<JsArtifact, MutableMap<JsArtifactListener, Handler?>>()

    @GuardedBy("artifactLock")
    private val globalArtifactListeners = linkedMapOf<JsArtifactListener, Handler?>()

    /**
     * Holds every loadable ever submitted, including ones rejected for having no script, so each
     * equal loadable is attempted at most once per pipeline.
     */
    @GuardedBy("loadedScripts")
    private val loadedScripts: LinkedHashSet<JsLoadable> = linkedSetOf()

    @GuardedBy("loadListeners")
    private val loadListeners = linkedMapOf<JsLoadListener, Handler?>()

    /**
     * While false, loadJsArtifact calls made with preload = true are dropped; Java callers see the
     * getter as isPreloadMode.
     */
    @Volatile
    @get:JvmName("isPreloadMode")
    var preloadMode = false
        set

    val features: Map<String, Any?>
        get() = featureMap.toMap()

    /**
     * Set on the JS thread when any script fails and never cleared here.
     */
    @Volatile
    private var hasError = false

    /**
     * The runtime is pre-created before the worker thread is read, and that thread runs every
     * script and every callback registered without a Handler.
     */
    init {
        val env = GZLServiceEnvironment.createWrapperV8Engine()
        env.preCreateJSRuntime(null)
        jsEnvironment = env
        jsThread = jsEnvironment.jsWorkerThread

        mainHandler = Handler(Looper.getMainLooper())
    }

    fun hasError(): Boolean = hasError

    /**
     * Throws if the listener is already registered globally. Registration and replay share
     * artifactLock with the finish step, so for each artifact the listener is either replayed here
     * or notified later, not both; replay follows completion order.
     */
    fun addArtifactListener(listener: JsArtifactListener, handler: Handler? = null) {
        synchronized(artifactLock) {
            if (globalArtifactListeners.containsKey(listener)) {
                throw IllegalStateException("Same listener is already add for global artifact listener")
            }
            globalArtifactListeners[listener] = handler
            for (entry in finishedArtifacts) {
                val artifact = entry.key
                val isLoaded = entry.value
                if (isLoaded) {
                    if (null != handler) {
                        handler.post {
                            listener.onJsArtifactLoaded(artifact)
                        }
                    } else {
                        runInJsThread {
                            listener.onJsArtifactLoaded(artifact)
                        }
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getFeature(key: String, defaultValue: T): T {
        // A missing key or a stored null yields defaultValue; the cast is unchecked, so a stored
        // value of another type fails only where the result is used as T.
        return (featureMap[key] ?: defaultValue) as T
    }

    override fun logE(ex: Exception, message: String) {
        tag.logE(ex, message)
    }

    /**
     * Callbacks already posted to a Handler or the JS thread still run after removal.
     */
    fun removeArtifactListener(listener: JsArtifactListener) {
        synchronized(artifactLock) {
            globalArtifactListeners.remove(listener)
        }
    }

    fun getFeature(key: String): Any? {
        return featureMap[key]
    }

    override fun logE(message: String) {
        tag.logE(message)
    }

    /**
     * The artifact's inner map stays in artifactListeners even when this empties it.
     */
    fun removeArtifactListener(artifact: JsArtifact, listener: JsArtifactListener) {
        synchronized(artifactLock) {
            artifactListeners[artifact]?.remove(listener)
        }
    }

    /**
     * Creates the per-artifact listener map on first use, then rejects a duplicate listener with
     * IllegalStateException via check. If the artifact already finished, the callback is replayed
     * at once.
     */
    fun addArtifactListener(artifact: JsArtifact, listener: JsArtifactListener, handler: Handler? = null) {
        synchronized(artifactLock) {
            var listeners = artifactListeners[artifact]
            if (listeners == null) {
                listeners = linkedMapOf<JsArtifactListener, Handler?>()
                artifactListeners[artifact] = listeners
            }
            check(!listeners.containsKey(listener)) { "Same listener is already add for artifact $artifact" }
            listeners[listener] = handler

            if (finishedArtifacts[artifact] == true) {
                if (null != handler) {
                    handler.post {
                        listener.onJsArtifactLoaded(artifact)
                    }
                } else {
                    runInJsThread {
                        listener.onJsArtifactLoaded(artifact)
                    }
                }
            }
        }
    }

    override fun isAssertEnabled(): Boolean = tag.isAssertEnabled()

    /**
     * Posts block(target) to the given Handler, or to the JS thread when it is null.
     */
    private inline fun <T> dispatch(target: T, dispatcher: Handler?, crossinline block: (T) -> Unit) {
        if (dispatcher != null) {
            dispatcher.post {
                block(target)
            }
        } else {
            runInJsThread {
                block(target)
            }
        }
    }

    override fun isEnabled(level: LogType): Boolean = tag.isEnabled(level)

    /**
     * Returns true only for a loadable not seen before whose script is non-null. The loadable is
     * recorded before the null check, so a script-less loadable is also skipped as already loaded
     * on any later attempt.
     */
    private fun enqueueLoadable(loadable: JsLoadable): Boolean {
        synchronized(loadedScripts) {
            if (loadable in loadedScripts) {
                if (isEnabled(LogType.D)) {
                    logD("[SKIP] loading loadable <${loadable.tag}>, already loaded")
                }
                return false
            }
            loadedScripts.add(loadable)
        }
        val jsScript = loadable.script
        if (jsScript == null) {
            if (isEnabled(LogType.E)) {
                logE("Failed to load js script, no content is provided: $loadable")
            }
            return false
        }
        return true
    }

    override fun logD(message: String) {
        tag.logD(message)
    }

    /**
     * One task on the JS thread runs the scripts in list order, each synchronously. A failure sets
     * hasError but does not stop the loop, and onLoaded plus artifact notification run after every
     * entry has been tried. requireNotNull re-reads script, which enqueueLoadable found non-null.
     */
    private fun loadInternal(artifact: JsArtifact, loadList: List<JsLoadable>) {
        jsThread.execute {
            for (loadable in loadList) {
                if (isEnabled(LogType.D)) {
                    logD("Start loading <${loadable.tag}>")
                }
                // The elapsed time is only used in the debug log.
                val start = SystemClock.elapsedRealtime()
                val result = jsEnvironment.executeJsScriptSync(requireNotNull(loadable.script))
                if (result) {
                    if (isEnabled(LogType.D)) {
                        val end = SystemClock.elapsedRealtime()
                        logD("⏰Finish loading <${loadable.tag}>, cost ${end - start} ms")
                    }
                    notifyJsLoadSuccess(loadable)
                } else {
                    if (isEnabled(LogType.E)) {
                        logE("\uD83D\uDCA5Failed to load js script <${loadable.tag}>")
                    }
                    notifyJsLoadFailed(loadable)
                    hasError = true
                }
            }
            artifact.onLoaded(this)
            notifyJsArtifactLoaded(artifact)
        }
    }

    /**
     * The hop to the main thread serializes the finished flag and fan-out with each other;
     * listeners for this artifact are dispatched before global ones.
     */
    @AnyThread
    private fun notifyJsArtifactLoaded(artifact: JsArtifact) {
        mainHandler.post {
            synchronized(artifactLock) {
                finishedArtifacts[artifact] = true
                val listeners = artifactListeners[artifact]
                if (listeners != null) {
                    for (entry in listeners) {
                        val listener = entry.key
                        val handler = entry.value
                        if (null != handler) {
                            handler.post {
                                listener.onJsArtifactLoaded(artifact)
                            }
                        } else {
                            runInJsThread {
                                listener.onJsArtifactLoaded(artifact)
                            }
                        }
                    }
                }

                for (entry in globalArtifactListeners) {
                    val listener = entry.key
                    val handler = entry.value
                    if (null != handler) {
                        handler.post {
                            listener.onJsArtifactLoaded(artifact)
                        }
                    } else {
                        runInJsThread {
                            listener.onJsArtifactLoaded(artifact)
                        }
                    }
                }
            }
        }
    }

    private fun notifyJsLoadFailed(loadable: JsLoadable) {
        // The listeners are snapshotted under the lock so callbacks are dispatched outside it and
        // changes made while dispatching do not affect this pass.
        val target = synchronized(loadListeners) { loadListeners.toList() }
        for (entry in target) {
            val listener = entry.first
            val handler = entry.second
            if (null != handler) {
                handler.post {
                    listener.onJsLoadFailed(loadable)
                }
            } else {
                runInJsThread {
                    listener.onJsLoadFailed(loadable)
                }
            }
        }
    }

    private fun notifyJsLoadSuccess(loadable: JsLoadable) {
        val target = synchronized(loadListeners) {
            loadListeners.toList()
        }
        for (item in target) {
            val listener = item.first
            val handler = item.second
            if (null != handler) {
                handler.post {
                    listener.onJsLoadSuccess(loadable)
                }
            } else {
                runInJsThread {
                    listener.onJsLoadSuccess(loadable)
                }
            }
        }
    }

    /**
     * Registering the same listener again replaces its Handler; past load results are not
     * replayed.
     */
    fun addLoadListener(listener: JsLoadListener, handler: Handler? = null) {
        synchronized(loadListeners) {
            loadListeners[listener] = handler
        }
    }

    override fun assert_(expr: Boolean, lazyMessage: () -> String) {
        tag.assert_(expr, lazyMessage)
    }

    /**
     * Only the JS runtime is torn down; registered listeners and load records stay as they are.
     */
    fun destroy() {
        jsEnvironment.destroyJSRuntime()
    }

    override val logTag: String get() = tag.logTag

    /**
     * True once loadJsArtifact has registered the artifact, before its scripts finish. For a
     * SingleJsArtifact any instance of the same class counts; otherwise this exact instance must
     * be in the class's set.
     */
    fun isArtifactLoaded(artifact: JsArtifact): Boolean {
        val artifactType = artifact.javaClass
        return synchronized(loadedArtifacts) {
            if (artifact is SingleJsArtifact) {
                loadedArtifacts.containsKey(artifactType)
            } else {
                (loadedArtifacts[artifactType] as? Set<*>)?.contains(artifact) ?: false
            }
        }
    }

    /**
     * Answers only for SingleJsArtifact types; any other class gives false even if instances were
     * loaded.
     */
    fun isArtifactTypeLoaded(artifactType: Class<out JsArtifact>): Boolean {
        return if (SingleJsArtifact::class.java.isAssignableFrom(artifactType)) {
            synchronized(loadedArtifacts) {
                loadedArtifacts.containsKey(artifactType)
            }
        } else {
            false
        }
    }

    /**
     * Registration happens under loadedArtifacts, so concurrent calls for the same artifact start
     * only one load.
     */
    fun loadJsArtifact(artifact: JsArtifact, preload: Boolean = false) {
        if (preload && !preloadMode) {
            if (isEnabled(LogType.D)) {
                logD("[IGNORE] preloading artifact $artifact")
            }
            return
        }

        synchronized(loadedArtifacts) {
            // Checked under the lock, so an artifact registered by another thread is skipped.
            if (isArtifactLoaded(artifact)) {
                if (isEnabled(LogType.D)) {
                    logD("[SKIP] loading artifact <$artifact>, already loaded")
                }
                return
            }
            if (artifact is SingleJsArtifact) {
                loadedArtifacts[artifact.javaClass] = artifact
            } else {
                @Suppress("UNCHECKED_CAST")
                val loadableList = (loadedArtifacts[artifact.javaClass] as MutableSet<JsArtifact>?) ?: linkedSetOf<JsArtifact>().also {
                    loadedArtifacts[artifact.javaClass] = it
                }
                if (!loadableList.add(artifact)) {
                    throw IllegalStateException("Already has a same loadable with type: ${artifact.javaClass}")
                }
            }
        }

        // Loadables rejected by enqueueLoadable, whether already seen or script-less, are reported
        // to load listeners as failures. loadInternal runs even with an empty list, so the
        // artifact is still marked loaded and its listeners are notified.
        val loadList = ArrayList<JsLoadable>()
        val loadable = artifact.getLoadable(this)
        for (item in loadable) {
            val loadSize = enqueueLoadable(item)
            if (loadSize) {
                loadList.add(item)
            } else {
                notifyJsLoadFailed(item)
            }
        }
        loadInternal(artifact, loadList)
    }

    override fun logI(message: String) {
        tag.logI(message)
    }

    override fun logV(message: String) {
        tag.logV(message)
    }

    override fun logW(message: String) {
        tag.logW(message)
    }

    fun removeLoadListener(listener: JsLoadListener) {
        synchronized(loadListeners) {
            loadListeners.remove(listener)
        }
    }

    /**
     * Work is queued on the engine's worker thread, the same thread that runs scripts, so it runs
     * after any script task queued earlier on that thread.
     */
    fun runInJsThread(runnable: Runnable) {
        jsThread.execute {
            runnable.run()
        }
    }

    /**
     * Callbacks arrive per script, on the listener's Handler or on the JS thread.
     */
    interface JsLoadListener {
        fun onJsLoadFailed(loadable: JsLoadable)
        fun onJsLoadSuccess(loadable: JsLoadable)
    }

    /**
     * Fired once per finished artifact, and also on registration if that artifact already
     * finished.
     */
    interface JsArtifactListener {
        fun onJsArtifactLoaded(artifact: JsArtifact)
    }

    /**
     * Key names for the features map passed to the constructor and read through getFeature.
     */
    companion object {
        const val FEATURE_USE_RAW_DATA_CHANNEL = "useRawDataChannel"

        @Suppress("unused")
        const val FEATURE_EAGER_INIT_JS_FRAMEWORK = "eagerInitJsFramework"
    }
}
