/*
 * Shows the mall's top-level categories as tabs, each backed by a MallCategorySubFragment.
 * onInitView restores the last category JSON from MMKV and builds the tabs from it. onEvent then
 * requests fresh categories. Only when the response serialises to a different string than the
 * cache does it store the new JSON and rebuild the tabs. Both paths clear and refill the shared
 * titles and fragments lists before initNavigator runs.
 */
package com.valvodex.mall.fragment

import io.reactivex.rxjava3.core.Flowable

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.adapter.FragmentAdapter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.ScreenUtil
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.valvodex.widget.NoScrollViewPager
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.mall.R
import com.valvodex.model.mall.MallCategoryBean
import com.google.gson.Gson
import kotlin.jvm.JvmField
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 商城-一级分类
 *
 */
class MallCategoryFragment:BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Tab strip for the pager; initNavigator gives it a CommonNavigator and binds it to viewPager.
     */
    private var magicIndicator: MagicIndicator? = null
    /**
     * initNavigator turns swiping off with setNoScroll(true), so only a tap on a tab title changes
     * the page.
     */
    var viewPager: NoScrollViewPager? = null
    private var toolBar: ComToolBar? = null
    private var searchView:TextView ? = null

    /**
     * ARouter.inject in onInitView fills this field; if it stays null, the null-safe call in
     * onEvent skips the refresh and only cached tabs appear.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null
    private var pagerAdapter: FragmentAdapter? = null
    /**
     * Kept parallel with fragments: both are cleared and refilled in one loop, so index i of each
     * refers to the same category.
     */
    var titles:ArrayList<String>  = arrayListOf()
    val fragments: ArrayList<Fragment> =ArrayList()

    override fun needRegisterEvent(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_mall_category

    override fun getViewImp(): BaseView<*>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        magicIndicator = rootView.findViewById(R.id.indicator)
        viewPager = rootView.findViewById(R.id.viewpager)
        toolBar = rootView.findViewById(R.id.toolbar)
        searchView = rootView.findViewById(R.id.tv_search)
        loadFromCache()
    }

    /**
     * 获取缓存中存储的信息
     */
    private fun loadCategoryCache(): String? {
        // Uses the same key that storeCategoryCache writes; the value is the Gson JSON of a full
        // MallCategoryBean.
        return MMKVUtils.getString("cache_mall_category")
    }

    /**
     * [loadCategoryCache]加载本地缓存中分类的信息
     */
    private fun loadFromCache() {
        val cache = loadCategoryCache()
        // TextUtils.isEmpty is true for both null and "", so with no cache nothing is parsed and
        // the tabs wait for the network result.
        if (!TextUtils.isEmpty(cache)) {
            val category: MallCategoryBean? = Gson().fromJson(cache, MallCategoryBean::class.java)
            // A parsed bean with a null or empty category list leaves the lists untouched and
            // builds no navigator.
            if (category != null && category.categorys != null && category.categorys.size > 0) {
                titles.clear()
                fragments.clear()
                for (item in category.categorys) {
                    titles.add(item.name)
                    fragments.add(MallCategorySubFragment.newInstance(item)!!)
                }
                initNavigator()
            }

        }
    }

    override fun lazyFetchData() {

    }

    /**
     * [initNavigator]初始化 MagicIndicator
     */
    private fun initNavigator() {
        // With no titles, no adapter or navigator is created, so the pager stays empty.
        if (titles.isNotEmpty()) {
            val commonNavigator = CommonNavigator(context)
            // Adjust mode spreads the titles evenly across the strip's width.
            commonNavigator.isAdjustMode = true;
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                // The count is read from titles each time it is asked for, so it follows the lists
                // as they are refilled.
                override fun getCount() = titles.size

                override fun getIndicator(context: Context?): IPagerIndicator? {
                    val indicator = LinePagerIndicator(context)
                    // MODE_EXACTLY draws the underline at lineWidth, a fixed 61dp, whatever the
                    // title's width.
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.lineWidth = ScreenUtil.dp2px(61F, BaseApplication.appContext!!).toFloat()
                    indicator.lineHeight = ScreenUtil.dp2px(2f, BaseApplication.appContext!!).toFloat()
                    indicator.setColors(ContextCompatUtils.getColor(R.color.c_333333))
                    return indicator
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                    val simplePagerTitleView = SimplePagerTitleView(context)
                    simplePagerTitleView.text = titles[index]
                    simplePagerTitleView.textSize = 14f
                    simplePagerTitleView.normalColor = ContextCompatUtils.getColor(R.color.c_999999)
                    simplePagerTitleView.selectedColor = ContextCompatUtils.getColor(R.color.c_333333)
                    simplePagerTitleView.setOnClickListener {
                        viewPager?.currentItem = index
                    }
                    return simplePagerTitleView
                }
            }
            // Each call builds a new adapter on childFragmentManager and replaces the pager's
            // adapter, so a changed network result swaps out the cached pages.
            pagerAdapter = FragmentAdapter(childFragmentManager)
            pagerAdapter!!.setup(activity, fragments)
            viewPager?.adapter = pagerAdapter
            viewPager?.setNoScroll(true)
            magicIndicator?.navigator = commonNavigator
            // Keeps the indicator's selection and offset in step with the pager's page changes.
            ViewPagerHelper.bind(magicIndicator, viewPager)
        }
    }

    override fun onEvent() {
         searchView?.setOnClickListener {
             openSearch(it)
         }
        toolBar?.setOnLeftClickListener {
            activity?.finish()
        }
        (mMallServices?.category() as Flowable<MallCategoryBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<MallCategoryBean>() {
            override fun onSuccess(t: MallCategoryBean?) {
                if (t != null && t.categorys != null && t.categorys.size > 0) {
                    val oldCache: String? = loadCategoryCache()
                    val cache = Gson().toJson(t)
                    // Both strings come from Gson().toJson, so identical data gives identical
                    // text. If the server returns the categories already cached, nothing is
                    // rebuilt; if any name is different, the tabs are rebuilt.
                    if (!TextUtils.equals(oldCache, cache)) {
                        // Stored before rebuilding, so the next onInitView shows this list
                        // straight from the cache.
                        storeCategoryCache(cache)
                        titles.clear()
                        fragments.clear()
                        for (item in t.categorys) {
                            titles.add(item.name)
                            fragments.add(MallCategorySubFragment.newInstance(item)!!)
                        }
                        initNavigator()

                    }

                }

            }

            override fun onError(ex: ResponseThrowable?) {

            }
        })
    }

    private fun openSearch(it: View) {
        // Opens the search screen by its ARouter path.
        ARouter.getInstance().build("/mall/activities/MallGoodsSearchActivity").navigation()
    }

    private fun storeCategoryCache(cache: String) {
        MMKVUtils.putString("cache_mall_category",cache)
    }

}
