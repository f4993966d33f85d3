/*
 * Base map holding the location, geocoder, map view and fence components together with a
 * Lifecycle. It tears these components down in initMap.
 */
package com.base.valvodex.map

import androidx.lifecycle.Lifecycle
import com.base.valvodex.map.base.IFence
import com.base.valvodex.map.base.IGeoCoder
import com.base.valvodex.map.base.ILocation
import com.base.valvodex.map.base.IMap
import com.base.valvodex.map.base.IMapView

abstract class CommonValvodexMap : IMap {

    /**
     * The getters are emitted under JVM names ending in 2, such as getLocation2.
     */
    @get:JvmName("getLocation2")
    var location: ILocation? = null
    @get:JvmName("getGeoCoder2")
    var geoCoder: IGeoCoder? = null
    @get:JvmName("getMapView2")
    var mapView: IMapView? = null
    @get:JvmName("getFence2")
    var fence: IFence? = null
    var lifecycle: Lifecycle? = null

    /**
     * Each component that is present is destroyed and removed as an observer of the bound
     * lifecycle. The map view is paused and stopped before it is destroyed.
     */
    override fun initMap() {
        mapView?.apply {
            onPause()
            onStop()
            onDestroy()
            lifecycle?.removeObserver(this)
        }
        geoCoder?.apply {
            onDestroy()
            lifecycle?.removeObserver(this)
        }
        fence?.apply {
            onDestroy()
            lifecycle?.removeObserver(this)
        }
        location?.apply {
            onDestroy()
            lifecycle?.removeObserver(this)
        }
    }

    /**
     * Only stores the lifecycle, which may be null; initMap later uses it to remove observers.
     */
    override fun bindLifecycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

}
