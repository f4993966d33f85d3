/*
 * A view model for anti-lost location, keeping coordinates, the selected point and the chosen
 * device in a SavedStateHandle. Device info and location requests are delegated to a lazily
 * created ControlRequest, whose LiveData results callers subscribe to through the observe methods.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.baseus.request.ControlRequest
import com.base.module_common.extension.parseDoubleOrDefault
import com.valvodex.model.home.HomeAllBean

class AntiLostLocationViewModel(handler: SavedStateHandle) : ViewModel() {
    companion object {
    }

    /**
     * All getters and setters below read and write this handle under fixed string keys.
     */
    private var savedState: SavedStateHandle = handler
    val controlRequest by lazy {
        ControlRequest()
    }
    private var sn : String = ""

    fun getLatitude(): Double {
        // Returns 0.0 when no latitude has been stored.
        return  savedState.get("latitude") ?: 0.0
    }

    fun setLatitude(value: Double) {
       savedState.set("latitude",value)
    }

    fun getLongitude(): Double {
        return savedState.get("longitude") ?: 0.0
    }



    fun setLongitude(value: Double) {
      savedState.set("longitude",value)
    }

    fun setLocation(latitude: Double, longitude: Double) {
        setLatitude(latitude)
        setLongitude(longitude)
    }

    fun getSelectLat(): Double {
        // Returns 0.0 when no selected latitude has been stored.
        return savedState.get<Double>("selectlat") ?: 0.0
    }

    fun setSelectLat(value: Double) {
        savedState.set("selectlat",value)
    }

    fun getSelectLng(): Double {
        return savedState.get<Double>("selectlng") ?: 0.0
    }

    fun setSelectLng(value: Double) {
        savedState.set("selectlng",value)
    }



    fun setSelectPosition(value: String){
        savedState.set("selectposition",value)
    }

    /**
     * 是否是最近一次位置
     */
     fun setLastLocation(value: Boolean){
        savedState.set("is_last_location",value)
    }

     fun isLastLocation():Boolean{
        // Returns true when the flag was never set, so "last location" is the default.
        return         savedState.get<Boolean>("is_last_location") ?: true
    }


    fun setDevice(value: HomeAllBean.DevicesDTO?){
       // The device object is kept in saved state, and queryDevice reads its sn back from here.
       savedState.set("devicesdto",value)
    }

    fun getDevice():HomeAllBean.DevicesDTO?{
        return savedState.get<HomeAllBean.DevicesDTO>("devicesdto")
    }


    fun queryDevice() {
        // Nothing is requested when no device is set or its sn is empty.
        if (TextUtils.isEmpty(getDevice()?.sn)){
            return
        }
       controlRequest.loadMessageDev(getDevice()?.sn ?: "")
    }

    /**
     * Failure and success arrive on separate LiveData, each bound to the given owner's lifecycle.
     */
    fun observeCommandResult(owner: LifecycleOwner, observerFail: Observer<Any>, observerSuccess: Observer<Any>) {
        controlRequest.messageDevError.observe(owner, observerFail)
        controlRequest.messageDev.observe(owner, observerSuccess)
    }

    fun requestLocation(sn :String,model :String) {
        controlRequest.loadDeviceLocation(sn,model)
    }
    /**
     * Delivers the results of requestLocation, split into failure and success observers.
     */
    fun observeLocationResult(owner: LifecycleOwner, observerFail: Observer<Any>, observerSuccess: Observer<Any>) {
        controlRequest.deviceLocationError.observe(owner, observerFail)
        controlRequest.deviceLocation.observe(owner, observerSuccess)
    }



    public fun updateLocationFromDevice(devicesDTO: HomeAllBean.DevicesDTO?) {
        devicesDTO?.let { device ->
            if (TextUtils.isEmpty(device.latitude) || TextUtils.isEmpty(device.longitude)) {
                // Missing or empty coordinates reset the location to 0.0, 0.0.
                setLocation(0.0, 0.0)
            } else {
                // A value that cannot be parsed becomes 0.0, so "abc" paired with "113.2" stores
                // 0.0 and 113.2.
                val lat = device.latitude.parseDoubleOrDefault(0.0)
                val lng = device.longitude.parseDoubleOrDefault(0.0)
                setLocation(lat, lng)
            }
        }
    }
}
