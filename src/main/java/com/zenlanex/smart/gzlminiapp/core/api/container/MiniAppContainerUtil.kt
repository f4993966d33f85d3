/*
 * Finds the container object of a requested type for a mini app. It returns the current activity
 * if it is of that type, otherwise a fragment of that activity that reports it is the current mini
 * app fragment for the given env id. The two overloads run the same search; one reads the activity
 * and env id from a TUNIContext.
 */
package com.zenlanex.smart.gzlminiapp.core.api.container

import android.app.Activity
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import com.zenlanex.smart.gzlminiapp.core.api.pullrefresh.IUniScrollManagerSpec
import com.calverex.android.universal.base.TUNIContext

/**
 * Description: Utility class for mini-program container
 */
object MiniAppContainerUtil {

    /**
     * Obtain a specific type of container instance from TUNIContext, which primarily includes Activity or Fragment
     */
    @MainThread
    inline fun <reified T> getCurrentContainerImp(pluginUniContext: TUNIContext): T?{
        val activity = pluginUniContext.activity
        val envId = pluginUniContext.extraEnv.envId
        if (activity == null) {
            return null
        }
        // Checks the activity's runtime class against the reified T, so a subclass of T also
        // matches.
        if (T::class.java.isAssignableFrom(activity.javaClass)) {
            return activity as T
        }
        if (activity is FragmentActivity) {
            for (fragment in activity.supportFragmentManager.fragments) {
                // The first fragment that matches the env id ends the search. If it is not a T,
                // the safe cast yields null and later fragments are not tried.
                if (fragment is IUniScrollManagerSpec && fragment.isCurrentMiniAppFragment(envId)) {
                    return fragment as? T
                }
            }
            return null
        }
        return null
    }

    @MainThread
    inline fun <reified T> getCurrentContainerImp(act: Activity?, envId: String?): T? {
        // A null activity returns null before any type check.
        if (act == null) {
            return null
        }
        if (T::class.java.isAssignableFrom(act.javaClass)) {
            return act as T
        }
        if (act is FragmentActivity) {
            for (fragment in act.supportFragmentManager.fragments) {
                if (fragment is IUniScrollManagerSpec && fragment.isCurrentMiniAppFragment(envId)) {
                    return fragment as? T
                }
            }
            return null
        }
        return null
    }
}
