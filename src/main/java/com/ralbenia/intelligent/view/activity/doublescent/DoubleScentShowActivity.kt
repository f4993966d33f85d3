/*
 * Hosts a two-tab screen for the device held in DeviceInfoModule, with two bottom sheets: a mode
 * slider and a mouth picker. Both sheets are driven by three activity-scoped view models. onEvent
 * uses the lateinit views, so it must run after onInitView has bound them. Choices made in the
 * sheets become commands sent through DScentShareViewModel. That model's LiveData results then
 * open, close, show, select or reset the sheets and raise error toasts.
 */
package com.ralbenia.intelligent.view.activity.doublescent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.valvodex.model.control.ScentMachModeAllDTO
import com.valvodex.model.control.ScentMachModeDTO
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.ScentBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.DScentSettingViewModel
import com.ralbenia.intelligent.view.viewmodel.DScentShareViewModel
import com.ralbenia.intelligent.view.viewmodel.DScentShowViewModel
import com.ralbenia.intelligent.widget.ScentMouthBottomLayout
import com.ralbenia.intelligent.widget.ScentSliderBottomLayout

@Route(path = "/control_center/activities/DoubleScentShowActivity", name = "\u53cc\u9999\u9875\u9762", extras = 2)
class DoubleScentShowActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel?>>() {

    /**
     * Bound in init(); reading any of these before onInitView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolBar: ComToolBar
    lateinit var navigateTabBar: NavigateTabBar
    lateinit var sliderBottomLayout: ScentSliderBottomLayout
    lateinit var mouthBottomLayout: ScentMouthBottomLayout

    /**
     * Scoped to this activity through viewModels(); the same instances are also handed to the
     * broadcast receiver in onInitView.
     */
    private val shareViewModel: DScentShareViewModel by viewModels()
    private val showViewModel: DScentShowViewModel by viewModels()
    private val settingViewModel: DScentSettingViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_double_scent_show
    }

    /**
     * Returns null, so no BaseView is supplied to the base class.
     */
    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Called at the end of onEvent, so every observer is already attached when the device and
     * connection sync produce updates.
     */
    private fun loadDevice() {
        shareViewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        shareViewModel.syncConnectState()
    }

    override fun onEvent() {
        // The loaded list comes back through getModeListLiveData, handled by onModeListChanged.
        shareViewModel.loadModeList()
        toolBar.setOnLeftClickListener { onBackClicked(it) }
        toolBar.setOnRightClickListener { openServiceCenter(it) }
        sliderBottomLayout.setOnShowListener(object : ScentSliderBottomLayout.OnShowListener {})
        sliderBottomLayout.setOnConfirmListener(object : ScentSliderBottomLayout.OnConfirmListener {
            // Reports the model, then sends the concentration command. If that returns false, it
            // shows a toast and stops before the dialog opens. Otherwise it sends the whole mode
            // list as JSON, with serial and model falling back to empty strings when there is no
            // device.
            override fun onConfirm(mist: Int, liquid: Double, duration: Int, dtoList: List<ScentMachModeDTO>) {
                showViewModel.getDevice()?.getModel()?.let { BuriedPointUtils.reportAirFreshenerModel(it) }
                if (!shareViewModel.sendConcentrationCommand(mist, liquid, duration)) {
                    toastShow(getString(R.string.str_setting_erro))
                    return
                }
                showDialog()
                showViewModel.sendParams(
                    showViewModel.getDevice()?.getSn().orEmpty(),
                    GsonUtils.toJson(ScentMachModeAllDTO(dtoList)),
                    showViewModel.getDevice()?.getModel().orEmpty()
                )
            }
        })
        shareViewModel.getConnectStateLiveData().observe(this) { status -> onDeviceStatus(status) }
        // The getters map to the sheets like this: status opens or closes the slider, mode state
        // sets slider visibility, power opens or closes the mouth sheet, and light sets mouth
        // visibility. Each null value counts as false through the == true test.
        shareViewModel.getStatusLiveData().observe(this) { isResp -> onSliderShowChanged(isResp == true) }
        shareViewModel.getModeStateLiveData().observe(this) { open -> onSliderVisibilityChanged(open == true) }
        shareViewModel.getPowerLiveData().observe(this) { isResp -> onMouthShowChanged(isResp == true) }
        shareViewModel.getLightLiveData().observe(this) { open -> onMouthVisibilityChanged(open == true) }
        // Any lighting-state change reapplies the slider data, whatever the new value is.
        shareViewModel.getLightStateLiveData().observe(this) { applySliderData() }
        shareViewModel.getModeListLiveData().observe(this) { onModeListChanged() }
        // A null title reaches selectMode as an empty string.
        shareViewModel.getUiStateLiveData().observe(this) { title -> setSliderTitle(title as String?) }
        // The model holds a 1-based position; setMouthPosition turns it into the layout's 0-based
        // index.
        shareViewModel.getMouthLiveData().observe(this) { position -> setMouthPosition(position) }
        shareViewModel.getSwitchLiveData().observe(this) { isSuccess -> onSettingResult(isSuccess ) }

        mouthBottomLayout.setOnCheckListener(object : ScentMouthBottomLayout.OnCheckListener {
            // The layout gives a 0-based index and the command takes index + 1, so index 0 sends
            // 1. If the send fails, the dialog closes at once; otherwise onSettingResult closes
            // it.
            override fun onPositionChecked(position: Int ) {
                showDialog()
                if (!shareViewModel.sendMouthCommand(position + 1)) {
                    dismissDialog()
                }
            }
        })

        loadDevice()
    }

    private fun init() {
       toolBar = findViewById(R.id.toolbar)
        navigateTabBar = findViewById(R.id.navigate_double_scent)
        sliderBottomLayout = findViewById(R.id.sbl_select_mode)
        mouthBottomLayout = findViewById(R.id.sbl_select_mouth)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        mIsDispatchTouch = false
        // The service-centre button shows only for supported languages; onTabSelected applies the
        // same rule again on the home tab.
        toolBar.setRightVisible(LanguageUtils.isSupportedLanguage())
        initNavigationBar()
        ScentBleBroadcastReceiver(
            this,
            shareViewModel,
            showViewModel,
            settingViewModel
        ).register()
    }

    private fun onSliderShowChanged(isOpen: Boolean) {
        showSliderLayout(isOpen)
    }

    private fun onSliderVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            sliderBottomLayout.visibility = View.VISIBLE
        } else {
            sliderBottomLayout.visibility = View.GONE
        }
    }

    private fun onMouthShowChanged(isPower: Boolean) {
        showMouthLayout(isPower)
    }

    private fun onMouthVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            mouthBottomLayout.visibility = View.VISIBLE
        } else {
            mouthBottomLayout.visibility = View.GONE
        }
    }

    private fun onDeviceStatus(connectStatus: Int? ) {
        // Only status 2 fetches remote BLE device info; null and every other value are ignored.
        when (connectStatus) {
            2 -> shareViewModel.getRemoteBleDevInfo()
            else -> return

        }
    }

    private fun applySliderData() {
        // ifEmpty turns an empty lighting list into null, so the mode list is used instead. For
        // example, lighting [] with three modes gives the slider the three modes. If both are
        // null, the slider keeps its data.
        val lightingList = (shareViewModel.getLightStateLiveData().value as List<ScentMachModeDTO>?)?.ifEmpty { null }
        if (lightingList != null) {
            sliderBottomLayout.setData(lightingList)
            return
        }
        val modeList = shareViewModel.getModeListLiveData().value
        if (modeList != null) {
            sliderBottomLayout.setData(modeList)
        }
    }

    /**
     * Uses the same list choice as applySliderData and also runs syncScentModes on both paths.
     * When the mode list is null, syncScentModes returns early.
     */
    private fun onModeListChanged() {
        val lightingList = (shareViewModel.getLightStateLiveData().value as List<ScentMachModeDTO>?)?.ifEmpty { null }
        if (lightingList != null) {
            sliderBottomLayout.setData(lightingList)
            syncScentModes()
            return
        }
        val modeList = shareViewModel.getModeListLiveData().value
        if (modeList != null) {
            sliderBottomLayout.setData(modeList)
        }
        syncScentModes()
    }

    private fun setSliderTitle(title: String? ) {
        sliderBottomLayout.selectMode(title.orEmpty())
    }

    private fun setMouthPosition(position: Int) {
        // Position 1 becomes index 0.
        mouthBottomLayout.setCurPos(position - 1)
    }

    private fun initNavigationBar() {
        navigateTabBar.addTab(
            DoubleScentShowFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_dscent_home_unselect,
                R.mipmap.ic_dscent_home_select,
                "ds_home",
                false
            )
        )
        navigateTabBar.addTab(
            DoubleScentSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_dscent_setting_unselect,
                R.mipmap.ic_dscent_setting_select,
                "ds_setting",
                false
            )
        )
        navigateTabBar.setTabSelectListener { holder -> onTabSelected(holder) }
    }

    private fun onTabSelected(holder: NavigateTabBar.ViewHolder) {
        navigateTabBar.selectTab(holder)
        // The setting tab gets a fixed title and no right button; any other tab clears the title
        // and goes back to the language rule.
        if (holder.fragmentClass == DoubleScentSettingFragment::class.java) {
            toolBar.setTitle(getString(R.string.str_scent_setting))
            toolBar.setRightVisible(false)
            return
        }
        toolBar.setTitle(String())
        toolBar.setRightVisible(LanguageUtils.isSupportedLanguage())
    }

    private fun openServiceCenter(view: View) {
        // The title and URL come from DeviceInfoModule's current device, not from the view models.
        ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
            .withString("p_webview_tit", DeviceInfoModule.getInstance().currentDevice?.getName())
            .withString("p_webview_url", NetWorkApi.buildServiceUrl(DeviceInfoModule.getInstance().currentDevice))
            .navigation()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    // Stores the loaded mode list on the device params when no lighting list is present.
    fun syncScentModes() {
        // Nothing is stored when a non-empty lighting list exists or when the mode list is null or
        // empty.
        if (!(shareViewModel.getLightStateLiveData().value as List<ScentMachModeDTO>?).isNullOrEmpty()) return
        if (shareViewModel.getModeListLiveData().value.isNullOrEmpty()) return
        val device = showViewModel.getDevice()
        // A device without params gets a new ParamsDevice holding the mode list. If params exist
        // but have no list, only the list is set. A list already present is never replaced, and a
        // null device is left alone.
        if (device?.getParams() == null) {
            showViewModel.getDevice()?.setParams(
                HomeAllBean.ParamsDevice().apply {
                    setScentMachModeDTOS(shareViewModel.getModeListLiveData().value)
                }
            )
        } else if (showViewModel.getDevice()?.getParams()?.getScentMachModeDTOS() == null) {
            showViewModel.getDevice()?.getParams()?.setScentMachModeDTOS(shareViewModel.getModeListLiveData().value)
        }
    }

    private fun onSettingResult(isSuccess: Boolean?) {
        // Runs for every switch result, closing the dialog opened in onPositionChecked.
        dismissDialog()
        if (!isSuccess!!) {
            toastShow(R.string.str_setting_erro)
            // On failure, the picker goes back to its previous position, so the sheet matches what
            // the device still has.
            mouthBottomLayout.restorePrevPos()
            return
        }
        // Success converts back to 1-based, so index 2 stores 3. The mouth sheet then closes.
        shareViewModel.updateMouth(mouthBottomLayout.getCurPos() + 1)
        showMouthLayout(false)
    }


    /**
     * Opening always calls open(); close() is called only when the sheet is open.
     */
    fun showMouthLayout(isShow: Boolean) {
        if (isShow) {
            mouthBottomLayout.open()
        } else {
            if (mouthBottomLayout.isOpen()) {
                mouthBottomLayout.close()
            }
        }
    }
    /**
     * Same open/close guard as showMouthLayout, applied to the slider sheet.
     */
    fun showSliderLayout(isShow: Boolean) {
        if (isShow) {
            sliderBottomLayout.open()
        } else {
            if (sliderBottomLayout.isOpen()) {
                sliderBottomLayout.close()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results that carry data are handled. A missing "device_name" extra becomes an
        // empty string.
        if (data == null || resultCode != Activity.RESULT_OK) return
            val deviceName = data.getStringExtra("device_name").orEmpty()
            // The comparison ignores case, so renaming "Lamp" to "lamp" sends no report, but the
            // name is still set to "lamp".
            if (!DeviceInfoModule.getInstance().currentDevice.getName().equals(deviceName, true)) {
                BuriedPointUtils.reportDeviceNameEdit()
            }
            DeviceInfoModule.getInstance().currentDevice.setName(deviceName)
            // The settings model gets the same name as DeviceInfoModule, so both hold the same
            // value.
            settingViewModel.updateDeviceName(deviceName)
    }
}
