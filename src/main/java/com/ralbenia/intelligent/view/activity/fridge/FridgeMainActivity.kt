/*
 * Runs a fridge control screen with two tabs in a bottom navigation bar, a home tab and a settings
 * tab, and a toolbar whose right icon switches the device on or off. onInitView binds the views,
 * adds both tabs, gives the current device to both view models, creates a CommBleBroadcastReceiver
 * with those view models and registers it, then sets the title. A power tap sends a command
 * through FridgeCmdManager and shows a dialog with a timeout. Either the timeout or the next
 * DeviceState event closes that dialog. The fields powerOn, online and tabIndex are shared by the
 * EventBus handlers and the tab listener, so the right icon matches both the selected tab and the
 * device state.
 */
package com.ralbenia.intelligent.view.activity.fridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.valvodex.model.control.DeviceState
import com.valvodex.model.event.DeviceLockStateEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.fridge.fragment.FridgeMainFragment
import com.ralbenia.intelligent.view.activity.fridge.fragment.FridgeSettingFragment
import com.ralbenia.intelligent.view.activity.fridge.viewmodel.FridgeMainFragmentViewModel
import com.ralbenia.intelligent.view.activity.fridge.viewmodel.FridgeSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/FridgeMainActivity")
class FridgeMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(){

    /**
     * Last power state taken from a DeviceState event. It decides which command the right icon
     * sends, and it is not updated while the device is offline.
     */
    var powerOn = false
    /**
     * Kept so that returning to tab 0 shows the power icon only when the device is reachable.
     */
    var online = false
    /**
     * 0 is the home tab. The tab listener writes it and changeDeviceState reads it.
     */
    var tabIndex = 0

    var toolbar: ComToolBar? = null
    var navigationBar: NavigateTabBar? = null
    var rootLayout: ConstraintLayout?= null


    /**
     * The JvmName getters stop the generated property getters from clashing with
     * getMainViewModel() and getSettingViewModel(), which would otherwise have the same JVM
     * signature.
     */
    @get:JvmName("mainViewModelField") private val mainViewModel: FridgeMainFragmentViewModel by viewModels()
    @get:JvmName("settingViewModelField") private val settingViewModel: FridgeSettingFragmentViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_fridge_main
    }

    override fun getView(): BaseView<Any>? {
        return  null
    }

    /**
     * initView must run first because the later steps use toolbar and navigationBar.
     * initBleReceiver sets deviceDto before updateTitle reads its name.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        initView()
        initNavigationBar()
        initBleReceiver()
        updateTitle()
    }

    // "00" switches the fridge off, "01" switches it on
    fun sendPowerCommand(value: String) {
        showDialog()
        val list = arrayListOf<String>()
        // For example, "01" becomes the payload "0001", which is passed with "02" to buildCmd02.
        list.add(FridgeCmdManager.buildCmd02("02", "00$value"))
        FridgeCmdManager.sendCommand(mainViewModel.deviceDto?.sn, list)
        // If no DeviceState arrives before the timeout, timeOutLogic closes the dialog.
        timeOutSet()
    }

    override fun timeOutLogic() {
       dismissDialog()
    }

    fun getMainViewModel(): FridgeMainFragmentViewModel {
        return mainViewModel
    }

    fun getSettingViewModel(): FridgeSettingFragmentViewModel {
        return settingViewModel
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeDeviceState(deviceState: DeviceState) {
        // Any state event counts as the reply to a pending command, so it cancels the timeout and
        // closes the dialog.
        cancelTimeOut()
        dismissDialog()
        online = !deviceState.isOffline
        if (deviceState.isOffline) {
            toolbar?.setRightIconVisible(false)
            // The early return leaves powerOn at its previous value while the device is offline.
            return
        }
        when(tabIndex) {
            0-> {
                // The icon shows the action a tap will take: when the device is powered on, the
                // close icon is shown.
                if (deviceState.isPowerOn) {
                    toolbar?.setRightIcon(R.mipmap.icon_fridge_close)
                } else {
                    toolbar?.setRightIcon(R.mipmap.icon_fridge_open)
                }
            }
            else-> {
                toolbar?.setRightIconVisible(false)
            }
        }
        powerOn = deviceState.isPowerOn
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changePowerOnOffBtnState(lockState: DeviceLockStateEvent) {
        // The power icon is disabled while the device reports a lock and enabled again when it
        // does not.
        toolbar?.rightIconIv?.isEnabled = !lockState.isLocked
    }


    private fun initBleReceiver() {
       mainViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice);
       settingViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice);
       CommBleBroadcastReceiver(this, mainViewModel, settingViewModel).register()
    }

    private fun updateTitle() {
        toolbar?.setTitle(mainViewModel.deviceDto?.name)
    }

    private fun initNavigationBar() {
        navigationBar?.addTab(FridgeMainFragment::class.java, NavigateTabBar.TabParam(
            R.mipmap.icon_fridge_main_unselected, R.mipmap.icon_fridge_main_selected, "首页", false
        ), R.layout.comui_tab_view1)
        navigationBar?.addTab(FridgeSettingFragment::class.java, NavigateTabBar.TabParam(
            R.mipmap.icon_fridge_setting_unselected, R.mipmap.icon_fridge_setting_selected, "设置", false
        ), R.layout.comui_tab_view1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result with request code 2 is handled, and the new name is read from
        // the "device_name" extra.
        if (resultCode == Activity.RESULT_OK && requestCode ==  2) {
            val nickName = data?.getStringExtra("device_name")

            Logger.d("fridgeMainTag nickname=${nickName}")
            // The name is stored even when it is null, but the settings view model is only asked
            // to rename when a name is present.
            DeviceInfoModule.getInstance().currentDevice.setName(nickName)
            mainViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
            updateTitle()
            if (nickName != null) {
                settingViewModel.renameDevice(nickName)
            }

        }
    }

    override fun onEvent() {
        toolbar?.setOnBackClickListener {
            finish()
        }
        toolbar?.setRightIconClickListener {
            // When the device is on, tapping sends "00" to switch it off. Otherwise it sends "01".
            if (powerOn) {
                sendPowerCommand("00")
            } else {
                sendPowerCommand("01")
            }
        }

        navigationBar?.setTabSelectListener { holder ->
            navigationBar?.selectTab(holder)
            toolbar?.setRightIconVisible((holder.tabIndex == 0))
            tabIndex = holder.tabIndex
            // The visibility set just above is overridden here: tab 0 shows the icon only when
            // online, and the settings tab hides it along with the back icon.
            when(tabIndex) {
                0-> {
                    updateTitle()
                    toolbar?.setLeftIconVisible(true)
                    toolbar?.setRightIconVisible(online)
                    rootLayout?.setBackgroundColor(resources.getColor(R.color.c_f4f6f8))
                }
                else-> {
                    rootLayout?.setBackgroundColor(resources.getColor(R.color.c_ffffff))
                    toolbar?.setTitle(resources.getString(R.string.my_setting))
                    toolbar?.setLeftIconVisible(false)
                    toolbar?.setRightIconVisible(false)
                }
            }
        }
    }

    private fun initView() {
        toolbar = findViewById(R.id.toolbar_fridge)
        navigationBar = findViewById(R.id.navigation_fridge)
        rootLayout = findViewById(R.id.cl_root)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveOtaUpgradeState(otaState: String) {
        // Only the "ota_success_flag" string is acted on, and other String events are ignored. The
        // version is refreshed only when the settings tab is the one currently selected.
        if ("ota_success_flag" == otaState) {
            val currSelectFragment = navigationBar?.getCurrSelectFragment()
            if (currSelectFragment is FridgeSettingFragment) {
               currSelectFragment.updateUpgradeVersion()
            }
        }
    }


}
