/*
 * Shows the devices found by a pairing search as a list and lets the user activate, cancel, retry
 * or scan each one. Work is shared between a SearchDeviceListPresenter, which this fragment
 * creates, and a SearchActiveViewModel scoped to the activity. The presenter reports progress back
 * through the ISearchDeviceListView overrides below, and each override moves list items to a
 * ThingDeviceStateEnum state in SearchDeviceListAdapter. Wi-Fi name, password and the skip flag
 * are gathered from the input-Wi-Fi pages, stored in fields here, and read back by the presenter
 * through wifiName, wifiPassword and isClickSkip. onViewCreated must build the adapter, then the
 * presenter and data, then the observers, because each step uses what the one before it made.
 */
package com.calverex.smart.activator.search.result.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.core.kit.bean.SuccessDeviceMoreInfoBean
import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.core.kit.builder.ThingActivatorScanBuilder
import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.constant.ThingActivatorScanType
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveErrorCode
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.utils.isSupport4GActive
import com.calverex.smart.activator.core.kit.utils.isSupportObtainWifiListBeforeActive
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.core.kit.utils.logw
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.bean.InputWifiParams
import com.calverex.smart.activator.input.wifi.inter.InputWifiCallback
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.input.wifi.inter.InputWifiRefreshRequest
import com.calverex.smart.activator.input.wifi.inter.WifiRequestCallback
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.databinding.ActivatorFragmentSearchDeviceListBinding
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum
import com.calverex.smart.activator.search.result.ui.BleWiredWifiChooseTypeActivity
import com.calverex.smart.activator.search.result.ui.adapter.SearchDeviceListAdapter
import com.calverex.smart.activator.search.result.ui.control.SearchDeviceListPresenter
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.d
import com.calverex.smart.activator.search.result.util.e
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.activator.search.result.util.ScanState
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.constant.getBlueScanDefaultTypeList
import com.calverex.smart.activator.ui.kit.helper.AbFlowStoreyManager
import com.calverex.smart.activator.ui.kit.helper.PairingAssistantDisplayHelper
import com.calverex.smart.activator.ui.kit.theme.getActivatorColor
import com.calverex.smart.activator.ui.kit.utils.DynmicConfigManager
import com.calverex.smart.activator.ui.kit.utils.getString as getGlobalString
import com.calverex.smart.activator.ui.kit.utils.hkLogi
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.ble.api.ScanType
import com.calverex.smart.api.MicroContext
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.panel.common.api.PreDownloadService
import com.calverex.smart.sdk.bean.WiFiScanResult
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.uispecs.component.util.Utils
import com.calverex.smart.utils.CommonUtil
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import com.calverex.stencil.base.fragment.BaseFragment
import kotlinx.coroutines.launch

/**
 * 搜索结果设备列表界面
 *
 */
class SearchDeviceListFragment : BaseFragment(), ISearchDeviceListView {
    /**
     * View binding that is set in onCreateView and cleared in onDestroyView; the binding getter
     * throws if it is read outside that window.
     */
    private var _binding: ActivatorFragmentSearchDeviceListBinding? = null

    /**
     * 蓝牙有线设备连接，弹框提示，是否第一次弹框，如果是不需要再次弹框
     *
     */
    private var isAlreadyShowWiredDialog = false

    /**
     * 是否自动激活全部设备
     *
     */
    private var isAutoStartActiveAll = false

    /**
     * 是否点击了跳过流程
     *
     */
    private var mClickSkip = false

    /**
     * Created in initRecyclerView; findDevice and refreshPairingAssistantEntry check isInitialized
     * before they touch it, because presenter callbacks may arrive before the list exists.
     */
    lateinit var mDeviceListAdapter: SearchDeviceListAdapter

    /**
     * 安装码（当此界面是通过安装码进入的）
     *
     */
    private var mInstallCode: String? = null

    /**
     * Built in initData with this fragment as its view, so its callbacks target this instance
     * until onDestroyView calls onDestroy.
     */
    lateinit var mSearchPresenter: SearchDeviceListPresenter

    /**
     * 用户选择配网的WIFI名字
     *
     */
    private var mWifiName: String? = null

    /**
     * 用户选择配网的WIFI密码，连接wifi的时候需要使用
     *
     */
    private var mWifiPwd: String? = null
    /**
     * Scoped to the hosting activity, so scan state, link mode, source and results are shared with
     * the other screens of that activity.
     */
    internal val mSearchViewModel: SearchActiveViewModel by activityViewModels()

    /**
     * 开启自动激活选中的设备id（可为空）
     *
     */
    private var mAutoActiveSelectedId: String = ""

    /**
     * With more than one device in allData, the user must confirm before the QR scan starts. With
     * zero or one device, the scan starts at once. Both dialog buttons return true.
     */
    private fun checkBeforeScanQrcode(itemBean: ThingDisplayActiveBean) {
        if (allData.size > 1) {
            FamilyDialogUtils.showConfirmAndCancelDialog(
                context, "", getString(
                    R.string.act_pairing_goto_scan_tip
                ),
                getString(R.string.confirm), getString(R.string.cancel),
                object : BooleanConfirmAndCancelListener {
                    override fun onConfirm(o: Any): Boolean {
                        mSearchPresenter.startScanDeviceQRCode(itemBean)
                        return true
                    }

                    override fun onCancel(o: Any): Boolean {
                        return true
                    }
                })
        } else {
            mSearchPresenter.startScanDeviceQRCode(itemBean)
        }
    }

    /**
     * 失败的错误码对文本进行转换
     *
     * @param errorCode ： 错误码
     * @return 文本
     */
    private fun failureDefaultDisplayTitle(errorCode: String?): String {
        // Starts with the timeout text, so a null code or an unmatched code shows the timeout
        // message.
        var failureTitle: String =
            getGlobalString(R.string.thing_activator_add_device_timeout)
        if (errorCode == ThingDeviceActiveErrorCode.WIFI_PASSWORD_ERROR.errorCode) {
            failureTitle =
                getGlobalString(R.string.thing_activator_wifi_password_error)
        } else if (errorCode == ThingDeviceActiveErrorCode.NOT_FOUND_ROUTER.errorCode) {
            failureTitle =
                getGlobalString(R.string.thing_activator_not_find_wifi)
        } else if (errorCode == ThingDeviceActiveErrorCode.CANNOT_NOT_CONNECT_ROUTER.errorCode) {
            failureTitle =
                getGlobalString(R.string.config_ble_wifi_connot_connect_router)
        } else if (errorCode == "GUEST_NOT_SUPPORT_STRONG_BIND") {
            failureTitle =
                getGlobalString(R.string.thing_activator_pair_not_complete_account)
        } else if (errorCode == "DEVICE_ALREADY_BIND") {
            failureTitle =
                getGlobalString(R.string.thing_activator_pair_bind_other)
        } else if (errorCode == "device_double_scan_check_failure") {
            failureTitle =
                getGlobalString(R.string.thing_activator_pair_weak_signal)
        } else if (errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_IFACE_NOT_FOUND.errorCode) {
            // 静态IP，无法获取到手机网络
            failureTitle =
                getGlobalString(R.string.static_ip_cfg_iface_not_found)
        } else if (errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_IFACE_START_FAILED.errorCode) {
            failureTitle =
                getGlobalString(R.string.static_ip_cfg_iface_start_failed)
        } else if (errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_SET_IP_FAILED.errorCode) {
            // 静态IP，手机本地IP配置失败
            failureTitle =
                getGlobalString(R.string.static_ip_cfg_set_ip_failed)
        } else if (errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_UNKNOWN_FAILED.errorCode) {
            // 静态IP，配网错误（原因未知）
            failureTitle =
                getGlobalString(R.string.static_ip_cfg_unknown_failed)
        } else if (errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_DEVICE_NOT_SUPPORT.errorCode) {
            // 设备不支持静态IP配网
            failureTitle =
                getGlobalString(R.string.static_ip_cfg_device_not_support)
        } else if (errorCode == "130") {
            // 蓝牙静态IP配网，返回code:130
            if (mSearchViewModel.linkmode == ConfigModeEnum.STATIC_IP_BLE.type) {
                failureTitle =
                    getGlobalString(R.string.static_ip_cfg_device_not_support)
            }
        } else if (errorCode == "207005") {
            failureTitle =
                getGlobalString(R.string.thing_activator_ble_device_4g_query_failed)
        } else if (errorCode == "207221") {
            failureTitle =
                getGlobalString(R.string.thing_activator_ble_device_4g_unable)
        }
        return failureTitle
    }

    /**
     * Non-null accessor over _binding; it throws after onDestroyView has run or before
     * onCreateView.
     */
    internal val binding: ActivatorFragmentSearchDeviceListBinding
        get() = _binding!!

    /**
     * 当前激活模型
     *
     * @return 激活模型
     */
    private fun getCurrentActiveModel(): ThingDeviceActiveModeEnum {
        // Only the QC link mode maps to QC. Every other link mode, including an empty one, maps to
        // QC_NO_WIFI.
        return if (mSearchViewModel.linkmode == ConfigModeEnum.QC.type) {
            ThingDeviceActiveModeEnum.QC
        } else ThingDeviceActiveModeEnum.QC_NO_WIFI
    }

    private fun initAdapterData() {
        // Reads the device list passed in the arguments. If the entry is missing or is not a list,
        // the cast gives null and the empty branch below runs.
        val dataList = (arguments?.getSerializable("display_device_list")
                as? MutableList<ThingDisplayActiveBean>)
        // Example: the list is [A, B, C] and B is the first item that can fetch a Wi-Fi list and
        // has no 4G activation. The list becomes [B, A, C]. Only the first match moves, and an
        // item already at index 0 stays where it is.
        if (DynmicConfigManager.enableWifiQueryBeforeActivator() && dataList != null) {
            // 将查询wifi列表的设备按到列表第一个，跳转wifi列表页之后就不会因为列表自动切换界面导致页面跳转
            dataList.find {
                it.scanDeviceBean.isSupportObtainWifiListBeforeActive() && !it.scanDeviceBean.isSupport4GActive()
            }?.let {
                logi("dataList: find wifi query device, index: ${dataList.indexOf(it)},uniqueId: ${it.uniqueId}")
                if (dataList.indexOf(it) != 0) {
                    dataList.remove(it)
                    dataList.add(0, it)
                }
            }
        }
        logi("dataList = $dataList")
        // A null or empty list still puts one normal title row in the adapter, so the page is
        // never blank.
        if (dataList == null || dataList.isEmpty()) {
            mDeviceListAdapter.mDataList = mutableListOf(ThingDisplayActiveBean(ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE))
        } else {
            // When the gateway has no plug-and-play, every item that supports ZIGBEE_SUB is
            // limited to SUB alone. The presenter is also told to reset those scan beans.
            if (!mSearchPresenter.gatewayIsSupportPlugPlay) {
                // 网关不支持即插即用，Zigbee走单协议配网
                val zigbeeSubList = dataList.filter {
                    it.isSupport(ThingDeviceActiveModeEnum.ZIGBEE_SUB)
                }
                zigbeeSubList.forEach {
                    it.scanDeviceBean.supprotActivatorTypeList =
                        mutableListOf(ThingDeviceActiveModeEnum.SUB)
                }
                mSearchPresenter.resetZigbeeSub2OldActiveMode(zigbeeSubList.map { it.scanDeviceBean }
                    .toList())
            }
            // Pre-binding runs only when exactly one device is shown. The gateway must support
            // install codes, the scan must come from the install-code entry, and an install code
            // must be present.
            if (dataList.size == 1) {
                // 通过安装码进入时，将子设备预绑定到网关空间
                if (mSearchPresenter.isGatewaySupportInstallCode &&
                    TextUtils.equals(mSearchViewModel.scanFrom, "zigbeeInstallCode") &&
                    !TextUtils.isEmpty(mInstallCode)
                ) {
                    dataList[0].successDevId?.let {
                        mSearchPresenter.preBindSubDevIntoGwSpace(it)
                    }
                    ThingActivatorEventPointsUploadKit.getInstance()
                        .eventUpload("thing_di1ibpfuj3egnjtapqgv7h2hbrjdykmx")
                }
            }
            // Shows the "activate all" button for two or more devices, unless auto-activate-all is
            // on.
            if (dataList.size >= 2 && !isAutoStartActiveAll) {
                // 如果设备展示数量不少于两个，并且没有开启全部自动激活
                mDeviceListAdapter.isShowAllActiveBtn(true)
            }
            // 已激活成功的设备，刷新到界面
            val afterList = dataList.filter { it.isActiveSuccess() }
            if (afterList.isNotEmpty()) {
                preDownloadPanel(afterList[0].successDevId ?: "")
            }
            lifecycleScope.launch {
                afterList.updateDevUi(this@SearchDeviceListFragment)
            }
            // Each item not yet activated goes through findDevice. There it gets a default failure
            // text if it needs one, and it is added to the adapter.
            val filterList = dataList.filter { !it.isActiveSuccess() }
            filterList.forEach {
                findDevice(it)
            }
        }
    }

    /**
     * Reads the launch arguments and stored preferences, creates the presenter, fills the list,
     * and starts the first activation. It may also start a scan, MQTT, or IPC pairing, depending
     * on the flags.
     */
    private fun initData() {
        // When the preference was never stored, it defaults to true, so all devices activate
        // automatically.
        isAutoStartActiveAll = PreferencesUtil.getBoolean("default_active_device", true)
        mWifiName = arguments?.getString("config_ssid")
        mWifiPwd = arguments?.getString("config_pass")
        logi("sourceFrom = ${mSearchViewModel.sourceFrom}")
        // An empty string here means that no single device was chosen for auto-activation.
        mAutoActiveSelectedId = arguments?.getString("ble_template_auto_config_id") ?: ""
        mInstallCode = arguments?.getString("config_install_code")
        d("isAutoStartActiveAll = $isAutoStartActiveAll")
        // The presenter must exist before initAdapterData, because that method reads
        // gatewayIsSupportPlugPlay and isGatewaySupportInstallCode from it.
        mSearchPresenter = SearchDeviceListPresenter(
            requireActivity(),
            mSearchViewModel,
            this,
            arguments?.getString("config_gwid")
        )
        mSearchPresenter.startObserver()
        initAdapterData()
        // Only one start path runs. Activate-all comes first, then the item whose uniqueId matches
        // the chosen id, then the first item when is_auto_start_first is set. If no item matches
        // the chosen id, nothing starts.
        if (isAutoStartActiveAll) {
            //判断是否有全部激活属性
            mSearchPresenter.startAllDevice()
        } else if (mAutoActiveSelectedId.isNotEmpty()) {
            val activeDev = mDeviceListAdapter.mDataList.firstOrNull {
                it.uniqueId == mAutoActiveSelectedId
            }
            i("Auto activate dev: $activeDev")
            activeDev?.let {
                mSearchPresenter.startActiveByDevice(it)
            }
        } else if (arguments?.getBoolean("is_auto_start_first", false) == true) {
            mSearchPresenter.startActiveByDevice(allData[0])
        }
        // The result-page Bluetooth scan starts only when its argument flag is set and the page
        // was not opened from the replace-pid entrance.
        if (arguments?.getBoolean("is_open_result_page_search_ble") == true) {
            if (!TextUtils.equals(
                    mSearchViewModel.sourceFrom,
                    "replace_pid_scan_entrance"
                )
            ) {
                logi("--- is_open_result_page_search_ble --- ")
                startBluetoothScan()
            }
        }
        //判断是否开启长连接
        if (arguments?.getBoolean("is_open_mqtt") == true) {
            logi("--- is_open_mqtt --- ")
            mSearchViewModel.registerMqtt()
        }
        // 从IPC入口进入时，直接开始IPC配网
        if (TextUtils.equals(
                mSearchViewModel.sourceFrom,
                "ipc_entrance"
            )
        ) {
            val execParams = HashMap<String, Any>()
            val map = hashMapOf<String, Any>()
            map["compensationDetection"] = true
            execParams["CFG_EXTENDS_ACTIVATOR_PARAMS"] = map
            logi("ipc entrance, start ipc token check")
            startBluetoothScan(arrayListOf(ScanType.SINGLE), "ipc")
            mSearchViewModel.startActive(
                ThingDeviceActiveBuilder().apply {
                    this.context = requireActivity()
                    this.token = arguments?.getString("config_token")
                    this.ssid = arguments?.getString("config_ssid")
                    this.password = arguments?.getString("config_pass")
                    this.activeModel = getCurrentActiveModel()
                    timeOut = 120
                    extensions = execParams
                }
            )
        }
    }

    /**
     * Binds the scan indicator, the success guide button, back-press handling and activity results
     * to the view lifecycle. It runs after initData because it uses both the adapter and the
     * presenter.
     */
    private fun initObserver() {
        // Sets the scanning indicator from a scan that was already running before this view
        // existed.
        if (mSearchViewModel.scanState.value == ScanState.START_SCAN) {
            logi("is Already start scan !")
            mDeviceListAdapter.scanStateChanged(true)
        }
        mSearchViewModel.scanState.observe(viewLifecycleOwner) {
            i("initObserver scanState changed -------- $it")
            when (it) {
                ScanState.FINISH_SCAN, ScanState.FAILURE_SCAN -> {
                    mDeviceListAdapter.scanStateChanged(false)
                }
                ScanState.START_SCAN -> {
                    /**
                     * 是否从适配的界面进入，是则关闭”正在扫描“功能
                     */
                    if (TextUtils.equals(
                            mSearchViewModel.sourceFrom,
                            "replace_pid_scan_entrance"
                        )
                    ) {
                        mDeviceListAdapter.scanStateChanged(false)
                    } else {
                        mDeviceListAdapter.scanStateChanged(true)
                    }
                }
                else -> {}
            }
        }
        // Pages from the replace-pid entrance never show scanning. The indicator is turned off
        // here, and also again on every START_SCAN.
        if (TextUtils.equals(
                mSearchViewModel.sourceFrom,
                "replace_pid_scan_entrance"
            )
        ) {
            mDeviceListAdapter.scanStateChanged(false)
        }
        mSearchPresenter.successDeviceMoreInfoGuideLiveData.observe(viewLifecycleOwner) { successGuideBean ->
            /**
             * 引导为空或引导文案为空时，不展示使用引导入口
             */
            if (successGuideBean.moreConfigGuide == null || successGuideBean.moreConfigGuide?.guideEntranceText.isNullOrEmpty()) {
                loge("successGuideBean is null or guideEntranceText is null !!")
            } else {
                // The guide button has one line. Its text auto-sizes in 1 px steps between the
                // t2_f and t6 theme dimensions and is cut with an ellipsis at the end. A tap opens
                // the product info for this guide bean.
                with(binding.btnProductUse) {
                    isSingleLine = true
                    maxLines = 1
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        this,
                        this@SearchDeviceListFragment.resources.getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t2_f),
                        this@SearchDeviceListFragment.resources.getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t6),
                        1,
                        TypedValue.COMPLEX_UNIT_PX
                    )
                    ellipsize = TextUtils.TruncateAt.END
                    visibility = View.VISIBLE
                    text = successGuideBean.moreConfigGuide?.guideEntranceText
                    setOnClickListener {
                        mSearchViewModel.productMoreInfoGetter
                            .showProductInfo(requireContext(), successGuideBean)
                    }
                }
            }
        }
        // Back presses are handled only while the view lifecycle is active. They run the
        // presenter's close logic and do not pop the page directly.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    mSearchPresenter.onClickClosePage()
                }
            })
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            mSearchViewModel.activityResult.collect(ActivityResultCollector(this@SearchDeviceListFragment))
        }
    }

    /**
     * Sets up a vertical list with 10 dp below each item. Each item action is routed to the
     * presenter; activate and retry both call startActiveByDevice.
     */
    private fun initRecyclerView() {
        mDeviceListAdapter = SearchDeviceListAdapter(this)
        binding.rvDeviceList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvDeviceList.addItemDecoration(SpaceItemDecoration(Utils.convertDpToPixel(context, 10f)))
        binding.rvDeviceList.adapter = mDeviceListAdapter
        mDeviceListAdapter.setOnDeviceItemListener(object : SearchDeviceListAdapter.OnDeviceItemListener {
            override fun activeClick(itemBean: ThingDisplayActiveBean) {
                mSearchPresenter.startActiveByDevice(itemBean)
            }

            override fun manualInputClick(itemBean: ThingDisplayActiveBean) {
                openWifiManualInputChoose(itemBean)
            }

            override fun cancelClick(itemBean: ThingDisplayActiveBean) {
                mSearchPresenter.cancelActiveDevice(itemBean)
            }

            override fun retryClick(itemBean: ThingDisplayActiveBean) {
                mSearchPresenter.startActiveByDevice(itemBean)
            }

            override fun scanClick(itemBean: ThingDisplayActiveBean) {
                checkBeforeScanQrcode(itemBean)
            }

            override fun goProductMoreUse(successMoreInfoBean: SuccessDeviceMoreInfoBean) {
                mSearchViewModel.productMoreInfoGetter.showAssistInfo(
                    requireContext(),
                    successMoreInfoBean
                )
            }

            // Shows the toast before starting activation of all devices.
            override fun addAllClick() {
                mSearchPresenter.startAllDeviceToast()
                mSearchPresenter.startAllDevice()
            }

            override fun failureClick(itemBean: ThingDisplayActiveBean) {
                mSearchPresenter.failureJump(itemBean)
            }

            override fun onEditInfoClick(itemBean: ThingDisplayActiveBean) {
                mSearchPresenter.editDeviceInfo(itemBean)
            }

            override fun itemTimeOut(itemBean: ThingDisplayActiveBean) {
                mSearchPresenter.itemTimeOut(itemBean)
            }
        })
    }

    /**
     * Colours the system bars with theme colour b1. The last flag passed is true only when b1 is
     * not a dark colour.
     */
    fun initSystemBarColor() {
        CommonUtil.initSystemBarColor(
            requireActivity(),
            ContextCompat.getColor(requireContext(), com.calverex.smart.theme.R.color.thing_theme_color_b1),
            true,
            !(ThingTheme.isDarkColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.calverex.smart.theme.R.color.thing_theme_color_b1
                )
            ))
        )
        logi(
            "initSystemBarColor : b1 = " + ContextCompat.getColor(
                requireContext(),
                com.calverex.smart.theme.R.color.thing_theme_color_b1
            ).toString() + ", activatorColor =  " + getActivatorColor(requireContext()) + " "
        )
        ThingBarUtils.setStatusBarColor(
            requireActivity(),
            ContextCompat.getColor(requireContext(), com.calverex.smart.theme.R.color.thing_theme_color_b1)
        )
        ViewCompat.getFitsSystemWindows(binding.root)
    }

    private fun initSystemBar() {
        initSystemBarColor()
        // The close icon runs the presenter's close logic, then uploads a cancel event and a
        // quit-search event with the current link mode.
        binding.toolbar.addLeftAction(ToolbarBean(ToolbarActionType.Icon, ToolbarIcon.CLOSE.resId, {
            mSearchPresenter.onClickClosePage()
            ThingActivatorEventPointsUploadKit.getInstance()
                .clickCancelActiveFlow("activing", mSearchViewModel.linkmode)
            ThingActivatorEventPointsUploadKit.getInstance()
                .clickQuitSearchResult(mSearchViewModel.linkmode)
        }))
            .hideTitleBarLine()
            .setTitle(R.string.thing_activator_home_title)
        // Gives the close icon an accessibility description.
        binding.toolbar.getLeftAction(0)?.apply {
            contentDescription = getString(R.string.vo_close)
        }
    }

    private fun initView() {
        initRecyclerView()
        binding.btnDone.setOnClickListener {
            mSearchPresenter.onClickDoneLogic()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ActivatorFragmentSearchDeviceListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Stops the presenter before the binding is cleared, so presenter work tied to the view stops
     * first.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mSearchPresenter.onDestroy()
        _binding = null
    }

    /**
     * Sends the named API request, version "1.0", with an empty parameter map and a String result
     * type. The response is handled by PreDownloadIpcSmartPushMiniAppCallback.
     */
    private fun preDownloadIpcSmartPushMiniApp() {
        ThingHomeSdk.getRequestInstance().requestWithApiName(
            "m.ecm.cvas.service.push.recommend.miniapp.id",
            "1.0",
            HashMap<String, Any>(),
            String::class.java, PreDownloadIpcSmartPushMiniAppCallback()
        )
    }

    /**
     * Order matters: initView creates the adapter, initData creates the presenter and fills the
     * list, and initObserver needs both.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSystemBar()
        initView()
        initData()
        initObserver()
    }

    /**
     * Records the item with the presenter, then opens the manual Wi-Fi input page. The page is in
     * plug-and-play mode when the item supports MULT_MODE.
     */
    private fun openWifiManualInputChoose(itemBean: ThingDisplayActiveBean) {
        mSearchPresenter.updateCurrentItem(itemBean)
        ActivatorInputWifiManager.launchInputWifi(
            requireContext(),
            InputWifiParams(openManualPage = true, isPlugPlay = itemBean.isSupport(
                ThingDeviceActiveModeEnum.MULT_MODE
            )),
            object : InputWifiCallback {
                override fun wifiInfo(
                    ssid: String?,
                    password: String?,
                    clickType: InputWifiClickTypeEnum
                ) {
                    hkLogi("wifiInfo ---- $ssid,$clickType")
                    if (clickType == InputWifiClickTypeEnum.SKIP) {
                        mClickSkip = true
                    }
                    // Cancel keeps the earlier credentials. Any other choice replaces them, even
                    // with null. The presenter is called with every click type, including cancel.
                    if (clickType != InputWifiClickTypeEnum.CANCEL) {
                        mWifiName = ssid
                        mWifiPwd = password
                    }
                    mSearchPresenter.restartActiveAfterChooseWifi(
                        clickType,
                        ssid,
                        password
                    )
                }
            })
    }

    /**
     * Opens a forced Wi-Fi picker over the list of SSIDs the device reported, with skip hidden. A
     * null list is shown as empty, and refresh requests ask the presenter for a new list.
     */
    override fun openWifiChoose(
        wifiList: List<WiFiScanResult>?,
        isPlugPlay: Boolean,
        isPlugPlayActiveQuery: Boolean
    ) {
        ActivatorInputWifiManager.launchInputWifi(
            requireContext(),
            InputWifiParams(
                showSkip = false,
                isMatter = true,
                matterWifiList = wifiList ?: emptyList(),
                configModeEnum = ConfigModeEnum.BLE_WIFI,
                forceSelect = true,
                isPlugPlay = isPlugPlay,
                isPlugPlayActiveQuery = isPlugPlayActiveQuery
            ),
            object : InputWifiRefreshRequest {
                override fun request(type: String, callback: WifiRequestCallback) {
                    mSearchPresenter.fetchDeviceSsidListByRefresh(callback)
                }
            },
            object : InputWifiCallback {
                override fun wifiInfo(
                    ssid: String?,
                    password: String?,
                    clickType: InputWifiClickTypeEnum
                ) {
                    hkLogi("wifiInfo ---- $ssid,$clickType")
                    // Unlike the manual page, this callback stores the SSID and password for every
                    // click type, including cancel.
                    mWifiName = ssid
                    mWifiPwd = password
                    if (clickType == InputWifiClickTypeEnum.SKIP) {
                        mClickSkip = true
                    }
                    mSearchPresenter.restartActiveAfterChooseWifi(
                        clickType,
                        ssid,
                        password
                    )
                }
            })
    }

    /**
     * Asks the user for Wi-Fi credentials. For Bluetooth wired devices, cancel resets their state
     * and any other choice restarts them. All other devices restart with the SSID and password
     * that came back.
     */
    override fun requestWifiInfo(
        isPnp: Boolean,
        is5G: Boolean,
        isBlueWiredDevice: Boolean
    ) {
        ThingActivatorEventPointsUploadKit.getInstance().exposeWifiConnectPage(mSearchViewModel.linkmode)
        ActivatorInputWifiManager.launchInputWifi(
            requireContext(),
            InputWifiParams(recoverSameWifi = isPnp, isPlugPlay = isPnp, support5G = is5G),
            object : InputWifiCallback {
                override fun wifiInfo(
                    ssid: String?,
                    password: String?,
                    clickType: InputWifiClickTypeEnum
                ) {
                    mWifiName = ssid
                    mWifiPwd = password
                    if (clickType == InputWifiClickTypeEnum.SKIP) {
                        mClickSkip = true
                    }
                    if (isBlueWiredDevice) {
                        //如果是有线设备且点击取消
                        if (clickType == InputWifiClickTypeEnum.CANCEL) {
                            // 重置有线设备状态
                            mSearchPresenter.resetBlueWiredDeviceStatus()
                        } else {
                            mSearchPresenter.restartActiveBleWiredDevice(false)
                        }
                    } else {
                        mSearchPresenter.restartActiveNeedWifiDevice(ssid, password)
                    }
                }
            })
    }

    /**
     * Pre-downloads the panel for one device. It does nothing when the id is empty, when no
     * PreDownloadService is registered, or when the device data has no entry for the id.
     */
    private fun preDownloadPanel(devId: String) {
        if (devId.isEmpty()) {
           loge("preload panel failed, devId is empty")
           return
        }
        MicroContext.getServiceManager()
            .findServiceByInterface<PreDownloadService>(PreDownloadService::class.java.name)?.let {
                val deviceBean = ThingActivatorDeviceCoreKit.getDataInstance().getDev(devId)
                if (deviceBean != null) {
                    it.preDownloadDevicePanels(arrayListOf(deviceBean))
                    logi("preload panel for first success device: $devId")
                } else {
                    loge("preload panel failed, deviceBean is null, devId: $devId")
                }
            }
    }

    /**
     * Shows the pairing-assistant entry based on the first normal item that is in the fail or
     * retry state and whose pid is supported. The helper makes the decision from whether such an
     * item exists, its pid (empty when none), and the AB plan flag.
     */
    private fun refreshPairingAssistantEntry() {
        if (!this::mDeviceListAdapter.isInitialized) return
        val normalItems = mDeviceListAdapter.mDataList.filter {
            it.deviceItemType == ThingDisplayActiveBean.DeviceItemType.NORMAL_ITEM_TYPE
        }
        val failedItem = normalItems.firstOrNull {
            (it.deviceState == ThingDeviceStateEnum.DEVICE_FAIL_STATE ||
                    it.deviceState == ThingDeviceStateEnum.DEVICE_RETRY_STATE) &&
                PairingAssistantDisplayHelper.isSupportedPid(it.scanDeviceBean?.pid.orEmpty())
        }
        val pid = failedItem?.scanDeviceBean?.pid.orEmpty()
        val abPlanB = AbFlowStoreyManager.isPlanB()
        val shouldShow = PairingAssistantDisplayHelper.shouldShowOnSearchResultFailure(
            failedItem != null,
            pid,
            abPlanB
        )
        logi(
            "PairingAssistant[SearchResult] decision: show=$shouldShow, hasFailure=${failedItem != null}, pid=$pid, abPlanB=$abPlanB"
        )
        mDeviceListAdapter.setPairingAssistantVisible(shouldShow)
    }

    /**
     * Runs a Bluetooth-only scan for 2 × 60 × 1000 = 120000 ms. SSID, password, token and gateway
     * id are set only when they are non-null. The device type goes into the extensions, even when
     * it is null.
     */
    private fun startBluetoothScan(
        scanTypeList: List<ScanType> = getBlueScanDefaultTypeList(),
        deviceType: String? = null
    ) {
        val builder = ThingActivatorScanBuilder()
        builder.setContext(requireActivity())
        mWifiName?.let { builder.setSSid(it) }
        mWifiPwd?.let { builder.setPwd(it) }
        arguments?.getString("config_token")?.let { builder.setToken(it) }
        arguments?.getString("config_gwid")?.let { builder.setGwId(it) }
        builder.setScanTypeList(arrayListOf(ThingActivatorScanType.BLUETOOTH))
        builder.setBlueScanDeviceTypeList(scanTypeList)
        builder.setExtensions(mapOf(Pair("device_type", deviceType)))
        builder.setMillisTimeOut(2 * 60 * 1000L)
        mSearchViewModel.startScan(builder)
    }

    /**
     * The first call shows a confirm dialog: button 0 opens the wired/Wi-Fi choice page and button
     * 1 resets wired device state. After any click, later calls open the choice page directly.
     */
    override fun chooseBleWiredConnectType() {
        if (!isAlreadyShowWiredDialog) {
            ThingCommonDialog.Builder(requireContext())
                .setTitle(getString(R.string.network_cable_connect_check_dialog_title))
                .setPositiveButton(getString(R.string.continue_retry))
                .setNegativeButton(getString(R.string.cancel))
                .setDoubleButtonsOrientation(LinearLayout.HORIZONTAL)
                .setDialogType(1)
                .setShowCloseButton(false)
                .setDismissOnTouchOutside(false)
                .setOnButtonClickListener(object : IThingCommonDialog.OnClickListener {
                    override fun onClick(dialog: IThingCommonDialog, which: Int) {
                        // 0：确认按钮
                        if (which == 0) {
                            BleWiredWifiChooseTypeActivity.openPage(activity)
                        }
                        // 1：取消按钮
                        if (which == 1) {
                            mSearchPresenter.resetBlueWiredDeviceStatus()
                        }
                        isAlreadyShowWiredDialog = true
                        dialog.dismiss()
                    }
                })
                .show()
        } else {
            BleWiredWifiChooseTypeActivity.openPage(activity)
        }
    }

    /**
     * Adds one device to the list. A failed device with no error text gets the default text for
     * its error code first.
     */
    override fun findDevice(bean: ThingDisplayActiveBean) {
        if (this::mDeviceListAdapter.isInitialized) {
            if (bean.isFailure()) {
                if (TextUtils.isEmpty(bean.errorMsg)) {
                    bean.errorMsg = failureDefaultDisplayTitle(bean.errorCode)
                }
            }
            mDeviceListAdapter.addData(bean)
            if (allData.size >= 2 && !isAutoStartActiveAll) {
                // 如果设备展示数量不少于两个，并且没有开启全部自动激活
                mDeviceListAdapter.isShowAllActiveBtn(true)
            }
        } else {
            e("mDeviceListAdapter -------- is not Initialized ")
        }
    }

    /**
     * Lists items that can be added or activated. An item that supports product replacement also
     * needs isPidBindLast to be true.
     */
    override fun getAllAvailableData(): List<ThingDisplayActiveBean> = mDeviceListAdapter.mDataList.filter {
            (it.isAddible() || it.isActivatable()) &&
                ((if (it.supportProductReplace) it.isPidBindLast() else true))
        }.toList()
    /**
     * Lists every item except completed devices, the two title rows and the pairing-assistant
     * entry row.
     */
    override fun getAllData(): List<ThingDisplayActiveBean> = mDeviceListAdapter.mDataList.filter {
            it.deviceState != ThingDeviceStateEnum.DEVICE_COMPLETE_STATE
                    && it.deviceItemType != ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE
                    && it.deviceItemType != ThingDisplayActiveBean.DeviceItemType.SUCCESS_TITLE_ITEM_TYPE
                    && it.deviceItemType != ThingDisplayActiveBean.DeviceItemType.PAIRING_ASSISTANT_ENTRY_ITEM_TYPE
        }.toList()

    /**
     * Returns the first activator mode of the first Bluetooth device now activating, or null when
     * no such device exists.
     */
    override fun getCurrentBlueToothActiveModeType(): ThingDeviceActiveModeEnum? {
        val list = mDeviceListAdapter.mDataList.filter {
            it.isActiving() && it.isBlueToothTypeDevice()
        }.toList()
        if (list.isNullOrEmpty()) return null
        i("getCurrentBlueToothActiveModeType --- ${list.map { it.deviceName }.toList()}")
        return list[0].scanDeviceBean.supprotActivatorTypeList[0]
    }

    override fun getPageName(): String = SearchDeviceListFragment::class.java.simpleName
    override fun getSuccessData(): List<ThingDisplayActiveBean> = mDeviceListAdapter.mDataList.filter {
            it.isActiveSuccess()
        }

    override fun getToken(): String? {
        // Gives an empty string when the token key is missing, and null when the fragment has no
        // arguments.
        return arguments?.getString("config_token", "")
    }

    override fun isClickSkip(): Boolean {
        return mClickSkip
    }

    /**
     * Uploads one cancel event for each item, then moves all items back to the add state.
     */
    override fun itemCancelEffect(beanList: List<ThingDisplayActiveBean>) {
        beanList.forEach {
            ThingActivatorEventPointsUploadKit.getInstance()
                .clickCancelActive(mSearchViewModel.linkmode, it.uniqueId)
        }
        mDeviceListAdapter.changeItemToState(beanList, ThingDeviceStateEnum.DEVICE_ADD_STATE)
    }

    override fun itemFailureEffect(beanList: List<ThingDisplayActiveBean>) {
        // Both the activity and the RecyclerView must be alive for this check. RecyclerView does
        // not allow adapter changes while it computes a layout, so in that case the change is
        // posted until after the layout pass.
        val isScrolling =
            !isRemoving && activity != null && !requireActivity().isFinishing && activity != null
                && !requireActivity().isDestroyed && binding.rvDeviceList.isComputingLayout
        if (isScrolling) {
            binding.rvDeviceList.post {
                logw("--- itemFailureEffect recyclerview post ---")
                mDeviceListAdapter.changeItemToState(beanList, ThingDeviceStateEnum.DEVICE_FAIL_STATE)
                refreshPairingAssistantEntry()
            }
        } else {
            mDeviceListAdapter.changeItemToState(beanList, ThingDeviceStateEnum.DEVICE_FAIL_STATE)
            refreshPairingAssistantEntry()
        }
    }

    override fun itemInfoEdit(bean: ThingDisplayActiveBean) {
        mDeviceListAdapter.itemInfoChanged(bean)
    }

    override fun itemLoadingEffect(beanList: List<ThingDisplayActiveBean>) {
        mDeviceListAdapter.changeItemToState(beanList, ThingDeviceStateEnum.DEVICE_LOADING_STATE)
    }

    override fun itemPauseEffect(beanList: List<ThingDisplayActiveBean>) {
        mDeviceListAdapter.changeItemToState(beanList, ThingDeviceStateEnum.DEVICE_PAUSE_STATE)
    }

    override fun itemProcessEffect(beanList: List<ThingDisplayActiveBean>, timeout: Int) {
        mDeviceListAdapter.startItemProgress(beanList, timeout)
    }

    /**
     * Retry and fail states both count as failures for the pairing assistant, so the entry is
     * refreshed here as well.
     */
    override fun itemRetryEffect(beanList: List<ThingDisplayActiveBean>) {
        mDeviceListAdapter.changeItemToState(beanList, ThingDeviceStateEnum.DEVICE_RETRY_STATE)
        refreshPairingAssistantEntry()
    }

    override fun itemRetryWifiEffect(beanList: List<ThingDisplayActiveBean>) {
        mDeviceListAdapter.changeItemToState(beanList, ThingDeviceStateEnum.DEVICE_WIFI_RETRY_STATE)
    }

    override fun itemStartEffect(beanList: List<ThingDisplayActiveBean>) {
        mDeviceListAdapter.changeItemToState(beanList, ThingDeviceStateEnum.DEVICE_PROCESS_STATE)
    }

    override fun itemStepChangedEffect(step: Pair<Int, String>) {

    }

    /**
     * Marks the item as a success, enables Done, and refreshes the assistant entry. It then
     * pre-downloads the panel only when this is the first success, when the success list has
     * exactly one item.
     */
    override fun itemSuccessEffect(bean: ThingDisplayActiveBean) {
        mDeviceListAdapter.successItem(bean)
        if (!binding.btnDone.isEnabled) {
            binding.btnDone.isEnabled = true
        }
        refreshPairingAssistantEntry()
        val successList = mDeviceListAdapter.mDataList.filter { it.isActiveSuccess() }
        if (successList.size == 1) {
            preDownloadPanel(bean.successDevId ?: "")
        }
        bean.successDevId?.takeIf { it.isNotEmpty() }?.let {
            val deviceBean = ThingActivatorDeviceCoreKit.getDataInstance().getDev(it)
            val bizAttribute = deviceBean?.productBean?.bizAttribute?.toLong() ?: 0L
            val category = deviceBean?.productBean?.category
            // A device counts as IPC when its scan bean says so, its category is "sp", or bit 1 of
            // bizAttribute is set. Example: 6 is binary 110, shr 1 gives 3, and 3 and 1 gives 1,
            // so it counts. For 5, shr 1 gives 2 and 2 and 1 gives 0, so it does not. Missing
            // product data gives 0.
            val isIpc = bean.scanDeviceBean.isIpcDevice || category == "sp" || bizAttribute shr 1 and 1 == 1L
            if (isIpc) {
                preDownloadIpcSmartPushMiniApp()
            }
        }
    }

    override fun itemWarningEffect(bean: ThingDisplayActiveBean) {
        mDeviceListAdapter.changeItemToState(bean, ThingDeviceStateEnum.WARNING_STATE)
    }

    /**
     * Pauses the device, then reopens Wi-Fi input with the device's Wi-Fi info list. The last SSID
     * is filled in only when isRetryPwd is true; otherwise the SSID field is empty.
     */
    override fun retryWiFiInput(
        dev: ThingDisplayActiveBean,
        list: MutableList<ThingActiveWifiInfoBean>?,
        isRetryPwd: Boolean?
    ) {
        itemPauseEffect(arrayListOf(dev))
        val wifiName: String? = if (isRetryPwd == true) {
            wifiName()
        } else {
            ""
        }
        val plugPlayActivated = mSearchPresenter.isPlugPlayActivatedFor(dev.uniqueId)
        logd("InputWifiActivity retryWiFiInput:$wifiName , ${dev.isPlugPlay}, plugPlayActivated=${plugPlayActivated}")
        ActivatorInputWifiManager.launchInputWifi(requireContext(), InputWifiParams(
            recoverSameWifi = dev.isPlugPlay,
            isPlugPlay = dev.isPlugPlay,
            isPauseState = true,
            wifiInfoList = list,
            retryWifiSSid = wifiName,
            plugPlayActivated = plugPlayActivated
        ),
            object : InputWifiCallback {
                override fun wifiInfo(
                    ssid: String?,
                    password: String?,
                    clickType: InputWifiClickTypeEnum
                ) {
                    // An empty or null SSID or password keeps the stored value. The presenter
                    // still receives the raw values it got back.
                    if (ssid != null && ssid.isNotEmpty()) {
                        mWifiName = ssid
                    }
                    if (password != null && password.isNotEmpty()) {
                        mWifiPwd = password
                    }
                    if (clickType == InputWifiClickTypeEnum.SKIP) {
                        mClickSkip = true
                    }
                    mSearchPresenter.restartActiveNeedWifiDevice(ssid, password)
                }
            })
    }

    /**
     * Clears both stored credentials, so later scans and wifiName() calls see null until new input
     * arrives.
     */
    override fun resetWifiInfo() {
        mWifiName = null
        mWifiPwd = null
    }

    override fun setClickSkip(skip: Boolean) {
        mClickSkip = skip
    }

    override fun updateData(bean: ThingDisplayActiveBean) {
        mDeviceListAdapter.updateDeviceInfo(bean)
    }

    override fun wifiName(): String? {
        return mWifiName
    }

    override fun wifiPassword(): String? {
        return mWifiPwd
    }

    /**
     * Puts mSpace pixels below every item, the last one included.
     */
    class SpaceItemDecoration(var mSpace: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = mSpace
        }
    }
}
