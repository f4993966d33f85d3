/*
 * Shows a device's power-consumption and emissions statistics in a two-page pager with a tab
 * indicator, or an empty-state group when there is nothing to show. onInitView binds the views,
 * fills the titles and fragments lists, builds the indicator and pager adapter, and then observes
 * the activity-scoped view model. Each time the fragment becomes visible, it requests statistics
 * for the device held in that view model. The view model callbacks and incoming
 * RecepStatisticEvent posts switch the screen between the content and the empty state.
 */
package com.ralbenia.intelligent.view.fragment.receptacles

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.base.baseus.adapter.FragmentAdapter
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.widget.TextSelectBoldTitleView
import com.valvodex.model.event.RecepStatisticEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.Subscribe

class ReceptaclesStatisticFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Scoped to the hosting activity, so a deviceDto set by other fragments of the same activity
     * is read here.
     */
    private val viewModel: ReceptaclesViewModel by activityViewModels()

    private lateinit var clRoot: ConstraintLayout
    private lateinit var toolbar: ComToolBar
    private lateinit var indicator: MagicIndicator
    private lateinit var viewpager: ViewPager
    private lateinit var ivNoneData: ImageView
    private lateinit var tvNoneData: TextView
    private lateinit var gpNoneData: Group


    /**
     * titles and fragments are parallel lists: index 0 is power consumption and index 1 is
     * emissions. Tab i selects page i, so both lists must be filled in the same order.
     */
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    private lateinit var adapter: FragmentAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_receptacles_statistic
    }

    fun h0() {
    }


    /**
     * The order matters: the navigator count reads titles and the adapter reads fragments, so both
     * are filled before initIndicator. Observing comes last, so its callbacks find every view
     * already bound.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        clRoot = rootView.findViewById(R.id.cl_root)
        toolbar = rootView.findViewById(R.id.toolbar)
        indicator = rootView.findViewById(R.id.indicator)
        viewpager = rootView.findViewById(R.id.viewpager)
        ivNoneData = rootView.findViewById(R.id.iv_none_data)
        tvNoneData = rootView.findViewById(R.id.tv_none_data)
        gpNoneData = rootView.findViewById(R.id.gp_none_data)
        initTitles()
        initFragments()
        initIndicator()
        observeViewModel()
    }

    /**
     * Runs on every return to visibility, so the statistics are requested again each time the page
     * is shown.
     */
    override fun onFragmentVisible() {

        try {
            // The cast is to a nullable type, so an empty deviceDto yields null and is handled by
            // the guard below.
            val devicesDTO = viewModel.deviceDto.currentValue() as HomeAllBean.DevicesDTO?
            if (devicesDTO?.model.isNullOrEmpty() || devicesDTO?.sn.isNullOrEmpty()) {
                return
            }
            // If deviceDto holds no device, or one without model or serial, the guard above returns,
            // so no request is sent.
            viewModel.requestPowerStatistics(
                this,
                viewModel.deviceDto.currentValue().model,
                viewModel.deviceDto.currentValue().sn
            )
        }catch (e:Exception){

        }
    }

    /**
     * Left empty; loading happens in onFragmentVisible.
     */
    override fun lazyFetchData() {
    }

    private fun observeViewModel() {
        // Passes this fragment and two callbacks: the first switches to content and the second to
        // the empty state.
        viewModel.observePowerStatistics(this, {
            showContent()
        }, {
            showEmptyState()
        })
    }

    override fun onEvent() {
        // The back button finishes the whole hosting activity rather than popping this fragment.
        toolbar.setBackClickListener {
            activity?.finish()
        }
    }


    private fun initFragments() {
        fragments.add(RecepPowerConsumeFragment.createInstance())
        fragments.add(RecepEmissionsFragment.newInstance())
    }

    private fun initTitles() {
        titles.add(getString(R.string.recp_power_comsumption))
        titles.add(getString(R.string.recp_emissions))
    }

    private fun initIndicator() {
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the two tabs evenly across the full width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                // MODE_EXACTLY keeps the underline a fixed 36dp wide whatever the title length,
                // 4dp tall with 2dp rounded ends.
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.roundRadius = ContextCompatUtils.dpToPx(2f).toFloat()
                indicator.lineWidth = ContextCompatUtils.dpToPx(36f).toFloat()
                indicator.lineHeight = ContextCompatUtils.dpToPx(4f).toFloat()
                indicator.setColors(ContextCompatUtils.getColor(R.color.c_6AB73A))
                return indicator
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = TextSelectBoldTitleView(context)
                simplePagerTitleView.text = (titles[index])

                // The selected tab grows from 12 to 14 and turns c_6AB73A, matching the underline
                // colour.
                simplePagerTitleView.setUnselectTextSize(12f)
                simplePagerTitleView.setSelectTextSize(14f)

                simplePagerTitleView.setNormalColor(ContextCompatUtils.getColor(R.color.c_111113))
                simplePagerTitleView.setSelectedColor(ContextCompatUtils.getColor(R.color.c_6AB73A))

                // A tap moves the pager to this tab's index. ViewPagerHelper.bind below carries
                // swipes back to the indicator.
                simplePagerTitleView.setOnClickListener {
                    viewpager.currentItem = index
                }

                return simplePagerTitleView
            }
        }

        // childFragmentManager makes the pages children of this fragment, so they follow its
        // lifecycle.
        adapter = FragmentAdapter(childFragmentManager)
        adapter.setup(activity, fragments)
        viewpager.adapter = adapter

        indicator.navigator = (commonNavigator)

        ViewPagerHelper.bind(indicator, viewpager)
    }

    /**
     * Opts this fragment in to event delivery, which onSubscribePageVisible depends on.
     */
    override fun needRegisterEvent(): Boolean {
        return true
    }

    @Subscribe
    fun onSubscribePageVisible(bean: RecepStatisticEvent) {
        // For example, an event with isVisible false hides the indicator and pager and shows the
        // empty group.
        if (bean.isVisible) {
            showContent()
        } else {
            showEmptyState()
        }
    }

    /**
     * tvNoneData's visibility serves as the marker of the current state, so repeated calls change
     * nothing. The empty state uses a c_FFFFFF background.
     */
    fun showEmptyState() {
        // already showing the empty state
        if (tvNoneData.isVisible) {
            return
        }

        indicator.visibility = View.GONE
        viewpager.visibility = View.GONE
        gpNoneData.visibility = View.VISIBLE
        clRoot.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FFFFFF))
    }

    /**
     * The guard reads the indicator's visibility, so if the layout starts with the indicator
     * visible, the first call is a no-op. The content state uses a c_f8f8f8 background.
     */
    private fun showContent() {
        // already showing the content
        if (indicator.isVisible) {
            return
        }

        indicator.visibility = View.VISIBLE

        viewpager.visibility = View.VISIBLE
        gpNoneData.visibility = View.GONE
        clRoot.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_f8f8f8))
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }


}
