/*
 * Gives a panel add-on access to its host screen, an AppCompatActivity or a Fragment, and resolves
 * context, views and fragment manager for each kind. The host is held weakly, so lookups return
 * null, and attach returns false, once the host is gone or is neither kind. Container views are
 * found through env.viewContainerIds.
 */
package com.calverex.smart.panel.common.api.addon

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

class AddOnBinding(
    host: LifecycleOwner,
    val env: AddOnEnv,
    val arguments: Bundle
) {
    /**
     * Held weakly so the binding does not keep a finished activity or fragment in memory.
     */
    private val hostRef = WeakReference(host)

    var firstBinding: Boolean = false

    val host: LifecycleOwner?
        get() = hostRef.get()

    val context: Context?
        get() {
            val activity = host
            if (activity is AppCompatActivity) return activity
            if (activity is Fragment) return activity.context
            return null
        }

    private fun findHostViewById(@IdRes id: Int): View? {
        val activity = host
        if (activity is AppCompatActivity) return activity.findViewById(id)
        // A fragment's view is null outside its view lifecycle, which gives null here.
        if (activity is Fragment) return activity.view?.findViewById(id)
        return null
    }

    private val fragmentManager: FragmentManager?
        get() {
            val activity = host
            if (activity is AppCompatActivity) return activity.supportFragmentManager
            // Fragment hosts use the child manager, so attached fragments nest inside the host
            // fragment.
            if (activity is Fragment) return activity.childFragmentManager
            return null
        }

    fun find(tag: String): Fragment? = fragmentManager?.findFragmentByTag(tag)

    fun findContainerView(@AddOnEnv.ViewContainerType containerType: String): ViewGroup? {
        val id = env.viewContainerIds[containerType]
        return if (id != null) findHostViewById(id) as? ViewGroup else null
    }

    fun attach(fragment: Fragment, tag: String? = null): Boolean {
        val host = host ?: return false
        // Nothing is added once the host is destroyed; the fragment always goes into the DEFAULT
        // container, and the commit runs at once without throwing if state was already saved.
        if (host.lifecycle.currentState == Lifecycle.State.DESTROYED) return false
        val id = env.viewContainerIds[AddOnEnv.ViewContainerType.DEFAULT] ?: return false
        val manager = fragmentManager ?: return false
        manager.beginTransaction().add(id, fragment, tag)
            .commitNowAllowingStateLoss()
        return true
    }
}
