/*
 * Keeps one FlowCoordinator per hosting activity or fragment and lets it survive recreation.
 * attachCoordinator reads the coordinator id saved in the incoming Bundle, reuses the matching
 * coordinator or builds a new one with a fresh State, and rebinds it to the new host through a
 * weak reference. Activity state is saved through a lifecycle observer registered on the
 * Application at the first attach. Fragments have to call saveFragmentState themselves.
 */
package io.mimi.sdk.ux.flow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.mimi.sdk.ux.util.ActivityLifecycleObserver
import java.lang.ref.WeakReference

object FlowCoordinatorFactory {
    private const val COORDINATOR_ID_KEY = "coordinator_id"

    /**
     * Weak references let a coordinator outlive the host instance it was bound to without keeping
     * that instance in memory.
     */
    internal val activityInstances = hashMapOf<FlowCoordinator, WeakReference<FragmentActivity>>()
    internal val fragmentInstances = hashMapOf<FlowCoordinator, WeakReference<Fragment>>()
    private val lifecycleObserver = ActivityLifecycleObserver(::saveActivityState)
    private var registered = false

    /**
     * Activity hosts are searched before fragment hosts, so a directly bound activity wins over a
     * fragment inside it. Cleared references yield null and never match.
     */
    internal fun findByActivity(activity: Activity): FlowCoordinator? {
        activityInstances.forEach {
            if(it.value.get() == activity) {
                return@findByActivity it.key
            }
        }
        fragmentInstances.forEach {
            if(it.value.get()?.activity == activity) {
                return@findByActivity it.key
            }
        }

        return null
    }

    internal fun getOrCreateForFragment(fragment: Fragment, containerId: Int, savedInstanceState: Bundle?): FlowCoordinator {
        return attachCoordinator(fragment, containerId, savedInstanceState, fragmentInstances, fragment.requireActivity().application)
    }

    internal fun getOrCreateForActivity(activity: FragmentActivity, containerId: Int, savedInstanceState: Bundle?): FlowCoordinator {
        return attachCoordinator(activity, containerId, savedInstanceState, activityInstances, activity.application)
    }

    private fun <T: Any> attachCoordinator(item: T,
                                               containerId: Int,
                                               savedInstanceState: Bundle?,
                                               instances: HashMap<FlowCoordinator, WeakReference<T>>,
                                               app: Application): FlowCoordinator  {
        val coordinatorId = savedInstanceState?.getString(COORDINATOR_ID_KEY)
        // With no saved state the id is null, so a coordinator is reused only if its own id is
        // also null.
        val coordinator = instances.keys.firstOrNull { it.getCoordinatorId() == coordinatorId }
                ?: FlowCoordinator(containerId, item is FragmentActivity, State())
        // A reused coordinator replaces its old, destroyed host with the new one.
        instances[coordinator] = WeakReference(item)
        coordinator.refreshStepFragments()
        // The observer is app-wide, so it is registered once for the whole process, whichever host
        // arrives first.
        if(!registered) {
            app.registerActivityLifecycleCallbacks(lifecycleObserver)
            registered = true
        }
        return coordinator
    }

    private fun saveCoordinatorId(fc: FlowCoordinator, outState: Bundle) {
        outState.putString(COORDINATOR_ID_KEY, fc.getCoordinatorId())
    }

    private fun saveActivityState(activity: Activity, outState: Bundle) {
        findByActivity(activity)?.let {
            saveCoordinatorId(it, outState)
        }

    }

    internal fun saveFragmentState(frag: Fragment, outState: Bundle) {
        // first() throws NoSuchElementException if the fragment was never attached through
        // getOrCreateForFragment.
        saveCoordinatorId(fragmentInstances.filter { it.value.get() == frag }.keys.first(), outState)
    }
}
