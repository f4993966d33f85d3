/*
 * Declares a provider-neutral map view. A create method builds the view and returns it, optionally
 * wired to location and map-status listeners. attachToView then places it into a layout, and
 * afterwards markers, camera, zoom, padding and screen-to-coordinate conversion all go through the
 * same object. Because it is a LifecycleObserver, the annotated hooks let an observed Lifecycle
 * forward create, start, resume, pause, stop and destroy events to the underlying view. Listener
 * payloads are typed Any and must be cast by the receiver.
 */
package com.base.valvodex.map.base

import android.content.Context
import android.graphics.Point
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.base.baseus.map.model.CommonLatLng

/**
 *
 * Description： baidu／google 的 mapView基类
 *
 */
interface IMapView :LifecycleObserver {

    /**
     * 带位置信息 和 地图状态变化信息
     *
     * @param context
     * @return
     */
    fun createWithLocation(context: Context, myLocationListener: MyLocationListener?,
                           myOnMapStatusChangeListener: MyOnMapStatusChangeListener?):IMapView




    /**
     * 带地图状态变化信息
     *
     * @param context
     * @return
     */
    fun createWithStatus(context: Context,
                         myOnMapStatusChangeListener: MyOnMapStatusChangeListener?):IMapView

    /**
     * 把mapView添加到指定布局中
     */
    fun attachToView(viewGroup: ViewGroup?)

    /**
     * Called on ON_CREATE only once this object has been added as an observer; if it is added
     * late, the Lifecycle replays the missed events up to its current state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop()

    /**
     * The last hook in the sequence; after ON_DESTROY the Lifecycle sends no further events to
     * this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()

    /**
     * 设置是否允许缩放
     *
     * @param isEnableZoom
     */
    fun setZoomEnabled(isEnableZoom:Boolean?)

    /**
     * 添加图标marker
     *
     * @param resId
     */
    fun addMarkerFromRes(resId:Int, latitude:Double, longitude:Double)

    /**
     * 移动图标marker
     *
     * @param resId
     */
    fun moveMarkerFromRes(resId:Int, latitude:Double, longitude:Double)

    /**
     * 添加图标 marker
     *
     * @param iconPath
     */
    fun addMarkerFromPath(iconPath:String, latitude:Double, longitude:Double)

    /**
     * 移动 marker
     *
     * @param iconPath
     */
    fun moveMarkerFromPath(iconPath:String, latitude:Double, longitude:Double)

    /**
     * 清除所有marker
     */
    fun clearMarkers()


    /**
     * 停止更新
     */
    fun stopMapUpdates()

    /**
     * 移动地图相机
     */
    fun moveCamera(latitude:Double, longitude:Double)


    /**
     * 将屏幕坐标转换为经纬度坐标
     */
    fun fromScreenLocation(point:Point?):CommonLatLng?

    /** 设置地图内边距 */
    fun setPadding(marginLeft:Int, marginTop:Int, marginRight:Int, marginBottom:Int)

    /**
     * 地图状态监听
     */
    interface MyOnMapStatusChangeListener  {
        /**
         * 地图状态改变
         */
        fun onMapStatusChange(mapView:IMapView, mapStatus:Any)

        /**
         * 地图状态结束改变
         */
        fun onMapStatusChangeFinish(mapView:IMapView)
    }

    /**
     * 地图位置监听
     */
    interface MyLocationListener  {
        /**
         * 更新位置, 只接受baidu和google的位置信息, 具体使用时自行进行类型转换
         *
         * @param location
         */
        fun onReceiveLocation(location:Any)
    }

}
