/*
 * Claims every coupon in the list that is not yet used in one request. Those coupons are grouped
 * by bagId into Bag objects, sent through activity.submitBags, and on success the popup is
 * refreshed with the list.
 */
package com.valvodex.mall.activity

import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.mall.R
import com.valvodex.model.mall.Bag
import com.valvodex.model.mall.MallBags
import com.valvodex.model.mall.MallGiftCoupon
import com.hjq.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MallProductDetailsActivityRequestCouponsApply11(
    private val list: List<MallGiftCoupon>?,
    private val activity: MallProductDetailsActivity
) {
    suspend operator fun invoke() {
        if (list == null) {
            return
        }
        activity.showDialog()
        var mallBags: MallBags? = null
        // Groups the coupons not yet received by their bag
        withContext(Dispatchers.IO) {
            val bags = ArrayList<Bag>()
            val map = HashMap<Long, Bag>()
            for (coupon in list) {
                // A null isUsed counts as not received.
                if (coupon.isUsed != true) {
                    var bag = map[coupon.bagId]
                    if (bag == null) {
                        bag = Bag(coupon.bagId, ArrayList())
                        map[coupon.bagId] = bag
                        bags.add(bag)
                    }
                    bag.couponIds.add(coupon.couponId)
                }
            }
            // An empty list, or one where all coupons are used, still submits a MallBags with no
            // bags.
            mallBags = MallBags(bags)
            // Clearing the map only drops the lookup entries; the Bag objects stay in bags.
            map.clear()
        }
        activity.submitBags(mallBags, object : RxSubscriber<EmptyBean>() {
            override fun onSuccess(t: EmptyBean?) {
                activity.dismissDialog()
                // Marks every coupon in the list used, including those skipped when building the
                // request.
                for (coupon in list) {
                    coupon.isUsed = true
                    activity.couponPopWindow?.setCoupons(list)
                }
                ToastUtils.show(R.string.mall_received_successfully)
            }

            override fun onError(ex: ResponseThrowable?) {
                activity.dismissDialog()
                ToastUtils.show(ex?.errorMsg ?: "")
            }
        })
    }
}
