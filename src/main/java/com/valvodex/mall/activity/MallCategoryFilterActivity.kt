/*
 * Shows a paged product list for a category, a search keyword or a result set handed in through
 * the intent, with sort tabs, an attribute filter popup and a cart badge. onCreate picks one of
 * four modes from the extras before super.onCreate runs. Every request goes through buildRequest.
 * It reads the shared state (mode, currPage, sortMode, sortBy and selectedAttrs) to form the JSON
 * body for getCategoryGoods. Each response writes currPage, totalPage and totalCount back through
 * updatePagination and bindProductList, so a sort change or a filter change must reset currPage to
 * 0 before it reloads.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.GsonUtils
import com.base.valvodex.widget.edittext.ClearEditText
import com.base.module_common.extension.setOnClickForReferencedIds
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallCategoryFilterAdapter
import com.valvodex.mall.view.widget.CategoryFilterPopWindow
import com.valvodex.model.mall.MallCategoryAttrsBean
import com.valvodex.model.mall.MallCategoryFilterBean
import com.valvodex.model.mall.MallDetailCartBean
import com.valvodex.model.mall.RequestCategoryJsonBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.flyco.roundview.RoundTextView
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlin.jvm.JvmField

@Route(
    path = "/mall/activities/MallCategoryFilterActivity",
    name = "分类列表页"
)
/**
 * Implements OnLoadMoreListener so the refresh layout's load-more gesture fetches the next page.
 * Implements View.OnClickListener for the composite, price, sales and filter tabs.
 */
class MallCategoryFilterActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    OnLoadMoreListener,
    View.OnClickListener {

    private var ivCart: ImageView? = null

    /**
     * 购物车数量
     */
    private lateinit var tvCartNum: RoundTextView
    /**
     * Any view referenced by this group opens the cart screen. The group is hidden while the cart
     * count is zero or unknown.
     */
    private lateinit var gpCart: Group
    private lateinit var ivBack: ImageView
    private lateinit var etSearch: ClearEditText
    private lateinit var tvSearch: RoundTextView
    private lateinit var ivShareGoods: ImageView

    //列表
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null

    //综合、价格、销量、筛选
    private var tvComposite: TextView? = null
    private var tvPrice: TextView? = null
    private var tvSales: TextView? = null
    private var tvFilter: TextView? = null

    private var progressBar: ProgressBar? = null

    //数据来源，为了区分数据来源，不要动这里的赋值
    private var modeC3 = 0
    /**
     * The numbers only need to differ from each other. mode holds one of them and the isXxxMode
     * helpers compare against it.
     */
    private var modeFilterData = 1
    private var modeKeyword = 2
    private var modeC2 = 3
    /**
     * Stays in category-3 mode unless onCreate finds an initial bean, a keyword or a c2 id.
     */
    private var mode = modeC3

    /**
     * 综合排序参数
     */
    private val sortPrice = 1
    private val sortSales = 2
    /**
     * 0 means composite order, where no sorts are sent. It becomes sortPrice or sortSales when the
     * price or sales tab is tapped.
     */
    private var sortMode = 0

    /**
     * 价格排序规则
     */
    private var sortBy = ""

    /**
     * The last page number the server returned, or 0 before any load. buildRequest asks for
     * currPage + 1, so setting this to 0 restarts from page 1.
     */
    private var currPage = 0
    private var totalCount = 0
    /**
     * Stays at -1 until the first response arrives. Paging only compares it with currPage.
     */
    private var totalPage = -1

    // 每页条数
    private val pageSize = 16

    /**
     * 页面接收到的参数
     */
    private var categoryId = -1L
    /**
     * categoryId defaults to -1. In C3 mode that value blocks all loading through isLoadBlocked.
     */
    private var categoryName = ""
    private var keyword = ""
    /**
     * First-page data passed in the intent. Its keywordName is reused as the keyword for the later
     * pages.
     */
    private var initialBean: MallCategoryFilterBean? = null

    /**
     * Rebuilt from attrsMap when page 1 arrives, with every value unselected. The filter tab does
     * nothing while this list is empty.
     */
    private val attrGroups: ArrayList<MallCategoryAttrsBean> = ArrayList()
    private var filterPopWindow: CategoryFilterPopWindow? = null
    /**
     * Set after the first filter confirmation. It is then passed as showEmptyToast, so later empty
     * first pages show a toast.
     */
    private var filterApplied = false
    /**
     * Maps an attribute name to its chosen values. The popup receives this same map, and
     * buildRequest sends it as attrs while it is non-empty.
     */
    private val selectedAttrs: HashMap<String, List<String>> = HashMap()
    private var adapter: MallCategoryFilterAdapter? = null

    /**
     * Filled by ARouter.inject in onInitView. While it is null, every request chain ends at the
     * safe calls and nothing is sent.
     */
    @JvmField
    @Autowired
    var mMallServices: MallServices? = null
    private var c2Name = ""
    /**
     * Any value other than -1 selects C2 mode, unless an initial bean or a keyword was also
     * supplied.
     */
    private var c2Id: Long? = -1
    override fun getLayoutId(): Int = R.layout.activity_mall_category_filter

    /**
     * In filter-data mode the first page comes from the intent with no network call. In the other
     * modes page 1 is requested here.
     */
    override fun onEvent() {
        tvComposite?.setOnClickListener(this)
        tvPrice?.setOnClickListener(this)
        tvSales?.setOnClickListener(this)
        tvFilter?.setOnClickListener(this)
        if (isC3Mode() || isKeywordMode() || isC2Mode()) {
            loadProductPage(filterApplied)
        } else if (isFilterDataMode()) {
            applyInitialBean()
        }
        // Returning true consumes every touch, so the field never takes focus or opens the
        // keyboard. Each ACTION_DOWN opens the search screen instead.
        etSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                ARouter.getInstance()
                    .build("/mall/activities/MallGoodsSearchActivity")
                    .navigation()
            }
            true
        }
        tvSearch.setOnClickListener {
            ARouter.getInstance()
                .build("/mall/activities/MallGoodsSearchActivity")
                .navigation()
        }
        gpCart.setOnClickForReferencedIds {
            ARouter.getInstance()
                .build("/mall/activities/MallCartActivity")
                .navigation()
        }
    }

    override fun getView(): BaseView<Any>? = null
    /**
     * Injection comes first so mMallServices is set before any request. The progress bar is shown
     * only when there is no initial data to display.
     */
    override fun onInitView(bundle: Bundle?) {
        ARouter.getInstance().inject(this)
        ivCart = findViewById(R.id.iv_cart)
        tvCartNum = findViewById(R.id.tv_cart_num)
        gpCart = findViewById(R.id.gp_cart)
        ivBack = findViewById(R.id.iv_back)
        etSearch = findViewById(R.id.et_search)
        tvSearch = findViewById(R.id.tv_search)
        ivShareGoods = findViewById(R.id.iv_share_goods)
        recyclerView = findViewById(R.id.rv)
        refreshLayout = findViewById(R.id.refresh)
        tvComposite = findViewById(R.id.tv_composite)
        tvPrice = findViewById(R.id.tv_price)
        tvSales = findViewById(R.id.tv_sales)
        tvFilter = findViewById(R.id.tv_filter)
        progressBar = findViewById(R.id.pb)
        initRecyclerView()
        //设置刷新控件
        refreshLayout?.run {
            // Pull-to-refresh is disabled, so the list only grows through load-more.
            setEnableRefresh(false)
            //设置加载更多监听
            setOnLoadMoreListener(this@MallCategoryFilterActivity)
        }
        setupBackButton()
        if (initialBean != null) {
            showLoading(false)
        } else {
            showLoading(true)
        }
    }

    /** 隐藏分享按钮并设置返回按钮 */
    private fun setupBackButton() {
        ivShareGoods.visibility = View.GONE
        ivBack.setOnClickListener { finish() }
    }

    /**
     * Refreshes the badge each time the screen returns to the foreground, for example after the
     * cart screen changes the count.
     */
    override fun onResume() {
        super.onResume()
        refreshCart()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent != null) {
            // The extras are read before super.onCreate is called.
            categoryId = intent?.getLongExtra("category_2_filter_id", -1L) ?: -1L
            categoryName = intent?.getStringExtra("category_2_filter_name") ?: ""
            keyword = intent?.getStringExtra("category_2_filter_keyword") ?: ""
            initialBean = intent?.getSerializableExtra("category_2_filter_data") as MallCategoryFilterBean?
            c2Id = intent?.getLongExtra("category_2_c2",-1)
            c2Name = intent?.getStringExtra("category_2_c2_name") ?: ""
        }

        // Precedence is initial bean, then a non-empty keyword, then a c2 id other than -1. For
        // example, keyword "abc" with c2 id 5 gives keyword mode.
        if (initialBean!= null) {
            mode = modeFilterData
        } else if (!TextUtils.isEmpty(keyword)) {
            mode = modeKeyword
        } else if (c2Id != -1L) {
            mode = modeC2
        }
        super.onCreate(savedInstanceState)
    }

    /** 初始化 RecyclerView */
    private fun initRecyclerView() {
        // Starts with no data. The empty view set below appears whenever the list is cleared.
        adapter = MallCategoryFilterAdapter(null)
        recyclerView?.adapter = adapter
        val emptyView: View = LayoutInflater.from(BaseApplication.getAppContext())
            .inflate(R.layout.view_empty_category_filter, null)
        adapter?.setEmptyView(emptyView)
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                val item = adapter.getItem(position)
                item?.let {
                    // Opens the detail screen with the product id and the first SKU's id. Items
                    // with no first SKU id ignore the tap.
                    val dto = it as MallCategoryFilterBean.ContentDTO
                    val skus = dto.skus
                    if (skus != null && skus.isNotEmpty() && skus.get(0) != null && skus[0].id != null) {
                        ARouter.getInstance().build(
                            "/mall/activities/MallProductDetailsActivity"
                        ).withString("p_product_id", dto.id.toString())
                            .withString(
                                "p_sku_id", skus[0].id.toString()
                            ).navigation()
                    }
                }
            }
        })

        // A child-view tap adds one unit of that row's skuId to the cart. The size check skips
        // positions beyond the current data.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (adapter.data.size > position) {
                val item = adapter.data[position]
                item.let {
                    it as MallCategoryFilterBean.ContentDTO
                    addToCart(it.skuId, 1)
                }
            }
        }

    }

    /**
     * Builds the request from shared state. It asks for page currPage + 1 of size 16, attaches one
     * source parameter by mode, adds attrs when any are selected and adds sorts only for price or
     * sales. For example, after page 2 in C3 mode with price ASC, it produces page 3, c3 =
     * [categoryId] and sorts = [discountPrice ASC].
     */
    private fun buildRequest(): RequestCategoryJsonBean? {
        var requestCategoryJsonBean = RequestCategoryJsonBean()
        val pageDTO = RequestCategoryJsonBean.PageDTO()
        pageDTO.size = pageSize
        pageDTO.page = currPage + 1
        requestCategoryJsonBean.page = pageDTO

        if (isC2Mode()) {
            requestCategoryJsonBean = attachC2(requestCategoryJsonBean)
        } else if (isC3Mode()) {
            requestCategoryJsonBean = attachC3(requestCategoryJsonBean)
        } else if (isFilterDataMode()) {
            // Filter-data mode has no keyword of its own, so it takes the initial bean's
            // keywordName, or "" when that is absent.
            val keywords = initialBean?.keywordName ?: ""
            requestCategoryJsonBean = attachKeyword(requestCategoryJsonBean, keywords)
        } else if (isKeywordMode()) {
            requestCategoryJsonBean = attachKeyword(requestCategoryJsonBean, keyword)
        }
        if (selectedAttrs.size > 0) {
            // The map itself is assigned, so the request reflects selectedAttrs as it stands when
            // it is serialized.
            requestCategoryJsonBean.attrs = selectedAttrs
        }

        if (sortMode == sortPrice) {
            attachPriceSort(requestCategoryJsonBean)
        } else if (sortMode == sortSales) {
            attachSalesSort(requestCategoryJsonBean)
        }
        return requestCategoryJsonBean
    }

    private fun isC3Mode(): Boolean = mode == modeC3

    private fun isFilterDataMode(): Boolean = mode == modeFilterData

    private fun isKeywordMode(): Boolean = mode == modeKeyword
    private fun isC2Mode(): Boolean = mode == modeC2


    /** 附加三级分类参数 */
    private fun attachC3(requestCategoryJsonBean: RequestCategoryJsonBean?): RequestCategoryJsonBean {
        // The c3 list holds the single categoryId.
        val c3List: ArrayList<Long> = ArrayList()
        c3List.add(0, categoryId)
        requestCategoryJsonBean?.c3 = c3List

        return requestCategoryJsonBean!!
    }

    /**
     * buildRequest always passes a non-null bean, so the !! below does not fire on that path.
     */
    private fun attachKeyword(requestCategoryJsonBean: RequestCategoryJsonBean?, keyWord : String): RequestCategoryJsonBean {
        requestCategoryJsonBean?.setKeywords(keyWord)
        return requestCategoryJsonBean!!
    }

    private fun attachC2(requestCategoryJsonBean: RequestCategoryJsonBean): RequestCategoryJsonBean {
        requestCategoryJsonBean.c2 = c2Id
        return requestCategoryJsonBean
    }



    /** 附加价格排序参数 */
    private fun attachPriceSort(requestCategoryJsonBean: RequestCategoryJsonBean?) {
        // Replaces any sorts list with one entry on discountPrice, using the current sortBy
        // direction.
        val sortsList: ArrayList<RequestCategoryJsonBean.SortsDTO> = ArrayList()
        val sortsDTO = createSortDto("discountPrice", sortBy)
        sortsList.add(0, sortsDTO)
        requestCategoryJsonBean?.sorts = sortsList
    }

    /** 附加销量排序参数 */
    private fun attachSalesSort(requestCategoryJsonBean: RequestCategoryJsonBean?) {
        // Sales order is always descending.
        val sortsList: ArrayList<RequestCategoryJsonBean.SortsDTO> = ArrayList()
        val sortsDTO = createSortDto("sale", "DESC")
        sortsList.add(0, sortsDTO)
        requestCategoryJsonBean?.sorts = sortsList
    }

    /** 创建排序条件 */
    private fun createSortDto(name: String, by: String): RequestCategoryJsonBean.SortsDTO {
        // by is left unset when empty, so only the name is sent.
        val sortsDTO = RequestCategoryJsonBean.SortsDTO()
        if (!TextUtils.isEmpty(by)) {
            sortsDTO.by = by
        }

        sortsDTO.name = name
        return sortsDTO
    }

    /**
     * Requests currPage + 1 with the same empty-toast flag as the initial load.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadProductPage(filterApplied)
    }


    override fun onClick(v: View?) {
        when (v) {
            tvComposite -> {
                resetSortState()
                return
            }

            // The first tap, or a tap after DESC, sets ASC, and a tap after ASC sets DESC. Going
            // to sales clears sortBy, so returning to price starts at ASC again. currPage = 0
            // makes page 1 replace the list.
            tvPrice -> {
                currPage = 0
                sortMode = sortPrice
                sortBy = when {
                    TextUtils.isEmpty(sortBy) -> {
                        "ASC"
                    }
                    sortBy == "DESC" -> {
                        "ASC"
                    }
                    else -> {
                        "DESC"
                    }
                }

                loadProductPage(filterApplied)
                setSortTextColors(
                    R.color.c_999999,
                    R.color.c_F2260A,
                    R.color.c_999999
                )
                setPriceIcon(if (sortBy == "ASC") R.mipmap.icon_mall_cate_price_up else R.mipmap.icon_mall_cate_price_down)
                return
            }

            tvSales -> {
                currPage = 0
                sortMode = sortSales
                sortBy = ""

                loadProductPage(filterApplied)
                setSortTextColors(
                    R.color.c_999999,
                    R.color.c_999999,
                    R.color.c_F2260A
                )
                setPriceIcon(R.mipmap.icon_mall_cate_price_uns)
                return
            }

            // Builds a new popup on each tap with the current groups, the selection and the
            // product count. If the groups are empty the tap is ignored.
            tvFilter -> if (attrGroups.isNotEmpty()) {
                filterPopWindow = CategoryFilterPopWindow(this).setFilterData(
                    attrGroups,
                    selectedAttrs
                )
                    .setProductCount(totalCount.toString())
                    .setOnFilterListener { newSelected, revertGroup ->
                        if (!newSelected.isNullOrEmpty()) {
                            // Confirmed groups overwrite their keys in selectedAttrs. Any
                            // revertGroup key is then removed, and the list reloads from page 1
                            // through loadFilterResult.
                            for (entry in newSelected.entries) {
                                selectedAttrs[entry.key] = entry.value
                            }
                        }
                        if (!TextUtils.isEmpty(revertGroup) && selectedAttrs.containsKey(
                                revertGroup
                            )) {
                            selectedAttrs.remove(revertGroup)
                        }
                        currPage = 0
                        loadFilterResult()
                        filterApplied = true
                    }
                // Avoids showing the popup a second time if it is already visible.
                if (filterPopWindow?.isShowing() == false) {
                    filterPopWindow?.showPopupWindow()
                }
            }

            else -> {}
        }
    }

    /**
     * Composite tab: clears sort state and reloads page 1. Passing false skips the reload. The
     * composite text gets the highlight colour and the price arrow goes back to neutral.
     */
    private fun resetSortState(isReqSort: Boolean = true) {
        currPage = 0
        sortMode = 0
        sortBy = ""

        if (isReqSort) {
            loadProductPage(filterApplied)
        }

        setSortTextColors(R.color.c_F2260A, R.color.c_999999, R.color.c_999999)
        setPriceIcon(R.mipmap.icon_mall_cate_price_uns)
    }

    /** 跳转登录界面 */
    private fun goToLogin() {
        // Opens the login screen with p_login_type set to 6.
        ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity")
            .withInt("p_login_type", 6)
            .navigation()
    }

    /** 添加到购物车 */
    private fun addToCart(skuId: Long?, buyNum: Int) {
        // Not-logged-in and visitor users are sent to login instead. Otherwise a dialog covers the
        // request and is dismissed on both success and error. A success toasts the server message,
        // or the default text, and updates the badge from the response.
        if (!UserLoginData.isLoggedIn() || UserLoginData.isVisitorLogin()) {
            goToLogin()
            return
        }

        showDialog()

        (mMallServices?.addToCart(buyNum, skuId, 0) as Flowable<MallDetailCartBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallDetailCartBean>() {
                override fun onSuccess(mallDetailCartBean: MallDetailCartBean?) {
                    dismissDialog()

                    if (!TextUtils.isEmpty(mallDetailCartBean?.message)) {
                        ToastUtils.show(mallDetailCartBean?.message)
                    } else {
                        ToastUtils.show(R.string.add_2_cart_success)
                    }
                    updateCartBadge(mallDetailCartBean)
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    toastShow(ex?.errorMsg ?: "")
                }
            })
    }

    /** 刷新购物车状态 */
    private fun refreshCart() {
        // Skipped for guests and visitors. On error the badge keeps whatever it showed before.
        if (!UserLoginData.isLoggedIn() || UserLoginData.isVisitorLogin()) {
            return
        }

        val result = mMallServices?.getMyOrders()
        (result as Flowable<MallDetailCartBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallDetailCartBean>() {
                override fun onSuccess(mallDetailCartBean: MallDetailCartBean?) {
                    updateCartBadge(mallDetailCartBean)
                }

                override fun onError(ex: ResponseThrowable?) {
                    // 失败时保留当前状态。
                }
            })
    }

    /** 请求分类商品列表 */
    private fun loadProductPage(showEmptyToast: Boolean) {
        // A successful response hides the spinner, updates paging, binds rows and stores
        // totalCount. Filter groups are rebuilt only from a response whose own page is 1. The
        // empty toast needs the flag, page 1 and no rows. An error hides the spinner, ends
        // load-more and toasts the message.
        if (isLoadBlocked()) {
            return
        }
        (mMallServices?.getCategoryGoods(GsonUtils.toJson(buildRequest())) as Flowable<MallCategoryFilterBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallCategoryFilterBean>() {
                override fun onSuccess(response: MallCategoryFilterBean?) {
                    showLoading(false)
                    updatePagination(response)
                    bindProductList(response)
                    response?.run {
                        // Inside run, this.currPage is the response's page. The activity field was
                        // already set to that same value by updatePagination.
                        totalCount = this.totalElements ?: 0
                        if (this.currPage == 1) {
                            buildAttrGroups(response)
                        }
                    }
                    if (currPage == 1 && showEmptyToast && (response?.content?.size
                            ?: 0) == 0
                    ) {
                        toastShow(R.string.category_sezrch_no_product_pls_try)
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    showLoading(false)
                    refreshLayout?.finishLoadMore()
                    toastShow(ex?.errorMsg ?: "")
                }
            })
    }

    /** 请求筛选结果列表 */
    private fun loadFilterResult() {
        // Unlike loadProductPage, this toasts whenever the response has no rows, leaves attrGroups
        // untouched and pushes the new total to the open popup. Errors only end the load-more
        // animation.
        if (isLoadBlocked()) {
            return
        }
        (mMallServices?.getCategoryGoods(Gson().toJson(buildRequest())) as Flowable<MallCategoryFilterBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallCategoryFilterBean>() {
                override fun onSuccess(response: MallCategoryFilterBean?) {
                    refreshLayout?.finishLoadMore()
                    updatePagination(response)
                    bindProductList(response)
                    if (!hasContent(response)) {
                        toastShow(R.string.category_sezrch_no_product_pls_try)
                    }
                    response?.run {
                        totalCount = this.totalElements ?: 0
                        filterPopWindow?.setProductCount(totalCount.toString())
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    refreshLayout?.finishLoadMore()
                }
            })
    }

    /** 利用已获取的首屏数据直接展示 */
    private fun applyInitialBean() {
        // Treats the passed bean as a page response. Its currPage drives paging, so the next
        // load-more asks for the following page.
        initialBean?.let { bean ->
            totalCount = bean.totalElements ?: 0
            updatePagination(bean)
            bindProductList(bean)
            buildAttrGroups(bean)
        }
    }

    /**
     * A null or empty response clears the adapter, which shows the empty view.
     */
    private fun bindProductList(response: MallCategoryFilterBean?) {
        if (hasContent(response)) {
            fillAdapter(response!!)
        } else {
            adapter?.setList(null)
        }
    }


    private fun fillAdapter(response: MallCategoryFilterBean) {
        // A response on page 1 replaces the rows, and any other page appends them.
        if (response.currPage == 1) {
            adapter?.setList(response.content)
        } else {
            adapter?.addData(response.content)
        }
    }

    private fun hasContent(response: MallCategoryFilterBean?): Boolean {
        return response != null && (response.content?.size ?: 0) > 0
    }

    private fun updateCartBadge(bean: MallDetailCartBean?) {
        // A null bean or a count of zero or less hides the badge. Counts above 99 show "99", so
        // 150 shows "99" and 7 shows "7".
        if (bean == null || bean.shoppingCartNum <= 0) {
            tvCartNum.visibility = View.GONE
            gpCart.visibility = View.GONE
        } else {
            tvCartNum.visibility = View.VISIBLE
            tvCartNum.text =
                if (bean.shoppingCartNum > 99) "99" else bean.shoppingCartNum.toString()
            gpCart.visibility = View.VISIBLE
        }
    }

    /** 根据 attrsMap 构建筛选项列表，供 CategoryFilterPopWindow 渲染 */
    private fun buildAttrGroups(response: MallCategoryFilterBean?) {
        // A null or empty attrsMap returns before clear, so the previous groups stay available to
        // the popup.
        val attrsMap = response?.attrsMap
        if (attrsMap.isNullOrEmpty()) return
        attrGroups.clear()
        for ((key, values) in attrsMap) {
            val attrList = java.util.ArrayList<MallCategoryAttrsBean.AttrsBean>()
            for (value in values) {
                attrList.add(MallCategoryAttrsBean.AttrsBean(value, false))
            }
            attrGroups.add(MallCategoryAttrsBean(key, attrList))
        }
    }

    private fun showLoading(loadVisible: Boolean) {
        // Swaps the list for the progress bar, or back again.
        if (loadVisible) {
            refreshLayout?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
        } else {
            refreshLayout?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
        }
        Logger.d("-----------------------info: $loadVisible")
    }


    private fun isLoadBlocked(): Boolean {
        // Loading is blocked in C3 mode without a categoryId, or in filter-data mode without a
        // bean. Keyword and C2 modes never block.
        return (isC3Mode() && categoryId == -1L) || (isFilterDataMode() && initialBean == null)
    }

    private fun updatePagination(response: MallCategoryFilterBean?) {
        // Copies the page numbers and ends load-more. When currPage equals totalPage, for example
        // page 3 of 3, the no-more-data footer is shown. A null response changes nothing.
        response?.let { bean ->
            currPage = bean.currPage
            totalPage = bean.totalPage
            if (currPage == totalPage) {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout?.finishLoadMore()
            }
        }
    }

    private fun setSortTextColors(composite: Int, price: Int, sales: Int) {
        // Each argument is a colour resource. The tab given c_F2260A is the active one.
        tvComposite?.setTextColor(ContextCompatUtils.getColor(composite))
        tvPrice?.setTextColor(ContextCompatUtils.getColor(price))
        tvSales?.setTextColor(ContextCompatUtils.getColor(sales))
    }

    private fun setPriceIcon(iconRes: Int) {
        val drawable = ContextCompatUtils.getDrawable(iconRes)
        // setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic size
        // before it is placed to the right of the price text.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        tvPrice?.setCompoundDrawables(null, null, drawable, null)
    }
}
