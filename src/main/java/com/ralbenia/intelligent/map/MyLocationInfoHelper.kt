/*
 * Turns either a Baidu location result or an Android Address into address text and coordinates,
 * and stores them in DeviceInfoModule's fields. updateFromLocation also passes the city and
 * district to updateCityAndDistrict, which saves them in UserLoginData. The first such call also
 * posts true to the user LiveData. One shared instance comes from getInstance, so isFirstUpdate is
 * shared by every caller.
 */
package com.ralbenia.intelligent.map

import android.location.Address
import com.baidu.location.BDLocation
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.base.baseus.map.model.CommonLatLng
import com.base.baseus.model.UserLoginData
import com.base.valvodex.utils.StringUtils
import com.ralbenia.intelligent.view.module.DeviceInfoModule

class MyLocationInfoHelper {

    /**
     * Starts true and is cleared on the first updateCityAndDistrict call, so the LiveData post
     * happens only once per instance.
     */
    var isFirstUpdate = true


    /**
     * Every call overwrites both stored values; only the first call also notifies observers.
     */
    fun updateCityAndDistrict(city: String, district: String) {
        UserLoginData.setUserId(city)
        UserLoginData.setUserAccount(district)

        if (isFirstUpdate) {
            isFirstUpdate = false
            UserLoginData.getUserLiveData().postValue(true)
        }

    }



    /**
     * 百度地图或系统逆地址解析更新选择的地址
     */
    fun updateAddressFromGeocode(reverseGeoCodeResult: Any?) {
        // The runtime type picks the branch; null or any other type leaves mChoiceAddr unchanged.
        if (reverseGeoCodeResult is ReverseGeoCodeResult) {
            val addressDetail = reverseGeoCodeResult.addressDetail
            val town = StringUtils.firstNonEmpty(addressDetail.town , "")
            val street = StringUtils.firstNonEmpty(addressDetail.street , "")
            val streetNumber = StringUtils.firstNonEmpty(addressDetail.streetNumber , "")
            // The parts are joined with no separator, e.g. town "A", street "B", number "5" give
            // "AB5".
            DeviceInfoModule.mChoiceAddr = town + street + streetNumber
        } else if (reverseGeoCodeResult is Address) {
            val address = reverseGeoCodeResult
            val circleName = StringUtils.firstNonEmpty(address.subLocality , "")
            val streetName = StringUtils.firstNonEmpty("","")
            val streetNumber = StringUtils.firstNonEmpty(address.subThoroughfare , "")
            // Unlike the Baidu branch, the parts are joined with single spaces in the order
            // street, number, sub-locality.
            DeviceInfoModule.mChoiceAddr = streetName + " " + streetNumber + " " + circleName
        }
    }

    /**
     * 百度地图或系统定位更新当前地址
     */
    fun updateFromLocation(locationO: Any?) {
        if(locationO is BDLocation) {
            val location = locationO
            val circleName = StringUtils.firstNonEmpty(location.town , "")
            val streetName = StringUtils.firstNonEmpty(location.street , "")
            val streetNumber = StringUtils.firstNonEmpty(location.streetNumber , "")

            val currentCity = StringUtils.firstNonEmpty(location.city , "")
            val currentDisrict = StringUtils.firstNonEmpty(location.district ,"")
            // The coordinates are stored twice: in the instance's latitue/longtitude and in the
            // static mCurrentLatLng.
            val currentCommonLatLng = CommonLatLng(location.latitude, location.longitude)
            DeviceInfoModule.getInstance().latitue = location.latitude
            DeviceInfoModule.getInstance().longtitude = location.longitude
            DeviceInfoModule.mCurrentLatLng = currentCommonLatLng
            DeviceInfoModule.mCurrentAddr = circleName + streetName + streetNumber
            DeviceInfoModule.mCurrentDetailAddr = location.address.address ?: ""
            DeviceInfoModule.municipalDetailedAddress = currentCity + currentDisrict + DeviceInfoModule.mCurrentAddr
            updateCityAndDistrict(currentCity, currentDisrict)
        } else if (locationO is Address) {
            val address = locationO
            val circleName = StringUtils.firstNonEmpty(address.subLocality , "")
            val streetName = StringUtils.firstNonEmpty(address.subThoroughfare , "")
            val streetNumber = StringUtils.firstNonEmpty("","")

            val currentCity = StringUtils.firstNonEmpty(address.locality , "")
            // The district uses subLocality, the same field as circleName, so the sub-locality
            // appears in both the district and mCurrentAddr.
            val currentDisrict = StringUtils.firstNonEmpty(address.subLocality ,"")
            val currentCommonLatLng = CommonLatLng(address.latitude, address.longitude)
            DeviceInfoModule.getInstance().latitue = address.latitude
            DeviceInfoModule.getInstance().longtitude = address.longitude
            DeviceInfoModule.mCurrentLatLng = currentCommonLatLng
            DeviceInfoModule.mCurrentAddr = streetNumber + " " + streetName + " " + circleName
            // The "?:" fallback keeps mCurrentDetailAddr non-null when there is no first address
            // line.
            DeviceInfoModule.mCurrentDetailAddr = address.getAddressLine(0) ?: ""
            DeviceInfoModule.municipalDetailedAddress = currentCity + currentDisrict + DeviceInfoModule.mCurrentAddr
            updateCityAndDistrict(currentCity, currentDisrict)
        }
    }

    companion object {
        @Volatile
        private var instance: MyLocationInfoHelper ?= null
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: MyLocationInfoHelper().also { instance = it }
        }
    }
}
