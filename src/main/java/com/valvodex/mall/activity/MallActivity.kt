/*
 * Hosts the mall's four bottom tabs (home, categories, cart, me) and a child container where
 * category list, filter and search screens are stacked over them. EventBus events drive both tab
 * switching and which child screen the CategoryFragmentPresenter shows, while the tab listener and
 * back handling clear or pop that child stack. On each resume a signed-in, non-visitor user's cart
 * is fetched, and the summed item count is shown as a dot on the cart tab. Setup order matters:
 * views are bound, ARouter injects the service, events are registered, tabs are built, and only
 * then is the starting tab chosen from the intent.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.valvodex.mall.R
import com.valvodex.mall.fragment.MallCartFragment
import com.valvodex.mall.fragment.MallCategoriesFragment
import com.valvodex.mall.fragment.MallHomeFragment
import com.valvodex.mall.fragment.MallMeFragment
import com.valvodex.mall.presenter.CategoryFragmentPresenter
import com.valvodex.model.event.MallCartNumEvent
import com.valvodex.model.event.MallCategoryEvent
import com.valvodex.model.event.MallHomeEvent
import com.valvodex.model.event.MallHomeScrollEvent
import com.valvodex.model.event.MallMeEvent
import com.valvodex.model.mall.MallCartListBean
import com.valvodex.model.mall.MallCategoryBean
import com.valvodex.model.mall.MallCategoryFilterBean
import com.valvodex.model.mall.MallCategoryKWBean
import com.valvodex.model.mall.MallSearchBean
import kotlin.jvm.JvmField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/mall/activities/MallActivity",
    name = "商城页")
class MallActivity : BaseActivity<BaseModel, BasePresenter<BaseView<in Any>, BaseModel>>() {
    var categoryPresenter: CategoryFragmentPresenter? = null
    private var lastBackTime: Long = 0
    private var intentPageIndex: Int? = null

    @JvmField
    @Autowired
    var mMallServices: MallServices? = null

    lateinit var mall_home_navigate: NavigateTabBar
    private lateinit var mallContainer: FrameLayout
    private lateinit var childContainer: FrameLayout
    private lateinit var shadowView: View

    override fun getLayoutId(): Int {
        return R.layout.activity_mall
    }

    override fun onInitView(savedInstanceState: Bundle?) {

        mIsDispatchTouch = false
        mallContainer = findViewById(R.id.mall_container)
        childContainer = findViewById(R.id.child_container)
        shadowView = findViewById(R.id.view)

        mall_home_navigate = findViewById(R.id.mall_home_navigate)
        ARouter.getInstance().inject(this)
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onInitView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initNavigationBar()
        categoryPresenter = CategoryFragmentPresenter()
        getIntentData()
    }

    override fun onResume() {
        super.onResume()
        // The cart badge is refreshed on every resume, but only for real signed-in accounts;
        // visitors and logged-out users keep whatever count was last shown.
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            requestCartList()
        }
    }

    /**
     * Sticky subscriptions also receive the latest such event posted before registration, so
     * another screen can pick the tab before this activity exists. Each handler first clears child
     * screens so the chosen tab is visible.
     */
    @Subscribe(sticky = true)
    fun onSubscribeChange2Home(bean: MallHomeEvent) {
        categoryPresenter?.clearBackStack(supportFragmentManager)
        mall_home_navigate.setCurrentSelectedTab(0)
    }

    @Subscribe(sticky = true)
    fun onSubscribeChange2Category(bean: MallCategoryEvent) {
        categoryPresenter?.clearBackStack(supportFragmentManager)
        mall_home_navigate.setCurrentSelectedTab(1)
    }

    @Subscribe(sticky = true)
    fun onSubscribeChange2Category(bean: MallMeEvent) {
        categoryPresenter?.clearBackStack(supportFragmentManager)
        mall_home_navigate.setCurrentSelectedTab(3)
    }

    @Subscribe(sticky = true)
    fun onSubscribeChange2Cart(bean: MallCartListBean) {
        categoryPresenter?.clearBackStack(supportFragmentManager)
        mall_home_navigate.setCurrentSelectedTab(2)
    }

    /**
     * Non-sticky events in this group only open child screens inside child_container, leaving the
     * selected tab unchanged.
     */
    @Subscribe
    fun onSubscribeCategoryList(categoryBean: MallCategoryBean.CategorysDTO.ChildDTO) {
        categoryPresenter?.showListFragment(
            R.id.child_container,
            supportFragmentManager,
            categoryBean
        )
    }

    @Subscribe
    fun onSubscribeCategoryFilter(categoryFilterBean: MallCategoryBean.CategorysDTO.ChildDTO.ChildInnerDTO) {
        categoryPresenter?.showFilterFragmentByCategory(
            R.id.child_container,
            supportFragmentManager,
            categoryFilterBean.id,
            categoryFilterBean.name
        )
    }

    @Subscribe
    fun onSubscribeCategoryFilterBySearch(categoryFilterBean: MallCategoryFilterBean) {
        categoryPresenter?.showFilterFragment(
            R.id.child_container,
            supportFragmentManager,
            categoryFilterBean
        )
    }

    @Subscribe
    fun onSubscribeCategoryFilterByKeyword(bean: MallCategoryKWBean) {
        categoryPresenter?.showFilterFragmentByKeyword(
            R.id.child_container,
            supportFragmentManager,
            bean.keyword
        )
    }

    @Subscribe
    fun onSubscribeCategorySearch(bean: MallSearchBean) {
        categoryPresenter?.showSearchFragment(R.id.child_container, supportFragmentManager)
    }

    @Subscribe
    fun onSubscribeCartNum(bean: MallCartNumEvent) {
        updateCartCount(bean.num)
    }

    private fun updateCartCount(num: Int) {
        // Index 2 is the cart tab, matching the addTab order below; negative counts are shown as
        // 0.
        mall_home_navigate.setCountDot(2, num.coerceAtLeast(0))
    }

    private fun getIntentData() {
        // With the intent present the default of 0 makes intentPageIndex non-null, so a launch
        // without the extra lands on the home tab; it stays null only when there is no intent.
        intent?.let {
            intentPageIndex = it.getIntExtra("p_to_mall_page_index", 0)
        }

        if (intentPageIndex != null) {
            val index = intentPageIndex!!

            mall_home_navigate.setCurrentSelectedTab(index)
        }
    }

    private fun initNavigationBar() {
        val layoutId = R.layout.mall_comui_tab_view

        // Tab indices used throughout this class follow this add order: 0 home, 1 categories, 2
        // cart, 3 me.
        mall_home_navigate.addTab(
            MallHomeFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_mall_home_unselect,
                R.mipmap.icon_mall_home_selected,
                ContextCompatUtils.getString2(R.string.tab_mall_home),
                true
            ),
            layoutId
        )
        mall_home_navigate.addTab(
            MallCategoriesFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_mall_category_unselect,
                R.mipmap.icon_mall_category_selected,
                ContextCompatUtils.getString2(R.string.tab_mall_category),
                true
            ),
            layoutId
        )
        mall_home_navigate.addTab(
            MallCartFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_mall_shopping_cart_unselect,
                R.mipmap.icon_mall_shopping_cart_selected,
                ContextCompatUtils.getString2(R.string.tab_mall_cart),
                true
            ),
            layoutId
        )
        mall_home_navigate.addTab(
            MallMeFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_mall_me_unselect,
                R.mipmap.icon_mall_me_selected,
                ContextCompatUtils.getString2(R.string.tab_mall_my),
                true
            ),
            layoutId
        )

        mall_home_navigate.setTabSelectListener { holder ->
            when(holder?.tabIndex) {
                // Leaving for home, cart or me discards any stacked category screens.
                0, 2, 3 -> {
                    categoryPresenter?.clearBackStack(supportFragmentManager)
                    mall_home_navigate.selectTab(holder)
                    // A second tap on the home tab within a second posts a scroll event
                    if (holder?.tabIndex == 0) {
                        val now = System.currentTimeMillis()
                        // lastBackTime starts at 0, so the first tap never posts. Example: taps at
                        // 5000 ms and 5800 ms differ by 800, which is within 1000, so the scroll
                        // event is posted; a third tap at 7000 ms differs by 1200 and does not
                        // post.
                        if (now - lastBackTime <= 1000L && lastBackTime > 0L) {
                            EventBus.getDefault().post(MallHomeScrollEvent(true))
                        }
                        lastBackTime = now
                    }
                }
                // Selecting categories keeps the child back stack, so a list or filter opened from
                // it is still shown on return.
                1 -> {
                    mall_home_navigate.selectTab(holder)
                }
            }
        }

        intent?.let {
            // The -1 default means the tab is changed here only when the caller actually passed an
            // index; getIntentData later reselects using 0 as its default.
            val index = it.getIntExtra("p_to_mall_page_index", -1)
            if (index != -1) {
                mall_home_navigate.setCurrentSelectedTab(index)
            }
        }
    }

    private fun hasCartContent(bean: MallCartListBean?): Boolean {
        // Null bean or null or empty content all count as no content, so the badge is reset to 0.
        return bean?.content != null && bean.content.size > 0
    }

    private fun requestCartList() {
        val flow = mMallServices?.wishList
        (flow as Flowable<MallCartListBean>?)?.compose(bindToLifecycle())?.subscribe(object: RxSubscriber<MallCartListBean>() {
            override fun onSuccess(bean: MallCartListBean?) {
                // The sum runs on Dispatchers.Default and updateCartCount runs back on the main
                // thread of lifecycleScope. Only items with state 0 are counted: items (state 0,
                // num 2), (state 1, num 5), (state 0, num 1) give 3.
                lifecycleScope.launch {
                    var quantity = 0
                    if (hasCartContent(bean)) {
                        withContext(Dispatchers.Default) {
                            bean!!.content.forEach {
                                if (it.state == 0) {
                                    quantity += it.num.toInt()
                                }
                            }
                        }
                    }
                    updateCartCount(quantity)
                }
            }

            override fun onError(ex: ResponseThrowable?) {

            }
        })
    }

    override fun getView(): BaseView<in Any>? {
        return null
    }

    override fun onEvent() {

    }

    override fun onBackPressed() {
        // A missing presenter counts as nothing to pop, so back then finishes the activity.
        val isVolidPop = categoryPresenter?.let {
            it.popLastFragment(supportFragmentManager)

        } ?: false

        // When a child screen was popped the press is consumed; otherwise the presenter is dropped
        // and the activity closes with its exit transition.
        if (isVolidPop) {
        } else {
            categoryPresenter = null
            finishAfterTransition()
        }

    }
}
