/*
 * Lists the user's available coupons and routes a tapped coupon by its useType. Data moves one way
 * through the activity-scoped CouponSharedViewModel. selectCoupon(0) starts a request, and the raw
 * request.valvodexCouponList (or its error) is passed through updateAvailableCoupons. Only
 * availableCoupons fills the adapter and ends the pull-to-refresh. onEvent depends on the lateinit
 * views bound in onInitView, and the adapter only exists once lazyFetchData has run; before that,
 * the safe calls in refreshAdapter ignore any list.
 */
package com.valvodex.mall.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallCouponAdapter
import com.valvodex.mall.viewmodels.CouponSharedViewModel
import com.valvodex.model.event.MallHomeEvent
import com.valvodex.model.mall.MallValvodexCouponBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

class MallCouponAvailableFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private var couponAdapter: MallCouponAdapter? = null
    /**
     * Scoped to the host activity, so every fragment in the same activity that asks for
     * CouponSharedViewModel gets this same instance and its LiveData.
     */
    private val viewModelDelegate: CouponSharedViewModel by activityViewModels()

    fun getSharedViewModel(): CouponSharedViewModel {
        return viewModelDelegate
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_use_coupon
    }

    override fun onInitView(bundle: Bundle?) {
        refreshLayout = rootView.findViewById(R.id.srf_refresh_use_coupon)
        recyclerView = rootView.findViewById(R.id.rc_list_use_coupon)
    }

    /**
     * Creates the adapter and its loading view first, then requests the type 0 list, so the
     * adapter is in place when results come back.
     */
    override fun lazyFetchData() {
        setupRecyclerView()
        getSharedViewModel().selectCoupon(0) // Fetch initial 'available' coupons
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
            couponAdapter = MallCouponAdapter(mutableListOf(), 0)

        recyclerView.adapter = couponAdapter
        updateEmptyView(true)
        couponAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.text = getString(R.string.str_no_coupon)
        couponAdapter?.setOnItemClickListener { baseQuickAdapter, _, i ->
            val item = baseQuickAdapter.getItem(i)  as MallValvodexCouponBean
            // useType 0 and 1 open the coupon's goods list, 9 returns to the mall home, and any
            // other value is handed to selectSpuCoupon.
            if (item.useType == 0 || item.useType == 1) {
                val endTime = item.endTimestamp
                // A couponId of 0, a null endTimestamp or an endTimestamp of 0 all show the
                // forever text; any other timestamp is formatted as yyyy.MM.dd and followed by
                // str_expired_time.
                var endTimeStr = if(item.couponId==0){
                    ContextCompatUtils.getString(R.string.str_foever_time)
                }else{
                    if (endTime != null) {
                        if(endTime == 0L){
                            ContextCompatUtils.getString(R.string.str_foever_time)
                        }else {
                            DateTimeUtil.formatTime(endTime, "yyyy.MM.dd") + ContextCompatUtils.getString(R.string.str_expired_time)
                        }
                    } else {
                        ContextCompatUtils.getString(R.string.str_foever_time)
                    }
                }
                // The subtitle joins the name and end text as "name (end)", and the id is sent as
                // a string.
                ARouter.getInstance()
                    .build("/mall/activities/MallCouponGoodsActivity")
                    .withString("p_id", item.id.toString())
                    .withString("p_sub_tit", item.couponName + " (" + endTimeStr + ")")
                    .navigation()
            }else if(item.useType == 9){
                // Posts a MallHomeEvent for other subscribers, then closes the host activity.
                EventBus.getDefault().post(MallHomeEvent())
                activity?.finish()
            }else {
                // The dialog appears only when selectSpuCoupon returns true for this coupon's
                // useTypeDetail.
                if(getSharedViewModel().selectSpuCoupon(item.useTypeDetail)) {
                    showDialog()
                }
            }
        }
    }


    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun getViewImp(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        refreshLayout.setOnRefreshListener { getSharedViewModel().selectCoupon(0) }

        // The list is not drawn here; it is copied to a mutable list and passed through the view
        // model so availableCoupons stays the adapter's only source, and a null emission is
        // ignored.
        getSharedViewModel().request.valvodexCouponList.observe(this) {
            it?.let { it1 -> getSharedViewModel().updateAvailableCoupons(it1.toMutableList()) }
        }

        // An empty list is pushed on failure so the availableCoupons observer still runs, which
        // shows the no-data view and stops the refresh spinner.
        getSharedViewModel().request.valvodexCouponListError.observe(this) { error ->
            getSharedViewModel().updateAvailableCoupons(mutableListOf())
            toastShow(error)
        }

        getSharedViewModel().availableCoupons.observe(this) { coupons ->
            refreshAdapter(coupons)
            refreshLayout.finishRefresh()
        }
    }

    /**
     * Replaces every item and switches the empty view from loading to no-data.
     */
    private fun refreshAdapter(list: List<MallValvodexCouponBean>? = null) {
        couponAdapter?.setList(list)
        updateEmptyView(false)
    }

    private fun updateEmptyView(isFirst: Boolean = false) {
        // The emptyLayout tag holds the last mode. On the first call the tag is null, which equals
        // neither true nor false, so the call runs. For example, true inflates the loading view
        // and sets the tag to true; the next false inflates the no-data view and sets it to false;
        // any later false returns here without inflating again.
        if (couponAdapter?.emptyLayout?.tag == isFirst) return
        if (isFirst) {
            couponAdapter?.setEmptyView(R.layout.view_loading_mall)
        } else {
            couponAdapter?.setEmptyView(R.layout.layout_common_nodata)
            couponAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.text = getString(R.string.str_no_coupon)
            couponAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
            couponAdapter?.emptyLayout?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.icon_empty_coupon)
        }
        couponAdapter?.emptyLayout?.tag = isFirst
    }
}
