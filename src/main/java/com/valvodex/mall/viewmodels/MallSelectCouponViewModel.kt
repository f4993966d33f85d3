/*
 * Backs the coupon selection screen. It sends a price calculation through a lazily created
 * MallRequest and forwards that request's success and error LiveData to caller observers. Because
 * the request is created once per model, observers registered by observeResults see results
 * started by calculatePrize. The amounts and coupon lists live in SavedStateHandle. They survive
 * process recreation only if the stored values are types a Bundle can hold.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.valvodex.request.MallRequest
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.mall.CalcPrizeDto
import com.valvodex.model.mall.PreAddBean
import com.valvodex.model.mall.request.CalcPrizeReqDto
import com.trello.rxlifecycle4.LifecycleProvider

class MallSelectCouponViewModel(private var stateHandle: SavedStateHandle) : ViewModel() {

    companion object{
        /**
         * Public so other code can read or write the original amount under the same key.
         */
        const val ORIGINAL_AMOUNT_SAVED_STATE_KEY = "original_amount_saved_state_key"
    }

    val request by lazy {
        MallRequest()
    }

    fun calculatePrize(lifecycleProvider: LifecycleProvider<*>, calcPrizeReqDto: CalcPrizeReqDto){
        request.fetchCalcPrize(lifecycleProvider, calcPrizeReqDto)
    }

    /**
     * Both observers are bound to lifecycleOwner, so they stop receiving results once it is
     * destroyed.
     */
    fun observeResults(lifecycleOwner: LifecycleOwner, observerSuccess: Observer<CalcPrizeDto?>, observerFailure: Observer<ResponseThrowable?>){
        request.calcPrizeData.observe(lifecycleOwner, observerSuccess)
        request.calcPrizeErrorData.observe(lifecycleOwner, observerFailure)
    }



    /**
     * 订单原始价格
     */
    var originalAmount:Double
        get() = stateHandle[ORIGINAL_AMOUNT_SAVED_STATE_KEY] ?: 0.0
        set(value){
            stateHandle[ORIGINAL_AMOUNT_SAVED_STATE_KEY] = value
        }



    /**
     * 优惠券列表
     */
    var couponList:List<PreAddBean.ValvodexCouponDTO>?
        get() = stateHandle["coupon_list"]
        set(value){
            stateHandle["coupon_list"] = value
        }

    /**
     * 选中的优惠券列表
     */
    var selectCouponList:List<CouponWrapBean>?
        get() = stateHandle["select_coupon_list"]
        set(value){
            stateHandle["select_coupon_list"] = value
        }

    var selectCouponAmount:Double
        get() = stateHandle["select_coupon_amount"] ?: 0.0
        set(value){
            stateHandle["select_coupon_amount"] = value
        }

    var orderAmount:Double
        get() = stateHandle["order_amount"] ?: 0.0
        set(value){
            stateHandle["order_amount"] = value
        }
}
