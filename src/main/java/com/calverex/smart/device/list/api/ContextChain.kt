/*
 * Keeps a weakly held list of live FragmentActivity instances and returns the most recently added
 * one. addActivity does not store the activity directly; it attaches a lifecycle observer that
 * appends it on create and removes it on destroy. The copy-on-write list lets getActivity read a
 * snapshot while lifecycle callbacks add or remove entries. One shared instance is exposed through
 * the companion.
 */
package com.calverex.smart.device.list.api

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @description: just record the activities, which is added by addActivity
 *
 */
/**
 * A helper class to get the topActivity for the App.
 */
class ContextChain : IContextChain {

    /* 维护的全局活动 */
    private val activities: CopyOnWriteArrayList<WeakReference<FragmentActivity>> by lazy {
        CopyOnWriteArrayList<WeakReference<FragmentActivity>>()
    }

    /**
     * 同类 Activity 只维护一份
     * @param activity
     */
    override fun addActivity(activity: FragmentActivity) {
        // Entries whose reference was cleared never match, so only live activities count as
        // duplicates.
        val activityIsContains = activities.any {
            it.get() == activity
        }
        // Lifecycle observers receive the missed events up to the current state, so an activity
        // that is already created still gets onCreate and is added.
        if (!activityIsContains && !activity.isFinishing && !activity.isDestroyed) {
            activity.lifecycle.addObserver(object : SimpleLifecycleWrapper() {

                override fun onCreate(owner: LifecycleOwner) {
                    super.onCreate(owner)
                    activities.add(WeakReference(activity))
                    L.i("ContextChain", "addActivity: add activity ${Integer.toHexString(activity.hashCode())}")
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    // Removes every entry pointing to this activity, in case it was added more
                    // than once.
                    activities.removeAll { it.get() == activity }
                    L.i("ContextChain", "onDestroy: remove activity ${Integer.toHexString(activity.hashCode())}")
                }
            })
        } else {
            L.i(
                "ContextChain",
                "addActivity: activity ${Integer.toHexString(activity.hashCode())} is already in the list or finishing/destroyed"
            )
        }
    }

    /**
     * 获取当前活动的目标 Activity
     * @return
     */
    override fun getActivity(): FragmentActivity? {
        // The snapshot fixes one array, so the size check and the index below refer to the same
        // contents.
        val snapshot = activities.toTypedArray()
        if (snapshot.isEmpty()) {
            L.i("ContextChain", "getActivity: no activity")
        } else {
            // The last entry is the newest addition; if its reference was cleared, null is
            // returned and older entries are not tried.
            val result = snapshot[snapshot.size - 1]?.get()
            result?.let { L.i("ContextChain", "getActivity: activity ${Integer.toHexString(it.hashCode())}") }
            return result
        }

        return null
    }

    companion object {
        /**
         * The synchronized lazy creates exactly one instance, even when first accessed from
         * several threads.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ContextChain() }
    }
}
