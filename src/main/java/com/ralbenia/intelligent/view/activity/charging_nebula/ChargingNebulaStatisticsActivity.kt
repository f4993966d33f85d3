/*
 * Shows a charging station's charge statistics: a summary header loaded from the server, and a
 * pager with a history page plus, for models that are not history-only, a wave page. Setup in
 * onInitView runs in a fixed order: bind the views, read the version flag from the intent, create
 * the settings view model with the current device, decide sync support, build the pager, then
 * request the totals. onEvent wires the toolbar, the tabs and the observers. The sync button asks
 * the settings view model to refresh, and its records-state and progress LiveData drive a loading
 * dialog. After a successful sync the totals are requested again and the history view model is
 * told to refresh.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.ui.widget.LoadingWithStateDialog
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.runDelayed
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.control.ChargingStationStatictisTotalBean
import com.valvodex.model.control.initIcons
import com.valvodex.model.control.MqttDeviceStatusBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaStatisticsBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.fragment.ChargingNebulaHistoryFagmentV2
import com.ralbenia.intelligent.view.activity.charging_nebula.fragment.ChargingNebulaWaveFragment
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.BaseChargingNebulaSettingViewModel
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaHistoryViewModel
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.rxjava3.core.Flowable

/**
 * Registered with ARouter under this path, so it is opened by route rather than by class.
 */
@Route(path = "/control_center/activities/ChargingNebulaStatisticsActivity")
class ChargingNebulaStatisticsActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Null until onInitView binds the root view, so every access goes through safe calls.
     */
    private var binding: ActivityChargingNebulaStatisticsBinding? = null
    private var pagerAdapter: TabStatisticsAdapter? = null
    /**
     * Pages for the pager, built in initAdapter; the history page is at index 0 and the wave page,
     * when added, is at index 1.
     */
    private var fragmentList: ArrayList<Fragment>? = null

    private var baseChargingNebulaSettingViewModel: BaseChargingNebulaSettingViewModel? = null
    private var loadingWithStateDialog: LoadingWithStateDialog? = null
    /**
     * Version string from the intent extra "current_version_flag"; a null or empty value makes
     * checkSupport treat sync as unsupported for models that are not history-only.
     */
    private var currentVersionFlag: String? = ""
    private val mLogTag = "ChargingNebulaStatisticsActivity"

    /**
     * Gate read by syncData and set by checkSupport; it is true for history-only models, or when
     * isNewerVersion reports the flag as newer than "2.0.06".
     */
    private var isAboveV2006: Boolean = false

    /**
     * Activity-scoped history view model; it receives the account and charge-type options from
     * initData and the refresh request after a sync.
     */
    private val historyViewModel: ChargingNebulaHistoryViewModel by viewModels()

    /**
     * Creates the settings view model, gives it the current device from DeviceInfoModule, and
     * registers a CommBleBroadcastReceiver bound to that view model. Must run before checkSupport
     * and initAdapter, which read its deviceDto.
     */
    private fun initStaticsViewModle() {
        baseChargingNebulaSettingViewModel = getSettingViewModel()
        baseChargingNebulaSettingViewModel?.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        baseChargingNebulaSettingViewModel?.let {
            CommBleBroadcastReceiver(this, it).register()
        }
    }

    /**
     * The dialog is created once and reused, so later calls only change its message.
     */
    private fun showloading(msg: String) {
        if (loadingWithStateDialog == null) {
            loadingWithStateDialog = LoadingWithStateDialog(this)
            // Dismissing the dialog while the records state is still 2 sets it to -1, which the
            // records-state observer in onEvent turns into the interrupted toast.
            loadingWithStateDialog?.setOnDismissListener {
                if (baseChargingNebulaSettingViewModel?.getChargingRecordsState() == 2) {
                    baseChargingNebulaSettingViewModel?.setChargingRecordsState(-1)
                }
            }
        }
        loadingWithStateDialog?.showMessage(msg)
    }

    private fun updateLoading(msg: String) {
        loadingWithStateDialog?.updateMessage(msg)
    }

    private fun dismissLoading() {
        loadingWithStateDialog?.dismiss()
    }


    /**
     * Tabs are labelled by separate text views, so every page title is an empty string.
     */
    private fun getPageTitle(position: Int): String? {
        return ""
    }

    /**
     * ViewModelProvider(this) keeps one ChargingNebulaSettingFragmentViewModel per activity,
     * exposed through its base type.
     */
    private fun getSettingViewModel(): BaseChargingNebulaSettingViewModel? {
        return ViewModelProvider(this)[ChargingNebulaSettingFragmentViewModel::class.java]
    }

    /**
     * Loads the totals for the current device and fills the header; called at startup and again
     * 300 ms after a successful sync.
     */
    fun initData() {
        val model = DeviceInfoModule.getInstance().currentDevice?.model
        val sn = DeviceInfoModule.getInstance().currentDevice?.sn
        val serial = DeviceInfoModule.getInstance().currentDevice?.serial
        // Fixed flag passed as the last argument of getChargeStatistics.
        val flagTime = "2000-11"

        // The result is cast to a Flowable of the totals bean, composed with bindToLifecycle and
        // observed on the main thread so the callbacks can touch views.
        ControlImpl().getChargeStatistics(model, sn, serial, flagTime)
            .let { it as Flowable<ChargingStationStatictisTotalBean> }.compose(bindToLifecycle<ChargingStationStatictisTotalBean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<ChargingStationStatictisTotalBean?>() {
                override fun onSuccess(chargingStationStatictisTotalBean: ChargingStationStatictisTotalBean?) {
                    // Icons are set on the charge types before they are handed to the history view
                    // model in the next step.
                    chargingStationStatictisTotalBean?.let { responseBean ->
                        responseBean.chargeTypes?.let {
                            it.initIcons()
                        }
                    }

                    chargingStationStatictisTotalBean?.let {
                        historyViewModel.updateOptions(it.accounts, it.chargeTypes)
                    }

                    // A count above zero shows the data group; for example, num 12 puts "12" in
                    // the charge count, while num 0 shows the no-data group instead.
                    if (chargingStationStatictisTotalBean!!.num!! > 0) {
                        binding?.showDataGroup?.visibility = View.VISIBLE
                        binding?.noDataGroup?.visibility = View.GONE
                        // The total electricity is formatted with str_card_num1 and followed by a
                        // degree sign.
                        binding?.totalPowerText?.text = getString(R.string.str_card_num1, chargingStationStatictisTotalBean.electricityTotal) +"°"
                        binding?.chargeTimesText?.text = chargingStationStatictisTotalBean.num.toString()
                        // The account owner id is stored only when there is data.
                        historyViewModel.accountOwnerIdResult.set(chargingStationStatictisTotalBean.accountOwnerId)

                    } else {
                        binding?.showDataGroup?.visibility = View.GONE
                        binding?.noDataGroup?.visibility = View.VISIBLE

                    }
                }

                // A failed request shows the same no-data group as a zero count.
                override fun onError(e: ResponseThrowable) {
                    binding?.showDataGroup?.visibility = View.GONE
                    binding?.noDataGroup?.visibility = View.VISIBLE

                }


            })
    }

    /**
     * Serves the pages from fragmentList, so the count is 1 or 2 depending on the model.
     */
    inner class TabStatisticsAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getCount(): Int {
            return fragmentList!!.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList!![position]
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as changed whenever the adapter
         * is notified.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence {
            return this@ChargingNebulaStatisticsActivity.getPageTitle(position)!!
        }
    }

    /**
     * Decides isAboveV2006. History-only models are always allowed to sync and have the right
     * tab's icon and text hidden, since initAdapter gives them no wave page.
     */
    fun checkSupport() {
        val model = baseChargingNebulaSettingViewModel?.deviceDto?.model
        if (DeviceManager.isHistoryOnlyModel(model)) {
            isAboveV2006 = true
            binding?.rightIcon?.setVisibility(View.GONE)
            binding?.rightText?.setVisibility(View.GONE)
        } else {
            // Without a version flag, sync is treated as unsupported.
            if (TextUtils.isEmpty(currentVersionFlag)) {
                isAboveV2006 = false
            } else {
                val isCurrentVersionNewerThanTarget =
                    baseChargingNebulaSettingViewModel?.isNewerVersion(currentVersionFlag, "2.0.06") == true
                isAboveV2006 = isCurrentVersionNewerThanTarget
            }
        }


    }

    /**
     * Starts a sync through the settings view model when allowed, otherwise shows a not-supported
     * toast; progress and outcome arrive through the observers set in onEvent.
     */
    private fun syncData() {
        //数据同步
        if (isAboveV2006) {
            baseChargingNebulaSettingViewModel?.onRefreshData()
        } else {
            toastShow(R.string.str_current_device_not_support)
        }
    }


    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_nebula_statistics
    }


    /**
     * Receives MQTT status updates from EventBus on the main thread. It copies the status code
     * into both the view model's device and the module's current device, so the sync button's
     * netOnLineStatus check sees the latest value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=" + statusBean.statusCode)
        baseChargingNebulaSettingViewModel?.deviceDto?.netOnLineStatus = statusBean.statusCode

        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode

    }

    /**
     * The local list is stored in the field before the adapter is created, because the adapter
     * reads the field.
     */
    private fun initAdapter() {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(ChargingNebulaHistoryFagmentV2())
        val model = baseChargingNebulaSettingViewModel?.deviceDto?.model
        if (!DeviceManager.isHistoryOnlyModel(model)) {
            fragmentList.add(ChargingNebulaWaveFragment())
        }
        this.fragmentList = fragmentList
        pagerAdapter = TabStatisticsAdapter(supportFragmentManager)
        // A limit of 2 keeps both pages alive while switching.
        binding?.statisticsPager?.setOffscreenPageLimit(2)
        binding?.statisticsPager?.adapter = pagerAdapter
        binding?.statisticsPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Page 0 highlights the left tab and stops the wave page's timer; any other page
            // highlights the right tab and starts that timer.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    binding?.leftText?.setTextColor(getColor(R.color.c_181a20))
                    binding?.rightText?.setTextColor(getColor(R.color.c_a3a3a3))
                    binding?.leftIcon?.setVisibility(View.VISIBLE)
                    binding?.rightIcon?.setVisibility(View.GONE)
                    (this@ChargingNebulaStatisticsActivity.fragmentList!![1] as ChargingNebulaWaveFragment).stopTimer()
                } else {
                    binding?.leftText?.setTextColor(getColor(R.color.c_a3a3a3))
                    binding?.rightText?.setTextColor(getColor(R.color.c_181a20))
                    binding?.leftIcon?.setVisibility(View.GONE)
                    binding?.rightIcon?.setVisibility(View.VISIBLE)

                    (this@ChargingNebulaStatisticsActivity.fragmentList!![1] as ChargingNebulaWaveFragment).startTimer()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Starts on the history page without animation.
        binding?.statisticsPager?.setCurrentItem(0, false)

    }

    /**
     * Wires the toolbar, the tab clicks and the view model observers; the observers depend on the
     * settings view model created in initStaticsViewModle.
     */
    override fun onEvent() {
        binding?.toolBar?.setRightIcon(ContextCompatUtils.getDrawable(R.mipmap.ic_search_device_help))!!
            .setRightIconSize(resources.getDimensionPixelSize(R.dimen.dp24), resources.getDimensionPixelSize(R.dimen.dp24))
            .showRightIcon(true)
        binding?.toolBar?.setOnBackClickListener {

                finish()
            }
        binding?.toolBar?.setOnRightIconClick {
                ARouter.getInstance()
                    .build("/control_center/activities/ChargingNebulaStatisticsHelpActivity")
                    .navigation()
            }

        binding?.toolBar?.secondRightIconIv?.setImageResource(R.mipmap.icon_ble_rescan)
        binding?.toolBar?.setSecondRightIconSize(resources.getDimensionPixelSize(R.dimen.dp24), resources.getDimensionPixelSize(R.dimen.dp24))
        binding?.toolBar?.secondRightIconIv?.setScaleType(ImageView.ScaleType.CENTER)
        binding?.toolBar?.setSecondRightIconVisible(true)
        // The request reaches syncData only when either the settings connection state or the MQTT
        // state is 2, and the device's netOnLineStatus is not 2. For example, connectState 2 with
        // netOnLineStatus 2 still stops at the str_synchronize_during_bluetooth toast.
        binding?.toolBar?.setOnSecondRightIconClick {
            //2: 已连接
            if (baseChargingNebulaSettingViewModel?.connectState != 2) {
                if (baseChargingNebulaSettingViewModel?.getMqttConnectState() != 2) {
                    toastShow(resources.getString(R.string.device_unconnect))
                    return@setOnSecondRightIconClick
                }

            }
            if (baseChargingNebulaSettingViewModel?.deviceDto?.netOnLineStatus == 2) {
                toastShow(resources.getString(R.string.str_synchronize_during_bluetooth))
                return@setOnSecondRightIconClick
            }
            syncData()
        }

        // Tab labels switch pages with animation; onPageSelected then updates the colours and the
        // timer.
        binding?.leftText?.setOnClickListener {
            binding?.statisticsPager?.setCurrentItem(0, true)
        }

        binding?.rightText?.setOnClickListener {
            binding?.statisticsPager?.setCurrentItem(1, true)

        }
        // Mirrors every connection state change into the status of DeviceInfoModule's current
        // device.
        baseChargingNebulaSettingViewModel?.getConnectStateLiveData()?.observe(this) {
            Logger.d("$mLogTag mConnectStatusLiveData $it")
            DeviceInfoModule.getInstance().currentDevice.status = it
        }

        // Maps sync states to the dialog and to toasts; the failure and success branches show a
        // message first and act after a short delay.
        baseChargingNebulaSettingViewModel?.chargingRecordsStateWrap?.liveData()?.observe(this) { it1 ->

            when (it1) {

                //同步中
                2 -> {
                    val msg = getString(R.string.str_data_synchronizationing)



                    showloading(msg)
                }
                //取消
                -1 -> {
                    toastShow(getString(R.string.str_sync_interrupted))
                }
                //失败
                3 -> {
                    val msg = getString(R.string.str_upload_failed)
                    showloading(msg)
                    // After 100 ms the dialog closes and a sync-failed toast is shown.
                    runDelayed(100L) {
                        dismissLoading()
                        toastShow(R.string.str_sync_failed)
                    }
                }
                //成功
                4 -> {
                    val msg = getString(R.string.str_upload_successful)
                    showloading(msg)
                    // After 300 ms the totals are reloaded, the history view model is asked to
                    // refresh, and the dialog closes.
                    runDelayed(300L) {
                        initData()


                        historyViewModel.requestRefresh(true)


                        dismissLoading()
                        toastShow(R.string.str_data_synchronized)
                    }
                }
                //无新数据
                1 -> {
                    // No dialog is shown here; one that is already open is closed.
                    dismissLoading()
                    toastShow(R.string.str_no_new_data)

                }
                //失败
                5 -> {
                    val msg = getString(R.string.str_upload_failed)

                    showloading(msg)
                    // Same as the failure branch above, but with a 300 ms delay and the
                    // upload-failed toast.
                    runDelayed(300L) {
                        dismissLoading()
                        toastShow(R.string.str_upload_failed)
                    }
                }


            }

        }


        // Each progress value updates the open dialog's message, formatted by
        // formatMoneyTwoDecimals and followed by a percent sign; nothing shows if the dialog was
        // never created.
        baseChargingNebulaSettingViewModel?.uploadRecordsProgressWrap
            ?.liveData()?.observe(this) {
                updateLoading(
                    getString(R.string.str_data_synchronizationing)+":" +
                        it.toDouble().formatMoneyTwoDecimals() + "%"
                )

            }

        // For legacy model and version combinations, the help and sync icons are hidden, so sync
        // cannot be started from this screen.
        baseChargingNebulaSettingViewModel?.let { viewModel ->
            if (viewModel.isLegacyModelVersion(viewModel.deviceDto?.model, currentVersionFlag)) {
                binding?.toolBar?.showRightIcon(false)

                binding?.toolBar?.setSecondRightIconVisible(false)

            }
        }

    }


    /**
     * Order matters: the version flag must be read before checkSupport, and the view model must
     * exist before checkSupport and initAdapter read its device.
     */
    override fun onInitView(bundle: Bundle?) {

        // Binds to the view with id root_view rather than inflating the layout here.
        binding = ActivityChargingNebulaStatisticsBinding.bindStatisticsView(this.findViewById(R.id.root_view))

        val intent = intent
        currentVersionFlag =


            intent?.getStringExtra("current_version_flag")
        initStaticsViewModle()


        checkSupport()
        initAdapter()
        initData()

    }
}
