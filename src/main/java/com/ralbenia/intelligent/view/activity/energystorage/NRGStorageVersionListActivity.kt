/*
 * Shows the firmware versions of the current energy-storage device's components and runs a
 * firmware upgrade for it. NRGViewModel parses BLE data into per-component version LiveData that
 * fill the version rows, while EnergyVersionViewModel holds the server firmware info, the upgrade
 * flag and the progress. BLE payloads arrive as EventBus events, are filtered by device serial,
 * and are split between the two view models by prefix. The screen moves from the version list to
 * the upgrade panel and then to a success or failure view as the update flag changes. When an
 * upgrade has succeeded, leaving the screen returns the new version name to the caller.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.setVisibleState
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.BleCleanNrgEven
import com.valvodex.model.event.ErgStorageBleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.ralbenia.intelligent.view.viewmodel.EnergyVersionViewModel
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/NGRStorageVersionListActivity", extras = 2, name = "固件版本列表页面")
class NRGStorageVersionListActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val nrgViewModel: NRGViewModel by viewModels()
    private val energyViewModel: EnergyVersionViewModel by viewModels()
    private lateinit var rootLayout: ConstraintLayout
    /**
     * Version string passed in under the "ota_info" extra; empty when absent. It is shown as the
     * current version and compared with the server version to decide whether upgrading is allowed.
     */
    private var otaInfo: String = ""
    private lateinit var toolBar: ComToolBar
    /**
     * Latest firmware from the server, set by the firmwareInfo observer; stays null until that
     * LiveData emits.
     */
    private var firmwareInfo: FirmwareInfoBean? = null
    private lateinit var versionListGroup: Group
    private lateinit var chargingVersionValue: TextView
    private lateinit var dcVersionValue: TextView
    private lateinit var bluetoothVersionValue: TextView
    private lateinit var protectVersionValue: TextView
    private lateinit var contravariantVersionValue: TextView
    private lateinit var bmsOvealImage: ImageView
    private lateinit var bmsVersionValue: TextView
    private lateinit var upgradeGroup: Group
    private lateinit var currentVersionCode: TextView
    private lateinit var newVersionTitle: TextView
    private lateinit var versionBetter: TextView
    private lateinit var versionProgress: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var upgradeSuccessText: TextView
    private lateinit var upgradeFailureGroup: Group
    private lateinit var upgradeFailureText: TextView
    private lateinit var upgradeFailureTips: TextView
    private lateinit var upgradeTipText: TextView
    private lateinit var startUpdateButton: RoundTextView
    /**
     * Becomes true only when the update flag reaches 2. After that, further flag changes and
     * upgrade results no longer change the views.
     */
    private var upgradeDone = false

    /**
     * Re-reads all six component versions from nrgViewModel, used once the connection state
     * reaches 2.
     */
    private fun refreshAllVersions() {
        updateChargingVersion()
        updateDcVersion()
        updateBluetoothVersion()
        updateProtectVersion()
        updateContravariantVersion()
        updateBmsVersion()
    }

    /**
     * Both view models are given the same current device before the receiver is registered, so
     * that incoming BLE data and the model lookup refer to one device.
     */
    private fun setupBleReceiver() {
        nrgViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        energyViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        NRGBleBroadcastReceiver(
            this, *arrayOf<BleViewModelV2>(nrgViewModel)
        ).register()
        energyViewModel.sendModel(DeviceInfoModule.getInstance().currentDevice.model)
    }

    private fun updateBmsVersion() {
        bmsVersionValue.text = nrgViewModel.getBmsVersion()
    }

    private fun updateBluetoothVersion() {
        bluetoothVersionValue.text = nrgViewModel.getBleVersion()
    }

    private fun updateChargingVersion() {
        chargingVersionValue.text = nrgViewModel.getChargingVersion()
    }

    /**
     * Forwards each emitted connection state to energyViewModel, whatever that state is.
     */
    fun setDeviceStatus(statusCode: Int) {
        energyViewModel.markUpdatePending(statusCode)
    }

    private fun updateDcVersion() {
        dcVersionValue.text = nrgViewModel.getDcVersion()
    }

    private fun updateContravariantVersion() {
        contravariantVersionValue.text = nrgViewModel.getInverterVersion()
    }

    /**
     * Truncates rather than rounds, so 57.9 sets the bar to 57 and formats "57" into the progress
     * string.
     */
    private fun updateProgress(percent: Double) {
        val intPart = percent.toInt()
        progressBar.progress = intPart
        versionProgress.text = String.format(getString(R.string.upgrade_progress), intPart.toString())
    }

    private fun updateProtectVersion() {
        protectVersionValue.text = nrgViewModel.getProtectedVersion()
    }

    /**
     * Flag 2 shows only the success text and records upgradeDone; flag 1 hides the list and the
     * upgrade panel and shows the failure group. Both clear keepScreenOn, which the start button
     * set, and any other value leaves the views as they are.
     */
    private fun updateUpgradeState() {
        when (energyViewModel.getUpdateFlag()) {
            2 -> {
                upgradeDone = true
                setUpgradeGroupVisible(false)
                setVersionListVisible(false)
                upgradeFailureGroup.setVisibleState(false)
                upgradeSuccessText.setVisibleState(true)
                rootLayout.keepScreenOn = false
            }

            1 -> {
                setUpgradeGroupVisible(false)
                setVersionListVisible(false)
                upgradeFailureGroup.setVisibleState(true)
                rootLayout.keepScreenOn = false
            }

            else -> {}
        }
    }

    private fun getIntentData() {
        intent?.let {
            otaInfo = it.getStringExtra("ota_info") ?: ""
        }
    }

    /**
     * Binds every lateinit view, so it must run before any method that touches those fields,
     * including the observers set up in bindObservers.
     */
    private fun init() {
        rootLayout = findViewById(R.id.root_cl)
        toolBar = findViewById(R.id.toolbar)
        versionListGroup = findViewById(R.id.gp_version_list)
        chargingVersionValue = findViewById(R.id.tv_charging_version_value)
        dcVersionValue = findViewById(R.id.tv_dc_version_value)
        bluetoothVersionValue = findViewById(R.id.tv_bluetooth_version_value)
        protectVersionValue = findViewById(R.id.tv_protect_version_value)
        contravariantVersionValue = findViewById(R.id.tv_contravariant_version_value)
        bmsOvealImage = findViewById(R.id.iv_bms_oveal)
        bmsVersionValue = findViewById(R.id.tv_bms_version_value)
        upgradeGroup = findViewById(R.id.gp_updrade)
        currentVersionCode = findViewById(R.id.tv_curr_version_code)
        newVersionTitle = findViewById(R.id.tv_new_version_tit)
        versionBetter = findViewById(R.id.tv_version_better)
        versionProgress = findViewById(R.id.tv_version_progress)
        progressBar = findViewById(R.id.progress_bar)
        upgradeSuccessText = findViewById(R.id.tv_upgrade_success)
        upgradeFailureGroup = findViewById(R.id.gp_upgrade_failure)
        upgradeFailureText = findViewById(R.id.tv_upgrade_failure)
        upgradeFailureTips = findViewById(R.id.tv_upgrade_failure_tips)
        upgradeTipText = findViewById(R.id.tv_upgrade_tip)
        startUpdateButton = findViewById(R.id.start_update)
    }

    /**
     * Switches from the version list to the upgrade panel, showing otaInfo as the current version
     * and the server version name and formatted upgrade log as the new version.
     */
    private fun showCurrentVersion() {
        setUpgradeGroupVisible(true)
        setVersionListVisible(false)
        currentVersionCode.text = otaInfo
        val title = getString(R.string.new_version_num)
        newVersionTitle.text = title + firmwareInfo?.getVersionName()
        versionBetter.text = energyViewModel.formatLogInfo(firmwareInfo?.upgradeLog)
    }

    /**
     * One flag drives the tip text's visibility, the button colour and whether the button is
     * enabled, so a disabled button always shows the muted colour.
     */
    fun updateUpgradeButton(canUpdate: Boolean) {
        upgradeTipText.setVisibleState(canUpdate)
        startUpdateButton.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(
                if (canUpdate) R.color.c_FD6906 else R.color.c_ECC0A0
            )
        )
        startUpdateButton.isEnabled = canUpdate
    }

    fun setUpgradeGroupVisible(isVisible: Boolean) {
        upgradeGroup.setVisibleState(isVisible)
    }

    /**
     * The tip text and start button are hidden along with the version list, so hiding the list
     * also removes the way to start an upgrade.
     */
    fun setVersionListVisible(isVisible: Boolean) {
        versionListGroup.setVisibleState(isVisible)
        upgradeTipText.setVisibleState(isVisible)
        startUpdateButton.setVisibleState(isVisible)
    }

    /**
     * The panel is shown only when startUpdateIfNeeded returns true for the current device serial,
     * which is empty when there is no current device.
     */
    fun checkAndShowUpgrade() {
        val deviceSn = DeviceInfoModule.getInstance().currentDevice?.sn ?: ""
        if (energyViewModel.startUpdateIfNeeded(lifecycle, deviceSn)) {
            showCurrentVersion()
            versionListGroup.setVisibleState(false)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ngr_version_list

    override fun getView(): BaseView<BaseModel?>? = null

    /**
     * Flag 0 asks the user to confirm before finishing; the dialog's callback only finishes. Any
     * other flag finishes at once, and sets result code 1 with the new version name only if the
     * upgrade succeeded.
     */
    fun onBackRequested() {
        if (energyViewModel.getUpdateFlag() == 0) {
            PopWindowUtils.showContentWithTwoBtnsSized(
                this,
                getString(R.string.str_cancel),
                getString(R.string.str_confirm),
                getString(R.string.device_upgrading_is_interrupt), ""
            ) { finish() }
        } else {
            if (upgradeDone) {
                Logger.d("ota_upgrade_success_1")
                setResult(1, Intent().putExtra("version_name", firmwareInfo?.getVersionName()))
            }
            finish()
        }
    }

    override fun onBackPressed() {
        onBackRequested()
    }

    override fun onEvent() {
        // Duplicates the non-zero branch of onBackRequested, and defers to it while the flag is 0.
        toolBar.setOnBackClick { _ ->
            if (energyViewModel.getUpdateFlag() == 0) {
                onBackRequested()
                return@setOnBackClick
            }
            if (upgradeDone) {
                Logger.d("ota_upgrade_success_1")
                setResult(1, Intent().putExtra("version_name", firmwareInfo?.getVersionName()))
            }
            finish()
        }
        // Keeps the screen on for the upgrade, posts BleCleanNrgEven, waits 100 ms off the main
        // thread, then marks the button tag so that upgrade results are handled, and only then
        // starts the upgrade.
        startUpdateButton.setTriggerClick {
            lifecycleScope.launch {
                rootLayout.keepScreenOn = true
                EventBus.getDefault().post(BleCleanNrgEven(true))
                withContext(Dispatchers.Default) {
                    delay(100)
                }
                startUpdateButton.tag = true
                nrgViewModel.startUpgrade()
            }
        }
        bindObservers()
        setupBleReceiver()
    }

    /**
     * Views are bound first, because the toolbar calls below need toolBar to be initialised.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        toolBar.setRightVisible(false)
        toolBar.setTitle(getString(R.string.str_fire_vesion))
            .setOnBackClick { this.onBackRequested() }
        getIntentData()
    }

    private fun bindObservers() {
        // The versions are refreshed only when the view model's connectState is 2. The emitted
        // value still goes to setDeviceStatus in every case.
        nrgViewModel.getConnectStateLiveData().observe(this) {
            if (nrgViewModel.connectState == 2) {
                refreshAllVersions()
                nrgViewModel.setUpdateState(false)
            }
            setDeviceStatus(it)
        }
        nrgViewModel.chargingVersionLive.observe(this) { updateChargingVersion() }
        nrgViewModel.dcVersionLive.observe(this) { updateDcVersion() }
        nrgViewModel.bleVersionLive.observe(this) { updateBluetoothVersion() }
        nrgViewModel.protectedVersionLive.observe(this) { updateProtectVersion() }
        nrgViewModel.inverterVersionLive.observe(this) { updateContravariantVersion() }
        nrgViewModel.bmsVersionLive.observe(this) { updateBmsVersion() }
        // Each server response is stored here and in energyViewModel. The button is enabled only
        // if the server version is newer than otaInfo, and a firmware error always disables it.
        energyViewModel.controlRequest.firmwareInfo.observe(this) {
            firmwareInfo = it
            energyViewModel.setFirmwareInfo(it)
            updateUpgradeButton(energyViewModel.isServiceVersionNewer(it?.versionName, otaInfo))
        }
        energyViewModel.controlRequest.firmwareError.observe(this) { updateUpgradeButton(false) }
        energyViewModel.getProgress().observe(this) { updateProgress(it) }
        // Flag changes are ignored once the success state has been reached, so a later 1 cannot
        // replace the success view.
        energyViewModel.getUpdateFlagLiveData().observe(this) {
            if (!upgradeDone) updateUpgradeState()
        }
        // Results before the start button was pressed are ignored, because the tag is null until
        // then. Result 0 moves on to the upgrade panel, and any other value shows a failure dialog
        // whose confirm callback does nothing.
        nrgViewModel.upgradeResultLive.observe(this) {
            if (startUpdateButton.tag != null) {
                if (it == 0) {
                    if (!upgradeDone) checkAndShowUpgrade()
                } else {
                    val info = getString(R.string.nrg_update_failure_dialog_tips)
                    PopWindowUtils.showContentWithBtnReturn(
                        this, getString(R.string.str_sure),
                        info, ""
                    ) { }
                }
            }
        }
    }

    /**
     * Runs on the main thread because it may update views through the view models. Events for
     * other device serials are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeErgStorageBleEvent(event: ErgStorageBleEvent) {
        if (event.sn != nrgViewModel.deviceDto?.sn) return
        when {
            // Prefix matching ignores case. Only these four prefixes go to energyViewModel; every
            // other payload goes to nrgViewModel.processBleData.
            event.data.startsWith("19AA5553", true) -> {
                energyViewModel.processBleData(event.data)
            }

            event.data.startsWith("19AA5544", true) -> {
                energyViewModel.processBleData(event.data)
            }

            event.data.startsWith("19AA5243", true) -> {
                energyViewModel.processBleData(event.data)
            }

            event.data.startsWith("19AA5543", true) -> {
                energyViewModel.processBleData(event.data)
            }

            else -> nrgViewModel.processBleData(event.data)
        }
    }
}
