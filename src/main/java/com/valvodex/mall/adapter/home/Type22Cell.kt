/*
 * Renders a type-22 home item as an optional banner background plus a paged grid of recommendation
 * entries with a line indicator. bind lazily builds Glide options once per cell instance, loads
 * the banner, then passes the entries to initViewPager. initViewPager splits the entries into
 * pages of rowCount × spanCount items, each page a RecyclerView grid with its own
 * CategoriesRecommendAdapter, and wraps the page views in MenuPageAdapter. The MagicIndicator is
 * rebound to the ViewPager on every bind after old page listeners are cleared.
 */
package com.valvodex.mall.adapter.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.base.baseus.base.BaseActivity
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.mall.adapter.CategoriesRecommendAdapter
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView

class Type22Cell : MallHomeCell() {
    /**
     * Columns per page grid; with rowCount, this gives 4 × 2 = 8 entries per page by default. Both
     * are read on every bind.
     */
    var spanCount = 4
    var rowCount = 2
    /**
     * Built on the first bind and reused by every later bind of this cell instance.
     */
    private var requestOptions: RequestOptions? = null
    override fun bind(holder: BaseViewHolder, item: MultiItemEntity, parent: DelegateAdapter, activity: BaseActivity<*, *>?) {
        item as MallHomeInternalBean
        if (requestOptions == null) {
            // Center-crops and then rounds corners to a dp9 radius. RGB_565 decoding uses 2 bytes
            // per pixel instead of ARGB_8888's 4, and white shows while loading and on error.
            requestOptions = RequestOptions()
                .transform(
                    CenterCrop(),
                    RoundedCorners(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp9))
                )
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.color.c_ffffff)
                .error(R.color.c_ffffff)
        }

        // Without an activity nothing is bound, and the views keep whatever they showed before.
        activity?.also { activity ->
            holder.getView<ImageView>(R.id.iv_bg).run {
                // An empty banner URL hides the background instead of leaving a stale image.
                visibility = (if (item.bannerPic.isNullOrEmpty()) View.GONE else View.VISIBLE)
                if (!item.bannerPic.isNullOrEmpty()) {
                    Glide.with(activity)
                        .load(item.bannerPic)
                        .apply(requestOptions!!)
                        .into(this)
                }
            }
            initViewPager(
                holder.getView<ViewPager>(R.id.vp_hot_recommend),
                holder.getView<MagicIndicator>(R.id.rv_indicator),
                item.data,
                rowCount,
                spanCount
            )
        }
    }

    private fun initViewPager(
        viewPager: ViewPager,
        magicIndicator: MagicIndicator,
        data: List<MallHomeInternalBean.DataDTO>?,
        rowNum: Int,
        spanNum: Int
    ) {
        if (!data.isNullOrEmpty()) {
            // Ceiling division: 19 entries with perNum 8 give 19 / 8 = 2 with remainder 3, so 3
            // pages.
            val perNum = rowNum * spanNum
            var pageCount = data.size / perNum
            if (data.size.rem(perNum) > 0) {
                pageCount++
            }

            var list = ArrayList<View>()
            for (i in 0 until pageCount) {
                // Every bind inflates fresh, parentless page views; pages are never reused across
                // binds.
                View.inflate(appContext, R.layout.item_page_type_22, null).apply {
                    val rvRecommend = findViewById<RecyclerView>(R.id.rv_recommend)
                    val manager = GridLayoutManager(appContext, spanNum)
                    rvRecommend.layoutManager = manager

                    // Page i covers [i*perNum, min((i+1)*perNum, size)); for 19 entries, page 2
                    // covers 16 until 19, which is 3 items.
                    val startIndex = i * perNum
                    var endIndex = (i + 1) * perNum
                    if (endIndex > data.size) {
                        endIndex = data.size
                    }

                    // The subList is copied into a new ArrayList, so each page adapter owns its
                    // list instead of a view into data.
                    ArrayList(data.subList(startIndex, endIndex))
                        .also {
                            val adapter = CategoriesRecommendAdapter(null)
                            // position is local to the clicked page's adapter, so the item is read
                            // from that adapter and not from data.
                            adapter.setOnItemClickListener { clickedAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                                val dataItem: MallHomeInternalBean.DataDTO = clickedAdapter.getItem(position) as MallHomeInternalBean.DataDTO
                                jumpByDataItem(dataItem)
                            }
                            rvRecommend.adapter = adapter
                            adapter.setList(it)
                        }
                    list.add(this)
                }
            }
            val menuAdapter = MenuPageAdapter(list)
            viewPager.adapter = menuAdapter

            //height
            ContextCompatUtils.getDimensionPixelSize(R.dimen.dp77).also {
                // Each row is dp77 tall, and width -1 is MATCH_PARENT. More entries than one row
                // holds (size > spanNum) give rowNum rows: 5 entries with spanCount 4 give dp77*2.
                // Otherwise, 3 entries give one dp77 row.
                viewPager.layoutParams = ConstraintLayout.LayoutParams(-1, if (data.size > spanNum) it * rowNum else it)
            }

            // Keeps every page attached, so no page is destroyed while swiping.
            viewPager.offscreenPageLimit = pageCount.coerceAtLeast(1)
            val bannerNavigator = CommonNavigator(appContext)
            // Titles are DummyPagerTitleView, so only the line indicator is visible.
            bannerNavigator.isAdjustMode = true
            bannerNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return pageCount
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        mode = 2
                        // The dp26 total is split across pages: with 3 pages, each segment is a
                        // third of dp26 wide.
                        lineWidth = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp26).toFloat() / pageCount
                        lineHeight = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp4).toFloat()
                        roundRadius = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp2).toFloat()
                        startInterpolator = AccelerateInterpolator()
                        endInterpolator = DecelerateInterpolator(3.0f)
                        setColors(ContextCompatUtils.getColor(R.color.c_FFE60F))
                    }
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return DummyPagerTitleView(context)
                }
            }
            magicIndicator.navigator = bannerNavigator
            // Listeners from earlier binds on this ViewPager are cleared before binding again, so
            // old listeners don't pile up.
            viewPager.clearOnPageChangeListeners()
            ViewPagerHelper.bind(magicIndicator, viewPager)
            // A single page keeps the indicator's space but hides it; empty data instead hides it
            // with GONE below.
            magicIndicator.visibility = (if (pageCount <=1) View.INVISIBLE else View.VISIBLE)
        } else {
            // Dropping the adapter stops pages from a previously bound item from staying visible.
            viewPager.adapter = null
            magicIndicator.visibility = View.GONE
        }
    }

    override fun getType(): Int = 22
    override fun getLayout(): Int = R.layout.item_mall_home_type_22

    /**
     * Serves prebuilt page views. instantiateItem adds the view and returns it as its own key, so
     * isViewFromObject matches it by equality and destroyItem removes the same view. pages must be
     * non-null when pages are instantiated.
     */
    inner class MenuPageAdapter(var pages: ArrayList<View>?) : PagerAdapter() {
        override fun getCount(): Int {
            return pages?.size ?: 0
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pages!![position])
            return pages!![position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(pages?.get(position))
        }
    }
}
