/*
 * Shows the Wi-Fi networks a device can be set up on and lets the user pick one, skip, enter one
 * manually or close. The shared activity ViewModel decides which presenter is chosen, and that
 * presenter supplies the texts, visibility flags, list data and click handling. Fetched lists
 * return through successCallback or errorCallback and are sized and shown by
 * calculateRecyclerViewHeight, which also stores them as the presenter's lastDisplayedList. The
 * binding must exist before onViewCreated, and the presenter before initView, because each later
 * step reads from both.
 */
package com.calverex.smart.activator.input.wifi.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.core.kit.utils.logw
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.R
import com.calverex.smart.activator.input.wifi.adapter.WifiFreqListAdapter
import com.calverex.smart.activator.input.wifi.databinding.FragmentWifiFreqTypeListBinding
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.input.wifi.presenter.AbsWifiListDataOperator
import com.calverex.smart.activator.input.wifi.presenter.ApHotSpotListPresenter
import com.calverex.smart.activator.input.wifi.presenter.FailureDeviceWIfiListPresenter
import com.calverex.smart.activator.input.wifi.presenter.MatterWifiListPresenter
import com.calverex.smart.activator.input.wifi.presenter.PreWifiListPresenter
import com.calverex.smart.activator.input.wifi.presenter.WifiFreqTypePresenter
import com.calverex.smart.activator.input.wifi.viewmodel.InputWifiHomeViewModel
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.extension.navigateAction
import com.calverex.smart.activator.ui.kit.utils.getScreenHeight
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

class WifiItemListFragment :Fragment() {

    /**
     * Scoped to the activity, so flags such as isPauseState, isMatter and isPlugPlayActiveQuery
     * are shared with other screens of the same activity.
     */
    private val activityViewModel: InputWifiHomeViewModel by activityViewModels()

    private lateinit var binding: FragmentWifiFreqTypeListBinding

    /**
     * Assigned only in initPresenter; the callbacks, runnables and onDestroyView all dereference
     * it.
     */
    private lateinit var mPresenter: AbsWifiListDataOperator

    private lateinit var mAdapter: WifiFreqListAdapter

    /**
     * On success, the title is replaced only when the presenter offers a non-empty finish title. A
     * null list reaches the height calculation as null (zero items) but reaches the presenter as
     * an empty list, together with whether the request came from the refresh button.
     */
    private val successCallback = { list: List<AbsWifiListDataOperator.WifiListItemBean>? ->
        mPresenter.refreshFinishTitleName()?.takeIf { it.isNotEmpty() }?.let {
            binding.tvTitle.text = mPresenter.refreshFinishTitleName()
        }
        calculateRecyclerViewHeight(list)
        mPresenter.onWifiListSuccess(list ?: emptyList(), mPresenter.lastWasRefresh)
    }

    /**
     * The error can arrive after the fragment is detached, so views and resources are touched only
     * while it is added, but the presenter is always told.
     */
    private val errorCallback = { errorCode: String?, errorMsg: String? ->
        loge("startScanWithType onError ,errorCode = $errorCode, errorMsg:$errorMsg")
        if (isAdded) {
            binding.tvTitle.text =
                getString(com.calverex.smart.activator.input.wifi.R.string.activator_wifi_not_available_please_change)
            mAdapter.setDataList(emptyList())
            // Cleared together with the adapter so that item-index lookups and later remeasures do
            // not use entries that are no longer shown.
            mPresenter.lastDisplayedList = emptyList()
        }
        mPresenter.onWifiListError(errorCode, errorMsg, mPresenter.lastWasRefresh)
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTitle.text =
            getString(com.calverex.smart.activator.input.wifi.R.string.thing_detect_network_status)
        binding.leftActionIcon.setOnClickListener {
            onCloseClick()
        }
        binding.rightActionIcon.setOnClickListener {
            onCloseClick()
        }
        // The presenter is created before initView because initView reads every text and flag from
        // it and starts the first data load.
        initPresenter()
        initView()
        initListener()
        ThingActivatorEventPointsUploadKit.getInstance().exposeWifi24GDialog()
        mPresenter.onPageShown()
    }


    private fun initPresenter() {
        // The checks are made in priority order: pause state first, then Matter (forceSelectWifi
        // picks the pre-list presenter), then AP mode, and otherwise the frequency-type presenter.
        val presenter: AbsWifiListDataOperator = if (activityViewModel.isPauseState) {
            FailureDeviceWIfiListPresenter(
                requireContext(),
                activityViewModel,
                this
            )
        } else if (activityViewModel.isMatter) {
            if (activityViewModel.forceSelectWifi) {
                PreWifiListPresenter(requireContext(), activityViewModel, this)
            } else {
                MatterWifiListPresenter(requireContext(), activityViewModel, this)
            }
        } else if (activityViewModel.configModeEnum == ConfigModeEnum.AP) {
            // Only the AP and frequency-type presenters receive the callbacks at construction;
            // refreshWifiList still passes them to whichever presenter is active.
            ApHotSpotListPresenter(
                requireContext(),
                activityViewModel,
                this,
                successCallback,
                errorCallback
            )
        } else {
            WifiFreqTypePresenter(
                requireContext(),
                activityViewModel,
                this,
                successCallback,
                errorCallback
            )
        }
        mPresenter = presenter
    }

    private fun initRecyclerView() {
        mAdapter = WifiFreqListAdapter(requireContext()) { item ->
            val index = mPresenter.lastDisplayedList?.indexOf(item)?.takeIf { it >= 0 }
            mPresenter.onWifiItemSelected(item, index)
            mPresenter.onClickWifiItem(item)
        }

        binding.recyclerview.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL, false
        )
        binding.recyclerview.adapter = mAdapter
    }

    private fun initView() {
        binding.tvTitle.text = mPresenter.titleName()
        binding.tv24gTitle.text = mPresenter.secondTitleName()
        binding.ivRefreshWifi.isVisible = mPresenter.refreshButtonVisible()
        binding.tvNotFindWifi.isVisible = mPresenter.notFindMyWifiVisible()
        binding.rlSkipWifi.isVisible = mPresenter.skipWifiInputVisible()
        binding.tvChooseOtherHotspot.isVisible = mPresenter.chooseOtherHotSpotVisible()
        binding.llManualInput.isVisible = mPresenter.manualInputVisiable()
        binding.leftActionIcon.isVisible = mPresenter.toolBarLeftActionButtonVisible()
        initRecyclerView()
        // The load is posted rather than run directly so that it runs after layout, when the
        // header and footer views have real heights for the size calculation.
        refreshData()
    }


    private fun initListener() {
        binding.ivRefreshWifi.setOnClickListener {
            // 上报用户操作行为
            if (mPresenter is WifiFreqTypePresenter) {
                ThingActivatorEventPointsUploadKit.getInstance().clickWifi24GDialogRefresh()
            }
            // The presenter is notified and lastWasRefresh is set before the fetch starts, so the
            // callbacks report this result as a refresh.
            mPresenter.onRefreshClick()
            mPresenter.lastWasRefresh = true
            val animation = AnimationUtils.loadAnimation(
                context,
                com.calverex.smart.activator.input.wifi.R.anim.anim_config_wifi_progress
            )
            val lin = LinearInterpolator()
            animation.interpolator = lin
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    // The scan starts as soon as the spin animation begins, so each tap triggers
                    // exactly one fetch.
                    refreshWifiList()
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Clearing on end stops the icon from keeping its final animated transform.
                    it.clearAnimation()
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
            it.startAnimation(animation)
        }

        binding.llManualInput.setOnClickListener {
            mPresenter.onClickManualInput()
        }

        binding.rlSkipWifi.setOnClickListener {
            mPresenter.onSkipWifiClick()
            // While a plug-and-play query is active, skipping leaves the flow directly; otherwise
            // it navigates to the BLE tip screen.
            if (activityViewModel.isPlugPlayActiveQuery) {
                ActivatorInputWifiManager.quit(requireActivity(), InputWifiClickTypeEnum.SKIP)
            } else {
                // Walk up the fragment hierarchy to find the hosting NavController
                var fragment: Fragment? = this@WifiItemListFragment
                var navController: NavController? = null
                // At each level the fragment itself is checked, then the primary navigation
                // fragment of its parent manager, before moving up to the parent fragment. If no
                // NavHostFragment is found, navController stays null and the navigation is
                // silently skipped.
                while (fragment != null) {
                    if (fragment is NavHostFragment) {
                        navController = fragment.navController
                        break
                    }
                    val primaryNavigationFragment = fragment.parentFragmentManager.primaryNavigationFragment
                    if (primaryNavigationFragment is NavHostFragment) {
                        navController = primaryNavigationFragment.navController
                        break
                    }
                    fragment = fragment.parentFragment
                }
                navController?.navigateAction(R.id.action_ble_activator_tip)
            }
        }

        binding.tvNotFindWifi.setOnClickListener {
            ActivatorInputWifiManager.quit(requireActivity(), InputWifiClickTypeEnum.NOT_FIND_WIFI)
        }

        binding.tvChooseOtherHotspot.setOnClickListener {
            mPresenter.onClickChooseOtherHotspot()
        }

        initBackPressed()
    }

    private fun initBackPressed() {
        // The callback is enabled from the start and tied to viewLifecycleOwner, so it handles
        // back presses only while this view exists and is then removed on its own.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onCloseClick()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    private fun onCloseClick() {
        // The presenter is always told first. With a plug-and-play query active, the user is asked
        // to confirm instead. Otherwise the back stack is popped unless this is the graph's start
        // destination, and if that happens or the pop fails, the flow quits with CANCEL.
        mPresenter.onCloseClick()
        if (activityViewModel.isPlugPlayActiveQuery) {
            showPlugPlayQuitConfirmDialog()
            return
        }
        val navController = findNavController()
        val isAtStartDestination = navController.currentDestination?.id == navController.graph.startDestination
        if (!isAtStartDestination && navController.popBackStack()) {
            return
        }
        ActivatorInputWifiManager.quit(requireActivity(), InputWifiClickTypeEnum.CANCEL)
    }

    private val refreshDataRunnable = Runnable {
        // An initial list the presenter already holds is shown directly; only when there is none
        // is a scan started.
        val initListData = mPresenter.getInitListData()
        if (initListData.isNullOrEmpty()) {
            refreshWifiList()
        } else {
            calculateRecyclerViewHeight(mPresenter.getInitListData())
        }
    }

    private val remeasureRunnable = Runnable {
        // The last shown list is laid out again so the height matches the new screen size.
        mPresenter.lastDisplayedList?.let { calculateRecyclerViewHeight(it) }
    }

    private fun refreshData() {
        view?.post(refreshDataRunnable)
    }

    private fun refreshWifiList() {
        mPresenter.refreshWifiList(successCallback, errorCallback)
    }

    /**
     * The list height is the smaller of the space left and the rows' total height. The space left
     * is the screen height minus the toolbar and title block, the bottom block, the status bar
     * plus 16dp, a 32dp bottom margin, and the navigation bar height (30dp when that height is 0).
     * Example in px: 2000 - 300 - 200 - 100 - 96 - 90 = 1214. At 192 px per 64dp row, 5 rows give
     * 960, so the list is 960 high; 10 rows need 1920, so it is capped at 1214 and scrolls.
     */
    private fun calculateRecyclerViewHeight(
        resultList: List<AbsWifiListDataOperator.WifiListItemBean>?,
    ) {
        // This guard is needed because the method is reached from asynchronous callbacks and
        // posted runnables that may outlive the fragment's attachment.
        if (!isAdded) {
            logw("calculateRecyclerViewHeight fragment not added return")
            return
        }
 
        logi("calculateRecyclerViewHeight itemCount = ${resultList?.size}")
        // With no items the total row height is 0, so the list collapses to 0 height whenever
        // there is positive space left.
        val itemCount = resultList?.size ?: 0
        val topMargin = requireContext().resources.getDimension(com.calverex.dimencompat.R.dimen.thing_dp_16).toInt()
        val bottomMargin = requireContext().resources.getDimension(com.calverex.dimencompat.R.dimen.thing_dp_32).toInt()
        val screenHeight = getScreenHeight(requireContext())
        val itemHeight = requireContext().resources.getDimension(com.calverex.dimencompat.R.dimen.thing_dp_64)
        val statusBarHeight = topMargin + ThingBarUtils.getStatusBarHeight()
        val itemTotalHeight = itemCount * itemHeight
        val topHeight =
            binding.flToolbar.height + binding.tvTitle.height + binding.llSecondTitle.height
        val bottomHeight =
            binding.llMiddle.height + binding.tvNotFindWifi.height + binding.divideView.height
        logi(
            ("screenHeight = $screenHeight"
                    + ",topHeight = $topHeight"
                    + ", bottomHeight = $bottomHeight"
                    + ", statusBarHeight = $statusBarHeight")
        )
        val residualHeight = screenHeight - topHeight - bottomHeight - statusBarHeight - bottomMargin -
                if (0 == ThingBarUtils.getNavBarHeight()) resources.getDimension(com.calverex.dimencompat.R.dimen.thing_dp_30)
                    .toInt() else ThingBarUtils.getNavBarHeight()
        logi("binding.divideView.height = ${binding.divideView.height},bili = ${binding.divideView.height / requireContext().resources.getDimension(com.calverex.dimencompat.R.dimen.thing_dp_24)}")
        logi("residualHeight = $residualHeight, itemTotalHeight = $itemTotalHeight")
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            if (residualHeight <= itemTotalHeight) residualHeight else itemTotalHeight.toInt()
        )
        lp.bottomMargin = bottomMargin
        binding.recyclerview.layoutParams = lp
        // The adapter and lastDisplayedList are updated together so that click-index lookups match
        // what is on screen.
        mAdapter.setDataList(resultList)
        mPresenter.lastDisplayedList = resultList
    }

    private fun showPlugPlayQuitConfirmDialog() {
        // The dialog is not shown when the fragment has no activity or the activity is already
        // finishing.
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        FamilyDialogUtils.showConfirmAndCancelDialog(
            activity,
            getString(R.string.thing_activator_skip_wifi_plugplay_actived_title),
            getString(R.string.thing_activator_skip_wifi_plugplay_actived_desc),
            getString(R.string.thing_alert_confirm),
            getString(R.string.cancel),
            object : BooleanConfirmAndCancelListener {
                override fun onConfirm(anything: Any?): Boolean {
                    // The presenter hears of the confirmation even when the fragment is gone, but
                    // quitting needs requireActivity, so it happens only while the fragment is
                    // still added.
                    mPresenter.onCloseConfirm()
                    if (!isAdded) {
                        return true
                    }
                    ActivatorInputWifiManager.quit(requireActivity(), InputWifiClickTypeEnum.SKIP)
                    return true
                }

                override fun onCancel(anything: Any?): Boolean {
                    mPresenter.onCloseCancel()
                    return true
                }
            }
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The remeasure is posted so that it runs after the new configuration has been laid out
        // and the view heights are up to date.
        view?.post(remeasureRunnable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The binding is created here, before onViewCreated, which relies on it for every view
        // access.
        binding = FragmentWifiFreqTypeListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending posted runnables are removed so that no load or remeasure runs against a
        // torn-down view, and then the presenter is released.
        view?.removeCallbacks(refreshDataRunnable)
        view?.removeCallbacks(remeasureRunnable)
        mPresenter.onDestory()
    }
}
