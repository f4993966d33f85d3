/*
 * Lists the user's unavailable coupons from the activity-scoped CouponSharedViewModel, with type 1
 * and no item click handling. Both the adapter and the first selectCoupon(1) request are created
 * in onInitView. request.valvodexCouponUsedList, or its error, passes through
 * updateUnavailableCoupons, and only unavailableCoupons fills the adapter and ends the refresh.
 */
package com.valvodex.mall.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallCouponAdapter
import com.valvodex.mall.viewmodels.CouponSharedViewModel
import com.valvodex.model.mall.MallValvodexCouponBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MallCouponUnAvailableFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private var couponAdapter: MallCouponAdapter? = null
    private val viewModelDelegate: CouponSharedViewModel by activityViewModels()

    private fun getSharedViewModel(): CouponSharedViewModel {
        return viewModelDelegate
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_unuse_coupon
    }

    override fun onInitView(bundle: Bundle?) {
        refreshLayout = rootView.findViewById(R.id.srf_refresh_unused_coupon)
        recyclerView = rootView.findViewById(R.id.rc_list_unused_coupon)
        // The adapter is built before the fetch starts, so couponAdapter is already set when
        // results arrive and the list is not lost to the safe calls in refreshAdapter.
        setupRecyclerView()
        getSharedViewModel().selectCoupon(1) // Fetch initial 'unavailable' coupons
    }

    /**
     * Left empty because the first fetch already happens in onInitView.
     */
    override fun lazyFetchData() {

    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Passes 1, the same type value this fragment uses for selectCoupon.
        couponAdapter = MallCouponAdapter(mutableListOf(), 1)

        recyclerView.adapter = couponAdapter
        updateEmptyView(true)
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun getViewImp(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        // A pull-to-refresh repeats the type 1 request; the spinner stops only once
        // unavailableCoupons emits.
        refreshLayout.setOnRefreshListener { getSharedViewModel().selectCoupon(1) }

        // A null emission is ignored, and a non-null one is copied and routed through the view
        // model instead of being drawn directly.
        getSharedViewModel().request.valvodexCouponUsedList.observe(this) {
            it?.let { it1 -> getSharedViewModel().updateUnavailableCoupons(it1.toMutableList()) }
        }

        // An empty list is pushed on failure so the unavailableCoupons observer still runs and
        // shows the no-data view, then the error text is toasted.
        getSharedViewModel().request.valvodexCouponUsedListError.observe(this) { error ->
            getSharedViewModel().updateUnavailableCoupons(mutableListOf())
            toastShow(error)
        }

        getSharedViewModel().unavailableCoupons.observe(this) { coupons ->
            refreshAdapter(coupons)
            refreshLayout.finishRefresh()
        }
    }

    private fun refreshAdapter(list: List<MallValvodexCouponBean>? = null) {
        couponAdapter?.setList(list)
        updateEmptyView(false)
    }

    private fun updateEmptyView(isFirst: Boolean = false) {
        // The tag records whether the loading or no-data view was last set. Repeated refreshes
        // with false return here, so the no-data layout is inflated and styled only once.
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
