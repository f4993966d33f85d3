/*
 * Shows a home-feed item's data list as an auto-scrolling banner and reports top-banner clicks and
 * page exposures. bind reuses one HomeBannerAdapter per cell instance, pushes the item's data into
 * it and sizes the banner from the item's model width and height. It also styles the circle
 * indicator and sets a 3000 ms loop time. Each page selection calls onBind, which reads the
 * banner's current page and reports it once, using a MutableList<Int> in the holder's itemView tag
 * as the set of pages already reported.
 */
package com.valvodex.mall.adapter.home

import android.annotation.SuppressLint
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.mall.adapter.HomeBannerAdapter
import com.valvodex.model.mall.MallHomeInternalBean
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

class Type20Cell : MallHomeCell() {

    @SuppressLint("CheckResult")
    var bannerAdapter: HomeBannerAdapter? = null
    override fun bind(
        helper: BaseViewHolder,
        items: MultiItemEntity,
        adapter: DelegateAdapter,
        context: BaseActivity<*, *>?
    ) {
        val item = items as MallHomeInternalBean;
        var bannerView: Banner<MallHomeInternalBean.DataDTO, HomeBannerAdapter>
        bannerView = helper.getView(R.id.banner_mall_home)
        bannerView.apply {
            val clRoot = helper.getView<ConstraintLayout>(R.id.cl_root)
            if (bannerAdapter == null) {
                bannerAdapter = HomeBannerAdapter(null)
                bannerView.setAdapter(bannerAdapter)
            }
            bannerAdapter?.updateData(item.data)

            if (!item.data.isNullOrEmpty()) {
                // With data present, the banner jumps to page 1 without animation on every bind.
                setCurrentItem(1, false)
            }

            val set = ConstraintSet()
            set.clone(clRoot)
            // A negative model width or height is clamped to 0 before it goes into the ratio
            // string.
            val modelWidth = if (item.modelWidth >= 0) item.modelWidth else 0
            val modelHeight = if (item.modelHeight >= 0) item.modelHeight else 0
            // In ConstraintLayout, "h," makes the banner's height follow its width; for example,
            // modelWidth 750 and modelHeight 300 give "h,750:300", so a 1080 px wide banner is 432
            // px tall.
            val ratio = "h,$modelWidth:$modelHeight"
            set.setDimensionRatio(R.id.banner_mall_home, ratio)
            set.applyTo(clRoot)

            setIndicator(CircleIndicator(BaseApplication.appContext)).apply {
                setIndicatorWidth(
                    ContextCompatUtils.getDimensionPixelSize(R.dimen.dp5),
                    ContextCompatUtils.getDimensionPixelSize(R.dimen.dp5)
                )
                setIndicatorHeight(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp5))
                setIndicatorSpace(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp9))
                setIndicatorSelectedColor(
                    ContextCompatUtils.getColor(
                        R.color.c_ffffff
                    )
                )
                setIndicatorNormalColor(
                    ContextCompatUtils.getColor(
                        R.color.c_7fffff
                    )
                )
            }
            setLoopTime(3000)
            setOnBannerListener { data, position ->
                BuriedPointUtils.reportMallTopBannerClick(position + 1)
                jumpByDataItem(data as MallHomeInternalBean.DataDTO)
            }
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The exposure report runs on each page change, so every page shown is counted
                    // once in onBind, not only the page shown at bind time.
                    onBind(helper, adapter, context, item)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    override fun getType(): Int {
        return 20
    }

    override fun onBind(
        holder: BaseViewHolder?,
        parent: DelegateAdapter,
        context: BaseActivity<*, *>?,
        item: MultiItemEntity
    ) {
        val banner = holder?.getView<Banner<MallHomeInternalBean.DataDTO, HomeBannerAdapter>>(R.id.banner_mall_home)
        holder?.itemView?.tag?.let {
            (it as MutableList<Int>).run {
                // currentItem comes from the banner in the holder's layout; a page is reported
                // only if it is not already in the tag list.
                if (!contains(banner?.currentItem)) {
                    BuriedPointUtils.reportMallTopBannerExposure(banner?.currentItem)
                    // A null current page is stored as -1.
                    add(banner?.currentItem ?: -1)
                }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_mall_home_type_20
    }
}
