/*
 * Shows charging statistics for the current device. It requests totals for that device and fills
 * the power and count texts, or shows an empty state. It also hands accounts, charge types and the
 * owner id to the shared history view model. A two-page ViewPager holding history and waveform
 * child fragments is built lazily; selecting a page swaps the two tab highlight colors and starts
 * or stops the waveform fragment's timer. Record-sync states from the shared setting view model
 * drive one loading dialog, and a successful upload reloads both the statistics and the history
 * records.
 */
package com.ralbenia.intelligent.view.activity.charging_station.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.ui.widget.LoadingWithStateDialog
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.AppState
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.runDelayed
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.valvodex.model.control.ChargingStationStatictisTotalBean
import com.valvodex.model.control.initIcons
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationHistoryViewModel
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable

class ChargingStationStatisticsFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * These view fields are assigned only in initViews, which onInitView runs first; reading any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var tv_total_power_consumption: TextView
    lateinit var tv_charge_times: TextView
    lateinit var vp_charging_station_statics: ViewPager
    lateinit var rtv_left_statistics: RoundTextView
    lateinit var rtv_right_statistics: RoundTextView
    lateinit var gp_show_data: Group
    lateinit var gp_no_data: Group

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_charging_station_statistics
    }

    /**
     * Refetches each time the fragment is shown again through show/hide, so the totals are current
     * after returning to it; becoming hidden triggers nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d("$logTag hidden= $hidden")
        if (!hidden) {
            fetchStatistics()
        }
    }

    override fun onInitView(bundle: Bundle?) {
        initViews()
        fetchStatistics()
        // In RTL the first page sits on the right, so c_FD6906 goes to the right tab here; this
        // matches the mapping onPageSelected applies for position 0 in RTL.
        if (AppState.isRtl()) {
            rtv_left_statistics.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_b1b1b1))
            rtv_right_statistics.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FD6906))
        }

    }

    /**
     * The adapter and its two child fragments are created here rather than in onInitView;
     * setCurrentItem with false jumps to the first page without a scroll animation.
     */
    override fun lazyFetchData() {
        Logger.d("load viewpager childFragment")
        initAdapter()
        vp_charging_station_statics.setCurrentItem(0, false)
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    /**
     * Both observers are bound to this fragment's lifecycle. Timeout, success and failure put a
     * status text in the dialog first, then dismiss it and toast after a delay.
     */
    override fun onEvent() {
        settingViewModel.recordsStateWrap.asLiveData().observe(this, { it ->
            when (it) {
                ChargingStationSettingFragmentViewModel.CHARGING_RECORDS_STATE_NO_RECORDS -> {
                    dismissLoadingDialog()
                    toastShow(R.string.str_no_new_data)
                }
                ChargingStationSettingFragmentViewModel.CHARGING_RECORDS_STATE_QUERYING -> {
                    showLoading(getString(R.string.str_data_synchronizationing))
                }
                ChargingStationSettingFragmentViewModel.CHARGING_RECORDS_STATE_TIMEOUT -> {
                    showLoading(getString(R.string.str_upload_failed))
                    // The timeout text stays up for 100 ms before the dialog closes and the
                    // failure toast appears.
                    runDelayed(100) {
                        dismissLoadingDialog()
                        toastShow(R.string.str_sync_failed)
                    }
                }
                -1 -> {
                    toastShow(getString(R.string.str_sync_interrupted))
                }
                // After 300 ms the totals are fetched again and the history records are refreshed,
                // so both views reflect the uploaded data.
                ChargingStationSettingFragmentViewModel.CHARGING_RECORDS_STATE_UPLOAD_SUCCESS -> {
                    showLoading(getString(R.string.str_upload_successful))
                    runDelayed(300) {
                        fetchStatistics()
                        historyViewModel.refreshRecords(true)
                        dismissLoadingDialog()
                        toastShow(R.string.str_data_synchronized)
                    }
                }
                ChargingStationSettingFragmentViewModel.CHARGING_RECORDS_STATE_UPLOAD_FAILED -> {
                    showLoading(getString(R.string.str_upload_failed))
                    runDelayed(300) {
                        dismissLoadingDialog()
                        toastShow(R.string.str_upload_failed)
                    }

                }
            }
        })

        // Progress is formatted with formatMoneyTwoDecimals and followed by a percent sign;
        // updateLoadingText does nothing while no dialog has been created yet.
        settingViewModel.uploadProgressWrap.asLiveData().observe(this, {
            updateLoadingText(
                getString(R.string.str_data_synchronizationing)
                        + ":" + it.formatMoneyTwoDecimals() + "%"
            )
        })
    }

    private fun initViews() {
        tv_total_power_consumption = rootView.findViewById(R.id.tv_total_power_consumption)
        tv_charge_times = rootView.findViewById(R.id.tv_charge_times)
        vp_charging_station_statics = rootView.findViewById(R.id.vp_charging_station_statics)
        rtv_left_statistics = rootView.findViewById(R.id.rtv_left_statistics)
        rtv_right_statistics = rootView.findViewById(R.id.rtv_right_statistics)
        gp_show_data = rootView.findViewById(R.id.gp_show_data)
        gp_no_data = rootView.findViewById(R.id.gp_no_data)
    }

    /**
     * Model, sn and serial come from the current device and are each null when there is none.
     * bindToLifecycle ties the subscription to this fragment. Callbacks are moved to the main
     * thread because they change views.
     */
    private fun fetchStatistics() {
        ControlImpl().getChargeStatistics(
            DeviceInfoModule.getInstance().currentDevice?.model,
            DeviceInfoModule.getInstance().currentDevice?.sn,
            DeviceInfoModule.getInstance().currentDevice?.serial,
            "2000-11"
        )
            .let { it as Flowable<ChargingStationStatictisTotalBean> }.compose(bindToLifecycle<ChargingStationStatictisTotalBean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<ChargingStationStatictisTotalBean>() {
                override fun onSuccess(t: ChargingStationStatictisTotalBean?) {
                    // initIcons runs on the charge type list before the copies below are made, so
                    // those copies are taken from the processed list.
                    t?.chargeTypes?.apply {
                        initIcons()
                    }
                    t?.apply {
                        // toMutableList hands the view model new lists; a null list on the bean is
                        // passed on as null.
                        historyViewModel.updateFilterLists(this.accounts?.toMutableList(), this.chargeTypes?.toMutableList())
                    }
                    // A count above zero shows the data group and hides the empty group; zero or
                    // less shows only the empty group.
                    if (t?.num!! > 0) {//有数据
                        gp_show_data.visibility = View.VISIBLE
                        gp_no_data.visibility = View.GONE
                        tv_total_power_consumption.text = "${t.electricityTotal}"
                        tv_charge_times.text = "${t!!.num}"
                        // The owner id is published to the history view model only when there is
                        // data.
                        historyViewModel.accountOwnerWrap.setValue(t.accountOwnerId)
                    } else {
                        gp_show_data.visibility = View.GONE
                        gp_no_data.visibility = View.VISIBLE
                    }
                }

                // A failed request shows the same empty state, hiding any totals from an earlier
                // successful fetch.
                override fun onError(ex: ResponseThrowable?) {
                    gp_show_data.visibility = View.GONE
                    gp_no_data.visibility = View.VISIBLE
                }
            })
    }

    /**
     * One dialog is created lazily by showLoading and reused for every sync state until onDestroy
     * releases it.
     */
    private var loadingDialog: LoadingWithStateDialog? = null

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun showLoading(content: String) {
        // The dismiss listener is attached once, when the dialog is first built.
        if (loadingDialog == null) {
            loadingDialog = LoadingWithStateDialog(activity)
            loadingDialog?.setOnDismissListener {
                // The check uses the state at dismiss time, so closing the dialog after success,
                // failure or timeout leaves the state unchanged.
                if (settingViewModel.getRecordsState() == ChargingStationSettingFragmentViewModel.CHARGING_RECORDS_STATE_QUERYING) {//同步终端数据过程中，强制取消，
                    //标记数据状态，终断同步数据
                    settingViewModel.setState(-1)
                }
            }
        }
        loadingDialog?.showText(content)
    }

    private fun updateLoadingText(content: String) {
        loadingDialog?.updateText(content)
    }

    /**
     * The listener is removed before dismissing, so closing the dialog during destroy cannot set
     * the state to -1 and report an interrupted sync.
     */
    override fun onDestroy() {
        loadingDialog?.setOnDismissListener(null)
        dismissLoadingDialog()
        loadingDialog = null
        super.onDestroy()
    }

    /**
     * List order is fixed: index 0 is history and index 1 is the waveform page, which
     * onPageSelected casts by index. With two pages, an offscreen limit of 2 keeps both alive.
     */
    private fun initAdapter() {
        fragments = arrayListOf<Fragment>().apply {
            add(ChargingStationHistoryFagmentV2())
            add(ChargingStationWaveFragment())
        }
        tabAdapter = TabStatisticsAdapter(childFragmentManager)
        vp_charging_station_statics.offscreenPageLimit = 2
        vp_charging_station_statics.adapter = tabAdapter
        vp_charging_station_statics.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val isRtl = AppState.isRtl()
                // In RTL the left tab belongs to the second page
                val realIsLeftTab = isRtl && position != 0 || !isRtl && position == 0
                val leftColorRes: Int = if (realIsLeftTab)
                    R.color.c_FD6906
                else
                    R.color.c_b1b1b1
                rtv_left_statistics.delegate.setBackgroundColor(ContextCompatUtils.getColor(leftColorRes))
                val rightColorRes: Int = if (realIsLeftTab)
                    R.color.c_b1b1b1
                else
                    R.color.c_FD6906
                rtv_right_statistics.delegate.setBackgroundColor(ContextCompatUtils.getColor(rightColorRes))
                // The waveform timer runs only while page 1 is selected and is stopped on any
                // other selection.
                val waveTabFragment = fragments!![1] as ChargingStationWaveFragment
                if (position != 1) {
                    waveTabFragment.stopTimer()
                } else {
                    waveTabFragment.startTimer()
                }
            }
        })
    }

    private fun titleForPage(position: Int): String {
        return ""
    }

    private var fragments: ArrayList<Fragment>? = null
    private var tabAdapter: TabStatisticsAdapter? = null

    /**
     * The adapter reads the outer fragments list, so initAdapter must assign that list before
     * attaching the adapter.
     */
    inner class TabStatisticsAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getCount(): Int {
            return fragments!!.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        /**
         * The list entry is replaced with the instance the base adapter returns, which after
         * recreation can be a fragment restored by childFragmentManager. This keeps index 1
         * pointing at the live waveform fragment the timer calls use.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position).also { fragments!![position] = it as Fragment }
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged treat every page as changed, so the pager
         * rebuilds them.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleForPage(position)
        }
    }

    /**
     * activityViewModels scopes both view models to the host activity, so they share state with
     * other fragments of that activity.
     */
    val settingViewModel by activityViewModels<ChargingStationSettingFragmentViewModel>()
    private val historyViewModel by activityViewModels<ChargingStationHistoryViewModel>()

    private val logTag = "ChargingStationStatisticsFragment"
}
