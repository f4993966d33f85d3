/*
 * Everything is built in onInitView from the guide_video_v2 bean and the device model extra,
 * before the adapter is attached. When the bean is missing, the pager has no pages. Every fragment
 * gets nextPage as its callback, and the adapter reads the shared fragments list, so its order is
 * the page order.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.model.control.EqRegulationBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.fragment.QuickGuideFragmentV2
import com.ralbenia.intelligent.view.activity.headphones.fragment.QuickGuideVideoFragment

/**
 * Guide shown for a device model: the splash video first when it has a url, then one page per
 * operate_guidepage entry. Each page's button moves to the next page; after the last the screen
 * closes, as the skip button does.
 */
@Route(path = "/control_center/activities/headphones/QuickGuideActivityV2")
class QuickGuideActivityV2 :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>?, BaseModel?>?>() {
    private lateinit var tv_skip: TextView
    private lateinit var viewpager_quick_guide: ViewPager
    /**
     * Filled once in onInitView before the adapter is set; position in this list is the pager
     * position.
     */
    private val fragments = ArrayList<BaseFragment<*, *>>()

    override fun getLayoutId(): Int {
        return R.layout.activity_qucik_guide
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        tv_skip = findViewById(R.id.tv_skip)
        viewpager_quick_guide = findViewById(R.id.viewpager_quick_guide)
        val regulationData = intent.getSerializableExtra("guide_video_v2") as EqRegulationBean?
        val deviceModel = intent.getStringExtra("guide_device_model_v2").orEmpty()
        // The splash page is added only when its url is not empty.
        regulationData?.splash?.takeIf { !TextUtils.isEmpty(it.url) }?.let {
            fragments.add(QuickGuideVideoFragment(it, deviceModel, ::nextPage))
        }
        val guidePages = regulationData?.operate_guidepage.orEmpty()
        guidePages.forEachIndexed { i, page ->
            fragments.add(QuickGuideFragmentV2(page, deviceModel, i == guidePages.size - 1, ::nextPage))
        }
        viewpager_quick_guide.adapter = QuickGuideAdapter(supportFragmentManager)
    }

    override fun onEvent() {
        tv_skip.setOnClickListener { finish() }
    }

    private fun nextPage(state: Int) {
        // With a splash and 2 pages there are 3 fragments. From item 2, next is 3, which is not
        // below 3, so the screen closes.
        val next = viewpager_quick_guide.currentItem + 1
        if (next < fragments.size) {
            viewpager_quick_guide.currentItem = next
        } else {
            finish()
        }
    }

    inner class QuickGuideAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Returns the instances already built rather than creating new ones per position.
         */
        override fun getCount(): Int = fragments.size

        override fun getItem(position: Int): Fragment = fragments[position]
    }
}
