/*
 * Shows a paged list of point records that the user can only extend downward with load-more, since
 * pull-to-refresh is turned off. The first page is requested from onEvent, and each later page is
 * requested after onLoadMore moves mCurrentPage forward. Every response goes first through
 * handlePageState, which copies the server's paging into mCurrentPage and mTotalPage and sets the
 * load-more footer. It then goes through handleListData, which replaces or extends the adapter's
 * rows. A failed request steps the page counter back. Tapping a row opens a detail screen chosen
 * by the row's type.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallPointDetailAdapter
import com.valvodex.model.mall.MallPointDto
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import kotlin.jvm.JvmField

/**
 * 积分明细
 */
@Route(path = "/mall/activities/MallPointDetailActivity", name = "积分明细", extras = 1)
class MallPointDetailActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),OnLoadMoreListener {

    /**
     * Filled by ARouter.inject in onInitView; if it stays null, requestPoints sends nothing and
     * the list stays empty.
     */
    @JvmField
    @Autowired
    var mMallServices: MallServices? = null

    private lateinit var toolbar: com.base.baseus.widget.bar.ComToolBar
    private lateinit var refresh: SmartRefreshLayout
    private lateinit var rvPoints: RecyclerView
    private var adapter: MallPointDetailAdapter? = null
    /**
     * 1-based; a successful response overwrites it with the server's currPage.
     */
    private var mCurrentPage = 1
    private val mPageSize = 20
    private var mTotalPage = 0

    /**
     * Compared against item.type in onRecordClick; any other type value makes a tap do nothing.
     */
    private var mOrderTYPE = 0
    private val mRefundTYPE = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_point_detail
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        requestPoints()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run before requestPoints so that mMallServices is set.
        ARouter.getInstance().inject(this)

        toolbar = findViewById(R.id.toolbar)
        refresh = findViewById(R.id.refresh)
        rvPoints = findViewById(R.id.rv_point)

        toolbar.setOnBackClick{onBackClick(it)}

        // Starts with no rows, so the empty view shows until a response arrives.
        adapter = MallPointDetailAdapter(null)

        adapter?.setOnItemClickListener { a, view, i ->
            onRecordClick(a, view, i)
        }

        rvPoints.adapter = adapter

        adapter?.setEmptyView(
            LayoutInflater.from(BaseApplication.getAppContext())
                .inflate(R.layout.empty_view_points, null))

        rvPoints.layoutManager = LinearLayoutManager(this)

        // With refresh disabled, nothing ever resets mCurrentPage to 1 after the first load.
        refresh.setEnableRefresh(false)
        refresh.setOnLoadMoreListener(this)
    }

    private fun onBackClick(view: View) {
        finish()
    }


    private fun onRecordClick(adapter: BaseQuickAdapter<*, *>, view: View, positions: Int) {
        // Uses the activity's own adapter; ignores positions outside its data
        val items = this.adapter?.data?.takeIf { it.isNotEmpty() && it.size > positions } ?: return
        val item = items[positions]
        // For example, type 0 opens order detail with linkId under "p_order_id", and type 1 opens
        // refund detail under "after_market_id_key".
        when(item.type){
            mOrderTYPE ->{
                ARouter.getInstance().build("/mall/activities/MallOrderDetailActivity")
                    .withLong("p_order_id",item.linkId)
                    .navigation()
            }
            mRefundTYPE ->{
                ARouter.getInstance().build("/mall/activities/MallRefundDetailActivity")
                    .withLong("after_market_id_key",item.linkId)
                    .navigation()
            }
        }
    }

    private fun requestPoints() {
        (mMallServices?.getRankingList(mCurrentPage,mPageSize) as Flowable<MallPointDto>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<MallPointDto>(){
            override fun onSuccess(bean: MallPointDto) {
                // Page state goes first so mCurrentPage holds the response's page before
                // handleListData checks it.
                handlePageState(bean)
                handleListData(bean)
            }

            override fun onError(ex: ResponseThrowable) {
                // For example, onLoadMore moved 2 to 3 and the request failed, so the counter
                // returns to 2 and the next load-more asks for page 3 again.
                if (mCurrentPage > 1) --mCurrentPage
                refresh.finishLoadMore() }
        })
    }

    private fun handleListData(bean: MallPointDto?) {
        val points = bean?.content
        if (null == bean || null == points || points.isEmpty()) {
            // An empty first page clears the rows so the empty view appears, while an empty later
            // page keeps the rows already shown.
            if (mCurrentPage <= 1) adapter?.setList(null)
        } else {
            setOrAppendList(bean)
        }
    }

    private fun setOrAppendList(bean: MallPointDto) {
        // Decides by the server's currPage, not the local counter.
        if (bean.currPage == 1) {
            adapter?.setList(bean.content)
        } else {
            adapter?.addData(bean.content)
        }
    }

    private fun handlePageState(bean: MallPointDto?) {
        if (null == bean) {
            return
        }
        mCurrentPage = bean.currPage
        mTotalPage = bean.totalPage

        // Reaching or passing the last page takes the first branch. If totalPage is 0 while currPage
        // is 1, as with no records, the first branch runs.
        if (mCurrentPage >= mTotalPage) {
            // For example, currPage 3 with totalPage 3 shows the no-more-data state.
            refresh.finishLoadMoreWithNoMoreData()
        } else {
            refresh.finishLoadMore()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request, and onError undoes this if the request fails.
        ++mCurrentPage
        requestPoints()
    }
}
