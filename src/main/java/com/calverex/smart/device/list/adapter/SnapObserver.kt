/*
 * Keeps the list pinned to its top while items arrive during a listening window. Call prepare once
 * so the lifecycle cancels pending jobs on destroy. startListen and stopListen then bracket the
 * window. Insertions at position 0 are counted and trigger a non-animated scroll to the top.
 * Insertions elsewhere are counted only when ignorePosition is set. stopListen picks its ending
 * from that count.
 */
package com.calverex.smart.device.list.adapter

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.device.list.IScroller

class SnapObserver(private val lifecycleOwner: LifecycleOwner,
                   private val scroller: IScroller): RecyclerView.AdapterDataObserver() {
    /**
     * Guards against adding AutoCanceller to the lifecycle more than once.
     */
    private var prepared = false
    private var listening = false
    private var itemAddCount = 0
    /**
     * When true, any insertion counts, and stopping ends with an animated scroll to the top.
     */
    private var ignorePosition = false
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun log(msg: String) {
        L.i("SnapObserver", msg)
    }

    private fun innerStop() {
        log("stop listening")
        listening = false
        ignorePosition = false
        itemAddCount = 0
    }

    private val runner by lazy { Runnable {
        innerStop()
    }}

    private val scroll2Top by lazy { Runnable {
        scroller.scroll2Top(true)
        innerStop()
    }}

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        log("item range inserted at $positionStart => count $itemCount, listening:$listening")
        if (listening) {
            if (positionStart == 0) {
                itemAddCount++
                Handler(Looper.getMainLooper()).post {
                    log("try scrolling to list top")
                    scroller.scroll2Top(false)
                }
            } else {
                if (ignorePosition) { itemAddCount++ }
            }
        }
    }

    fun prepare() {
        if (prepared) { return }
        prepared = true
        lifecycleOwner.lifecycle.addObserver(AutoCanceller(this))
    }

    fun removeAllRunner() {
        handler.removeCallbacks(runner)
        handler.removeCallbacks(scroll2Top)
    }

    fun startListen(ignore: Boolean) {
        removeAllRunner()
        // Pending stop jobs were already cancelled above, so a repeated start during a delayed
        // stop keeps the window open.
        if (listening) { return }
        log("start listening")
        listening = true
        ignorePosition = ignore
    }

    fun stopListen() {
        L.d("SnapObserver", "try stop listening")
        if (itemAddCount > 0) {
            if (ignorePosition) {
                log("stop type 1")
                // Scrolls with animation, then resets all state.
                handler.post(scroll2Top)
            } else {
                log("stop type 2")
                innerStop()
            }
        } else {
            log("stop type 3")
            removeAllRunner()
            // With no insertion seen yet, listening continues for 2 s so late top insertions still
            // scroll, then the state resets.
            handler.postDelayed(runner, 2000)
        }
    }
}

/**
 * Drops the snap observer's pending jobs when its owner is destroyed, so none runs on a gone list.
 */
class AutoCanceller(private val observer: SnapObserver) : androidx.lifecycle.DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        observer.removeAllRunner()
        // Unregisters itself, so the destroyed owner keeps no reference to it.
        owner.lifecycle.removeObserver(this)
    }
}
