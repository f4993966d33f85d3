/*
 * Keeps a registry of WebViews, each keyed by a weak reference enqueued on this object itself, so
 * the thread started by start() can drop an entry once its WebView is garbage-collected. Callers
 * register with track, look WebViews up by tag suffix or insertion index, and pause every WebView
 * except the chosen ones.
 */
package com.zenlanex.smart.gzlminiapp.webview.web

import android.annotation.SuppressLint
import android.os.Looper
import android.webkit.WebView
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

object WebViewTracker : ReferenceQueue<WebView>(), Runnable, Loggable by Tag("WebViewTracker") {
    private val thread = Thread(this, "WebViewMonitor")
    /**
     * Insertion-ordered, so the index overloads see WebViews in tracking order; removing a
     * collected entry shifts later indices down.
     */
    private val trackedObjects = LinkedHashMap<WeakReference<WebView>, String>()

    @SuppressLint("UseRequireVsCheck", "UsePropertyAccessSyntax")
    fun pauseExcept(tag: String, forceResume: Boolean = false) {
        // check throws IllegalStateException unless called on the main thread.
        check(Thread.currentThread() == Looper.getMainLooper().thread)

        var kept: WebView? = null
        // Iterates a snapshot copied under the lock, so WebView calls run without holding it while
        // the monitor thread removes entries.
        synchronized(trackedObjects) { trackedObjects.toList() }.forEach { (key, u) ->
            val value = key.get()
            // Every entry whose tag ends with tag is spared; with forceResume the last live match
            // becomes kept.
            if (u.endsWith(tag)) {
                if (forceResume) {
                    value?.onResume()
                    if (value != null) kept = value
                }
            } else {
                value?.onPause()
                value?.pauseTimers()
            }
        }
        // pauseTimers acts on all WebViews in the process, so timers are resumed once, after every
        // pause, or the kept WebView would stay frozen.
        kept?.resumeTimers()
    }

    fun pauseExcept(index: Int, forceResume: Boolean = false) {
        var kept: WebView? = null
        synchronized(trackedObjects) { trackedObjects.toList() }.forEachIndexed { i, (key, _) ->
            val value = key.get()
            if (i == index) {
                if (forceResume) {
                    value?.onResume()
                    kept = value
                }
            } else {
                value?.onPause()
                value?.pauseTimers()
            }
        }
        kept?.resumeTimers()
    }

    /**
     * Throws IndexOutOfBoundsException outside the current size; gives null if that WebView was
     * collected but not yet removed.
     */
    fun get(index: Int): WebView? = synchronized(trackedObjects) { trackedObjects.toList() }[index].first.get()

    fun get(tag: String): WebView? {
        return synchronized(trackedObjects) { trackedObjects.toList() }.firstNotNullOfOrNull { (key, u) ->
            if (u.endsWith(tag)) key.get() else null
        }
    }

    @JvmOverloads
    fun track(webView: WebView, tag: String? = null) {
        // Tracking the same WebView twice adds two entries, since WeakReference uses identity
        // equality.
        val key = WeakReference(webView, this)
        val newTag = tag ?: createDefaultTag(webView)
        synchronized(trackedObjects) { trackedObjects[key] = newTag }
        if (isEnabled(LogType.V))
            logV("Add WebView: <$newTag>")
    }

    override fun run() {
        while (true) {
            // remove() waits until a key is enqueued, so the thread keeps draining the queue.
            val key = remove() as? WeakReference<WebView> ?: break
            val tag = synchronized(trackedObjects) { trackedObjects.remove(key) }
            if (isEnabled(LogType.V))
                logV("Remove WebView: <$tag>")
        }
    }

    private fun createDefaultTag(webView: WebView): String {
        // For example "class android.webkit.WebView-12345".
        return webView.javaClass.toString() + '-' + System.identityHashCode(webView)
    }

    fun start() {
        // A second start throws IllegalThreadStateException, so call this once.
        thread.start()
        if (isEnabled(LogType.V))
            logV("Started")
    }

    fun size(): Int = synchronized(trackedObjects) { trackedObjects.size }
}
