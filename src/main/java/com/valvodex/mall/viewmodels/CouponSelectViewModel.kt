package com.valvodex.mall.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.baseus.api.MallApi
import com.base.baseus.model.EmptyBean
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.net.http.NetWorkManager
import com.base.baseus.net.transformer.DefaultTransformer
import com.base.valvodex.net.callback.RxSubscriber
import com.valvodex.model.mall.MallValvodexCouponBean

/**
 * The coupon-list mode of the coupon screen. selectCouponState comes from the
 * [SELECT_COUPON_STATE_KEY] extra: 1 shows the choose button only, 2 lists the unused coupons to
 * choose from, 3 lists the unused coupons that a tap claims. For each loaded coupon the four
 * arrays hold, at the same index, its use type, name, use-type detail and end time.
 */
class CouponSelectViewModel(stateHandle: SavedStateHandle) : ViewModel() {

    companion object {
        const val SELECT_COUPON_STATE_KEY = "p_select_coupon_state"
    }

    val selectCouponState: MutableLiveData<Int> = stateHandle.getLiveData(SELECT_COUPON_STATE_KEY)

    /**
     * true when a claim went through, false when it failed.
     */
    val mCallData = MutableLiveData<Boolean>()

    val unusedCoupons = MutableLiveData<List<MallValvodexCouponBean>>()

    val stateArray = arrayListOf<Int>()
    val nameArray = arrayListOf<String>()
    val listArray = arrayListOf<String>()
    val timeArray = arrayListOf<Long>()

    private fun api(): MallApi = NetWorkManager.getInstance().builder(MallApi::class.java)

    /**
     * Loads the unused coupons (use state 0).
     */
    fun collectionListWithUnusedRequest() {
        api().getValvodexCoupons(0).compose(DefaultTransformer())
            .subscribe(object : RxSubscriber<List<MallValvodexCouponBean>>() {
                override fun onSuccess(t: List<MallValvodexCouponBean>?) {
                    val list = t ?: emptyList()
                    stateArray.clear(); nameArray.clear(); listArray.clear(); timeArray.clear()
                    list.forEach {
                        stateArray.add(it.useType)
                        nameArray.add(it.couponName)
                        listArray.add(it.useTypeDetail ?: "")
                        timeArray.add(it.endTimestamp ?: 0L)
                    }
                    unusedCoupons.value = list
                }

                override fun onError(ex: ResponseThrowable?) {
                    unusedCoupons.value = emptyList()
                }
            })
    }

    /**
     * Claims the coupon with this id.
     */
    fun couponCall(id: String) {
        api().getCouponApply(id).compose(DefaultTransformer())
            .subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean?) {
                    mCallData.value = true
                }

                override fun onError(ex: ResponseThrowable?) {
                    mCallData.value = false
                }
            })
    }
}
