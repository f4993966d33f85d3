/*
 * Shows one category of mall orders as a paged list with pull-to-refresh and load-more, and sends
 * each order action either to another screen or to a service call. newInstance stores the category
 * under "order_type", and onAttach reads it into orderType. initViews then injects mMallServices,
 * wires the refresh layout, builds the adapter and asks for the first page. currPage and totalPage
 * are shared by refresh, load-more, the event handler and the request callbacks: 0 means start
 * over, which loadOrderList turns into page 1, and each response overwrites both counters with the
 * server's values. Cancel and confirm-receipt go through a two-button pop window first, then open
 * the transition screen with status 5 or 4.
 */
package com.valvodex.mall.fragment

import io.reactivex.rxjava3.core.Flowable

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.base.lazy.LazyFragment
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallOrderListAdapter
import com.valvodex.model.event.MallOrderListEvent
import com.valvodex.model.mall.MallOrderListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用于显示商城订单列表
 */
class MallOrderListSubFragment :
    LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), OnRefreshListener, OnLoadMoreListener {
    /**
     * These views are looked up from rootView in initViews and stay null before that, so every use
     * goes through a safe call.
     */
    var refreshLayout: SmartRefreshLayout? = null
    var sortText: TextView? = null
    var recyclerView: RecyclerView? = null
    /**
     * Set in onAttach and sent with every list request. onRefreshEvent also uses it as a bit
     * position.
     */
    private var orderType = 0

    /**
     * Filled by ARouter.inject in initViews. While it is null, each request chain stops at the
     * safe call and no request is sent.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null

    /**
     * Holds the page last requested or returned, counting from 1. The value 0 marks a reload from
     * the start. totalPage is copied from the last response.
     */
    private var currPage = 0
    private var totalPage = 0
    private var adapter: MallOrderListAdapter? = null
    private val pageSize = 5


    override fun getViewImp(): BaseView<*>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) { initViews() }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    override fun onEvent() {
    }

    override fun lazyFetchData() {
    }

    override fun getLayoutId() = R.layout.fragment_mall_order_list_sub

    fun initViews() {
        // Injection must run before loadOrderList, or mMallServices is still null and the first
        // page is never requested.
        ARouter.getInstance().inject(this)

        refreshLayout = rootView?.findViewById(R.id.refresh)
        sortText = rootView?.findViewById(R.id.tv_sort)
        recyclerView = rootView?.findViewById(R.id.rv)

        // The adapter and its loading view are set up before the request, so the loading view
        // shows until the first response replaces it.
        initRefreshListeners()
        initRecyclerView()
        loadOrderList()
    }

    private fun initRefreshListeners() {
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: MallOrderListEvent) {
        // Only action 0 triggers a reload. event.page is a bit mask of categories: with orderType
        // 2, a page of 6 (binary 110) gives 6 and 4 = 4, so the list reloads; a page of 1 gives 0
        // and is ignored.
        if (event.action == 0) {
            if ((event.page and (1 shl orderType)) > 0) {
                currPage = 0
                loadOrderList()
            }
        }
    }

    private fun loadOrderList() {
        // Refresh and events set currPage to 0, so they always fetch page 1.
        if (currPage == 0) currPage = 1
        (mMallServices?.getSignInStatus(orderType, currPage, pageSize) as Flowable<MallOrderListBean>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallOrderListBean>() {
                override fun onSuccess(bean: MallOrderListBean?) {
                    refreshLayout?.finishRefresh()
                    updatePagingInfo(bean)
                    updateOrderList(bean)

                    // By this point currPage holds the server's value whenever bean was non-null.
                    // For example, with totalPage 3 and page 3 returned, load-more is closed with
                    // no more data.
                    if (currPage == totalPage) {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout?.finishLoadMore()
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    // Both indicators are stopped because either a refresh or a load-more may have
                    // started this request.
                    refreshLayout?.finishLoadMore()
                    refreshLayout?.finishRefresh()

                    // A failed first page clears the list and shows the empty view. A failed later
                    // page keeps the rows already loaded, steps the page back and shows the error text.
                    if (currPage == 1) {
                        adapter?.setEmptyView(createEmptyView())
                        adapter?.setList(null)
                    } else {
                        currPage--
                        toastShow(ex?.errorMsg ?: "")
                    }
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 0 makes loadOrderList ask for page 1, whose rows replace the list in
        // updateOrderList.
        currPage = 0
        loadOrderList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is bumped before the request, and onError steps it back. From page 2, a failed
        // load of page 3 returns the counter to 2, so the next pull asks for page 3 again.
        currPage++
        loadOrderList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the fragment is hidden, any running refresh or load-more animation is ended.
        if (!isVisibleToUser) {
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // onAttach runs before the fragment's views are created, so orderType is already set for
        // the first request. Without the argument it stays 0.
        orderType = arguments?.getInt("order_type", 0) ?: 0
    }

    /**
     * 初始化订单列表及各订单操作
     */
    private fun initRecyclerView() {
        // The adapter starts with no rows and reports row actions as codes 1 to 6. Any other code
        // is ignored.
        adapter = MallOrderListAdapter(null).apply {
            onSelectedListener(object : MallOrderListAdapter.OnSelectedListener {
                override fun onSelected(type: Int, bean: MallOrderListBean.ContentDTO) {
                    when (type) {
                        1 -> { //订单详情
                            navigateToOrderDetail(bean)
                        }

                        2 -> { //取消订单
                            showCancelOrderDialog(bean)
                        }

                        3 -> { // 去支付
                            navigateToPay(bean)
                        }

                        4 -> { // 申请退款
                            // Codes 4 and 6 open their screens directly, passing the order id as a
                            // Long under "order_id".
                            ARouter.getInstance().build("/mall/activities/RequestRefundActivity")
                                .withLong("order_id", bean.id.toLong())
                                .navigation()
                        }

                        5 -> { // 确认订单，收到了货
                            showConfirmOrderDialog(bean)
                        }

                        6 -> { // 申请退换货
                            ARouter.getInstance().build("/mall/activities/MallRequestReturnActivity")
                                .withLong("order_id", bean.id.toLong())
                                .navigation()
                        }
                    }
                }
            })
        }
        adapter?.setOnSubClickListener(object : MallOrderListAdapter.OnSubClickListener {
            override fun onSubClick(item: MallOrderListBean.ContentDTO.ItemsDTO, position: Int) {
                // Tapping an item inside an order opens its product page. A null sku or spu id is
                // sent as the string "0".
                ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                    .withString("p_sku_id", "${item.skuId ?: 0}")
                    .withString("p_product_id", "${item.spuId ?: 0}")
                    .navigation()
            }
        })
        recyclerView?.adapter = adapter
        // This loading view stays until the first response swaps in rows or the empty view.
        adapter?.setEmptyView(createLoadingView())
    }

    private fun createLoadingView(): View {
        // The view is inflated with recyclerView as its parent for layout params but is not
        // attached to it.
        return LayoutInflater.from(BaseApplication.appContext!!)
            .inflate(R.layout.view_loading_mall, recyclerView, false)
    }

    /**
     * 显示具体订单零个数
     */
    private fun createEmptyView(): View {
        return LayoutInflater.from(context).inflate(
            R.layout.view_empty_order_list,
            recyclerView,
            false
        )
    }

    private fun updatePagingInfo(bean: MallOrderListBean?) {
        // A null bean leaves both counters unchanged, so currPage keeps the requested value.
        if (bean != null) {
            currPage = bean.currPage
            totalPage = bean.totalPage
        }
    }

    /**
     * 更新订单详情列表
     */
    private fun updateOrderList(bean: MallOrderListBean?) {
        // Page 1 replaces the rows and later pages append to them. An empty or null content list
        // on page 1 clears every row and shows the empty view.
        if (bean != null && bean.content != null && bean.content.size > 0) {
            // An empty or null page after the first leaves the rows already shown as they are.
            when {
                bean.currPage == 1 -> adapter?.setList(bean.content)
                else -> adapter?.addData(bean.content)
            }
        } else if (currPage == 1) {
            adapter?.setEmptyView(createEmptyView())
            adapter?.setList(null)
        }


    }

    /**
     * 确定收到了货
     */
    private fun confirmReceipt(orderId: Long?) {
        // The progress dialog is closed in both callbacks. On success, the transition screen opens
        // with status 4; this list is not reloaded.
        showDialog()
        (mMallServices?.getRefundInfo(orderId) as Flowable<EmptyBean>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean?) {
                    dismissDialog()
                    navigateToOrderTransitionFour(orderId)
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    toastShow(ex?.errorMsg ?: "")
                }
            })
    }

    /**
     * 跳转到商品转移界面 状态已经收货
     */
    private fun navigateToOrderTransitionFour(orderId: Long?) {
        navigateToOrderTransition(orderId, 4)
    }

    /**
     * 跳转到商品转移界面 状态已取消
     */
    private fun navigateToOrderTransitionFive(orderId: Long?) {
        navigateToOrderTransition(orderId, 5)
    }

    /**
     * 跳转到订单转移页面
     */
    private fun navigateToOrderTransition(orderId: Long?, orderType: Int) {
        // The parameter orderType is the status sent to the screen and hides the field of the same
        // name. A null id is sent as 0.
        ARouter.getInstance().build("/mall/activities/MallOrderTransitionsActivity")
            .withInt("p_order_status", orderType)
            .withLong("p_order_id", orderId ?: 0L)
            .navigation()
    }

    /**
     * 跳转到订单详情页面
     */
    private fun navigateToOrderDetail(bean: MallOrderListBean.ContentDTO) {
        ARouter.getInstance().build("/mall/activities/MallOrderDetailActivity")
            .withLong("p_order_id", bean.id.toLong())
            .navigation()
    }

    /**
     * 跳转到支付页面
     */
    private fun navigateToPay(bean: MallOrderListBean.ContentDTO) {
        // The pay screen gets the order id and realPayAmount converted to Double.
        ARouter.getInstance().build("/mall/activities/MallPayActivity")
            .withLong("p_orderId", bean.id.toLong())
            .withDouble("p_pay_amount", bean.realPayAmount.toDouble())
            .navigation()
    }

    /**
     * 取消订单
     */
    private fun cancelOrder(orderId: Long?) {
        // The progress dialog is closed in both callbacks. Only success reloads the list and opens
        // the status 5 screen.
        showDialog()
        (mMallServices?.getLogisticsDetail(orderId) as Flowable<EmptyBean>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean?) {
                    dismissDialog()
                    // Reloads the list from page 1 before the status 5 transition
                    // page opens.
                    currPage = 0
                    loadOrderList()
                    navigateToOrderTransitionFive(orderId)
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    toastShow(ex?.errorMsg ?: "")
                }
            })
    }


    /**
     * 显示取消订单对话框
     */
    private fun showCancelOrderDialog(order: MallOrderListBean.ContentDTO) {
        // Only the right button does anything, by calling cancelOrder with the order id; the left
        // callback is empty.
        PopWindowUtils.showContentWithTwoBtnsAndTitle(
            BaseApplication.appContext!!,
            ContextCompatUtils.getString2(R.string.cancel_order_back),
            ContextCompatUtils.getString2(R.string.cancel_order_sure),
            ContextCompatUtils.getString2(R.string.cancel_order_tit),
            ContextCompatUtils.getString2(R.string.cancel_coupon_refund_tip),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {
                }

                override fun onRightBtnClick() {
                    cancelOrder(order.id)
                }
            }
        )
    }

    /**
     * 显示确认订单对话框
     */
    private fun showConfirmOrderDialog(order: MallOrderListBean.ContentDTO) {
        // Only the right button does anything, by calling confirmReceipt; the left callback is
        // empty.
        PopWindowUtils.showContentWithTwoBtns(
            BaseApplication.appContext!!,
            ContextCompatUtils.getString2(R.string.confirm_order_back),
            ContextCompatUtils.getString2(R.string.confirm_order_sure),
            ContextCompatUtils.getString2(R.string.confirm_order_tit),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {
                }

                override fun onRightBtnClick() {
                    confirmReceipt(order.id)
                }
            }
        )
    }

    companion object {
        /**
         * The type is stored under the same "order_type" key that onAttach reads. A fragment built
         * without this method falls back to type 0.
         */
        fun newInstance(type: Int): MallOrderListSubFragment {
            val bundle = Bundle()
            bundle.putInt("order_type", type)
            val fragment = MallOrderListSubFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
