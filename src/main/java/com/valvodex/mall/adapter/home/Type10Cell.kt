/*
 * Shows a home-feed cell whose products are split into swipeable pages, each page a grid of
 * rowCount × spanCount items. bind hides the container when there is no data; otherwise
 * setupViewPager builds one grid RecyclerView per page, wraps the pages in MenuPageAdapter, sizes
 * the pager and links a line indicator to it. onBind later reads the current page's grid to report
 * exposure of the visible products, keeping already-reported positions in the item view's tag. The
 * "see more" row and each product tap report a click and then navigate.
 */
package com.valvodex.mall.adapter.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.base.baseus.base.BaseActivity
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.model.mall.MallHomeInternalBean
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

class Type10Cell : MallHomeCell() {

    /**
     * Rows per page and columns per row; bind passes both to setupViewPager, and onBind multiplies
     * them to find the page offset, so pages must be built with these same values.
     */
    var rowCount = 3
    var spanCount = 3

    override fun bind(holder: BaseViewHolder, item: MultiItemEntity, parent: DelegateAdapter, activity: BaseActivity<*, *>?) {
        val bean = item as MallHomeInternalBean
        bindTitleAndIcons(bean, holder, bean, activity)

        val container = holder.getView<View>(R.id.cl_container)
        val data = bean.data
        container.isVisible = !data.isNullOrEmpty()

        if (!data.isNullOrEmpty()) {
            val viewPager = holder.getView<ViewPager>(R.id.vp_new_hot)
            val magicIndicator = holder.getView<MagicIndicator>(R.id.rv_indicator)
            val moreView = holder.getView<TextView>(R.id.tv_more_title)

            setupViewPager(viewPager, magicIndicator, data, rowCount, spanCount)
            // A null moreTitle shows as empty text.
            moreView.text = bean.moreTitle ?: ""
        }

        // The listener is set even when data is empty; the see-more click reports -1, which keeps
        // it apart from product clicks that report 1-based positions.
        holder.getView<View>(R.id.ll_see_more).setTriggerClick {
            BuriedPointUtils.reportMallNewProductAndHotAreaClick(-1)
            jumpByMore(bean)
        }
    }

    override fun onBind(holder: BaseViewHolder?, parent: DelegateAdapter, activity: BaseActivity<*, *>?, item: MultiItemEntity) {
        if (holder == null) return
        // Without a tag list, nothing is tracked and nothing is reported.
        val tag = holder.itemView.tag ?: return
        // positions already reported, so each visible item is reported once
        val recordList = tag as MutableList<Int>
        val viewPager = holder.getView<ViewPager>(R.id.vp_new_hot)
        // No adapter means setupViewPager never ran for this holder, so there is nothing to
        // report.
        val adapter = (viewPager.adapter ?: return) as MenuPageAdapter
        val currentPage = adapter.getPageView(viewPager.currentItem)
        val recyclerView = currentPage?.findViewById<RecyclerView>(R.id.rv_recommend)

        val layoutManager = recyclerView?.layoutManager as GridLayoutManager
        // These are 0-based positions inside the current page only; for example, on the second
        // page (currentItem 1) of a 3×3 grid with items 0..8 visible, pageOffset is 9 and
        // positions 10..18 are reported.
        val fValue = layoutManager.findFirstVisibleItemPosition()
        val lValue = layoutManager.findLastVisibleItemPosition()
        var mValue = fValue
        // Positions on later pages continue after the products of the earlier pages.
        val pageOffset = viewPager.currentItem * rowCount * spanCount

        while (mValue <= lValue) {
            // Reported positions are 1-based over the whole product list, across all pages.
            if (!recordList.contains(pageOffset + mValue + 1)) {
                BuriedPointUtils.reportMallNewProductAndHotAreaExposure(pageOffset + mValue + 1)
                recordList.add(pageOffset + mValue + 1)
            }
            mValue += 1
        }
    }

    override fun getLayout(): Int = R.layout.item_mall_home_type_10

    override fun getType(): Int = 10

    /**
     * Rebuilds every page from productList, replacing the pager's adapter and the indicator's
     * navigator, so calling it again on a recycled holder starts fresh.
     */
    fun setupViewPager(
        viewPager: ViewPager,
        magicIndicator: MagicIndicator,
        productList: List<MallHomeInternalBean.DataDTO>?,
        row: Int,
        span: Int
    ) {
        if (productList.isNullOrEmpty()) {
            magicIndicator.visibility = View.GONE
            return
        }

        // Page count is a ceiling division; for example, 10 products at 3×3 give 9 per page, 10 /
        // 9 = 1 with remainder 1, so there are 2 pages.
        val singlePageNum = row * span
        var pageCount = productList.size / singlePageNum
        if (productList.size % singlePageNum > 0) pageCount += 1

        val viewList = arrayListOf<View>()
        for (i in 0 until pageCount) {
            val pageView = View.inflate(appContext, R.layout.item_page_type_10, null)
            val recycler = pageView.findViewById<RecyclerView>(R.id.rv_recommend)
            val layoutManager = GridLayoutManager(appContext, span)
            recycler.layoutManager = layoutManager

            // The last page is clamped to the list size; with 10 products the second page spans 9
            // until 18, which is cut to 10, giving one product.
            val fromIndex = i * row * span
            var toIndex = (i + 1) * row * span
            if (toIndex > productList.size) toIndex = productList.size

            // The sub-list is copied into a new ArrayList so the page adapter gets its own list
            // instead of a view over productList.
            val subList: MutableList<MallHomeInternalBean.DataDTO?> = ArrayList(productList.subList(fromIndex, toIndex))
            val recommendAdapter = NewHotRecommendAdapter(fromIndex, null).apply {
                clickListener = (object : NewHotRecommendAdapter.ClickListener {
                    override fun onItemClick(adapter: NewHotRecommendAdapter, position: Int?, originPosition: Int?) {
                        // originPosition is turned into a 1-based report value, and a null is
                        // reported as 1; a null position opens item 0.
                        BuriedPointUtils.reportMallNewProductAndHotAreaClick((originPosition ?: 0) + 1)
                        jumpByDataItem(adapter?.getItem(position ?: 0))
                    }
                })
            }
            recycler.adapter = recommendAdapter
            recommendAdapter.setList(subList)

            viewList.add(pageView)
        }

        val pageAdapter = MenuPageAdapter(viewList)
        viewPager.adapter = pageAdapter

        val itemHeight = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp196)
        // rowNum is the ceiling of size / span. Height is dp196 per row, capped at row rows: 4
        // products over 3 columns give 2 rows, while 10 products give 4 rows, capped at 3. The
        // width of -1 is MATCH_PARENT.
        val rowNum = (productList.size / span) + if (productList.size % span == 0) 0 else 1
        viewPager.layoutParams = LinearLayout.LayoutParams(-1, itemHeight * rowNum.coerceAtMost(row))
        // Keeps every page instantiated, so destroyItem does not detach pages while the user
        // swipes between them.
        viewPager.offscreenPageLimit = pageCount.coerceAtLeast(1)

        val commonNavigator = CommonNavigator(appContext)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = pageCount

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    // The dp26 track is shared among the pages; with 2 pages, each line is dp26 /
                    // 2 wide.
                    lineWidth = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp26).toFloat() / pageCount
                    lineHeight = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp4).toFloat()
                    roundRadius = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp2).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(3.0f)
                    setColors(ContextCompatUtils.getColor(R.color.c_FFE60F))
                }
            }

            // Titles are dummies, so only the line indicator is drawn.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView = DummyPagerTitleView(context)
        }
        magicIndicator.navigator = commonNavigator
        // A rebound cell drops its earlier link so the pager drives the indicator once.
        viewPager.clearOnPageChangeListeners()
        ViewPagerHelper.bind(magicIndicator, viewPager)
        // With a single page the indicator is INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        magicIndicator.visibility = if (pageCount > 1) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Serves views that are built in advance. instantiateItem attaches the stored view and returns
     * that view as the page key, so isViewFromObject matches by equality. destroyItem only
     * detaches the view and leaves it in the list for reuse. A null list means zero pages.
     */
    inner class MenuPageAdapter(var pages: ArrayList<View>?) : PagerAdapter() {
        fun getPageView(position: Int): View? = pages?.get(position)

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(pages?.get(position))
        }

        override fun getCount(): Int = pages?.size ?: 0

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pages!![position])
            return pages!![position]
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
    }
}
