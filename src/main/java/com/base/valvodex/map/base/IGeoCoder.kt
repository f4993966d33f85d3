/*
 * Declares reverse geocoding: a coordinate goes in, and the result comes back through
 * OnGeoReverseListener instead of being returned.
 */
package com.base.valvodex.map.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.base.baseus.map.model.CommonLatLng

interface IGeoCoder : LifecycleObserver {

    /**
     * 获取逆地理编码
     *
     * @param latLng
     * @param listener
     */
    fun reverseGeocode(latLng:CommonLatLng?, listener:OnGeoReverseListener)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()

    /**
     * The result is typed Any, so receivers must cast it to the provider's own address type.
     */
    interface OnGeoReverseListener  {
        /**
         * 获取逆地理编码回调方法, 只接受baidu和google的地理编码对象
         *
         * @param reverseGeoCodeResult
         */
        fun onReverseGeocoded(reverseGeoCodeResult:Any)
    }
}
