/*
 * Shows a checkout sheet where the user picks a delivery address and coupons, then hands an order
 * request to OnBtnClickListener. The public fields addresses, coupons, totalPrice, maxCouponCount,
 * cartType and datas are read here but never assigned inside this class, while the adapter click
 * handlers update addressId and selectedCoupons. The address area moves between the STATUS_
 * constants, stored as the tag of addressStatusText, and setAddressStatus enables the confirm
 * button only for STATUS_COUPON_OPEN. Each coupon tap recomputes payPrice, which the confirm tap
 * copies into MallAddOrderReqBean along with the selected coupon ids.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.mall.adapter.SettlementAddrAdapter
import com.valvodex.mall.adapter.SettlementCouponAdapter
import com.valvodex.model.mall.PreAddBean
import com.valvodex.model.mall.request.MallAddOrderReqBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import razerdp.basepopup.BasePopupWindow

class SettlementPopWindow protected constructor(context: Context) :BasePopupWindow(context),View.OnClickListener{

    private var closeButton: ImageView?=null
    private var offersText: TextView?=null
    private var addressList: RecyclerView?=null
    private var couponLayout: LinearLayout?=null
    private var couponList: RecyclerView?=null
    private var redPriceText: TextView?=null
    private var greyPriceText: TextView?=null
    private var confirmButton: TextView?=null
    private var addressStatusText: TextView?=null
    var arrowIcon: ImageView?=null
    var addressLayout: RelativeLayout?=null
    var addresses: List<PreAddBean.AddressesDTO>?=null
    var coupons: List<PreAddBean.CouponsDTO>?=null
    var maxCouponCount=0 //最大可使用的优惠券数量
    var totalPrice: Double=0.0 //商品实际售价
    private var addressAdapter: SettlementAddrAdapter?=null
    private var couponAdapter: SettlementCouponAdapter?=null
    /**
     * Keyed by coupon id, so tapping the same coupon again removes it; the iteration order of this
     * HashMap, not the tap order, decides the order of ids sent on confirm.
     */
    var selectedCoupons=HashMap<Any?,PreAddBean.CouponsDTO>() //选中的优惠券
    var addressId:Long?=null //地址ID
    var cartType:Int?=0
    var datas=ArrayList<Any>()
    /**
     * Stays 0.0 until updatePrice runs after a coupon tap, unless assigned from outside.
     */
    var payPrice=0.0 //支付金额
    var listener:OnBtnClickListener?=null


    init {


        setContentView(onCreateContentView())


    }



    private fun onCreateContentView(): View {
        setShowAnimation(null)
        setDismissAnimation(null)
        setOutSideDismiss(true)
        val popView=createPopupById(R.layout.popwindow_settlement)

        closeButton=popView.findViewById(R.id.iv_close)

        offersText=popView.findViewById(R.id.tv_offers)

        couponLayout=popView.findViewById(R.id.ll_coupon)
        couponList=popView.findViewById(R.id.rv_coupon)

        redPriceText=popView.findViewById(R.id.tv_price_red)
        greyPriceText=popView.findViewById(R.id.tv_price_grey)

        confirmButton=popView.findViewById(R.id.tv_sure)

        addressStatusText=popView.findViewById(R.id.tv_addr_status)
        arrowIcon=popView.findViewById(R.id.iv_arrow)
        addressLayout=popView.findViewById(R.id.rl_addr)
        addressList=popView.findViewById(R.id.rv_addr)
        addressAdapter=SettlementAddrAdapter(null).apply {
            // Selecting an address shows its name and stores its id, then toggles the list shut:
            // from STATUS_ADDRESS_CLOSED a non-zero id moves to STATUS_COUPON_OPEN and enables
            // confirm, otherwise the state returns to STATUS_ADDRESS_OPEN. If addresses is null,
            // addressId is reset to null.
            setOnItemClickListener { adapter, view, position ->
                addressAdapter?.setSelectedPosition(position)
                addressStatusText?.apply {
                    text=addresses?.get(position)?.addressName
                }
                addressId=addresses?.get(position)?.id
                toggleAddressList()
            }
        }
        addressList?.adapter=addressAdapter

        couponAdapter=SettlementCouponAdapter(null).apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val coupon=coupons?.get(position)
                    coupon?.let {
                        // A selected coupon is removed; an unselected one is added only while
                        // fewer than maxCouponCount are selected. Example: with maxCouponCount 2
                        // and two selected, a third tap shows the limit toast and the early return
                        // leaves price and adapter selection unchanged. With maxCouponCount 0
                        // every addition is refused.
                        if (selectedCoupons.containsKey(it.id)){
                            selectedCoupons.remove(it.id)
                        }else{
                            //在添加前检查是否超过最大可使用优惠券数量
                            if (selectedCoupons.size==maxCouponCount){
                                Toast.makeText(BaseApplication.appContext,
                                    String.format(ContextCompatUtils.getString2(R.string.max_use_coupon_tips),maxCouponCount),
                                    Toast.LENGTH_SHORT).show()
                                return
                            }
                            selectedCoupons[it.id]=it
                        }
                        updatePrice(sumSelectedCoupons())
                    }
                    // Refreshes the adapter's selection after both a removal and an addition.
                    couponAdapter?.setSelectedCoupons(selectedCoupons)
                }
            })
        }
        couponList?.apply {
            layoutManager=LinearLayoutManager(BaseApplication.appContext, LinearLayoutManager.HORIZONTAL,false)
        }
        couponList?.adapter=couponAdapter
        // Clicks on these three views are routed to onClick below.
        setViewClickListener(this,closeButton,addressLayout,confirmButton)
        return popView
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_close-> dismiss()
            R.id.rl_addr->{
                toggleAddressList()
            }

            R.id.tv_sure->{
                //创建订单
                val bean=MallAddOrderReqBean()
                bean.addressId=addressId
                bean.cartType=cartType
                bean.payPrice=payPrice
                if (selectedCoupons.size>0){
                    val selectCoupons=ArrayList<Any?>()
                    selectedCoupons.entries.forEach { (key, _) ->
                        selectCoupons.add(key)
                    }
                    bean.couponId=selectCoupons
                }
                if (datas.size>0){
                    bean.datas=datas
                }
                // The listener is called before dismiss, so it receives the request while the
                // popup is still showing.
                listener?.onOrderSubmit(bean)
                dismiss()
            }
        }
    }


    private fun formatPrice(str:String):String{
        return String.format(ContextCompatUtils.getString2(R.string.common_price),str)
    }

    /**
     * Adds up the integer amount of every selected coupon; an empty selection gives 0, which
     * updatePrice treats as no discount.
     */
    private fun sumSelectedCoupons():Int{
        var couponPrice=0
        selectedCoupons.entries.forEach { (_, coupon) ->
            couponPrice+=coupon.amount
        }
        return couponPrice
    }

    private fun updatePrice(couponPrice:Int){
        // Example: totalPrice 99.0 with coupons of 30 and 80 sums to 110, so payPrice is clamped
        // to 0.0 and the grey text shows 99.0 struck through; a sum of 0 resets payPrice to
        // totalPrice and hides the grey price.
        if (couponPrice!=0){
            payPrice=(totalPrice-couponPrice).coerceAtLeast(0.0)
            redPriceText?.apply {
                text= formatPrice(payPrice.toString())
            }
            greyPriceText?.apply {
                text= formatPrice(totalPrice.toString())
                visibility=View.VISIBLE
                // OR keeps the existing paint flags; the strike flag is never cleared when the
                // grey text is later hidden.
                paintFlags=paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }else{
            payPrice=totalPrice
            redPriceText?.apply {
                text= formatPrice(payPrice.toString())
            }
            greyPriceText?.apply {
                visibility=View.GONE
            }
        }
    }

    /**
     * @desc 控制地址列表的展开或收起
     */
    private fun toggleAddressList(){
        // With no tag set the state reads as STATUS_DEFAULT, so the first toggle shows the list.
        // STATUS_ADDRESS_CLOSED is the state in which the address list is visible and the name
        // text hidden; toggling from it hides the list again.
        when(getAddressStatus()){
            // Reached only if the tag holds 0; nothing in this class stores that value. It cancels
            // through the listener before dismissing.
            STATUS_NONE->{
                listener?.onCancel()
                dismiss()
            }
            STATUS_ADDRESS_OPEN ,STATUS_COUPON_OPEN->{
                arrowIcon?.apply {
                    setImageDrawable(ContextCompatUtils.getDrawable(R.mipmap.icon_settlement_up_arr))
                }
                setAddressStatus(STATUS_ADDRESS_CLOSED)
                addressList?.visibility=View.VISIBLE
                addressStatusText?.visibility=View.INVISIBLE
            }
            STATUS_ADDRESS_CLOSED->{
                arrowIcon?.apply {
                    setImageDrawable(ContextCompatUtils.getDrawable(R.mipmap.icon_settlement_down_arr))
                }
                // Both null and 0 count as no address chosen, which keeps the confirm button
                // disabled.
                if (addressId!=null && addressId!=0L){
                    setAddressStatus(STATUS_COUPON_OPEN)
                }else{
                    setAddressStatus(STATUS_ADDRESS_OPEN)
                }
                addressList?.visibility=View.GONE
                addressStatusText?.visibility=View.VISIBLE
            }
        }
    }

    /**
     * The tag is the only store of the address state, and confirm is enabled exactly when that
     * state is STATUS_COUPON_OPEN.
     */
    private fun setAddressStatus(status:Int){
        addressStatusText?.tag=status
        confirmButton?.isEnabled=status== STATUS_COUPON_OPEN
    }

    private fun getAddressStatus():Int{
        // A missing tag falls back to STATUS_DEFAULT.
        return addressStatusText?.tag as Int?:STATUS_DEFAULT
    }

    interface OnBtnClickListener{
        fun onCancel()
        fun onOrderSubmit(orderReq:MallAddOrderReqBean)
    }

    companion object{
        /**---地址区域的状态，保存在地址状态文本的 tag 中---*/
        const val STATUS_NONE=0
        const val STATUS_ADDRESS_OPEN=1
        const val STATUS_COUPON_OPEN=2
        const val STATUS_ADDRESS_CLOSED=3

        const val STATUS_DEFAULT=STATUS_ADDRESS_OPEN
    }
}
