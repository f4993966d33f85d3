/*
 * Shows two wave pages in a pager whose swiping and tab indicator follow state from the
 * activity-scoped NRGViewModel. onInitView binds the views, resets the wave data and, for a device
 * with status 2, queries machine states. The first visible callback builds the adapter with the
 * output page at index 0 and the input page at index 1. onEvent routes three LiveData streams into
 * handlers that lock, unlock or switch pages. Visibility changes are broadcast through EventBus.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.widget.NoScrollViewPager
import com.valvodex.model.event.RightIconEvent
import com.valvodex.model.event.WaveParentVisibleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.flyco.roundview.RoundTextView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class NRGStorageWaveFragment : LazyFragment<BaseModel,BasePresenter<BaseView<Any>,BaseModel>>() {
    lateinit var waveViewPager: NoScrollViewPager
    lateinit var leftTabView: RoundTextView
    lateinit var rightTabView: RoundTextView
    lateinit var tabAdapter: TabShowAdapter
    lateinit var indicatorGroup: Group
    private var fragmentList: ArrayList<Fragment>? = null
    private var currentPosition = 0
    /**
     * rightPosition is page index 0 (output) and leftPosition is index 1 (input), matching the
     * order set in initAdapter; resolveTargetPosition flips between these two values only.
     */
    var rightPosition = 0
    val leftPosition = 1
    private val viewModel by activityViewModels<NRGViewModel>()

    override fun getViewImp(): BaseView<*>? = null

    override fun getLayoutId() = R.layout.fragment_ngr_wave

    private fun initDefaultState() {

    }

    override fun onFragmentFirstVisible() {
        initAdapter()
        initDefaultState()
        // initAdapter must run before this call, because it is what sets the pager's adapter.
        waveViewPager.setCurrentItem(0, false)
    }

    override fun onFragmentVisible() {
        EventBus.getDefault().post(WaveParentVisibleEvent(true))
    }

    override fun onFragmentInvisible() {
        EventBus.getDefault().post(WaveParentVisibleEvent(false))
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun lazyFetchData() {
    }

    override fun onEvent() {
        // The values are cast with as, so a refresh value that is not a Boolean or a machine state
        // that is not an Int throws ClassCastException.
        viewModel.refreshLive.observe(this) { refreshOnLoad(it as Boolean) }
        viewModel.getConnectStateLiveData().observe(this) { onWaveModeChanged(it) }
        viewModel.machineStatesLive.observe(this) { onWaveStateChanged(it as Int) }
    }

    /**
     * The flag is ignored; every emission resets the wave data and queries machine states again.
     */
    private fun refreshOnLoad(it: Boolean) {
        viewModel.resetWaveData()
        viewModel.queryMachineStates()
    }

    private fun onWaveModeChanged(it: Int) {
        // The emitted value is ignored and viewModel.connectState picks the branch: 2 schedules a
        // reset and query 300 ms later on the computation scheduler, 0 locks the pager off the
        // input page, and any other value does nothing.
        if (viewModel.connectState == 2) {
            // Refresh the wave data after a short delay
            Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation()).subscribe {
                    viewModel.resetWaveData()
                    viewModel.queryMachineStates()
                }
        } else if (viewModel.connectState == 0) {
            hideTabIndicator(leftPosition)
        }
    }

    private fun onWaveStateChanged(it: Int) {
        // States 0 and 1 keep the pager off index 1, state 2 keeps it off index 0, and state 3
        // unlocks swiping and shows the indicator; other values change nothing.
        when (it) {
            0, 1 -> {
                hideTabIndicator(leftPosition)
            }
            2 -> {
                hideTabIndicator(rightPosition)
            }
            3 -> {
                // While on index 1 with the indicator still hidden, state 3 first jumps to index
                // 0, so the newly unlocked pager opens on the output page.
                if (waveViewPager.currentItem == leftPosition) {
                    if (indicatorGroup.visibility != View.VISIBLE) {
                        waveViewPager.setCurrentItem(rightPosition, false)
                    }
                }
                showTabIndicator()
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        waveViewPager = rootView.findViewById(R.id.vp_ngr_wave) as NoScrollViewPager
        leftTabView = rootView.findViewById(R.id.rtv_left_show) as RoundTextView
        rightTabView = rootView.findViewById(R.id.rtv_right_show) as RoundTextView
        indicatorGroup = rootView.findViewById(R.id.group_indicator) as Group
        viewModel.resetWaveData()
        val dto = viewModel.deviceDto
        // A missing device or any status other than 2 locks the pager off index 1 without
        // querying.
        if (dto == null || dto.status != 2) {
            hideTabIndicator(leftPosition)
        } else {
            viewModel.queryMachineStates()
        }
    }

    /**
     * fm!! throws if the manager passed in is null; the pages come from fragmentList, which
     * initAdapter must fill before the pager asks for them.
     */
    inner class TabShowAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList!![position]
        }

        override fun getCount(): Int {
            return fragmentList!!.size
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager drop and rebuild its pages on each
            // notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE
        }
    }

    private fun initAdapter() {
        fragmentList = ArrayList()
        fragmentList!!.add(NRGStorageWaveOutputFragment())
        fragmentList!!.add(NRGStorageWaveInputFragment())
        tabAdapter = TabShowAdapter(childFragmentManager)
        // The limit equals the page count, so both pages stay alive instead of being destroyed off
        // screen.
        waveViewPager.offscreenPageLimit = fragmentList!!.size
        waveViewPager.adapter = tabAdapter
        waveViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Index 0 gives the left tab the highlight color and the right tab the grey one, and
            // index 1 swaps them; only index 0 also posts RightIconEvent(false).
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    leftTabView.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FD6906))
                    rightTabView.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_b1b1b1))
                } else {
                    leftTabView.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_b1b1b1))
                    rightTabView.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FD6906))
                }
                currentPosition = position
                if (position == 0) {
                    EventBus.getDefault().post(RightIconEvent(false))
                }
            }
        })
    }

    private fun showTabIndicator() {
        waveViewPager.setNoScroll(false)
        indicatorGroup.visibility = View.VISIBLE
    }

    /**
     * Disables swiping and, if the pager is on the given page, moves to the other one. Example: on
     * index 1 with position 1, resolveTargetPosition returns 0 and the pager jumps there without
     * animation.
     */
    private fun hideTabIndicator(position: Int) {
        waveViewPager.setNoScroll(true)
        if (waveViewPager.currentItem == position) {
            waveViewPager.setCurrentItem(resolveTargetPosition(position), false)
        }
        if (indicatorGroup.visibility == View.VISIBLE) {
            indicatorGroup.visibility = View.GONE
        }
    }

    /**
     * The parameter shadows the field currentPosition: rightPosition (0) maps to leftPosition (1),
     * and any other value maps to rightPosition (0).
     */
    private fun resolveTargetPosition(currentPosition: Int) =
        if (currentPosition == rightPosition) leftPosition else rightPosition

}
