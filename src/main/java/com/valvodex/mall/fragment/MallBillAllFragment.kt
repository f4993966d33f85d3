/*
 * Shows a user's mall bills as a paged list with pull-to-refresh and load-more. The refresh and
 * load-more gestures ask the view model for pages, and its billList and billListError LiveData
 * send results back. Each result is submitted to the adapter inside a main-dispatcher coroutine,
 * and only then are the refresh layout's spinners stopped. The views are looked up in onInitView,
 * and onEvent and initFirstAdapter both use them, so they depend on it having run first.
 */
package com.valvodex.mall.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.SubmitCallBack
import com.base.module_common.extension.setVisibleState
import com.base.module_common.extension.submitData
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallBillAllAdapter
import com.valvodex.mall.viewmodels.MallBillListViewModel
import com.valvodex.model.mall.MallBillBean
import com.valvodex.model.page.PageData
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MallBillAllFragment: BaseFragment<BaseModel, BasePresenter<BaseView<Any>,BaseModel >>() {

    private val viewModelLazy: MallBillListViewModel by viewModels()

    lateinit var rc_list_bill_all: RecyclerView
    lateinit var srf_refresh_bill_all: SmartRefreshLayout

    private var adapter: MallBillAllAdapter?= null

    override fun getViewImp(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.fragment_mall_bill_all

    /**
     * The adapter is created and shows the loading layout before the first page is requested, so
     * the first result has an adapter to be submitted to.
     */
    override fun lazyFetchData() {
        initFirstAdapter()
        getViewModel().loadFirstPage()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        srf_refresh_bill_all = rootView.findViewById(R.id.srf_refresh_bill_all)
        rc_list_bill_all = rootView.findViewById(R.id.rc_list_bill_all)
        rc_list_bill_all.layoutManager = LinearLayoutManager(context)
    }

    override fun needRegisterEvent(): Boolean = false

    override fun onEvent() {
        srf_refresh_bill_all.setOnRefreshListener { refreshBills(it) }
        srf_refresh_bill_all.setOnLoadMoreListener { loadMoreBills(it) }
        // The fragment is the lifecycle owner, so results stop arriving once it is destroyed.
        getViewModel().request.billList.observe(this) { onPageLoaded(it) }
        getViewModel().request.billListError.observe(this) { onLoadError(it) }
    }

    private fun refreshBills(refreshLayout: RefreshLayout) {
        getViewModel().loadFirstPage()
    }

    private fun loadMoreBills(refreshLayout: RefreshLayout) {
        lifecycleScope.launch(Dispatchers.Main) {
            getViewModel().loadMorePage()
        }
    }

    private fun onPageLoaded(pageData: PageData<MallBillBean>?) {
        // The callback runs only after the page has been submitted, so the spinners stop once the
        // list already holds the new data.
        refreshAdapter(pageData) { finishPageLoad(pageData) }
    }

    private fun finishPageLoad(pageData: PageData<MallBillBean>?) {
        srf_refresh_bill_all.finishRefresh()
        // The layout is marked as having no more data when the view model's current page equals
        // totalPage. For example, page 3 with totalPage 3 ends loading, while page 2 of 3 keeps it
        // open. A null page always takes the plain finishLoadMore branch.
        if (pageData != null && getViewModel().pageConfig.page == pageData.totalPage) {
            srf_refresh_bill_all.finishLoadMoreWithNoMoreData()
        } else {
            srf_refresh_bill_all.finishLoadMore()
        }
    }

    private fun onLoadError(errorMsg: String?) {
        // On an error, null is submitted in place of a page, and then both spinners are stopped
        // and the message is toasted.
        refreshAdapter(null) { finishWithError(errorMsg) }
    }

    private fun finishWithError(errorMsg: String?) {
        srf_refresh_bill_all.finishRefresh()
        srf_refresh_bill_all.finishLoadMore()
        toastShow(errorMsg)
    }

    /**
     * After any result, the empty view switches from the loading layout to the empty-bill layout.
     * The callback runs in the same coroutine after the suspending submit returns.
     */
    private fun refreshAdapter(pageData: PageData<MallBillBean>?, callback: () -> Unit) {
        lifecycleScope.launch(Dispatchers.Main) {
            refreshAdapterData(pageData)
            setEmptyState(false)
            callback()
        }
    }

    private fun initFirstAdapter() {
        adapter = MallBillAllAdapter(arrayListOf())
        rc_list_bill_all.adapter = adapter
        setEmptyState(true)
        adapter?.setOnSubClickListener(object : MallBillAllAdapter.OnSubClickListener{
            override fun onBillClick(
                productInfo: MallBillBean,
                position: Int
            ) {
                if (productInfo != null) {
                    Bundle().apply {
                        // The detail screen gets the billId of the first order, so each clicked
                        // bill must carry at least one order.
                        putLong("id", productInfo.orders[0].billId)
                    }.run { ARouter.getInstance().build("/mall/activities/MallBillDetailActivity").with(this).navigation() }
                }
            }

            override fun onSkuClick(productInfo: MallBillBean.OrdersBean.SkuInfosBean, position: Int) {
                if (productInfo != null) {
                    // The sku and spu ids are passed to the product screen as strings.
                    ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                        .withString("p_sku_id", productInfo.skuId.toString())
                        .withString("p_product_id", productInfo.spuId.toString())
                        .navigation()
                }
            }

        })
    }

    private fun createNoMoreView(): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.layout_nomore_data_common, null)
    }

    private val noMoreView: View? by lazy { createNoMoreView() }

    private suspend fun refreshAdapterData(pageData: PageData<MallBillBean>?) {
        adapter?.submitData(pageData, object : SubmitCallBack<MallBillBean?> {
            override fun onLoadResult(hasMore: Boolean) {
                // The adapter reports whether more pages exist, and the layout's no-more-data flag
                // is set to the opposite of that.
                srf_refresh_bill_all.setNoMoreData(!hasMore)
            }

            override fun isSameItem(src: MallBillBean?, des: MallBillBean?): Boolean {
                // Items count as the same when both are non-null and share an id, so two null
                // items never match.
                return src != null && des != null && src.id == des.id
            }
        })
    }

    private fun setEmptyState(isFirstLoading: Boolean) {
        // The empty layout's tag holds the state it shows, so it is only replaced when the state changes
        if (adapter?.emptyLayout?.tag != isFirstLoading) {
            if (isFirstLoading) {
                adapter?.setEmptyView(R.layout.view_loading_mall)
            } else {
                adapter?.setEmptyView(R.layout.view_empty_bill_list)
                adapter?.emptyLayout?.run {
                    // The view_holder child of the empty-bill layout is made visible each time
                    // that layout is installed.
                    findViewById<View>(R.id.view_holder)?.run { setVisibleState(true) }
                }
            }
            adapter?.emptyLayout?.tag = isFirstLoading
        }
    }

    fun getViewModel(): MallBillListViewModel = viewModelLazy

}
