/*
 * Shows a paged after-sales list for one state, driven by AfterMarketViewModel. onInitView finds
 * the views and stores an after_market_key argument, lazyFetchData builds the adapter and loads
 * page one, and onEvent wires refresh, load-more and the view model's LiveData. Page results and
 * errors both go through refreshList. It submits data on the main thread, switches the empty view
 * from loading to empty, and then finishes the refresh layout. A confirmed cancel calls the view
 * model. On success it posts a MallAftermarketListEvent, and every list whose state bit is in the
 * event's mask reloads.
 */
package com.valvodex.mall.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.SubmitCallBack
import com.base.module_common.extension.submitData
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallAfterMarketAdapter
import com.valvodex.mall.viewmodels.AfterMarketViewModel
import com.valvodex.model.event.MallAftermarketListEvent
import com.valvodex.model.mall.MallAfterMarketBean
import com.valvodex.model.page.PageData
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//售后
class MallAfterMarketFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Scoped to this fragment, so each instance keeps its own state and paging.
     */
    val viewModelLazy by viewModels<AfterMarketViewModel>()
    private val emptyViewLazy by lazy {
        LayoutInflater.from(requireContext()).inflate(R.layout.layout_nomore_data_common, null)
    }
    /**
     * Null until lazyFetchData runs. Every use is null-safe, so updates arriving before that do
     * nothing.
     */
    var adapter: MallAfterMarketAdapter? = null

    lateinit var refreshLayout: SmartRefreshLayout

    lateinit var recyclerView: RecyclerView

    override fun getLayoutId() = R.layout.fragment_after_market

    override fun getViewImp(): BaseView<Any>? = null

    override fun onInitView(bundle: Bundle?) {
        refreshLayout = rootView.findViewById(R.id.srf_refresh_after_market)
        recyclerView = rootView.findViewById(R.id.rc_list_after_market)

        val layoutManager = LinearLayoutManager(this.context)
        recyclerView.layoutManager = layoutManager
        arguments?.let {
            // -1 marks a missing key, in which case no state is saved.
            val afterMarketKey = it.getInt("after_market_key", -1)
            if (afterMarketKey != -1) {
                viewModelLazy.saveAfterMarketState(afterMarketKey)
            }
        }
    }

    /**
     * Creates a fresh adapter before requesting page one, so the loading empty view is shown until
     * the first result or error arrives.
     */
    override fun lazyFetchData() {
        initAdapter()
        viewModelLazy.loadFirstPage()
    }

    private fun initAdapter() {
        adapter = MallAfterMarketAdapter(mutableListOf())
        recyclerView.adapter = adapter
        updateEmptyState(true)
        adapter?.setOnSubClickListener(object : MallAfterMarketAdapter.OnSubClickListener {
            override fun onSkuClick(bean: MallAfterMarketBean.MallAfterMarketSkuBean, pos: Int) {
                if (bean != null) {
                    ARouter.getInstance()
                        .build("/mall/activities/MallProductDetailsActivity")
                        .withString("p_sku_id", bean.skuId.toString())
                        .withString("p_product_id", (bean.spuId ?: 0L).toString())
                        .navigation()
                }
            }

            override fun onLeftButtonClick(
                state: Int,
                bean: MallAfterMarketBean,
                pos: Int
            ) {
                navigateToDetail(bean)
            }

            override fun onCenterButtonClick(
                state: Int,
                bean: MallAfterMarketBean,
                pos: Int
            ) {

                // State 2 opens the return-logistics form. States 3 to 6 and 98 open the logistics
                // detail for the order. Any other state does nothing.
                when (state) {
                    2 -> {
                        //去填写退货物流
                        ARouter.getInstance()
                            .build("/mall/activities/MallLogisticsActivity")
                            .withLong("after_market_id_key", bean?.id?:-1)
                            .withLong("order_id", bean?.orderId?:-1)
                            .navigation()
                    }

                    3,
                    4,
                    5,
                    6,
                    98-> {
                        bean?.let {
                            val orderId = bean.orderId
                            ARouter.getInstance()
                                .build("/mall/activities/MallLogiticsDetailActivity")
                                .withLong("p_order_id", orderId)
                                .withString("p_company_name", "")
                                .navigation()
                        }
                    }
                    else -> {}
                }
            }

            override fun onRightButtonClick(
                state: Int,
                bean: MallAfterMarketBean,
                pos: Int
            ) {
                showCancelDialog(bean, pos, state)
            }
        })
    }

    private fun refreshList(data: PageData<MallAfterMarketBean>?, block: () -> Unit) {
        // Runs on Main because submitPage suspends. The empty view switches away from loading only
        // after submission finishes, and the refresh layout is finished last.
        lifecycleScope.launch(Dispatchers.Main) {
            submitPage(data)
            updateEmptyState(false)
            block()
        }
    }

    private fun handlePageLoaded(data: PageData<MallAfterMarketBean>?) {
        refreshLayout.finishRefresh()
        // Compares the view model's current page with totalPage. On page 3 of 3, load-more closes
        // with no more data; on page 2 of 3, or with null data, it simply finishes.
        if (data != null && viewModelLazy.pageConfig.page == data.totalPage) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    /**
     * Ends both refresh and load-more, since either gesture may have started the failed request.
     */
    private fun handlePageError(message: String?) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        toastShow(message)
    }

    override fun needRegisterEvent() = true

    override fun onEvent() {
        refreshLayout.setOnRefreshListener {
            viewModelLazy.loadFirstPage()
        }

        refreshLayout.setOnLoadMoreListener {
            // Launched in the fragment's lifecycle scope, so the call is cancelled if the fragment
            // is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                viewModelLazy.loadMore()
            }
        }

        viewModelLazy.request.returnPage.observe(this) { data ->
            refreshList(data) { handlePageLoaded(data) }
        }
        // Errors also pass through refreshList with null data, so the loading empty view still
        // switches to the empty layout before the message is toasted.
        viewModelLazy.request.returnPageError.observe(this) { message ->
            refreshList(null) { handlePageError(message) }
        }
        viewModelLazy.request.returnDelete.observe(this) {
            // Reloads this list and any other after-sales list whose state bit is in the posted
            // mask; the progress dialog opened by the cancel confirmation is closed here.
            postRefreshEvent()
            dismissDialog()
            toastShow(getString(R.string.str_cancel_success))
        }
        viewModelLazy.request.returnDeleteError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
    }

    private fun updateEmptyState(loading: Boolean) {
        // The tag records the last mode on the empty layout, so repeated calls with the same flag
        // inflate nothing. Before any empty view exists the tag is null, which matches neither
        // true nor false.
        if (adapter?.emptyLayout?.tag != loading) {
            if (loading) {
                adapter?.setEmptyView(R.layout.view_loading_mall)
            } else {
                adapter?.setEmptyView(R.layout.view_empty_order_list)
                adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.text =
                    getString(R.string.not_back_orders)
            }
            adapter?.emptyLayout?.tag = loading
        }
    }

    private suspend fun submitPage(data: PageData<MallAfterMarketBean>?) {
        adapter?.apply {
            submitData(data, object : SubmitCallBack<MallAfterMarketBean?> {
                override fun isSameItem(
                    src: MallAfterMarketBean?,
                    des: MallAfterMarketBean?
                ): Boolean {
                    // Two items count as the same only when both ids are non-null and equal, so
                    // null ids never match.
                    return src?.id != null && des?.id != null && (src.id == des.id)
                }

                override fun onLoadResult(loaded: Boolean) {
                    // A false load result turns on the no-more-data footer.
                    refreshLayout.setNoMoreData(!loaded)
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: MallAftermarketListEvent) {
        // Only action 0 triggers a reload.
        if (event.action == 0) {
            val afterMarketState = viewModelLazy.afterMarketState ?: 0
            // Each state owns one bit, and a null state counts as 0. For example, state 2 gives 1
            // shl 2 = 4, so a mask of 5 (bits 0 and 2) reloads the state-0 and state-2 lists.
            val orderPage = 1 shl afterMarketState
            if ((event.page and orderPage) > 0) {
                refreshLayout.autoRefresh()
                viewModelLazy.loadFirstPage()
            }
        }
    }

    fun postRefreshEvent() {
        val requestState = viewModelLazy.state
        // Sets bit 0 plus the current state's bit; for example, state 3 gives 8 or 1 = 9. With no
        // state, only bit 0 is set.
        val page = if (requestState != null) ((1 shl requestState) or 1) else 1
        EventBus.getDefault().post(MallAftermarketListEvent(0, page = page))
    }

    fun showCancelDialog(
        bean: MallAfterMarketBean,
        position: Int,
        state: Int
    ) {
        PopWindowUtils.showContentWithTwoBtns(
            requireActivity(),
            getString(R.string.str_cancel),
            getString(R.string.str_sure),
            getString(R.string.str_if_cancel_return),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {
                }

                override fun onRightBtnClick() {
                    bean?.let {
                        // This progress dialog is closed by the returnDelete or returnDeleteError
                        // observer.
                        showDialog()
                        viewModelLazy.selectItem(position, bean.id, state)
                    }
                }
            })
    }

    fun navigateToDetail(bean: MallAfterMarketBean?) {
        if (bean == null) return
        // Status picks the detail screen: 1 opens audit, 2 opens return, and 3 to 6 and 98 open
        // refund. Any other status opens nothing. Each screen is started for a result with request
        // code 0.
        when (bean.status) {
            1 -> {
                ARouter.getInstance()
                    .build("/mall/activities/MallAuditDetailActivity")
                    .with(Bundle().apply {
                        putLong("after_market_id_key", bean.id)
                    })
                    .navigation(requireActivity(), 0)
            }

            2 -> {
                ARouter.getInstance()
                    .build("/mall/activities/MallReturnDetailActivity")
                    .with(Bundle().apply {
                        putLong("after_market_id_key", bean.id)
                    })
                    .navigation(requireActivity(), 0)
            }

            3,
            6,
            4,
            5,
            98 -> {
                ARouter.getInstance()
                    .build("/mall/activities/MallRefundDetailActivity")
                    .with(Bundle().apply {
                        putLong("after_market_id_key", bean.id)
                    })
                    .navigation(requireActivity(), 0)
            }
        }
    }
}
