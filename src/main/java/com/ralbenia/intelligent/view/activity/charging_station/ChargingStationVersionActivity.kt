/*
 * Runs a firmware upgrade screen for a charging station that can update the MCU, the Bluetooth
 * module, or both in sequence. Intent extras set updateType, the version texts and the starting
 * updateFlag. The start button then begins the MCU path through viewModel or the Bluetooth path
 * through bluetoothViewModel. For the MCU path, an MQTT reply starts a one-second polling loop
 * that moves the bar on a timer and asks for the version every few ticks; a matching version reply
 * marks success. In a combined upgrade, the activity waits for the station to reconnect, queries
 * the version again, then starts the Bluetooth download, and both stages share one progress bar
 * through updateType, updateStep and isWaitRestart.
 */
package com.ralbenia.intelligent.view.activity.charging_station

import android.bluetooth.BluetoothProfile
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.setDelayClick
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.ScentBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationBluetoothVersionModel
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationVersionViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.parseHexInt
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 充电桩升级页面
 */
@Route(path = "/control_center/activities/ChargingStatonVersionActivity", extras = 2, name = "充电桩升级页面")
class ChargingStationVersionActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val TAG = "ChargingStationVersionActivity"
    /**
     * Holds the MCU side of the upgrade: device, updateFlag, firmware info, the version query and
     * the LiveData that onEvent observes.
     */
    private val viewModel: ChargingStationVersionViewModel by viewModels()

    /**
     * Drives the Bluetooth module download; its flag and progress are routed back into this screen
     * by the observers in onEvent.
     */
    private  val bluetoothViewModel: ChargingStationBluetoothVersionModel by viewModels()

    /**轮询周期**/
    private val intervalMillis = 1000L
    /**查询频率：多少次需要查询一次**/
    private val QUERY_PERIOD = 5

    /**
     * Current polling subscription, kept so stopPolling can dispose it before a new loop starts or
     * once the version matches.
     */
    private var observer: DisposableObserver<Long>? = null

    /**1:仅Mcu升级，2：Mcu,蓝牙升级，0：仅蓝牙升级 ，-1 未知 **/
    private var updateType = -1

    /**
     * Read from the new_version_flag extra; only the value 4 counts, both for computeUpdateType
     * and for the starting updateFlag.
     */
    private var newVersionFlag = -1

    /**
     * Read from the bluetooth_new_version_flag extra; like newVersionFlag, only the value 4 marks
     * a Bluetooth upgrade.
     */
    private var newVersionFlagBluetooth = -1

    /**升级步骤 0:什么也不执行
        1：正在升级MCU
        2: 等待升级MCU重启
        3：正在升级蓝牙**/
    private var updateStep = 0

    /**
     * True from MCU success in a combined upgrade until queryDoneLiveData answers; while set, a
     * reconnect triggers a version query and a disconnect does not refresh the update flag.
     */
    private var isWaitRestart = false
    private lateinit var otaBgLayout: RelativeLayout
    private lateinit var deviceIcon: ImageView
    private lateinit var versionTv: TextView
    private lateinit var viewDivider: View
    private lateinit var tvNewVersion: TextView
    private lateinit var tvVersionBetter: TextView
    private lateinit var llLoad: LinearLayout
    private lateinit var tvLoad: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var llLoadState: LinearLayout
    private lateinit var tvLoadState: TextView
    private lateinit var tvNotice: TextView
    private lateinit var startUpdate: RoundTextView
    private lateinit var tvUpdateNotice: TextView
    private lateinit var backBtn: RoundTextView
    private lateinit var tvUpgradingNotice: TextView
    //设备图片
    private var otaBitmap:Bitmap? = null
    override fun getLayoutId(): Int = R.layout.activity_charging_station_version

    override fun getView(): BaseView<Any>? = null

    /**
     * Handles raw hex replies on the main thread. One exact reply starts polling, another sets
     * failure flag 1, and a reply with the version prefix becomes a dotted version string compared
     * with the target firmware version. A mismatch leaves polling running until the next query or
     * the 180-tick limit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        if ("55AA101B000100" == mqttData.hexData) {//接收到服务器的URL，开始升级
            startPolling()
            Logger.d("ota url send success")
        } else if ("55AA101B000101" == mqttData.hexData) {//升级信息，服务器接收失败"
            viewModel.setUpdateFlag(1)
            Logger.d("ota url send fail")
        } else {
            if (mqttData.hexData.startsWith("55AA1003")) {//读取充电桩版本
                Logger.d("query version reply=${mqttData.hexData}")
                //查询版本返回 如55AA100308020503120220512
                val versionCode = mqttData.hexData.substring(12)
                // split("") yields each digit plus an empty string at both ends, which the loop
                // below drops; e.g. a parsed value 123 gives "", "1", "2", "3", "".
                val verNames = parseHexInt(versionCode).toString().split("")
                val formatVerNames = ArrayList<String>()
                for (versionName in verNames) {
                    if (versionName != "") {
                        formatVerNames.add(versionName)
                    }
                }
                // Joins the digits with dots, so 1, 2, 3 becomes "1.2.3", which must equal the
                // target's getVersionName() exactly for success to register.
                val versionBuilder = StringBuilder()
                for (index in formatVerNames.indices) {
                    versionBuilder.append(formatVerNames[index])
                    if (index != formatVerNames.size - 1) {
                        versionBuilder.append(".")
                    }
                }
                val version = versionBuilder.toString()
                // On a match the bar is set to 100 (shown as 50 in a combined upgrade), the query
                // ends, polling is disposed so its onComplete cannot later post failure, and
                // updateFlag becomes 2.
                if (version == viewModel.firmwareInfo?.getVersionName()) {
                    updateProgress(100.0)
                    viewModel.finishVersionQuery()
                    stopPolling()
                    viewModel.setUpdateFlag(2)
                    // The success event is sent here only when no Bluetooth upgrade follows.
                    if (updateType != 2) {
                        EventBus.getDefault().post("ota_success_flag")
                    }
                }
            }
        }
    }

    /**
     * 设备状态监听返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=${statusBean.statusCode}")
        // Writes the status onto both the view model's device and the shared current device, so
        // reads of netOnLineStatus from either agree.
        viewModel.getDevice()?.netOnLineStatus = statusBean.statusCode
        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        onDeviceStatusChanged(statusBean.statusCode)
    }


    /**
     * Wires the click handlers and observers; initData is called only after every observer here is
     * registered.
     */
    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setDelayClick {
            //退出弹框
            if (viewModel.updateFlag == 0) {
                BasePopWindowManager.showFullContentSinglePopup(this@ChargingStationVersionActivity, resources.getString(R.string.str_is_exit),
                    resources.getString(R.string.str_upgrading), resources.getString(R.string.str_continue_upgrade),
                    resources.getString(R.string.str_exit)) {
                    finish()
                }
            } else if (viewModel.updateFlag == 2) {
                EventBus.getDefault().post("ota_success_flag")
                setResult(RESULT_CANCELED)
                finish()
            } else {
                finish()
            }
        }
        backBtn.setDelayClick {
            // The bottom back button posts the success event only after success (flag 2);
            // otherwise it only closes.
            if (viewModel.updateFlag == 2) {
                setResult(RESULT_CANCELED)
                //升级成功后发送升级成功的eventBus
                EventBus.getDefault().post("ota_success_flag")
            }
            finish()
        }
        startUpdate.setDelayClick {
            //升级时充电桩不能电量不能处于充电状态
            if(DeviceInfoModule.getInstance().chargingStationChargingStatus != 0){
                toastShow(R.string.pull_out_to_charging)
                return@setDelayClick
            }
            //保持蓝牙连接才能升级
            val device = viewModel.getDevice()
            // Only a device whose status is 2 may start; updateType -1 matches no branch, so the
            // tap then does nothing.
            if (device?.status == 2) {
                when(updateType){
                    2, 1->{
                        //升级mcu
                        if (viewModel.isFirmUpdateRunning(lifecycle)){
                            showUpdatingState()
                            setUpdateStep(1)
                        }else{
                            toastShow(getString(R.string.parse_the_exception))
                        }
                    }
                    0 ->{
                        //只升级蓝牙
                        showUpdatingState()
                        setUpdateStep(3)
                        bluetoothViewModel.downloadFirmWare()
                    }
                }
            } else {
                toastShow(resources.getString(R.string.str_keep_ble_connect_to_upgrade))
            }
        }
        //监听固件升级发送回包的结果
        viewModel.updateFlagLiveData.observe(this){
            Logger.d(TAG + " mUpdateFlagLiveData it = $it, mViewModel.mUpdateFlag = ${viewModel.updateFlag}")
            // In a combined upgrade, MCU success at step 1 must not show the success screen: the
            // step moves to 2, and isWaitRestart makes the connection observer query the version
            // after the station reconnects.
            if(viewModel.updateFlag == 2 && updateType == 2 && updateStep == 1){
                //mcu升级成功，断线重连充电桩，等待mcu重启，以轮询版本号的方式确定mcu升级成功与否
                Logger.d(TAG + " mUpdateFlagLiveData mcu 升级成功，等待重启")
                setUpdateStep(2)
                isWaitRestart = true
                return@observe
            }else{
                updateViewState(viewModel.updateFlag)
            }
        }
        viewModel.getConnectStateLiveData().observe(this){
            Logger.d(TAG + " mConnectStatusLiveData state = $it")
            // Connected while waiting for a restart triggers a version query; a disconnect outside
            // that wait refreshes the update flag through the view model.
            if(it != null && it == BluetoothProfile.STATE_CONNECTED){
                if(isWaitRestart){
                //等待重启的时候，
                viewModel.startVersionQuery(true)
            }
            }else{
                if(!isWaitRestart){
                //不是等待重启的状态
                viewModel.refreshUpdateFlag()
                }
            }
        }

        viewModel.firmwareLiveData.observe(this) {
        }
        viewModel.progressData.observe(this) {
            //更新进度条
            updateProgress(it)
        }
        //是否需要升级
        viewModel.queryDoneLiveData.observe(this) {
            // The wait ends either way: true continues into the Bluetooth download at step 3,
            // false shows the failure screen.
            isWaitRestart = false
            if(it){
                //开始升级蓝牙
                setUpdateStep(3)
                bluetoothViewModel.downloadFirmWare()
            }else{
                updateViewState(1)
            }
        }

        bluetoothViewModel.mUpdateFlag.observe(this){
            // Forwards the Bluetooth model's updateFlag into viewModel through setUpdateFlag.
            viewModel.setUpdateFlag(bluetoothViewModel.updateFlag)
        }
        bluetoothViewModel.mFirmWareInfoBean.observe(this) {
        }
        bluetoothViewModel.progressEvent.observe(this) {
            //更新进度条
            if (updateType == 2) {
                updateProgress(it + 100)
            } else {
                updateProgress(it)
            }
        }
        initData()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
       // Binds the lateinit view fields; they must be set before onEvent or initData touch them,
       // or Kotlin throws UninitializedPropertyAccessException.
       initViews()
        findViewById<TextView>(R.id.tv_tit).setText(R.string.upgrade_action_text)

    }

    /**
     * Order matters: updateFlag and updateType are set before showUpgradingNotice and
     * bindVersionInfo read them, and the version names and firmware info are set before
     * bindVersionInfo prints them.
     */
    private fun initData() {
        viewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        bluetoothViewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)

        newVersionFlag = intent.getIntExtra("new_version_flag", -1)
        newVersionFlagBluetooth = intent.getIntExtra("bluetooth_new_version_flag", -1)
        // updateFlag starts at 4 when either part has a flag of 4, otherwise at -1, which
        // bindVersionInfo treats as nothing to show.
        if(newVersionFlag == 4 || newVersionFlagBluetooth == 4 ){
            viewModel.setUpdateFlag(4)//强制升级
        }else{
            viewModel.setUpdateFlag(-1)
        }

        updateType = computeUpdateType()
        Logger.d(TAG + " mUpdateType = $updateType")
        viewModel.setVersionName(intent.getStringExtra("current_version_flag"))
        // A missing extra is skipped by let; an extra of another type would throw
        // ClassCastException at the cast.
        intent.getSerializableExtra("version_info_flag")?.let {viewModel.setFirmwareInfo(it as FirmwareInfoBean)}
        bluetoothViewModel.setVersionName(intent.getStringExtra("bluetooth_ota_info"))
        intent.getSerializableExtra("bluetooth_version_info_flag")?.let {bluetoothViewModel.setFirmWareInfo(it as FirmwareInfoBean) }

        showUpgradingNotice()
        bindVersionInfo()

        //蓝牙广播注册
        val mScentReceiver = ScentBleBroadcastReceiver(this, viewModel, bluetoothViewModel)
        mScentReceiver.register()
        loadDeviceImage()
    }

    private fun initViews() {
        otaBgLayout = findViewById(R.id.rl_ota_bg)
        deviceIcon = findViewById(R.id.iv_device)
        versionTv = findViewById(R.id.version_num)
        viewDivider = findViewById(R.id.view_divider)
        tvNewVersion = findViewById(R.id.version_number)
        tvVersionBetter = findViewById(R.id.version_better)
        llLoad = findViewById(R.id.load_ll)
        tvLoad = findViewById(R.id.load_text)
        progressBar = findViewById(R.id.progress_bar)
        llLoadState = findViewById(R.id.load_state_ll)
        tvLoadState = findViewById(R.id.load_state_text)
        tvNotice = findViewById(R.id.result_notice)
        startUpdate = findViewById(R.id.start_update)
        tvUpdateNotice = findViewById(R.id.update_notice)
        backBtn = findViewById(R.id.back_btn)
        tvUpgradingNotice = findViewById(R.id.tv_upgrading_notice)
    }

    /**
     * Maps the two flags to updateType: both 4 gives 2, only the MCU gives 1, only Bluetooth gives
     * 0, neither gives -1; e.g. new_version_flag 4 with a Bluetooth flag of 1 yields 1.
     */
    private fun computeUpdateType():Int{
       return if(newVersionFlag == 4 && newVersionFlagBluetooth == 4){
            2
        }else if(newVersionFlag == 4){
            1
        }else if(newVersionFlagBluetooth == 4){
            0
        }else{
            -1
        }
    }
    /**
     * 加载设备图片
     */
    private fun loadDeviceImage() {
        // Looks up a cached image by device model; when nothing is cached, the layout's default
        // image stays.
        otaBitmap = FileUtils.loadCachedBitmap(this, viewModel.getDevice()?.model, "charging_station_ota_pic.png")
        if(otaBitmap != null){
            deviceIcon.setImageBitmap(otaBitmap)
        }
    }

    /**
     * 展示升级须知，升级蓝牙的时候追加提示
     */
   private fun showUpgradingNotice() {
        val sb = java.lang.StringBuilder()
        sb.append(getString(R.string.charging_station_upgrading_notice))
        // The Bluetooth tip is appended for types 0 and 2, the two that include a Bluetooth
        // upgrade.
        if(updateType == 0 || updateType == 2){
            sb.append("\n")
            sb.append(getString(R.string.str_charging_update_tip))
        }
        tvUpgradingNotice.setText(sb.toString())
    }

    private fun bindVersionInfo() {
        // With updateFlag -1 the version texts are left as laid out.
        if (viewModel.updateFlag == -1) {
            return
        }
        versionTv.setText("MCU:" + "V" + viewModel.versionName + ", " + resources.getString(R.string.str_bluetooth) + ":V" + bluetoothViewModel.versionName)
        tvNewVersion.setText( resources.getString(R.string.new_version_num) + "V" +viewModel.firmwareInfo?.getVersionName())
        tvVersionBetter.setText(viewModel.getUpgradeLogText())
        tvUpdateNotice.setText(viewModel.getOtaTipsText())
    }

    /***
     * 固件升级包上传成功，开始轮询返回的状态，
     */
    private fun startPolling(){
         // Any earlier loop is disposed first, so two loops never both query and move the bar.
         stopPolling()
         observer = object : DisposableObserver<Long>() {
            override fun onNext(aLong: Long) {
                    Logger.d("第" + aLong + "s轮询")
                    // Ticks start at 0, so (aLong + 1) % 5 sends a query on the 5th, 10th and
                    // later ticks, 36 queries over the 180 ticks.
                    if ((aLong + 1) % QUERY_PERIOD == 0L) {//发送充电桩版本查询指令，
                        viewModel.sendVersionQuery()
                    }
                    // The interval runs on the computation scheduler, so the bar is updated on the
                    // UI thread; 0.55 per tick reaches 99 at tick 180, never 100, which only a
                    // matching version reply sets.
                    runOnUiThread {
                        updateProgress(0.55f.toDouble() * (aLong + 1))
                    }
                }

                // Either an error or all 180 ticks (about three minutes) passing without a
                // matching version posts failure flag 1.
                override fun onError(e: Throwable) {
                    viewModel.updateFlagLiveData.postValue(1)
                }

                override fun onComplete() {
                    Logger.d("-----------: onComplete")
                    viewModel.updateFlagLiveData.postValue(1)
                }
            }
        // bindUntilEvent ends the stream on destroy; take(180) caps it, after which onComplete
        // fires.
        Observable.interval(intervalMillis, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .take(180)// 设置轮巡次数，这里设置为180次,超过180次后会执行onComplete
            .subscribe(observer as DisposableObserver<Long>)
    }
    /**
     * 停止轮询
     */
    private fun stopPolling(){
        // Disposing stops further ticks and the onComplete failure post; a null observer means no
        // loop has started yet.
        observer?.dispose()
    }

    private fun onDeviceStatusChanged(status: Int) {
    }

    /**
     * 升级前设置显示信息
     *
     */
    private fun showUpdatingState() {
        // Hides the start button and version texts and shows the progress row; called before
        // either upgrade path begins.
        llLoad.setVisibility(View.VISIBLE)
        startUpdate.setVisibility(View.GONE)
        versionTv.setVisibility(View.GONE)
        viewDivider.setVisibility(View.GONE)
        tvNewVersion.setVisibility(View.GONE)
        tvVersionBetter.setVisibility(View.GONE)
        tvUpdateNotice.setVisibility(View.GONE)
        //设置ota的升级中的图片信息
        deviceIcon.setImageResource(R.mipmap.ota_ear_upgrading_flga)
        otaBgLayout.setBackgroundResource(R.mipmap.ota_ear_loading_bg)
    }

    /**
     * 更新进度，
     */
    private fun updateProgress(progress: Double) {
        // Incoming values run 0–100 for the MCU and 100–200 for Bluetooth in a combined upgrade;
        // halving maps both onto one 0–100 bar. The bar gets the truncated integer, the label two
        // decimals.
        var progress: Double = progress
        if(updateType == 2){
            progress *= 0.5
        }
        progressBar.setProgress(progress.toInt())
        tvLoad.text = progress.formatMoneyTwoDecimals() + "%"
    }

    /**
     * 升级结果，进入升级成功失败界面
     */
    private fun updateViewState(updateFlag: Int) {
        // Flags 2 and 1 end on the result screen, -1 shows the newest-version message, 4 enables
        // and highlights the start button, 3 disables it; any other value, including 0, changes
        // nothing.
        when(updateFlag){
            2->{
                showLoadState()
                tvLoadState.text = resources.getString(R.string.upgrade_success)
                deviceIcon.setImageResource(R.mipmap.ota_ear_upgrad_success)
                otaBgLayout.setBackgroundResource(R.mipmap.ota_ear_bg)
                //发送升级成功消息
                EventBus.getDefault().post("ota_success_flag")
                tvNotice.visibility = View.VISIBLE
                tvNotice.text = resources.getString(R.string.upgrade_success_and_reopen_device)
            }
            1->{
                showLoadState()
                tvLoadState.text = resources.getString(R.string.upgrade_failure)
                tvLoadState.setTextColor(getColor(R.color.c_e92525))
                deviceIcon.setImageResource(R.mipmap.ota_ear_upgrad_fail)
                otaBgLayout.setBackgroundResource(R.mipmap.ota_ear_bg)
                tvNotice.visibility = View.VISIBLE
                tvNotice.text = getString(R.string.charging_station_ota_upgrade_tips)
            }
            -1->{
                showLoadState()
                tvNewVersion.visibility = View.GONE
                tvNotice.visibility = View.GONE
                tvLoadState.text = resources.getString(R.string.is_newest_version)
            }
            4->{
                startUpdate.setEnabled(true)
                startUpdate.delegate.setBackgroundColor(resources.getColor(R.color.c_FFE800))
            }
            3->{
                startUpdate.setEnabled(false)
            }
        }
    }

    /**
     * 展示升级成功或者失败的UI
     */
    private fun showLoadState() {
        llLoad.setVisibility(View.GONE)
        startUpdate.setVisibility(View.GONE)
        llLoadState.setVisibility(View.VISIBLE)
        backBtn.setVisibility(View.VISIBLE)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While updateFlag is 0 the back key is consumed, so only the confirmation popup on the
        // top-left icon can leave.
        if (viewModel.updateFlag == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //屏蔽返回键
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared isOta flag when the screen goes away.
        DeviceInfoModule.getInstance().isOta = false
    }

    private fun setUpdateStep(updateStep: Int) {
        // Only stored here; the updateFlagLiveData observer reads it to tell MCU success in a
        // combined upgrade (step 1) from other results.
        this.updateStep = updateStep
    }

}
