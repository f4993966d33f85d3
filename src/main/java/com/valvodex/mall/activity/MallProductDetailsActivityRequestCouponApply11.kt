/*
 * Claims one gift coupon. invoke builds a MallBags whose single Bag holds that coupon's id and
 * sends it through activity.submitBags. On success it marks the coupon used and refreshes its row
 * in the coupon popup; on error it shows the server message. The loading dialog opened before the
 * request is dismissed in both callbacks.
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

class MallProductDetailsActivityRequestCouponApply11(
    private val bean: MallGiftCoupon?,
    private val activity: MallProductDetailsActivity,
    private val position: Int
) {
    suspend operator fun invoke() {
        // Returns before showDialog, so a null coupon never leaves a dialog open.
        if (bean == null) {
            return
        }
        activity.showDialog()
        var mallBags: MallBags? = null
        // Builds the request body with the single coupon in its bag
        withContext(Dispatchers.IO) {
            val list = ArrayList<Bag>()
            val bag = Bag(bean.bagId, ArrayList())
            bag.couponIds.add(bean.couponId)
            list.add(bag)
            mallBags = MallBags(list)
        }
        activity.submitBags(mallBags, object : RxSubscriber<EmptyBean>() {
            override fun onSuccess(t: EmptyBean?) {
                activity.dismissDialog()
                bean.isUsed = true
                // position must be the coupon's index in the popup list, or the wrong row is
                // refreshed.
                activity.couponPopWindow?.refreshItemDelayed(position)
                ToastUtils.show(R.string.mall_received_successfully)
            }

            override fun onError(ex: ResponseThrowable?) {
                activity.dismissDialog()
                // Falls back to an empty message when the error has none.
                ToastUtils.show(ex?.errorMsg ?: "")
            }
        })
    }
}
