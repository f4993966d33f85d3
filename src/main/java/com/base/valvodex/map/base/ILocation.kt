/*
 * Declares a location source: listeners register for updates, the scan interval can be set, the
 * current position can be polled, and onDestroy follows the observed Lifecycle.
 */
package com.base.valvodex.map.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.base.baseus.map.model.CommonLatLng

/**
 *
 * Description： 获取当前位置的基类
 *
 */
interface ILocation : LifecycleObserver {

    /**
     * 注册位置信息回调接口
     *
     * @param myLocationListener
     */
    fun registerLocationListener(myLocationListener:MyLocationListener)

    /**
     * 设置扫描间隔
     */
    fun setScanSpan(scanSpan:Long?)

    /**
     * 获取当前位置
     */
    fun getCurrentLatLng():CommonLatLng?

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()

    /**
     * The location is typed Any, so callers cast it to the provider's location class.
     */
    interface MyLocationListener  {
        /**
         * 获取到的定位信息, 只接受baidu和google的位置对象
         *
         * @param location
         */
        fun onReceiveLocation(location:Any)
    }

}
