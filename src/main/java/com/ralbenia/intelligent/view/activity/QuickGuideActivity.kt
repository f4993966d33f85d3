/*
 * Shows a paged guide built from an EqRegulationBean passed in the intent, with a row of dot
 * indicators and a skip button. onInitView finds the views and calls getIntentData, which picks
 * the Chinese or US page list and calls resolveData. resolveData builds one fragment per entry
 * plus a trailing extra page, then creates the dots off the main thread. It then switches to the
 * main thread to select the first dot, attach the adapter and register the page listener. The
 * adapter and the listener both read the shared fragments list, which is filled before either of
 * them is attached.
 */
package com.ralbenia.intelligent.view.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.LanguageUtils
import com.valvodex.model.Descriptor
import com.valvodex.model.QuickGuideDataBean
import com.valvodex.model.control.EqRegulationBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.fragment.QuickGuideFragment
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/control_center/activities/QuickGuideActivity")
class QuickGuideActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>?, BaseModel?>?>() {
    /**
     * Assigned in onInitView, so onEvent must run after it for the skip listener to attach.
     */
    private lateinit var tv_skip: TextView
    private lateinit var viewpager_quick_guide: ViewPager
    private lateinit var ll_indicator: LinearLayout
    private var guideData: ArrayList<QuickGuideDataBean>? = null
    private var fragments: ArrayList<BaseFragment<*, *>>? = null
    private var adapter: QuickGuideAdapter? = null
    private var regulationData: EqRegulationBean? = null
    /**
     * A missing extra becomes the text "null" through toString, not an empty string.
     */
    private var deviceModel: String = ""
    /**
     * Holds one dot per fragment, in the same order as the pages. The list is filled once by
     * initIndicators.
     */
    private val indicators = ArrayList<ImageView>()
    private val onPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // For example, with three guide entries there are four fragments, so selecting
            // position 3 hides skip and positions 0 to 2 show it.
            override fun onPageSelected(position: Int) {
                Logger.d("selected position = $position")
                updateIndicator(position)
                ll_indicator.requestLayout()
                // Stays false while fragments is still null, so skip remains visible.
                val lastIndex = fragments?.let {
                    position == it.size - 1
                } ?: false
                tv_skip.visibility = if (lastIndex) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_qucik_guide
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        tv_skip = findViewById(R.id.tv_skip)
        viewpager_quick_guide = findViewById(R.id.viewpager_quick_guide)
        ll_indicator = findViewById(R.id.ll_indicator)
        getIntentData()
    }

    override fun onEvent() {
        tv_skip.setOnClickListener { onSkipClick(it) }
    }

    private fun getIntentData() {
        // A missing extra yields null, which leaves guideData null as well.
        regulationData = intent.getSerializableExtra("guide_data") as EqRegulationBean?
        deviceModel = intent.getStringExtra("guide_device_model").toString()
        // Only Chinese gets the cn pages. Every other language uses the us pages.
        guideData = if (LanguageUtils.isChineseLanguage()) {
            regulationData?.operate_guidepage_cn as ArrayList<QuickGuideDataBean>?
        } else {
            regulationData?.operate_guidepage_us as ArrayList<QuickGuideDataBean>?
        }
        resolveData()
    }

    fun onSkipClick(v: View) {
        finish()
    }

    fun resolveData() {
        lifecycleScope.launch(Dispatchers.Default) {
            val list = ArrayList<BaseFragment<*, *>>()
            for (i in 0 until guideData?.size!!) {
                list.add(QuickGuideFragment(guideData!![i], deviceModel))
            }
            // A final page is appended after the guide entries, so the page count is the number of
            // entries plus one.
            val lastPage = QuickGuideDataBean(
                "", Descriptor("", 0L),
                -1
            )
            list.add(QuickGuideFragment(lastPage, deviceModel))
            fragments = list
            // Runs before the switch to the main thread, so updateIndicator(0) finds every dot
            // already created.
            initIndicators()
            withContext(Dispatchers.Main) {
                updateIndicator(0)
                adapter = QuickGuideAdapter(supportFragmentManager)
                viewpager_quick_guide.adapter = adapter
                viewpager_quick_guide.offscreenPageLimit = 1
                viewpager_quick_guide.addOnPageChangeListener(onPageChangeListener)
            }
        }
    }

    /**
     * Only the first dot has no left margin. For four fragments, dots 1 to 3 each get a dp12 gap
     * before them.
     */
    fun initIndicators() {
        for (i in 0 until fragments!!.size) {
            indicators.add(createIndicatorView(i != 0))
        }
    }

    /**
     * Rebuilds the row from scratch: it clears the container, then re-adds every dot in order and
     * marks only the one at position as selected. A position outside the range leaves no dot
     * selected.
     */
    fun updateIndicator(position: Int) {
        ll_indicator.removeAllViews()
        val length = indicators.size
        for (j in 0 until length) {
            val indicatorView = indicators[j]
            indicatorView.isSelected = j == position
            val parent = indicatorView.parent
            // removeAllViews already detaches dots from ll_indicator. This check covers a dot
            // still held by some other parent, because addView would otherwise fail.
            if (parent != null) {
                val parentN = parent as ViewGroup
                parentN.removeView(indicatorView)
            }
            ll_indicator.addView(indicatorView)
        }
    }

    /**
     * Reads the outer fragments list on every call, so it must only be attached after resolveData
     * has assigned that list.
     */
    inner class QuickGuideAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragments!!.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Pages are kept; nothing is destroyed here.
        }

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes ViewPager treat every page as changed whenever the data set is
            // refreshed.
            return POSITION_NONE
        }
    }

    fun createIndicatorView(isNeedLeftMargin: Boolean): ImageView {
        val pointView = ImageView(this)
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The first dot is created with isNeedLeftMargin false, so its left margin stays at zero.
        if (isNeedLeftMargin) {
            params.leftMargin = resources.getDimensionPixelOffset(R.dimen.dp12)
        }
        pointView.setLayoutParams(params)
        // The selected look comes from the isSelected flag that updateIndicator sets on this view.
        pointView.setImageResource(R.drawable.round_bottom_indicator_icon)
        return pointView
    }
}
