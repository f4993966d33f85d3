/*
 * Searches the user's mall orders by keyword and pages through the results, and acts on each
 * listed order: open, pay, cancel, ask for a refund or return, or confirm receipt. Pressing the
 * keyboard search action stores the keyword and calls searchOrders from page 1, and
 * pull-to-refresh and load-more reuse that stored keyword. pageIndex and totalPages are shared by
 * these entry points and by the server response. Each result passes through updatePaging and then
 * applyOrderList. An empty or failed first page shows an inflated empty view, which also holds a
 * horizontal list of recommended goods.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallCartNewCommAdapter
import com.valvodex.mall.adapter.MallOrderListAdapter
import com.valvodex.model.event.MallHomeEvent
import com.valvodex.model.mall.MallOrderListBean
import com.valvodex.model.mall.MallRecommendBean
import com.blankj.utilcode.util.KeyboardUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

@Route(path = "/mall/activities/MallSearchOrderActivity", name = "订单搜索页",extras = 1)
class MallSearchOrderActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    OnRefreshListener, OnLoadMoreListener {

    /**
     * Current page. A value of 0 means start over, and searchOrders turns 0 into 1 before
     * requesting. After a successful search it holds the server's currPage.
     */
    var pageIndex: Int = 0
    /**
     * Total pages from the last successful response. It starts at 0 and is compared with pageIndex
     * to decide whether load-more is exhausted.
     */
    var totalPages: Int = 0
    var orderAdapter: MallOrderListAdapter? = null
    /**
     * Stays null until the first empty view is built. initNewRecycler checks it so the
     * recommendation request runs once, and later empty views reuse the same adapter.
     */
    var newCommAdapter: MallCartNewCommAdapter? = null
    private lateinit var refresh_search_od: SmartRefreshLayout
    private lateinit var rv: RecyclerView

    /**
     * Injected by ARouter in onInitView. Every request goes through a null-safe call, so when this
     * is null no request is made and no callback runs.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null
    private lateinit var iv_left_icon: ImageView
    private lateinit var tv_tit: EditText
    /**
     * Cached so that empty views built after the recommendations have loaded can show the title
     * without another request.
     */
    private var recommendName: String? = null
    private val pageSize: Int = 16
    /**
     * Last keyword submitted from the search field. Refresh and load-more reuse it; before the
     * first search it is empty.
     */
    private var keyword: String = ""

    private fun navigateRefundTransition(orderId: Long?) {
        navigateOrderTransition(orderId, 4)
    }

    /**
     * Shows the progress dialog and calls getLogisticsDetail for the order, bound to the activity
     * lifecycle. On success it reloads page 1 and opens the transition screen with status 5. On
     * error it only toasts.
     */
    private fun cancelOrder(orderId: Long?) {
        showDialog()
        (mMallServices?.getLogisticsDetail(orderId) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object :
            RxSubscriber<EmptyBean>() {
            override fun onSuccess(t: EmptyBean?) {
                dismissDialog()
                // Re-runs the search with the stored keyword from page 1.
                pageIndex = 0
                searchOrders(keyword)
                // Navigation does not wait for the reload started on the line above; both run as
                // soon as the call succeeds.
                navigateReturnTransition(orderId)
            }

            override fun onError(ex: ResponseThrowable?) {
                dismissDialog()
                toastShow(ex?.errorMsg ?: "")
            }
        })
    }

    /**
     * Calls getRefundInfo for the order. On success it opens the transition screen with status 4
     * and, unlike cancelOrder, does not reload the list.
     */
    private fun confirmReceipt(orderId: Long?) {
        showDialog()

        (mMallServices?.getRefundInfo(orderId) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object :
            RxSubscriber<EmptyBean>() {
            override fun onSuccess(t: EmptyBean?) {
                dismissDialog()
                navigateRefundTransition(orderId)
            }

            override fun onError(ex: ResponseThrowable?) {
                dismissDialog()
                toastShow(ex?.errorMsg ?: "")
            }
        })
    }

     /**
      * Requests goodsSpec. Only a non-null jsonData fills newCommAdapter, caches the name and sets
      * the given title. Errors are ignored, so the list stays empty and the title keeps its layout
      * text.
      */
     fun loadRecommendations(recommendTitle: TextView) {
        (mMallServices?.goodsSpec as Flowable<MallRecommendBean>?)?.compose(bindToLifecycle())?.subscribe(object :
            RxSubscriber<MallRecommendBean>() {

            override fun onSuccess(t: MallRecommendBean?) {
                if (t?.jsonData != null) {
                    setRecommendName(t.name)
                    newCommAdapter?.setList(t.jsonData)
                    recommendTitle.text = recommendName
                }
            }

            override fun onError(ex: ResponseThrowable?) {
            }
        })
    }

     /**
      * Requests str at the current pageIndex with pageSize rows. New searches and refreshes pass
      * 0, which becomes page 1. Load-more has already incremented the page.
      */
     fun searchOrders(str: String) {
        if (pageIndex == 0) {
            pageIndex = 1
        }
        (mMallServices?.getProductList(
            str,
            this.pageIndex,
            this.pageSize
        ) as Flowable<MallOrderListBean>?)?.compose(bindToLifecycle())?.subscribe(object :
            RxSubscriber<MallOrderListBean>() {
            override fun onSuccess(t: MallOrderListBean?) {
                refresh_search_od.finishRefresh()
                updatePaging(t)
                // For example, currPage 3 with totalPage 3 marks no more data, while currPage 2
                // with totalPage 3 only ends the load-more animation.
                if (pageIndex == totalPages) {
                    refresh_search_od.finishLoadMoreWithNoMoreData()
                } else {
                    refresh_search_od.finishLoadMore()
                }
                applyOrderList(t)
                hideKeyboard()
            }

            override fun onError(ex: ResponseThrowable?) {
                refresh_search_od.finishRefresh()
                // A failed first page clears the list and shows the empty view. A failed later
                // page keeps the rows, toasts, and steps pageIndex back. For example, a load-more
                // from 2 to 3 that fails returns to 2, so the next load-more asks for page 3
                // again.
                if (pageIndex == 1) {
                    orderAdapter?.run {
                        setEmptyView(createEmptyView())
                        setList(null)
                    }
                } else {
                    toastShow(ex?.errorMsg ?: "")
                    pageIndex--
                }
                // pageIndex was not updated from the server here, so this compares the last page
                // that loaded.
                if (pageIndex == totalPages) {
                    refresh_search_od.finishLoadMoreWithNoMoreData()
                } else {
                    refresh_search_od.finishLoadMore()
                }
                hideKeyboard()
            }

        })
    }

    /**
     * A currPage of 1 replaces the list. Any other or null currPage appends. A null or empty
     * content on page 1 clears the list and shows the empty view; on a later page the rows stay.
     */
    fun applyOrderList(t: MallOrderListBean?) {
        // Elvis binds tighter than the comparison, so a null content counts as size 0 and takes
        // this branch.
        if (t == null || t.content == null || t.content?.size ?: 0 <= 0) {
            if (pageIndex == 1) orderAdapter?.run {
                setEmptyView(createEmptyView())
                setList(null)
            }
        } else if (t.currPage == null || t.currPage != 1) {
            // content is non-null here because the first branch already caught null.
            orderAdapter?.addData(t.content!!)
        } else {
            orderAdapter?.setList(t.content)
        }
    }

    /**
     * A null response leaves both fields unchanged, so pageIndex keeps the page that was
     * requested.
     */
    fun updatePaging(result: MallOrderListBean?) {
        if (result != null) {
            this.pageIndex = result.currPage
            this.totalPages = result.totalPage
        }
    }

    fun setRecommendName(name: String?) {
        this.recommendName = name
    }

    /**
     * The left button does nothing beyond closing the popup, and the right button runs cancelOrder
     * for this order.
     */
    fun showCancelOrderDialog(order: MallOrderListBean.ContentDTO) {
        PopWindowUtils.showContentWithTwoBtnsAndTitle(
            BaseApplication.getAppContext(),
            ContextCompatUtils.getString(R.string.cancel_order_back),
            ContextCompatUtils.getString(R.string.cancel_order_sure),
            ContextCompatUtils.getString(R.string.cancel_order_tit),
            ContextCompatUtils.getString(R.string.cancel_coupon_refund_tip),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {

                }

                override fun onRightBtnClick() {
                    cancelOrder(order.id)
                }

            })
    }

    /**
     * Same two-button pattern without a content line; the right button runs confirmReceipt.
     */
    fun showConfirmDialog(order: MallOrderListBean.ContentDTO) {
        PopWindowUtils.showContentWithTwoBtns(
            BaseApplication.getAppContext(),
            ContextCompatUtils.getString(R.string.confirm_order_back),
            ContextCompatUtils.getString(R.string.confirm_order_sure),
            ContextCompatUtils.getString(R.string.confirm_order_tit),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {

                }

                override fun onRightBtnClick() {
                    confirmReceipt(order.id)
                }

            })
    }

    /**
     * Increments before searching. The error handler in searchOrders undoes the increment when a
     * later page fails.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        searchOrders(keyword)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_search_order
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Inflates a fresh view on every call, using rv only for layout params without attaching it,
     * and wires in the recommendation list. The go-shopping button closes this screen and posts
     * MallHomeEvent as sticky, so a subscriber that registers later still receives it.
     */
    fun createEmptyView(): View {
        val emptyView = LayoutInflater.from(BaseApplication.getAppContext())
            .inflate(R.layout.view_empty_order_search, rv, false)
        initNewRecycler(emptyView)
        emptyView.findViewById<TextView>(R.id.tv_go_shopping).setOnClickListener {
            finish()
            EventBus.getDefault().postSticky(MallHomeEvent())
        }
        return emptyView
    }

    /**
     * Set as the adapter's empty view while the first page is requested, and replaced by the empty
     * view from createEmptyView when that page comes back empty or fails.
     */
    fun createLoadingView(): View {
        val emptyView = LayoutInflater.from(BaseApplication.getAppContext())
            .inflate(R.layout.view_loading_mall, rv, false)
        return emptyView
    }

    /**
     * Hides the keyboard before super.onDestroy so tv_tit is still usable.
     */
    override fun onDestroy() {
        hideKeyboard()
        super.onDestroy()
    }
    /**
     * Wires the back button and focuses the search field with the soft keyboard shown. It uses the
     * views bound in onInitView, so it relies on onInitView having run first.
     */
    override fun onEvent() {
        iv_left_icon.setOnClickListener {
           finish()
        }
        tv_tit.setFocusable(true)
        tv_tit.setFocusableInTouchMode(true)
        KeyboardUtils.showSoftInput(tv_tit)
        tv_tit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // This local shadows the field, so the field is written through this.keyword
                // below.
                val keyword =tv_tit.text.toString()
                // An empty field only shows a prompt, so keyword and the list are left unchanged.
                if (TextUtils.isEmpty(keyword)) {
                    toastShow(getString(R.string.str_pls_input_content))
                } else {
                    this.keyword = keyword
                    // Reset to 0 so searchOrders starts the new keyword at page 1.
                    pageIndex = 0
                    searchOrders(keyword)
                    orderAdapter?.setEmptyView(createLoadingView())
                }
            }
            // Returning false reports the action as not consumed, so the editor's default handling
            // still runs.
            false
        }

        hideKeyboard()
    }
    /**
     * Injects ARouter fields, binds the views, and registers this activity for refresh and
     * load-more. It creates the order adapter with no data, so the list is empty until the first
     * search.
     */
    override fun onInitView(bundle: Bundle?) {
        ARouter.getInstance().inject(this)
        refresh_search_od=findViewById(R.id.refresh_search_od)
        rv=findViewById(R.id.rv)
        iv_left_icon=findViewById(R.id.iv_left_icon)
        tv_tit=findViewById(R.id.tv_tit)

        refresh_search_od.setOnRefreshListener(this)
        refresh_search_od.setOnLoadMoreListener(this)

        orderAdapter = MallOrderListAdapter(null)
        rv.adapter = orderAdapter
        orderAdapter?.onSelectedListener(
            object : MallOrderListAdapter.OnSelectedListener {
                override fun onSelected(type: Int, bean: MallOrderListBean.ContentDTO) {
                    // Maps the adapter's action codes: 1 detail, 2 cancel dialog, 3 pay, 4 refund
                    // request, 5 confirm-receipt dialog, 6 return request. Any other code is
                    // ignored.
                    when (type) {
                        1 -> openOrderDetail(bean)

                        2 -> showCancelOrderDialog(bean)

                        3 -> openPayPage(bean)

                        4 -> ARouter.getInstance().build("/mall/activities/RequestRefundActivity").withLong("order_id", bean.id).navigation()

                        5 -> showConfirmDialog(bean)

                        6 -> ARouter.getInstance().build("/mall/activities/MallRequestReturnActivity").withLong("order_id", bean.id).navigation()
                    }
                }
            }

        )
        orderAdapter?.setOnSubClickListener(object : MallOrderListAdapter.OnSubClickListener {
            // Clicks on an item inside an order are received but do nothing.
            override fun onSubClick(itemsDTO: MallOrderListBean.ContentDTO.ItemsDTO, position: Int) {}
        })
    }

    /**
     * Resets to 0 so a refresh reloads page 1 with the stored keyword.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        searchOrders(keyword)
    }

    /**
     * Orientation 0 is LinearLayoutManager.HORIZONTAL, so the recommended goods scroll sideways.
     */
    fun initNewRecycler(emptyView: View) {
        val linearLayoutManager = LinearLayoutManager(BaseApplication.getAppContext(), 0, false)
        val recommendRecyclerView =
            emptyView.findViewById<RecyclerView>(R.id.rv_new_comm)
        val recommendTitle = emptyView.findViewById<TextView>(R.id.rv_recommend_tit)
        recommendRecyclerView?.layoutManager = linearLayoutManager
        // Only the first empty view triggers loadRecommendations, and that request sets the title
        // on that view alone.
        if (newCommAdapter == null) {
            this.newCommAdapter = MallCartNewCommAdapter(null)
            newCommAdapter?.setOnItemClickListener { _, _, _ -> }
            loadRecommendations(recommendTitle)
        }
        // Later empty views take their title from the cached name when the recommendations have
        // already loaded.
        recommendName?.let {
            recommendTitle.text =it}
        recommendRecyclerView?.adapter = newCommAdapter
    }

    private fun openOrderDetail(bean: MallOrderListBean.ContentDTO) {
        ARouter.getInstance().build("/mall/activities/MallOrderDetailActivity")
            .withLong("p_order_id", bean.id).navigation()
    }

    private fun openPayPage(bean: MallOrderListBean.ContentDTO) {
        ARouter.getInstance().build("/mall/activities/MallPayActivity")
            .withLong("p_orderId", bean.id)
            .withDouble("p_pay_amount", bean.realPayAmount.toDouble()).navigation()
    }

    private fun navigateReturnTransition(orderId: Long?) {
        navigateOrderTransition(orderId, 5)
    }

    /**
     * A null orderId is sent as 0L, and orderType is passed through as p_order_status.
     */
    private fun navigateOrderTransition(orderId: Long?, orderType: Int) {
        ARouter.getInstance().build("/mall/activities/MallOrderTransitionsActivity")
            .withInt("p_order_status", orderType)
            .withLong("p_order_id", orderId ?: 0L).navigation()
    }
    private fun hideKeyboard() {
        BaseFragment.closeSoftKeybord(tv_tit, BaseApplication.getAppContext())
    }
}
