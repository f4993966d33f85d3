/*
 * Groups one provider's map view, fence, geocoder and location parts behind a single entry point
 * with lifecycle binding.
 */
package com.base.valvodex.map.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

interface IMap:LifecycleObserver {

    fun getMapView():IMapView

    fun getFence():IFence

    fun getGeoCoder():IGeoCoder

    fun getLocation():ILocation

    fun initMap()

    fun bindLifecycle(lifecycle:Lifecycle?)
}
