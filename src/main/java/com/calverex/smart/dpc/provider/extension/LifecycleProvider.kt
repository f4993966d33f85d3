/*
 * Makes a DPC provider a LifecycleOwner by feeding its create, start, resume, pause, stop and
 * destroy callbacks into a LifecycleRegistry, so lifecycle-aware observers can attach to a
 * provider. It follows the same pattern as LifecyclePlugin, but the base class here is
 * AbstractDPCProvider.
 */
package com.calverex.smart.dpc.provider.extension

import android.content.Context
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider

abstract class LifecycleProvider : AbstractDPCProvider(), LifecycleOwner {

    /**
     * Built lazily on the first callback or the first read of lifecycle.
     */
    private val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    @CallSuper
    override fun onCreate(context: Context?, container: IContainer?, extParam: ExtParam) {
        // The parent is set up first, and only then do observers receive ON_CREATE.
        super.onCreate(context, container, extParam)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    @CallSuper
    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    @CallSuper
    override fun onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @CallSuper
    override fun onResume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    @CallSuper
    override fun onStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @CallSuper
    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }
}
