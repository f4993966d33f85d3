/*
 * Shows a product's comments as a paged list, 16 per request, fetched through the injected
 * MallServices and extended each time the user pulls up to load more. onInitView injects routing
 * fields, reads the product id, comment count and star score from the intent, and wires the
 * load-more listener and adapter; onEvent then builds the toolbar and requests the first page.
 * Each response updates currPage and totalPage before rendering, so the next request asks for
 * currPage + 1 and the footer stops once currPage reaches totalPage. Tapping a comment image opens
 * a zoomable preview of that comment's images.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.ImagePreviewLoader
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallCommentAdapter
import com.valvodex.mall.utils.getStarDrawable
import com.valvodex.model.mall.BaseThumbViewInfo
import com.valvodex.model.mall.SpuCommentListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlin.jvm.JvmField

@Route(path = "/mall/activities/MallCommentActivity", name = "评论列表页")
class MallCommentActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    OnLoadMoreListener {
    // Injected by ARouter in onInitView
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null
    private var toolBar: ComToolBar? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: MallCommentAdapter? = null //评论列表适配器

    private var starScore: Double = 0.0

    private var commentCount: Int = 0
    /**
     * Holds the last page the server reported; starting at 0 makes the first request ask for page
     * 1.
     */
    var currPage = 0
        private set
    private var productId: String? = ""
    /**
     * Stays -1 until a response arrives, so the last-page check in onSuccess cannot match before
     * then.
     */
    var totalPage = -1
        private set
    private val pageSize = 16
    override fun getLayoutId(): Int = R.layout.activity_mall_comment
    override fun getView(): BaseView<*>? = null
    override fun onEvent() {
        setupToolBar()
        loadComments()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Injection and intent reading have to happen before onEvent, because loadComments needs
        // both mMallServices and productId.
        ARouter.getInstance().inject(this)
        getIntentData()
        refreshLayout = findViewById(R.id.refresh)
        toolBar = findViewById(R.id.toolbar)
        recyclerView = findViewById(R.id.rv)
        // Registers the image loader that GPreviewBuilder uses; this runs before any image can be
        // tapped.
        ZoomMediaLoader.getInstance().init(ImagePreviewLoader())
        initRefreshLayout()
        initRecyclerView()
    }

    private fun setupToolBar() {
        var mallTop = toolBar?.setOnBackClick { finish() }
        if (mallTop != null) {
            // The title is the string resource filled with commentCount; for example, a count of
            // 25 fills it with "25".
            mallTop.setTitleText(String.format(getString(R.string.all_comment_acount),commentCount.toString()))
        }
        val tv = toolBar?.titTv
        // The !! throws if getStarDrawable returns null; bounds are set explicitly because
        // setCompoundDrawables draws nothing for a drawable without bounds.
        var mStarHalfD = getStarDrawable(starScore)!!
        mStarHalfD.setBounds(0, 0, mStarHalfD.intrinsicWidth, mStarHalfD.intrinsicHeight)
        tv?.setCompoundDrawables(null, null, null, mStarHalfD)
        // Gives the title view a top margin of dp46; the star drawable is drawn below the title
        // text.
        val layoutParams = tv?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(
            0,
            ContextCompatUtils.getDimensionPixelSize(R.dimen.dp46),
            0,
            0
        )
    }

    private fun getIntentData() {
        productId = intent?.getStringExtra("p_product_id")
        // Missing extras fall back to a count of 0 and a score of 0.0.
        commentCount = intent?.getIntExtra("p_comment_count", 0) ?: 0
        starScore = intent?.getDoubleExtra("p_star_score", 0.0) ?: 0.0
    }

    private fun initRecyclerView() {
        adapter = MallCommentAdapter(null)
        adapter?.setOnImgClickListener(object : MallCommentAdapter.OnImgClickListener {
            override fun onImgClick(
                img: MutableList<String>?,
                position: Int,
                item: String,
                adapter: BaseQuickAdapter<*, *>
            ) {
                //执行放大显示操作
                val builder = GPreviewBuilder.from(this@MallCommentActivity)
                val thumbViewInfoList: MutableList<BaseThumbViewInfo> = ArrayList()
                // Builds one preview entry per image URL, taking its bounds from the iv_logo view
                // at the same index in the adapter; the Rect stays empty when no such view is
                // found.
                img?.forEachIndexed { index, s ->
                    val bounds = Rect()
                    val imgView: View? =
                        adapter.getViewByPosition(index, R.id.iv_logo)
                    if (imgView != null) {
                        imgView.getGlobalVisibleRect(bounds)
                    }
                    thumbViewInfoList.add(BaseThumbViewInfo(null, s, bounds))
                }
                // position decides which image the preview opens on.
                builder.setData(thumbViewInfoList)
                    .setCurrentIndex(position) //传入当前点击的位置
                    .setSingleFling(true)
                    .setDrag(false)
                    .setType(GPreviewBuilder.IndicatorType.Number) //设置指示器样式
                    .start()
            }
        })
        recyclerView?.adapter = adapter
    }

    /**
     * 初始化
     */
    private fun initRefreshLayout() {
        // Pull-to-refresh is off, so only load-more at the bottom triggers further requests.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setOnLoadMoreListener(this)
    }

    /**
     *获取评论列表数据
     */
    private fun loadComments() {
        // With no product id nothing is requested and the list stays empty; a non-numeric id makes
        // toInt throw.
        if(TextUtils.isEmpty(productId)){
            return
        }
        (mMallServices?.getSpuComments(productId!!.toInt(), currPage + 1, pageSize) as Flowable<SpuCommentListBean>?)?.compose(
            bindToLifecycle()
        )
            ?.subscribe(object : RxSubscriber<SpuCommentListBean?>() {
                // Page info is stored before rendering and before the footer check; e.g. with
                // totalPage 3, the third response sets currPage to 3 and the footer switches to no
                // more data.
                override fun onSuccess(resultResponse: SpuCommentListBean?) {
                    this@MallCommentActivity.updatePageInfo(resultResponse)
                    this@MallCommentActivity.renderComments(resultResponse)
                    if (currPage == totalPage) {  //最后一页
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout?.finishLoadMore()
                    }
                }

                // The footer is released but currPage is unchanged, so the next load-more asks for
                // the same page again.
                override fun onError(ex: ResponseThrowable?) {
                    refreshLayout?.finishLoadMore()
                }

            })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadComments()
    }

    /**
     * 展示评论列表
     */
    fun renderComments(resultResponse: SpuCommentListBean?) {
        // Page 1 replaces the list and later pages append; a null or empty response clears the
        // list, even when it is a later page.
        if (null != resultResponse && null != resultResponse.content && resultResponse.content.size > 0) {
            if (null != resultResponse.currPage && resultResponse.currPage == 1) {
                adapter?.setList(resultResponse.content)
            } else {
                resultResponse.content?.let { adapter?.addData(it) }
            }
        } else {
            adapter?.setList(null)
        }
    }

    /**
     * 更新评论页码信息
     */
    fun updatePageInfo(resultResponse: SpuCommentListBean?) {
        if (null != resultResponse) {
            // A null response leaves both counters as they were.
            currPage = resultResponse.currPage
            totalPage = resultResponse.totalPage
        }
    }
}
