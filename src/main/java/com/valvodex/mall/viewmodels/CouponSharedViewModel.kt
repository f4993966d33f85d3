/*
 * Holds the available and unavailable coupon lists, plus their summed counts, in SavedStateHandle
 * and exposes them as LiveData so the values survive process recreation. Each update function sums
 * the coupon nums on the IO dispatcher, then stores the count and then the list, all inside
 * viewModelScope. selectCoupon and selectSpuCoupon only forward a state or an id to MallRequest.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.valvodex.request.MallRequest
import com.valvodex.model.mall.MallValvodexCouponBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CouponSharedViewModel(val stateHandle: SavedStateHandle) : ViewModel() {


    companion object

    val request by lazy { MallRequest() }

    fun selectCoupon(state: Int) {
        request.fetchValvodexCoupon(state)
    }

    /**
     * Calls to stateHandle.set with the same key update these LiveData.
     */
    val availableCoupons = stateHandle.getLiveData<List<MallValvodexCouponBean>>("available_coupons_state_key")
    val unavailableCoupons = stateHandle.getLiveData<List<MallValvodexCouponBean>>("unavailable_coupons_state_key")

    val availableNum = stateHandle.getLiveData<Int>("available_num_state_key")
    val unavailableNum = stateHandle.getLiveData<Int>("unavailable_num_state_key")

    fun updateAvailableCoupons(value: List<MallValvodexCouponBean>) {
        viewModelScope.launch {
            // The count is set before the list, so observers of availableNum see the new total
            // first.
            saveAvailableNum(calcNum(value))
            stateHandle.set("available_coupons_state_key", value)
        }
    }

    /**
     * A null list stores a count of 0 and a null list.
     */
    fun updateUnavailableCoupons(value: List<MallValvodexCouponBean>?) {
        viewModelScope.launch {
            saveUnavailableNum(calcNum(value))
            stateHandle.set("unavailable_coupons_state_key", value)
        }
    }

    fun saveAvailableNum(value: Int?) {
        stateHandle.set("available_num_state_key", value)
    }

    fun saveUnavailableNum(value: Int?) {
        stateHandle.set("unavailable_num_state_key", value)
    }


    // Sums the coupon counts of the list, treating missing entries as zero
    private suspend fun calcNum(list: List<MallValvodexCouponBean?>?) = withContext(Dispatchers.IO) {
        var sum = 0
        // Example: nums of 2, a null entry and 3 give 5, and a null list gives 0.
        list?.forEach {
            sum += it?.num ?: 0
        }
        sum
    }

    /**
     * @param spu "9558,10324,11683,17101,23502,23504,23506,23545,23546"
     */
    fun selectSpuCoupon(spu: String?): Boolean {
        if (spu.isNullOrEmpty()) {
            return false
        }
        var spuList = spu.split(",").toMutableList()
        return if (spuList.isEmpty()) {
            false
        } else {
            try {
                // Only the first id is used, so "9558,10324" calls fetchSpu(9558). A non-numeric
                // first part throws and returns false, as does any exception from fetchSpu.
                request.fetchSpu(spuList[0].toInt())
                true
            } catch (exception: Exception) {
                false
            }
        }
    }
}
