/*
 * Runs a search screen for after-sales records. A typed or passed-in keyword is stored in
 * AfterMarketSearchViewModel, which loads pages that its LiveData hands back to this activity for
 * a paged list with pull-to-refresh and load-more. initAdapter must run before the first load,
 * because fillAdapter does nothing while no adapter exists. The list's empty view switches from a
 * loading layout to a no-data layout, and the no-data layout hosts a horizontal recommendation
 * list whose data is cached in the ViewModel. Row buttons route through ARouter to detail or
 * logistics screens or to a cancel flow, and a successful cancel reloads the list and posts an
 * EventBus event.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.SubmitCallBack
import com.base.module_common.extension.submitData
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallAfterMarketAdapter
import com.valvodex.mall.adapter.MallCartNewCommAdapter
import com.valvodex.mall.viewmodels.AfterMarketSearchViewModel
import com.valvodex.model.event.MallAftermarketListEvent
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.mall.MallAfterMarketBean
import com.valvodex.model.mall.MallRecommendSubBean
import com.valvodex.model.page.PageData
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mall/activities/MallSearchAftermarket",
    name = "退货搜索页面",extras = 1)
class MallSearchAftermarketActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Created by initAdapter on the first search and null until then, so every ?. use of it does
     * nothing before a keyword is submitted.
     */
    private var aftermarketAdapter: MallAfterMarketAdapter? = null
    /**
     * Created once in initRecommendRecycler and attached again to each newly inflated no-data
     * layout.
     */
    private var recommendAdapter: MallCartNewCommAdapter? = null
    /**
     * Points at the title view inside the most recently set no-data layout and is rebound each
     * time that layout is set.
     */
    private var recommendTitle: TextView? = null

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var leftIcon: ImageView
    private lateinit var searchEdit: EditText
    /**
     * Holds the keyword, paging config, cached recommendation and the request LiveData observed in
     * onEvent.
     */
    private val viewModel by viewModels<AfterMarketSearchViewModel>()

    /**
     * Launched on the main dispatcher because fillAdapter suspends. The page is filled first, then
     * the empty view switches to the no-data variant so an empty result no longer shows the
     * loading layout, and only then does the callback close the refresh indicators.
     */
    private fun refreshAdapter(pageData: PageData<MallAfterMarketBean>?, callback: () -> Unit) {
        lifecycleScope.launch(Dispatchers.Main) {
            fillAdapter(pageData)
            setEmptyViewState(false)
            callback()
        }
    }

    /**
     * Items count as the same when both are non-null and their ids match. The hasMore flag from
     * submitData becomes the refresh layout's no-more-data state.
     */
    private suspend fun fillAdapter(pageData: PageData<MallAfterMarketBean>?) {
        val adapter = aftermarketAdapter ?: return
        adapter.submitData(pageData, object : SubmitCallBack<MallAfterMarketBean?> {
            override fun onLoadResult(hasMore: Boolean) {
                refreshLayout.setNoMoreData(!hasMore)
            }

            override fun isSameItem(src: MallAfterMarketBean?, des: MallAfterMarketBean?): Boolean {
                return src != null && des != null && src.id == des.id
            }
        })
    }

    /**
     * The empty layout's tag records the variant shown (true for loading, false for no data), so
     * repeated calls with the same value do not re-inflate. For example, initAdapter passes true
     * and the loading view is set with tag true. The first result then passes false, the tags
     * differ, the no-data view is built, and later results skip.
     */
    private fun setEmptyViewState(isFirst: Boolean) {
        val oldState = aftermarketAdapter?.emptyLayout?.tag == isFirst
        if (!oldState) {
            if (isFirst) {
                aftermarketAdapter?.setEmptyView(R.layout.view_loading_mall)
            } else {
                aftermarketAdapter?.setEmptyView(R.layout.layout_no_data_after_market)
                aftermarketAdapter?.let {
                    // The no-data layout was just inflated, so its recommendation RecyclerView
                    // must be wired again here.
                    initRecommendRecycler(it.emptyLayout!!)
                }
            }
            // Written after setEmptyView so the tag lands on the new layout.
            aftermarketAdapter?.emptyLayout?.tag = isFirst
        }
    }

    private fun initAdapter() {
        // The guard makes later searches reuse one adapter and one listener.
        if (aftermarketAdapter == null) {
            aftermarketAdapter = MallAfterMarketAdapter(ArrayList())
            recyclerView.adapter = aftermarketAdapter
            setEmptyViewState(true)
            aftermarketAdapter?.setOnSubClickListener(object : MallAfterMarketAdapter.OnSubClickListener {
                override fun onSkuClick(item: MallAfterMarketBean.MallAfterMarketSkuBean, position: Int) {
                    if (item != null) {
                        ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity").withString("p_sku_id",item.skuId.toString())
                            .withString("p_product_id",(item.spuId?.toLong()?:0L).toString()).navigation()
                    }
                }

                // State 2 opens logistics with both the after-sales id and the order id. States 3,
                // 4, 5, 6 and 98 open logistics detail by order id with an empty company name. Any
                // other state does nothing.
                override fun onCenterButtonClick(state: Int, item: MallAfterMarketBean, position: Int) {
                    when (state) {
                        2 -> {
                            ARouter.getInstance().build("/mall/activities/MallLogisticsActivity")
                                .withLong("after_market_id_key", item?.id ?: -1)
                                .withLong("order_id", item?.orderId ?: -1).navigation()
                        }
                        3, 4, 5, 6, 98 -> {
                            item?.let {
                                ARouter.getInstance().build("/mall/activities/MallLogiticsDetailActivity")
                                    .withLong("p_order_id", it.orderId)
                                    .withString("p_company_name", "")
                                    .navigation()
                            }

                        }
                    }

                }

                override fun onLeftButtonClick(state: Int, item: MallAfterMarketBean, position: Int) {
                    navigateToDetail(item)
                }

                override fun onRightButtonClick(state: Int, item: MallAfterMarketBean, position: Int) {
                    deleteReturn(item,position)
                }
            })
        }
    }

    /**
     * Only the right button proceeds. The loading dialog shown there is closed by the returnDelete
     * or returnDeleteError observer in onEvent.
     */
    fun deleteReturn(item: MallAfterMarketBean?, position: Int) {
        PopWindowUtils.showContentWithTwoBtns(this, getString(R.string.str_cancel),
            getString(R.string.str_sure),
            getString(R.string.str_if_cancel_return),object : ContentWithBtnPopWindow.TwoBtnClickListener{
                override fun onLeftBtnClick() {
                }

                override fun onRightBtnClick() {
                    item?.let {
                        showDialog()
                        viewModel.selectItem(position,it.id)
                    }
                }
            })
    }

     /**
      * Picks the screen from status: 1 opens audit detail, 2 opens return detail, and 3, 4, 5, 6
      * or 98 open refund detail, each with the after-sales id. A null item or any other status
      * does nothing. The !! is reached only when status is non-null, which requires a non-null
      * item.
      */
     fun navigateToDetail(item: MallAfterMarketBean?) {
         val status  = item?.status
        if (status == 1) {
            ARouter.getInstance()
                .build("/mall/activities/MallAuditDetailActivity")
                .with(Bundle().also {
                    it.putLong("after_market_id_key", item!!.id)
                })
                .navigation(this)
        } else if (status == 2) {
            ARouter.getInstance()
                .build("/mall/activities/MallReturnDetailActivity")
                .with(Bundle().also {
                    it.putLong("after_market_id_key",item!!.id)
                }).navigation(this)
        } else if (status == 3||status == 6 ||status == 4||status == 5||status == 98){
            ARouter.getInstance()
                .build("/mall/activities/MallRefundDetailActivity")
                .with(Bundle().also {
                    it.putLong("after_market_id_key",item!!.id)
                })
                .navigation(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_aftermarket
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onInitView(bundle: Bundle?) {
        leftIcon = findViewById(R.id.iv_left_icon)
        searchEdit = findViewById(R.id.tv_tit)
        refreshLayout = findViewById(R.id.srf_refresh_search_after_market)
        recyclerView = findViewById(R.id.rc_search_after_market)
        val intent = intent
        if (intent != null) {
            // A caller-supplied keyword pre-fills both the field and the ViewModel, and the actual
            // load is started at the end of onEvent.
            val searchStr = intent.getStringExtra("after_market_order_sn_key")
            if (searchStr != null) {
                viewModel.saveAfterMarketSearchState(searchStr)
                searchEdit.setText(searchStr)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
    }

    override fun onEvent() {
        refreshLayout.setOnRefreshListener {
            viewModel.loadFirstPage()
        }
        // loadMore suspends until the next page arrives and reports whether another exists, then
        // the current page value is pushed into the adapter.
        refreshLayout.setOnLoadMoreListener {
            lifecycleScope.launch(Dispatchers.Main) {
                val hasNextPage = viewModel.loadMore()
                fillAdapter(viewModel.request.returnPage.value)
                if (hasNextPage) {
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        }
        // The current page number is compared with totalPage. Page 3 of 3 disables load-more,
        // while page 1 of 3 keeps it enabled.
        viewModel.request.returnPage.observe(this) {
            refreshAdapter(it) {
                refreshLayout.finishRefresh()
                if (it != null && viewModel.pageConfig.page == it.totalPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData() //设置之后上拉加载将不可用
                } else {
                    refreshLayout.finishLoadMore()
                }
            }
        }

        // On error the adapter still gets null and the empty view still flips to the no-data
        // layout before the toast.
        viewModel.request.returnPageError.observe(this) {
            refreshAdapter(null) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                toastShow(it)
            }
        }
        // After a cancel succeeds, the list reloads from page 1, the dialog from deleteReturn
        // closes, and MallOrderDetailEvent(0) is posted for other subscribers.
        viewModel.request.returnDelete.observe(this) {
            refreshLayout.autoRefresh()
            viewModel.loadFirstPage()
            dismissDialog()
            toastShow(getString(R.string.str_cancel_success))
            EventBus.getDefault().post(MallOrderDetailEvent(0))
        }
        viewModel.request.returnDeleteError.observe(this){
            dismissDialog()
            toastShow(it)
        }
        viewModel.request.recommend.observe(this){
            // Cached in the ViewModel before use, so a later no-data layout can fill from this
            // cache without fetching again. recommendAdapter may still be null here.
            viewModel.saveRecommendSearchState(it)
            val recommendBean = viewModel.recommendSearchState
            if (recommendBean != null) {
                recommendAdapter?.setList(recommendBean.jsonData)
                recommendTitle?.text = recommendBean.name
            }
            dismissDialog()
        }
        viewModel.request.recommendError.observe(this){
            dismissDialog()
            toastShow(it)
        }
        leftIcon.setOnClickListener {
            finish()
        }
        searchEdit.isFocusable = true
        searchEdit.isFocusableInTouchMode = true
        // The keyboard opens only when the field was not pre-filled from the intent.
        when(searchEdit.text?.length) {
            null,0 ->KeyboardUtils.showSoftInput(searchEdit)
        }
        // Only the IME search action is consumed. An empty keyword shows a toast and does not
        // search. Otherwise the keyword is stored, the adapter is ensured, page 1 is loaded and
        // the keyboard is hidden.
        searchEdit.setOnEditorActionListener { edit,action,event->
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                val keyWord = searchEdit.text.toString()
                if (TextUtils.isEmpty(keyWord)) {
                    toastShow(getString(R.string.str_pls_input_content))
                } else {
                    viewModel.saveAfterMarketSearchState(keyWord)
                    initAdapter()
                    viewModel.loadFirstPage()
                    closeSoftKeybord(searchEdit,BaseApplication.appContext)
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // A keyword pre-filled from the intent starts the first search without user action.
        if (searchEdit.text.isNotEmpty()) {
            initAdapter()
            viewModel.loadFirstPage()
        }
    }
    /**
     * Delivered on the main thread. Only action 0 reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event:MallAftermarketListEvent) {
        if (event.action == 0) {
            //售后列表刷新搜索页
            refreshLayout.autoRefresh()
            viewModel.loadFirstPage()
        }
    }

     /**
      * Called for each new no-data layout. The layout manager and adapter are attached every time,
      * but the click listener and first data are set only when the adapter is created. The first
      * creation fetches recommendations unless the ViewModel already holds them.
      */
     fun initRecommendRecycler(parent:View) {
        val layoutManager = LinearLayoutManager(BaseApplication.appContext, RecyclerView.HORIZONTAL, false)
        val recyclerView = parent.findViewById<RecyclerView>(R.id.rv_new_comm)
        recommendTitle = parent.findViewById(R.id.rv_recommend_tit)
        recyclerView?.layoutManager = layoutManager
        if (recommendAdapter == null) {
            recommendAdapter = MallCartNewCommAdapter(null)
            recommendAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Skips positions out of range and items that are not MallRecommendSubBean.
                    val item = adapter.data.getOrNull(position) as? MallRecommendSubBean ?: return
                    // 没有spuId时不跳转
                    val spuId = item.spuId?.toString()
                    if (!spuId.isNullOrEmpty()) {
                        ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity").withString("p_product_id", spuId).navigation()
                    }
                }
            })
            if (viewModel.recommendSearchState == null) {
                viewModel.request.fetchRecommend()
            } else {
                val recommendBean = viewModel.recommendSearchState
                recommendAdapter?.setList(recommendBean?.jsonData)
                recommendTitle?.text = viewModel.recommendSearchState?.name
            }
        }
        recyclerView?.adapter = recommendAdapter
    }
    /**
     * Inflated without a parent on first access only.
     */
    private val noMoreView: View by lazy {
        LayoutInflater.from(applicationContext).inflate(R.layout.layout_nomore_data_common, null)
    }
}
