/*
 * Hosts a two-page pager, with index 0 built from NRGStorageShowOutputFragment and index 1 from
 * NRGStorageShowInputFragment. It keeps the tabs, swipe lock and indicator in step with machine
 * state from the activity-scoped NRGViewModel. The pager gets its adapter only in lazyFetchData,
 * so tab colouring and page-change polling start after that call. A coroutine polls the view model
 * every pollInterval while the connect state is 2 and the fragment is visible, querying data for
 * whichever page is shown. Dictionary results decide whether to navigate to a login screen through
 * ARouter.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.widget.NoScrollViewPager
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.ralbenia.intelligent.view.viewmodel.setSchedulerAgentCheck
import com.flyco.roundview.RoundTextView
import com.hyphenate.helpdesk.model.OrderInfo
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NRGStorageHomeFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var viewPager: NoScrollViewPager
    private lateinit var leftTab: RoundTextView
    private lateinit var rightTab: RoundTextView

    private lateinit var indicatorGroup: Group


    /**
     * Page indices: secondPosition is the left page (index 0) and primaryPosition is the right
     * page (index 1), matching the left and right tab colours in onPageSelected.
     */
    val secondPosition: Int = 0
    val primaryPosition: Int = 1

    private val viewModel: NRGViewModel by activityViewModels()

    private lateinit var adapter: TabShowAdapter

    private lateinit var fragments: ArrayList<Fragment>


    /**
     * Handle of the running poll loop, null when none runs, so cancelPolling can be called any
     * number of times.
     */
    private var pollingJob: Job? = null
    private var pollInterval = 3000L // 轮询间隔（毫秒）

    override fun getLayoutId(): Int = R.layout.fragment_ngr_show

    override fun onInitView(bundle: Bundle?) {
        viewPager = rootView.findViewById(R.id.vp_ngr_show)
        leftTab = rootView.findViewById(R.id.rtv_left_show)
        rightTab = rootView.findViewById(R.id.rtv_right_show)

        indicatorGroup = rootView.findViewById(R.id.group_indicator)
        val devicesDTO = viewModel.deviceDto
        // With device status 2 the first selectPage is skipped, leaving the swipe lock and
        // indicator as the layout sets them.
        if (devicesDTO?.status == 2) {
            return
        }
        selectPage(primaryPosition)
    }

    override fun lazyFetchData() {
        initAdapter()
        initListeners()
        // Runs after the selectPage call inside initAdapter, so the pager ends on the left page
        // (index 0).
        viewPager.setCurrentItem(0, false)
    }



    private fun initAdapter() {
        fragments = arrayListOf(NRGStorageShowOutputFragment(), NRGStorageShowInputFragment())
        adapter = TabShowAdapter(childFragmentManager)
        // A limit equal to the page count keeps both child pages attached, so switching tabs does
        // not recreate them.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                //更新tab背景色
                if (position == 0) {
                    leftTab.delegate.backgroundColor = ContextCompatUtils.getColor(R.color.c_FD6906)
                    rightTab.delegate.backgroundColor = ContextCompatUtils.getColor(R.color.c_b1b1b1)
                } else {
                    leftTab.delegate.backgroundColor = ContextCompatUtils.getColor(R.color.c_b1b1b1)
                    rightTab.delegate.backgroundColor = ContextCompatUtils.getColor(R.color.c_FD6906)
                }

                // Restarting here also resets the timer, so the first query for the newly selected
                // page comes a full pollInterval later.
                updatePolling()
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        selectPage(primaryPosition)
    }

    /**
     * Swaps between the two pages: 0 gives 1, and any other value gives 0.
     */
    private fun getAlternatePosition(currentPosition: Int): Int {
        return if (currentPosition == secondPosition) {
            primaryPosition
        } else {
            secondPosition
        }
    }

    /**
     * Locks swiping and hides the indicator; only showIndicator unlocks swiping and shows it
     * again.
     */
    private fun selectPage(position: Int) {
        viewPager.setNoScroll(true)
        if (viewPager.currentItem == position) {
            viewPager.setCurrentItem(getAlternatePosition(position), false)
        }
        if (indicatorGroup.visibility == View.VISIBLE)
            indicatorGroup.visibility = View.GONE
    }

    /**
     * The early return means a repeated state-3 event leaves swiping and visibility unchanged.
     */
    private fun showIndicator() {
        if (indicatorGroup.visibility == View.VISIBLE) {
            return
        }
        viewPager.setNoScroll(false)
        indicatorGroup.visibility = View.VISIBLE
    }

    // 启动轮询
    private fun startPolling() {
        cancelPolling() // 1. 先取消已有任务（避免多个协程同时运行）

        // 2. 使用 lifecycleScope 绑定 Fragment 生命周期（Fragment 销毁时自动取消协程）
        pollingJob = lifecycleScope.launch {
            while (isActive) { // 3. 检查协程是否活跃（避免取消后继续执行）
                // 4. 执行轮询逻辑
                delay(pollInterval) // 5. 延迟一段时间（如 3 秒）

                viewModel.queryBasicInfo()

                Logger.d("loop query...")
                if (viewPager.currentItem == 0) {
                    viewModel.dispatchByPortType()
                } else {
                    viewModel.dispatchByWorkMode()
                }
            }
        }
    }

    // 取消轮询
    private fun cancelPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    // 页面显示时恢复轮询
    override fun onFragmentVisible() {
        super.onFragmentVisible()
        updatePolling()
    }

    // 页面隐藏时暂停轮询
    override fun onFragmentInvisible() {
        super.onFragmentInvisible()
        cancelPolling()
    }

    /**
     * Polling runs only while the connect state is 2 and the fragment is visible; every other case
     * stops it.
     */
    private fun updatePolling() {
        if (viewModel.connectState == 2) {
            if (isFragmentVisible) {
                // startPolling cancels any earlier job first, so calling this again only restarts
                // the loop and its timer.
                startPolling()// 启动轮询
            } else {
                cancelPolling() // 取消轮询
            }
        } else {
            cancelPolling()
        }

    }

    private fun goToLogin() {
        // The cast needs a non-null String value; null or another type throws here.
        val sSChedulerAgent = viewModel.schedulerAgentWrap.value as String
        if (sSChedulerAgent.isNotEmpty()) {
            val orderInfo = OrderInfo().title("").price("").desc("").imageUrl("")
            // A non-empty agent opens the login route with an OrderInfo whose fields are all empty
            // strings.
            ARouter.getInstance().build("/easeui/activities/LoginActivity")
                .withInt("img_selected", 0)
                .withString("schedule_agent", sSChedulerAgent)
                .withParcelable("p_goods_content", orderInfo)
                .withInt("message_to", 1).navigation()
        } else {
            showDialog()

            // With no agent yet, the dictionary is fetched again with true. Its result reaches the
            // ngrDict observer, which dismisses this dialog and may call goToLogin.
            viewModel.controlRequest.fetchNgrDict(true)
        }

    }

    private fun initListeners() {
    }

    override fun onFragmentFirstVisible() {
        // The first visible fetch passes false; the ngrDict observer still decides whether
        // goToLogin runs.
        viewModel.controlRequest.fetchNgrDict(false)
    }

    override fun onEvent() {
        // Each connect state change re-checks polling; state 0 also resets the page selection.
        viewModel.getConnectStateLiveData().observe(this) {
            updatePolling()
            if (viewModel.connectState == 0) {
                selectPage(primaryPosition)
            }
        }

        //界面刷新
        viewModel.refreshLive.observe(this) {
            //更新显示数据
            with(viewModel) {
                // A refresh reloads basic info, status and settings, then the shown page's data.
                // Page 1 also queries the input status group while DC is active.
                queryBasicInfo()
                queryAllStatus()
                querySettings()
            }
            //查询界面数据
            if (viewPager.currentItem == 0) {
                viewModel.dispatchByPortType()
            } else {
                viewModel.dispatchByWorkMode()
                if (viewModel.isDcActive()) {
                    viewModel.queryInStatusGroup()
                }
            }
        }

        //字典数据查询结果
        viewModel.controlRequest.ngrDict.observe(this) {
            dismissDialog()
            it?.let {
                lifecycleScope.launch(Dispatchers.Default) {
                    // Both conditions must hold; a null isJump counts as false, so no navigation
                    // happens.
                    if (viewModel.setSchedulerAgentCheck(it) && it.isJump == true) {
                        goToLogin()
                    }
                }

            }
        }

        // Errors show a toast and close the dialog opened by goToLogin.
        viewModel.controlRequest.ngrDictError.observe(this) {
            toastShow(it)
            dismissDialog()
        }

        viewModel.loginLive.observe(this) {
            goToLogin()
        }

        //刷新状态
       viewModel.machineStatesLive.observe(this) {
            // States 0 and 1 lock on the primary page and 2 locks on the second page. State 3
            // unlocks swiping with the indicator; other values change nothing.
            when (it) {
                0,
                1,
                -> {
                    selectPage(primaryPosition)
                }

                2 -> {
                    selectPage(secondPosition)
                }

                3 -> {
                    // The move to the second page happens only on a state-3 event while the
                    // indicator is hidden; once it shows, the user's chosen page is kept.
                    if (viewPager.currentItem == primaryPosition) {
                        if (indicatorGroup.visibility != View.VISIBLE) {
                            viewPager.setCurrentItem(secondPosition, false)
                        }
                    }
                    showIndicator()
                }
            }
        }
    }

    /**
     * The fm!! throws if no manager is passed. Pages are served from the fragments list built in
     * initAdapter, which must run before the pager asks for items.
     */
    inner class TabShowAdapter constructor(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {


        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and rebuild it.
            return POSITION_NONE
        }
    }

    /**
     * This fragment supplies no view implementation and, below, registers for no events.
     */
    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

}
