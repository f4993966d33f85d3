/*
 * Shows a paged, sortable and filterable grid of mall products for one of three entry points: a
 * category id, a search keyword, or a product result the caller has already loaded. The companion
 * factories put the entry data in the arguments, and onAttach turns it into a mode. onInitView
 * binds the views, and onEvent either sends the first request or shows the preloaded result.
 * buildRequest builds every request from the mode, currentPage, the sort tab state and the
 * selected attributes in attrsMap, and each response passes through updatePageState and
 * applyContent. A first page loaded through requestFilterData also refills attrsList, which the
 * filter popup needs before it can open.
 */
package com.valvodex.mall.fragment

import io.reactivex.rxjava3.core.Flowable

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallCategoryFilterAdapter
import com.valvodex.mall.adapter.decoration.ItemCategoryDecoration
import com.valvodex.mall.utils.CategoriesReqUtils
import com.valvodex.mall.view.widget.CategoryFilterPopWindow
import com.valvodex.model.mall.MallCategoryAttrsBean
import com.valvodex.model.mall.MallCategoryFilterBean
import com.valvodex.model.mall.RequestCategoryJsonBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlin.jvm.JvmField

/**
 * Both request paths depend on mMallServices, which ARouter injects in onInitView; while it is
 * null, taps and load-more send nothing and the list keeps its current rows.
 */
class MallCategoryFilterFragment(
) : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), OnLoadMoreListener,
    View.OnClickListener {

    @JvmField
    @Autowired
    var mMallServices: MallServices? = null

    private var adapter: MallCategoryFilterAdapter? = null

    //综合排序
    private var sortComposite = 0

    //数据类型
    private var modeCategory = 0
    /**
     * These are the values compared against mode; modeCategory (0) stays in effect when neither a
     * bean nor a non-empty keyword arrives in the arguments.
     */
    private val modeBean = 1
    private val modeKeyword = 2

    /**
     * -1 means no category id; in category mode shouldSkipRequest then blocks every request.
     */
    private var categoryId = -1L
    private var categoryName: String? = ""
    private var filterBean: MallCategoryFilterBean? = null
    private var keyword: String? = ""

    /**
     * Holds the page the server last reported (its currPage), not the next page to load;
     * buildRequest asks for currentPage + 1, and tab or filter changes reset it to 0 so that page
     * 1 is fetched again.
     */
    private var currentPage = 0
    private var totalPage = -1
    private val pageSize = 16

    //价格排序
    private var sortOrder = ""
    /**
     * These are the values of sortMode; sortComposite (0) matches neither of them, so buildRequest
     * adds no sort for it.
     */
    private val sortPrice = 1

    //销量排序
    private val sortSales = 2

    //当前排序模式
    private var sortMode = sortComposite

    //全部的筛选功能
    val attrsList: ArrayList<MallCategoryAttrsBean> = ArrayList()

    //选中的筛选功能
    private val attrsMap = hashMapOf<String, List<String>>()
    private var toolbar: ComToolBar? = null
    private var tabCompositeSort: TextView? = null
    private var tabPriceSort: TextView? = null
    private var tabSalesSort: TextView? = null
    private var tabFilter: TextView? = null
    private var recyclerView: RecyclerView? = null
    var smartRefreshLayout: SmartRefreshLayout? = null
    var categoryFilterPopWindow: CategoryFilterPopWindow? = null
    /**
     * Product total from the latest successful response, shown as the count in the filter popup.
     */
    var totalElements = 0

    /**
     * Load-more sends the same sort and filter state as the last request, one page further,
     * because buildRequest reads all of it from fields.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        requestFilterData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mall_category_filter
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun lazyFetchData() {

    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (arguments != null) {
            //注入参数值
            categoryId = arguments?.getLong("category_2_filter_id", -1L) ?: -1L
            categoryName = arguments?.getString("category_2_filter_name")
            val serializable = arguments?.getSerializable("category_2_filter_data")
            if (serializable != null) {
                // Unchecked cast: a serializable of another type stored under this key throws
                // ClassCastException here.
                filterBean = serializable as MallCategoryFilterBean
            }
            keyword = arguments?.getString("category_2_filter_keyword")
            // A bean takes precedence over a keyword; if there is no bean and the keyword is
            // empty, the mode stays modeCategory and categoryId decides whether any request is
            // sent.
            if (filterBean != null) {
                mode = modeBean
                return
            }
            if (!TextUtils.isEmpty(keyword)) {
                mode = modeKeyword
                return
            }
        }
    }

    /**
     * Each sort tab resets currentPage to 0, so the reply is page 1 and fillAdapter replaces the
     * rows instead of appending.
     */
    override fun onClick(v: View?) {
        when (v) {
            tabCompositeSort -> {
                currentPage = 0
                sortMode = sortComposite
                sortOrder = ""
                requestFilterData()
                setTabColors(R.color.c_000000, R.color.c_999999, R.color.c_999999)
                setPriceIcon(R.mipmap.icon_mall_cate_price_uns)
            }
            tabPriceSort -> {
                currentPage = 0
                sortMode = sortPrice
                // Price order toggles on each tap; the other tabs clear it, so the first tap after
                // them gives ASC, then DESC, then ASC again.
                sortOrder = if (!TextUtils.isEmpty(sortOrder)) {
                    if (sortOrder == "DESC") {
                        "ASC"
                    } else {
                        "DESC"
                    }
                } else {
                    "ASC"
                }
                requestFilterData()
                setTabColors(R.color.c_999999, R.color.c_000000, R.color.c_999999)
                setPriceIcon(
                    if (sortOrder == "ASC")
                        R.mipmap.icon_mall_cate_price_up
                    else
                        R.mipmap.icon_mall_cate_price_down
                )
            }
            tabSalesSort -> {
                currentPage = 0
                sortMode = sortSales
                sortOrder = ""
                requestFilterData()
                setTabColors(R.color.c_999999, R.color.c_999999, R.color.c_000000)
                setPriceIcon(R.mipmap.icon_mall_cate_price_uns)
            }
            tabFilter -> {
                // The popup opens only after attrsList has been filled from a first-page response
                // in requestFilterData; before that the tap does nothing.
                if (attrsList.isNotEmpty()) {
                    // A new popup is built on every tap and is handed the shared attrsMap of
                    // current selections plus the current product count.
                    categoryFilterPopWindow = CategoryFilterPopWindow(mContext)
                        .setFilterData(attrsList, attrsMap)
                        .setProductCount(totalElements.toString())
                        .setOnFilterListener { attrs: Map<String, List<String?>>?, sortedMode: String? ->
                            if (attrs != null && attrs.isNotEmpty()) {
                                // Selections are merged key by key, so keys missing from attrs
                                // keep their earlier values in attrsMap.
                                for ((key, value) in attrs) {
                                    attrsMap[key] = value as List<String>
                                }
                            }
                            // If sortedMode names a key already present in attrsMap, that entry is
                            // removed after the merge and is not sent.
                            if (!TextUtils.isEmpty(sortedMode) && attrsMap.containsKey(
                                    sortedMode
                                )
                            ) {
                                attrsMap.remove(sortedMode)
                            }
                            // Filtering restarts from page 1 through requestProducts, which leaves
                            // attrsList untouched, so the popup keeps the options from the last
                            // first page loaded by requestFilterData.
                            currentPage = 0
                            requestProducts()
                        }
                    if (categoryFilterPopWindow?.isShowing() == false) {
                        categoryFilterPopWindow?.showPopupWindow()
                    }
                }
            }
        }
    }

    /**
     * Needs the views bound in onInitView; while they are null, the safe calls skip setting the
     * listeners.
     */
    override fun onEvent() {
        tabCompositeSort?.setOnClickListener(this)
        tabPriceSort?.setOnClickListener(this)
        tabSalesSort?.setOnClickListener(this)
        tabFilter?.setOnClickListener(this)
        if (isCategoryMode || isKeywordMode) {
            //需要网络请求
            requestFilterData()
        } else if (isBeanMode) {
            //通过商城页面跳转进来，不需要网络请求
            updatePageState(filterBean ?: return)
            // Bean mode sends no request here, so attrsList stays empty and the filter tab does
            // nothing until a sort tab triggers a first-page request.
            applyContent(filterBean)
        }

        //拦截该区域的点击事件
        rootView.findViewById<View>(R.id.view)?.setOnClickListener {
        }
    }

    /**
     * The inject call fills mMallServices and must run before any request is built.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        //注入ARouter框架
        ARouter.getInstance().inject(this)
        toolbar = rootView.findViewById(R.id.toolbar)
        recyclerView = rootView.findViewById(R.id.rv)
        smartRefreshLayout = rootView.findViewById(R.id.refresh)
        tabCompositeSort = rootView.findViewById(R.id.tv_composite)
        tabPriceSort = rootView.findViewById(R.id.tv_price)
        tabSalesSort = rootView.findViewById(R.id.tv_sales)
        tabFilter = rootView.findViewById(R.id.tv_filter)
        initRecyclerView()
        // Pull-to-refresh is off; only load-more is used, and updatePageState switches it on or
        // off after each response.
        smartRefreshLayout?.setEnableRefresh(false)
        smartRefreshLayout?.setOnLoadMoreListener(this)
        setupToolbar()
    }

    /**
     * 二级页面需要接收三种情况下的参数，分别是分类页面、筛选跳转参数、搜索列表跳转进来，
     * 其中根据搜索列表和分类页面跳进来需要网络请求，筛选跳转的数据直接添加即可。
     */

    /**
     * 是否是二级目录页面的数据，即分类页面跳转进来的类型
     */
    private val isCategoryMode: Boolean
        get() = mode == modeCategory

    /**
     * 是否是关键字的页面类型，即搜索页面跳转进来的类型
     */
    private val isKeywordMode: Boolean
        get() = mode == modeKeyword

    /**
     * 是否是商城跳转进来的类型
     */
    private val isBeanMode: Boolean
        get() = mode == modeBean

    /**
     * Set at most once, in onAttach, from the arguments, and read by the three mode getters above.
     */
    private var mode = modeCategory

    //请求数据的功能通用代码
    private fun requestProducts() {
        //构建请求参数
        if (shouldSkipRequest()) return
        // Applies the same guard as requestFilterData. Unlike that path, this one serializes with
        // a new Gson, shows a toast when the page has no products, pushes the new total to the
        // popup, and on error only stops the load-more spinner.
        mMallServices?.apply {
            val jsonBean = buildRequest()
            (getCategoryGoods(Gson().toJson(jsonBean)) as Flowable<MallCategoryFilterBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<MallCategoryFilterBean>() {
                    override fun onSuccess(t: MallCategoryFilterBean?) {
                        smartRefreshLayout?.finishLoadMore()
                        updatePageState(t)
                        applyContent(t)
                        if (!hasContent(t)) {
                            toastShow(R.string.category_sezrch_no_product_pls_try)
                        }
                        t?.apply {
                            // The fragment label is needed because inside apply, totalElements
                            // would resolve to the bean's own field; a null total becomes 0.
                            this@MallCategoryFilterFragment.totalElements = this.totalElements ?: 0
                            categoryFilterPopWindow?.setProductCount(this@MallCategoryFilterFragment.totalElements.toString())
                        }
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        smartRefreshLayout?.finishLoadMore()
                    }


                })
        }
    }

    /**
     * True only for a non-null bean whose content has at least one item.
     */
    private fun hasContent(bean: MallCategoryFilterBean?): Boolean {
        return bean != null && bean.content != null && bean.content.size > 0
    }

    /**
     * Any response without items clears the adapter, and then the empty view set in
     * initRecyclerView shows; this happens for later pages as well as page 1.
     */
    private fun applyContent(bean: MallCategoryFilterBean?) {
        if (hasContent(bean)) {
            fillAdapter(bean ?: return)
        } else {
            adapter?.apply {
                setList(null)
            }
        }
    }

    /**
     * Example: currPage 2 with totalPage 3 keeps load-more on, while currPage 3 of 3 turns it off.
     * A null bean leaves the paging state unchanged.
     */
    private fun updatePageState(bean: MallCategoryFilterBean?) {
        bean?.apply {
            currentPage = this.currPage
            this@MallCategoryFilterFragment.totalPage = this.totalPage
            when (currentPage < this@MallCategoryFilterFragment.totalPage) {
                true -> {
                    smartRefreshLayout?.setEnableLoadMore(true)
                }
                false -> {
                    smartRefreshLayout?.setEnableLoadMore(false)
                }
            }
        }
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the icon is first sized
     * to its intrinsic width and height.
     */
    private fun setPriceIcon(iconId: Int) {
        //设置价格右侧的排序图标
        val up: Drawable = ContextCompatUtils.getDrawable(iconId)
        val re = up.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
        tabPriceSort?.setCompoundDrawables(null, null, re, null)
    }

    /**
     * The arguments are color resource ids for the composite, price and sales tabs, in that order;
     * the active tab is given c_000000.
     */
    private fun setTabColors(colorId1: Int, colorId2: Int, colorId3: Int) {
        tabCompositeSort?.setTextColor(ContextCompatUtils.getColor(colorId1))
        tabPriceSort?.setTextColor(ContextCompatUtils.getColor(colorId2))
        tabSalesSort?.setTextColor(ContextCompatUtils.getColor(colorId3))
    }

    /**
     * Keyword mode always passes this check; only category mode without an id or bean mode without
     * a bean is blocked.
     */
    private fun shouldSkipRequest(): Boolean {
        if (isCategoryMode && categoryId == -1L) return true
        if (isBeanMode && filterBean == null) return true
        return false
    }

    private fun initRecyclerView() {
        // The adapter starts with no data; fillAdapter later replaces or appends rows.
        adapter = MallCategoryFilterAdapter(null)
        recyclerView?.addItemDecoration(
            ItemCategoryDecoration(
                ContextCompatUtils.getDimensionPixelSize(R.dimen.dp3),
                ContextCompatUtils.getDimensionPixelSize(R.dimen.dp6)
            )
        )
        recyclerView?.adapter = adapter

        //空布局
        adapter?.setEmptyView(
            View.inflate(
                recyclerView?.context ?: BaseApplication.getAppContext(),
                R.layout.view_empty_category_filter,
                null
            )
        )

        // Opens product details only when the tapped item has at least one sku and the first sku
        // has an id; the product id and that sku id are passed as strings.
        adapter?.setOnItemClickListener(OnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            adapter.getItem(position)?.let {
                val content: MallCategoryFilterBean.ContentDTO =
                    it as MallCategoryFilterBean.ContentDTO
                content.skus?.let { skus: List<MallCategoryFilterBean.ContentDTO.SkusDTO?>? ->
                    if (skus != null) {
                        if (skus.isNotEmpty()) {
                            val skusDto = skus[0]
                            if (skusDto?.id != null) {
                                ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity").withString(
                                    "p_product_id", content.id.toString()
                                ).withString(
                                    "p_sku_id", skusDto.id.toString()
                                ).navigation()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Example: after page 2 has loaded, with the price tab on DESC and one attribute selected, the
     * request asks for page 3 with size 16, the mode's category id or keyword, that attribute, and
     * a DESC price sort.
     */
    private fun buildRequest(): RequestCategoryJsonBean {
        var jsonBean = RequestCategoryJsonBean()
        val pageDTO = RequestCategoryJsonBean.PageDTO()
        pageDTO.size = pageSize
        pageDTO.page = currentPage + 1
        jsonBean.page = pageDTO
        jsonBean = if (isCategoryMode) {
            CategoriesReqUtils.withProductId(jsonBean, categoryId)
        } else if (isBeanMode) {
            CategoriesReqUtils.withKeywords(jsonBean, filterBean?.keywordName)
        } else if (isKeywordMode) {
            CategoriesReqUtils.withKeywords(jsonBean, keyword)
        } else {
            jsonBean
        }
        // Attributes are sent only when at least one key is selected.
        if (attrsMap.size > 0) {
            jsonBean.attrs = attrsMap
        }
        // Only the price and sales tabs add a sort; the composite tab sends none.
        if (sortMode == sortPrice) {
            jsonBean = CategoriesReqUtils.withPriceSort(jsonBean, sortOrder)
        } else if (sortMode == sortSales) {
            jsonBean = CategoriesReqUtils.withDefaultSales(jsonBean)
        }
        return jsonBean
    }

    /**
     * Page 1 replaces the list, and any other page or a missing currPage appends to it. For
     * example, currPage 1 after a tab change drops the old rows, while currPage 2 from load-more
     * adds its items below them.
     */
    private fun fillAdapter(bean: MallCategoryFilterBean) {
        if (bean.currPage == null || bean.currPage != 1) {
            adapter?.apply {
                addData(bean.content)
            }
        } else {
            adapter?.apply {
                setList(bean.getContent())
            }
        }
    }

    /**
     * Back pops the hosting activity's fragment back stack rather than finishing the activity.
     */
    private fun setupToolbar() {
        toolbar?.setTitleText(getToolbarTitle())
        toolbar?.setBackClickListener { activity?.supportFragmentManager?.popBackStack() }
    }

    /**
     * The title follows the mode: the category name, the bean's keywordName, or the search
     * keyword; a null value gives an empty title.
     */
    fun getToolbarTitle(): String {
        if (isCategoryMode) {
            return categoryName ?: return ""
        } else if (isBeanMode) {
            return filterBean?.keywordName ?: ""
        } else if (isKeywordMode) {
            return keyword ?: ""
        }
        return ""
    }

    /**
     * Main request path, used at start-up in category or keyword mode, on load-more and by the
     * sort tabs.
     */
    fun requestFilterData() {
        if (shouldSkipRequest()) return

        //构建请求参数
        mMallServices?.apply {
            val jsonBean = buildRequest()
            (getCategoryGoods(GsonUtils.toJson(jsonBean)) as Flowable<MallCategoryFilterBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<MallCategoryFilterBean>() {
                    override fun onSuccess(t: MallCategoryFilterBean?) {
                        smartRefreshLayout?.finishLoadMore()
                        updatePageState(t)
                        applyContent(t)
                        //获取商品总数量，第一页时动态填充筛选框内容
                        t?.apply {
                            this@MallCategoryFilterFragment.totalElements = this.totalElements ?: 0
                            // Inside apply, attrsMap is the response's map, not the fragment's
                            // selections. Options are rebuilt only from page 1, and only when that
                            // map is non-empty; otherwise attrsList keeps its previous contents.
                            if (this.currPage != null && this.currPage == 1) {
                                if (this.attrsMap != null && this.attrsMap.isNotEmpty()) {
                                    attrsList.clear()
                                    for ((key, values) in this.attrsMap) {
                                        val valuesList = ArrayList<MallCategoryAttrsBean.AttrsBean>()
                                        // Every option starts unselected; the popup receives the
                                        // fragment's attrsMap separately to mark the current
                                        // selections.
                                        for (value in values) {
                                            valuesList.add(
                                                MallCategoryAttrsBean.AttrsBean(
                                                    value, false
                                                )
                                            )
                                        }
                                        attrsList.add(
                                            MallCategoryAttrsBean(
                                                key, valuesList
                                            )
                                        )
                                    }
                                }
                            }

                        }
                    }

                    // Unlike requestProducts, this path shows a toast for errors as well as
                    // stopping the spinner.
                    override fun onError(ex: ResponseThrowable?) {
                        smartRefreshLayout?.finishLoadMore()
                        toastShow(ex?.errorMsg ?: "")
                    }
                })
        }
    }


    companion object {
        /**
         * A null bundle leaves the arguments unset, so onAttach keeps category mode with id -1 and
         * no request is ever sent.
         */
        fun newInstance(bundle: Bundle?): MallCategoryFilterFragment {
            val mFragment = MallCategoryFilterFragment()
            bundle?.apply { mFragment.arguments = bundle }
            return mFragment
        }

        /**
         * Category entry: onAttach reads these keys into categoryId and categoryName.
         */
        fun newInstanceById(productId: Long, productName: String): MallCategoryFilterFragment {
            val bundle = Bundle()
            bundle.putLong("category_2_filter_id", productId)
            bundle.putString("category_2_filter_name", productName)
            return newInstance(bundle)
        }

        /**
         * Bean entry: the result is shown without a request, and its keywordName supplies the
         * title and the keyword for later requests.
         */
        fun newInstanceByBean(filterBean: MallCategoryFilterBean): MallCategoryFilterFragment {
            val bundle = Bundle()
            bundle.putSerializable("category_2_filter_data", filterBean)
            return newInstance(bundle)
        }

        /**
         * Keyword entry: onAttach reads this key back with getString and switches to keyword mode
         * only if the value is non-empty.
         */
        fun newInstanceByKeyword(keyword: String): MallCategoryFilterFragment {
            val bundle = Bundle()
            bundle.putSerializable("category_2_filter_keyword", keyword)
            return newInstance(bundle)
        }
    }
}
