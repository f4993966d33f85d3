/*
 * Shows a mall home page: a RecyclerView of sections inside a pull-to-refresh NestedScrollView, a
 * header whose background turns opaque after scrolling, and a search box that cycles hot search
 * words. In onEvent it first shows the home data and hot words saved as JSON text in MMKV, then
 * requests fresh copies through the injected MallServices. It rewrites each cache only when the
 * new JSON text differs from the saved text. After each home render, every section bean with
 * layoutType 11 gets a product search and every one with layoutType 12 gets a seckill promotion
 * lookup; results are stored on those beans before the adapter is notified. Section callbacks lead
 * to add-to-cart or order-preview requests, and EventBus events trigger scroll-to-top or a
 * refetch.
 */
package com.valvodex.mall.fragment

import android.text.TextUtils
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.base.lazy.LazyFragment
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.valvodex.mall.activity.MallActivity
import com.valvodex.mall.adapter.home.MallHomeAdapter
import com.valvodex.mall.adapter.home.Type11Cell
import com.valvodex.mall.adapter.home.Type9Cell
import com.valvodex.model.event.MallHomeRefreshEvent
import com.valvodex.model.event.MallHomeScrollEvent
import com.valvodex.model.event.RefreshCartEvent
import com.valvodex.model.mall.MallCategoryFilterBean
import com.valvodex.model.mall.MallDetailCartBean
import com.valvodex.model.mall.MallHomeBean
import com.valvodex.model.mall.MallHomeInternalBean
import com.valvodex.model.mall.OrderPreAddReqBean
import com.valvodex.model.mall.PreAddBean
import com.valvodex.model.mall.RequestCategoryJsonBean
import com.valvodex.model.mall.SecKillConfirmDto
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * onEvent uses the lateinit views that onInitView assigns, so onInitView has to run before it.
 */
class MallHomeFragment : LazyFragment<BaseModel,BasePresenter<BaseView<Any>, BaseModel>>(), OnRefreshListener {
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var scrollRoot: NestedScrollView
    private lateinit var rvContainer: RecyclerView
    private lateinit var headerLayout: FrameLayout
    private lateinit var searchTextView: RoundTextView
    private lateinit var closeImage: ImageView

    /**
     * Created in onInitView and null until then, so the adapter?. calls elsewhere do nothing
     * before that.
     */
    private var adapter: MallHomeAdapter?=null

    /**
     * Filled by ARouter.inject in onInitView. While it is null, each request method's ?. chain
     * ends without subscribing, so none of its callbacks run.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices?=null

    /**
     * Cleared by onFragmentPause and set by onFragmentResume; the five-second timer skips rotating
     * the search hint while it is false.
     */
    private var pageVisible=true

    /**
     * Words rotated in the search box. onEvent loads them from cache, and fetchHotSearch replaces
     * them only when the server list is non-empty and its JSON differs from the cache.
     */
    private var hotSearchList: List<String> = ArrayList()

    /**
     * Updated by the scroll listener as scrollY == 0, so a scroll-to-top event does nothing when
     * the page is already at the top.
     */
    private var atTop=true

    /**
     * Suffix of the home cache key: with 1, the key read and written is "cache_mall_home1".
     * Nothing in this class reassigns it.
     */
    private var pageNumber=1

    /**
     * MMKV keys holding the JSON text of the last home response and the last hot word list.
     */
    companion object{
        const val homeCache="cache_mall_home"
        const val hotSearchCache="cache_mall_hot_search"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mall_home_new
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    override fun onFragmentPause() {
        pageVisible=false
    }

    override fun onFragmentResume() {
        pageVisible=true
    }

    fun initData() {

    }

    override fun lazyFetchData() {

    }

    override fun onInitView(savedInstanceState: Bundle?) {
        refreshLayout=rootView.findViewById(R.id.refresh)
        scrollRoot=rootView.findViewById(R.id.scroll_root)
        rvContainer=rootView.findViewById(R.id.rv_container)
        headerLayout=rootView.findViewById(R.id.fl_home_header)
        searchTextView=rootView.findViewById(R.id.tv_search)
        closeImage=rootView.findViewById(R.id.iv_close)
        // Injection happens here, before onEvent issues any request, because every request goes
        // through mMallServices.
        ARouter.getInstance().inject(this)
        refreshLayout.setOnRefreshListener(this)
        adapter=MallHomeAdapter(activity as BaseActivity<*, *>)
        // A buy tap goes through the order preview with the section's group code. A SKU tap adds
        // one unit straight to the cart.
        adapter?.addCells(object : Type9Cell.Type9CallBack {
            override fun onBuyClick(
                dto: MallHomeInternalBean.DataDTO,
                cartType: Int
            ) {
                preAddToCart(dto.getGroupCode(), cartType)
            }

            override fun onSkuClick(skuBean: MallHomeInternalBean.SkuDto) {
                skuBean?.let {
                    addToCart(it, 1)
                }
            }
        },object : Type11Cell.Type11CallBack {
            // A sort change re-runs the product search for that bean and passes its adapter
            // position, so only that row is redrawn.
            override fun onSortChanged(
                bean: MallHomeInternalBean,
                sort: String?,
                by: String?,
                position: Int?
            ) {
                search(bean,sort, by,position)
            }
        })
        rvContainer.adapter=adapter
        // reportExposure casts the layout manager to LinearLayoutManager, so it relies on the
        // manager set here.
        rvContainer.layoutManager=LinearLayoutManager(BaseApplication.getAppContext()).apply {
            isAutoMeasureEnabled=true
        }
        rvContainer.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure is reported each time scrolling comes to rest, with isFirstIn false.
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    reportExposure(false)
                }
            }
        })
    }

    /**
     * 曝光上报
     */
    fun reportExposure(isFirstIn: Boolean){
        // lifecycleScope runs the block on the main dispatcher, so the visible range is read on
        // the main thread even when the caller is on another thread.
        lifecycleScope.launch {
            rvContainer.layoutManager?.run {
                (this as LinearLayoutManager).run {
                    // Both positions are inclusive, and the adapter decides what to report in that
                    // range; they are RecyclerView.NO_POSITION (-1) when nothing is laid out.
                    val firstVisibleItemPosition = findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = findLastVisibleItemPosition()
                    adapter?.exposureBuriedPoint(firstVisibleItemPosition,lastVisibleItemPosition,isFirstIn)
                }
            }
        }
    }
    /**
     * The order matters: cached data is shown first so the page is not empty while waiting, then
     * both network fetches start and may overwrite it.
     */
    @Suppress("KotlinConstantConditions")
    override fun onEvent() {
        //获取首页缓存并设置
        var cache=readHomeCache(pageNumber)
        if (!TextUtils.isEmpty(cache)){
            // Passing true replaces the adapter list with the cached sections and resets the
            // header to transparent.
            setHomeData(GsonUtils.fromJson(cache, MallHomeBean::class.java)!!,true)
        }
        //获取搜索热词缓存
        cache=readHotSearchCache()
        if (!TextUtils.isEmpty(cache)){
            hotSearchList=GsonUtils.fromJsonArrayList(cache,String::class.java)
        }
        fetchHomeData()
        fetchHotSearch()
        closeImage.setTimerClick {
            activity?.finish()
        }
        searchTextView.setTimerClick {
            ARouter.getInstance()
                .build("/mall/activities/MallGoodsSearchActivity")
                .withString("p_keyword_home",
                    if (TextUtils.equals(ContextCompatUtils.getString2(R.string.input_search_name),searchTextView.text.toString())) null
                    else searchTextView.text.toString())
                .navigation()
        }
        // The header switches at once rather than fading. For example, a scrollY below the pixel
        // size of dp139 gives alpha 0, and a scrollY at or past it gives 255.
        scrollRoot.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            atTop=scrollY==0
            if (scrollY<ContextCompatUtils.getDimensionPixelSize(R.dimen.dp139)){
                setHeaderAlpha(0F)
            }else{
                setHeaderAlpha(255F)
            }
        }
        // Index of the next word to show. Index 0 is shown right away, so rotation starts at 1.
        // With three words, the ticks show index 1, then 2, then wrap to 0.
        var currentPostion=1
        if (hotSearchList.isNotEmpty()){
            searchTextView.text=hotSearchList[0]
        }
        try {
            // Ticks every five seconds until the fragment is destroyed. Late ticks are dropped
            // rather than queued, and the text is set on the main thread.
            Flowable.interval(5000L, TimeUnit.MILLISECONDS).onBackpressureDrop()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { //每隔五秒执行
                    if (pageVisible && hotSearchList.isNotEmpty()) {
                        // The modulo keeps the index in range if fetchHotSearch replaced the list
                        // with a shorter one between ticks.
                        searchTextView.text = hotSearchList[currentPostion % hotSearchList.size]
                        if (++currentPostion > hotSearchList.size - 1) currentPostion = 0
                    }
                }
        }catch (e:Exception){
            Logger.d(e.toString())
        }

    }

    /**
     * 获取首页数据的缓存
     * @param pageNumber:分页码
     * */
    fun readHomeCache(pageNumber: Int?): String?{
        // A null page number reads the unsuffixed key. The calls here pass pageNumber, so they
        // read the suffixed key.
        return if (pageNumber == null) {
            MMKVUtils.getString(homeCache)
        } else {
            MMKVUtils.getString("$homeCache$pageNumber")
        }
    }

    /**
     * 获取热词搜索的缓存
     * */
    fun readHotSearchCache(): String?{
        return MMKVUtils.getString(hotSearchCache)
    }

    /**
     * Pull-to-refresh reloads only the home sections, not the hot words.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fetchHomeData()
    }

    /**
     * 网络请求--拉取首页商城数据
     * */
    fun fetchHomeData(){
        (mMallServices?.getUserCoupons() as Flowable<MallHomeBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallHomeBean>(){
                override fun onSuccess(t: MallHomeBean?) {
                    // The spinner is stopped on both success and error, before the data is
                    // applied.
                    refreshLayout.finishRefresh()
                    t?.run {
                        val newCache=GsonUtils.toJsonString(this)
                        // Identical JSON keeps the current list (notify false), but sections 11
                        // and 12 are still re-requested. Different JSON is cached first and then
                        // replaces the list.
                        if (TextUtils.equals(newCache, readHomeCache(pageNumber))){
                            setHomeData(this,false)
                        }else{
                            saveHomeCache(newCache,pageNumber)
                            setHomeData(this,true)
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    refreshLayout.finishRefresh()
                }

            })
    }

    /**
     * 缓存首页的数据
     * */
    fun saveHomeCache(newCache: String?, pageNumber: Int?) {
        // Mirrors readHomeCache, so a value saved for a page number is read back with the same
        // key.
        if (pageNumber == null) {
            MMKVUtils.putString(homeCache,newCache)
        } else {
            MMKVUtils.putString("$homeCache$pageNumber",newCache)
        }
    }

    /**
     * setList and the item snapshot happen on the main dispatcher. Only the loop that starts
     * section requests runs on Dispatchers.Default.
     */
    fun setHomeData(homeBean: MallHomeBean,notify: Boolean){
        lifecycleScope.launch {
            val dataList:List<MallHomeInternalBean>? = homeBean.jsonData
            // With notify false, the current list and header alpha stay as they are.
            if (notify){
                setHeaderAlpha(0F)
                adapter?.run {
                    setList(dataList)
                }
            }
            //单独处理一些独立的数据
            val items=(0 until (adapter?.itemCount?:0)).map { adapter?.getItem(it) as MallHomeInternalBean? }
            withContext(Dispatchers.Default) {
                for (bean in items){
                    bean?.run {
                        when(layoutType){
                            // The initial search has no sort and a null position, so its result
                            // triggers a full adapter refresh.
                            11->{
                                search(this,null,null,null)
                            }
                            // The promotion lookup chains into loadSecKillProduct only when a
                            // running or pending promotion is returned.
                            12->{
                                loadRecentPromotion(this)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载限时秒杀的商品
     * @param item:秒杀item的数据
     * @param confirmDto:秒杀商品的数据
     * */
    fun loadSecKillProduct(item: MallHomeInternalBean?,confirmDto: SecKillConfirmDto){
        (mMallServices?.getSecKillProducts(confirmDto.id!!) as Flowable<List<MallHomeInternalBean.MallHomeSecKillDto>>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<List<MallHomeInternalBean.MallHomeSecKillDto>>() {
                // A non-empty list is stored on the bean. An empty result or an error clears a
                // list that is already present, and the adapter is notified only when something
                // changed.
                override fun onSuccess(t: List<MallHomeInternalBean.MallHomeSecKillDto>?) {
                    if (!t.isNullOrEmpty()) {
                        item?.secKillList = t
                        adapter?.notifyDataSetChanged()
                    }else{
                        if (item!=null&&item.secKillList!=null){
                            item.secKillList=null
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    if (item!=null&&item.secKillList!=null){
                        item.secKillList=null
                        adapter?.notifyDataSetChanged()
                    }
                }

            })
    }

    /**
     * 拉取最近秒杀数据
     * */
    fun loadRecentPromotion(item: MallHomeInternalBean?){
        (mMallServices?.getRecentPromotion() as Flowable<SecKillConfirmDto>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<SecKillConfirmDto>(){
                override fun onSuccess(t: SecKillConfirmDto?) {
                    // Only state 0 or 1 with a non-null id is accepted. For example, state 2
                    // clears any earlier seckill list and stops here.
                    if (t==null||(t.state!=0&&t.state!=1)||t.id==null) {
                        if (item!=null&&item.secKillList!=null){
                            item.secKillList=null
                            adapter?.notifyDataSetChanged()
                        }
                        return
                    }
                    item?.secKillConfirmDto=t
                    // The id check above guarantees the non-null id that loadSecKillProduct
                    // asserts with !!.
                    loadSecKillProduct(item,t)
                }

                override fun onError(ex: ResponseThrowable?) {
                    if (item!=null&&item.secKillList!=null){
                        item.secKillList=null
                        adapter?.notifyDataSetChanged()
                    }
                }

            })
    }

    /**
     * 构建商品筛选的请求体
     * @param by :升序降序的规则
     * @param sort: 排序规则
     * @param tagList: 标签
     * */
    fun buildSearchRequest(sort: String?,by: String?,tagList: MutableList<String>?): RequestCategoryJsonBean {
        // Always asks for the first page of 20 items, filtered by the given labels.
        val json=RequestCategoryJsonBean()
        json.page=RequestCategoryJsonBean.PageDTO().apply {
            size=20
            page=1
        }
        json.labels=tagList
        // Sorts are added only when a sort name is given, and the direction defaults to "DESC".
        // For example, sort "price" with a null by gives one SortsDTO named price with by DESC.
        sort?.run {
            val sorts= ArrayList<RequestCategoryJsonBean.SortsDTO>()
            sorts.add(0,buildSortDto(sort,by?:"DESC"))
            json.sorts=sorts
        }
        return json
    }
    private fun buildSortDto(name:String?,by: String?): RequestCategoryJsonBean.SortsDTO{
        val dto=RequestCategoryJsonBean.SortsDTO()
        // An empty by leaves the DTO's own default. Through buildSearchRequest, by is never null
        // but may be "".
        if (!TextUtils.isEmpty(by)){
            dto.by = by
        }
        dto.name=name
        return dto
    }


    /**
     * 搜索排序商品
     * @param item:数据
     * @param sort:排序方案
     * @param by:正序倒序
     * @param position:数据的下标
     * */
    fun search(item: MallHomeInternalBean?,sort: String?,by: String?,position: Int?){
        // The bean's tagIds become the request labels, so each section searches its own tags.
        val searchBody=buildSearchRequest(sort,by,item?.tagIds)
        (mMallServices?.getCategoryGoods(GsonUtils.toJson(searchBody)) as Flowable<MallCategoryFilterBean>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallCategoryFilterBean>(){
                override fun onSuccess(t: MallCategoryFilterBean?) {
                    item?.filterBean=t
                    item?.sort=sort
                    item?.by=by
                    position?.let {
                        adapter?.notifyItemChanged(it)
                    }?:run {
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    toastShow(ex?.errorMsg?:"")
                }

            })
        // Runs right after subscribing, before the response arrives, with isFirstIn true.
        reportExposure(true)
    }

    /**
     * 设置首页头部背景的透明度
     * */
    fun setHeaderAlpha(alpha: Float?){
        // mutate() gives this drawable its own state, so changing its alpha does not alter other
        // drawables loaded from the same resource. A null alpha becomes 0.
        headerLayout.background.mutate().alpha=alpha?.toInt()?:0
    }

    /**
     * 获取搜搜热词
     * */
    fun fetchHotSearch(){
        (mMallServices?.getSpecialOffers() as Flowable<List<String>>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<List<String>>(){
                // A null or empty list leaves both the current words and the cache unchanged.
                override fun onSuccess(t: List<String>?) {
                    t?.run {
                        if (this.isNotEmpty()){
                            // The words replace the current list and are cached only when they
                            // differ from the cached JSON text.
                            if (!TextUtils.equals(GsonUtils.toJsonString(this), readHotSearchCache())){
                                hotSearchList=ArrayList(this)
                                //写热词缓存
                                saveHotSearchCache(GsonUtils.toJsonString(this))
                            }
                        }
                    }
                }

                // Errors are ignored, and the cached or earlier words stay in use.
                override fun onError(ex: ResponseThrowable?) {
                }

            })
    }

    /**
     * 写热词缓存
     * */
    private fun saveHotSearchCache(newCache: String){
        MMKVUtils.putString(hotSearchCache,newCache)
    }

    /**
     * 添加商品到购物车
     * @param skuBean:商品的数据类
     * @param count:购买的数量
     * */
    fun addToCart(skuBean: MallHomeInternalBean.SkuDto, count: Int){
        (mMallServices?.addToCart(count,skuBean.skuId,0) as Flowable<MallDetailCartBean>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallDetailCartBean>(){
                // Login is checked only after the server responds. A guest or visitor is sent to
                // login, with no toast, cart event or badge update.
                override fun onSuccess(t: MallDetailCartBean?) {
                    if (!UserLoginData.isLoggedIn() || UserLoginData.isVisitorLogin()) {
                        navigateToLogin()
                        return
                    }
                    // A server message is shown in preference to the default success text.
                    if (!TextUtils.isEmpty(t?.message)){
                        ToastUtils.show(t?.message)
                    }else{
                        ToastUtils.show(R.string.add_2_cart_success)
                    }
                    // Posted sticky, so a cart subscriber that registers later still receives the
                    // latest refresh event.
                    EventBus.getDefault()
                        .postSticky(RefreshCartEvent())
                    updateCartBadge(t)

                }

                override fun onError(ex: ResponseThrowable?) {
                    toastShow(ex?.errorMsg?:"")
                }

            })
    }

    /**
     * 跳转登录
     * */
    private fun navigateToLogin(){
        ARouter.getInstance()
            .build("/my/activities/LoginStepOneNewActivity")
            .withInt("p_login_type", 3)
            .navigation()
    }

    /**
     * 更新购物车的数字
     * @param bean:购物车数据类
     * */
    private fun updateCartBadge(bean: MallDetailCartBean?) {
        if (bean != null) {
            // A negative count is shown as 0. The host activity must be a MallActivity, or this
            // cast throws.
            val shoppingCartNum = bean.shoppingCartNum.coerceAtLeast(0)
            (activity as MallActivity).mall_home_navigate.setCountDot(2, shoppingCartNum)
        }
    }

    /**
     * 购买商品预加单
     * @param groupCode:商品的code
     * @param cartType:购物车的type
     * */
    fun preAddToCart(groupCode: String?, cartType: Int){
        // Unlike addToCart, the login check here happens before any request is made.
        if (!UserLoginData.isLoggedIn() || UserLoginData.isVisitorLogin()) {
            navigateToLogin()
            return
        }
        // A null or empty group code makes the buy tap do nothing.
        if (groupCode.isNullOrEmpty()){
            return
        }
        (mMallServices?.previewOrder(OrderPreAddReqBean().apply {
            this.cartType=cartType
            this.groupCode=groupCode
        }) as Flowable<PreAddBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<PreAddBean>(){
                override fun onSuccess(bean: PreAddBean?) {
                    bean?.run {
                        // A non-empty price message shows a two-button popup, and navigation
                        // happens only in the lambda passed to it. Without a message, navigation
                        // happens directly.
                        if (!TextUtils.isEmpty(price?.msg)){
                            //需要弹出窗口提示
                            PopWindowUtils.showContentWithTwoBtnsSized(BaseApplication.getAppContext(), ContextCompatUtils.getString2(R.string.limit_cancel),ContextCompatUtils.getString2(R.string.limit_continue_pay),price?.msg,ContextCompatUtils.getString2(R.string.limit_sub_tit)){
                                navigateToGeneratePo(this, cartType, groupCode)
                            }
                        }else{
                            navigateToGeneratePo(this, cartType, groupCode)
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    toastShow(ex?.errorMsg?:"")
                }

            })
    }

    /**
     * 跳转到生成PO单
     * @param bean:生成PO的数据
     * @param groupCode:商品的code
     * @param cartType:购物车的type
     * */
    private fun navigateToGeneratePo(
        bean: PreAddBean?,
        cartType: Int,
        groupCode: String
    ) {
        // The cart type and group code are copied onto the preview bean, so the next screen
        // receives them with the preview data.
        bean?.cartType = cartType
        bean?.groupCode = groupCode
        ARouter.getInstance()
            .build("/mall/activities/MallGeneratePOActivity")
            .withSerializable("p_pre_po_data", bean)
            .navigation()
    }

    @Subscribe
    fun onSubscribeScrollTop(bean: MallHomeScrollEvent) {
        // fullScroll(View.FOCUS_UP) moves the NestedScrollView to its top, and the scroll listener
        // then sets atTop again.
        if (!atTop) {
            scrollRoot.fullScroll(View.FOCUS_UP)
        }
    }

    /**
     * 刷新首页数据
     */
    @Subscribe
    fun onSubscribeRefreshData(bean: MallHomeRefreshEvent?) {
        bean?.run {
            // Only an event with isRefresh true refetches the home data; a null event is ignored.
            if (this.isRefresh) {
                fetchHomeData()
            }
        }
    }

    /**
     * Accessors for the fragment's state. getAdapter returns null before onInitView.
     */
    fun getHotSearchList(): List<String> {
        return hotSearchList
    }

    fun getPageNumber(): Int {
        return pageNumber
    }

    fun getAdapter(): MallHomeAdapter?{
        return adapter
    }

    fun isPageVisible(): Boolean {
        return pageVisible
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Exposure is reported again as a first view each time the fragment becomes visible.
        if (!hidden){
            reportExposure(true)
        }
    }
}
