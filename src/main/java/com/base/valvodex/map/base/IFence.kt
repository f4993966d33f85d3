/*
 * Declares a geofence component that registers fences for an Activity, and as a LifecycleObserver
 * receives onDestroy and onResume calls from an observed Lifecycle.
 */
package com.base.valvodex.map.base

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

interface IFence :LifecycleObserver{


    /**
     * 绑定Activity
     *
     * @param activity
     */
    fun bindActivity(activity: Activity)

    /**
     * 清除所有围栏
     */
    fun removeFences()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume()
}
