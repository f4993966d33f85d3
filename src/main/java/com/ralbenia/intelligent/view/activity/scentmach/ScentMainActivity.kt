/*
 * Runs the scent machine screen: a toolbar, a two-tab bar holding ScentShowFragment and
 * ScentSettingFragment, and a bottom slider for choosing scent modes. The three view models are
 * scoped to this activity and are also handed to a BLE broadcast receiver, so device events and UI
 * observers share the same state. onEvent registers every observer and only then calls loadDevice,
 * so the device and connection updates it triggers reach subscribers that already exist. The
 * slider is fed from resultLiveData when that list is non-empty, and from modeListLiveData
 * otherwise. A confirmed selection goes through sendScentConfig first; only when that returns true
 * is the JSON mode command sent.
 */
package com.ralbenia.intelligent.view.activity.scentmach

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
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
import com.ralbenia.intelligent.view.viewmodel.ScentMachShowViewModel
import com.ralbenia.intelligent.view.viewmodel.ScentMainViewModel
import com.ralbenia.intelligent.view.viewmodel.ScentSettingViewModel
import com.ralbenia.intelligent.widget.ScentSliderBottomLayout

@Route(path = "/control_center/activities/ScentMainActivity", extras = 2, name = "香薰主页")
class ScentMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Assigned in onInitView; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: ComToolBar
    private lateinit var scentContainer: FrameLayout
    private lateinit var navigateTabBar: NavigateTabBar
    private lateinit var sliderBottomLayout: ScentSliderBottomLayout

    /**
     * The viewModels() delegate creates these lazily, tied to this activity, so they survive
     * configuration changes.
     */
    private val mainViewModel: ScentMainViewModel by viewModels()
    private val showViewModel: ScentMachShowViewModel by viewModels()
    private val settingViewModel: ScentSettingViewModel by viewModels()

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        scentContainer = findViewById(R.id.scent_container)
        navigateTabBar = findViewById(R.id.navigate_scent)
        sliderBottomLayout = findViewById(R.id.sbl_select_mode)
        mIsDispatchTouch = false
        // The same language rule is applied again in the tab listener whenever a non-setting tab
        // is selected.
        toolbar.setRightIconVisible(LanguageUtils.isSupportedLanguage())
        initNavigationBar()
        // The receiver gets all three view models so BLE broadcasts can update the same state the
        // screen observes.
        val receiver = ScentBleBroadcastReceiver(
            this,
            mainViewModel,
            showViewModel,
            settingViewModel
        )
        receiver.register()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scent_main
    }

    override fun onEvent() {
        // LiveData hands its latest value to observers added later, so a list that is ready before
        // the observers below subscribe still reaches them.
        mainViewModel.loadModeList()
        toolbar.setOnBackClickListener { v -> this@ScentMainActivity.finish() }
        sliderBottomLayout.setOnShowListener(object : ScentSliderBottomLayout.OnShowListener {})
        // A null current device name is passed as a null title extra.
        toolbar.setOnRightClickListener { v: View? ->
            ARouter.getInstance()
                .build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", DeviceInfoModule.getInstance().currentDevice?.getName())
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(DeviceInfoModule.getInstance().currentDevice))
                .navigation()
        }
        sliderBottomLayout.setOnConfirmListener(object : ScentSliderBottomLayout.OnConfirmListener {
            override fun onConfirm(
                density: Int,
                scent: Double,
                interval: Int,
                selectedModes: List<ScentMachModeDTO>
            ) {
                // Analytics are reported only when both the device and its model are non-null.
                showViewModel.getDevice()?.model?.let { BuriedPointUtils.reportAirFreshenerModel(it) }
                // When this returns false, no command is sent and only the error toast appears.
                val suc = mainViewModel.sendScentConfig(density, scent, interval)
                if (suc) {
                    showDialog()
                    // A missing sn or model is sent as an empty string. The selected modes are
                    // wrapped in ScentMachModeAllDTO and serialized by Gson.
                    showViewModel.sendCommand(
                        showViewModel.getDevice()?.sn?: "",
                        GsonUtils.gsonString(ScentMachModeAllDTO(selectedModes)),
                        showViewModel.getDevice()?.model?:""
                    )
                } else {
                    toastShow(getString(R.string.str_setting_erro))
                }
            }
        })
        // Only a state equal to 2 triggers loadRemoteDevInfo; null and any other value are
        // ignored.
        mainViewModel.getConnectStateLiveData().observe(
            this
        ) { it?.let { s ->
            if(s == 2){
                mainViewModel.loadRemoteDevInfo()
            }

        } }
        // A null value counts as false, which closes the slider if it is open.
        mainViewModel.deviceLiveData.observe(this
        ) { open -> setSliderShown(open == true) }
        // Hides the slider entirely (GONE) when the value is false or null.
        mainViewModel.queryLiveData.observe(this
        ) { aBoolean ->
            sliderBottomLayout.visibility = if (aBoolean == true) View.VISIBLE else View.GONE
        }
        // The result list takes priority. For example, if the result list is empty and the mode
        // list is [A, B], the slider receives [A, B].
        mainViewModel.resultLiveData.observe(this) {
            if (!(mainViewModel.resultLiveData.value as List<ScentMachModeDTO>?).isNullOrEmpty()) {
                (mainViewModel.resultLiveData.value as List<ScentMachModeDTO>?)?.let { it1 -> sliderBottomLayout.setData(it1) }
            } else if (mainViewModel.modeListLiveData.value != null) {
                mainViewModel.modeListLiveData.value?.let { it1 -> sliderBottomLayout.setData(it1) }
            }
        }
        // Uses the same priority as the result observer, then stores the fallback mode list on the
        // device.
        mainViewModel.modeListLiveData.observe(this
        ) {
            if (!(mainViewModel.resultLiveData.value as List<ScentMachModeDTO>?).isNullOrEmpty()) {
                (mainViewModel.resultLiveData.value as List<ScentMachModeDTO>?)?.let { it1 -> sliderBottomLayout.setData(it1) }
            } else if (mainViewModel.modeListLiveData.value != null) {
                mainViewModel.modeListLiveData.value?.let { it1 -> sliderBottomLayout.setData(it1) }
            }
            syncScentModes()
        }
        // A null command is passed as an empty string.
        mainViewModel.commandLiveData.observe(this
        ) { s -> sliderBottomLayout.selectMode((s as String?) ?: "") }
        // Runs after all observers are registered, so the updates it causes are observed.
        loadDevice()
    }

    /**
     * 将模式列表保存到当前设备的参数中
     */
    private fun syncScentModes() {
        // 若结果数据不为空，则不更新
        val resultLiveData: List<*>? = mainViewModel.resultLiveData.value as List<*>?
        if (resultLiveData != null && resultLiveData.isNotEmpty()) return
        // Only a non-empty mode list is stored; an empty or null list leaves the device untouched.
        val modeListLiveData: List<*>? = mainViewModel.modeListLiveData.value
        if (modeListLiveData != null && modeListLiveData.isNotEmpty()) {
            // If getDevice() returns null, the safe calls below skip storing.
            val params = showViewModel.getDevice()?.getParams()
            if (params == null) {
                //没有参数时，新建参数并保存模式列表
                showViewModel.getDevice()?.setParams(HomeAllBean.ParamsDevice().apply {
                    setScentMachModeDTOS(
                        mainViewModel.modeListLiveData.value
                    )
                })
            } else {
                // A mode list the device already has is kept; the list is only filled in when it
                // is absent.
                if (params.getScentMachModeDTOS() == null) {
                    params.setScentMachModeDTOS(mainViewModel.modeListLiveData.value)
                }
            }
        }
    }

    private fun loadDevice() {
        // syncConnectState reports its result through the connection-state observer registered in
        // onEvent.
        mainViewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        mainViewModel.syncConnectState()
    }

    private fun setSliderShown(isShow: Boolean) {
        if (isShow) {
            sliderBottomLayout.open()
        } else {
            // close() is called only when the slider is open.
            if (sliderBottomLayout.isOpen) sliderBottomLayout.close()
        }
    }

    /**
     * Tabs are added in order: home first, then setting.
     */
    private fun initNavigationBar() {
        //home
        val tabParam1 = NavigateTabBar.TabParam(
            R.mipmap.ic_dscent_home_unselect,
            R.mipmap.ic_dscent_home_select,
            "ds_home",
            false
        )
        navigateTabBar.addTab(ScentShowFragment::class.java, tabParam1)

        LanguageUtils.getSystemLanguage()

        //setting
        val tabParam2 = NavigateTabBar.TabParam(
            R.mipmap.ic_dscent_setting_unselect,
            R.mipmap.ic_dscent_setting_select,
            "ds_setting",
            false
        )
        navigateTabBar.addTab(ScentSettingFragment::class.java, tabParam2)

        // The listener has to call selectTab itself before adjusting the toolbar for the chosen
        // tab.
        navigateTabBar.setTabSelectListener { holder: NavigateTabBar.ViewHolder ->
            navigateTabBar.selectTab(holder)
            if (holder.fragmentClass == ScentSettingFragment::class.java) {
                toolbar.setTitleText(
                    getString(
                        R.string.str_scent_setting,
                    )
                )
                // The setting tab always hides the right icon, whatever the language.
                toolbar.setRightIconVisible(false)
            } else {
                toolbar.setTitleText("")
                toolbar.setRightIconVisible(LanguageUtils.isSupportedLanguage())
            }
        }
    }

    /**
     * No BaseView is supplied to the base class.
     */
    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted as long as the result is OK and data is present.
        if (data != null && resultCode == RESULT_OK) {
            val stringExtra = data.getStringExtra("device_name")
            // The comparison ignores case. For example, renaming "Lamp" to "lamp" is not reported,
            // but the name is still set below.
            if (!DeviceInfoModule.getInstance().currentDevice.getName()
                    .equals(stringExtra, ignoreCase = true)
            ) {
                BuriedPointUtils.reportDeviceNameEdit()
            }
            DeviceInfoModule.getInstance().currentDevice.setName(stringExtra)
            // A null name is passed on as an empty string.
            settingViewModel.rectifyDevice(stringExtra ?: "")
        }
    }
}
