/*
 * Hosts a pet water device screen with three tabs and keeps the toolbar in step with the selected
 * tab, the view model's connection state and its switch value. initView binds the views, builds
 * the tabs and sizes the right icon. initListener wires the right icon to send a switch command
 * through the view model, and the right action to open a service page through ARouter.
 * initObserver hands the current device to the view model and registers a BLE broadcast receiver
 * with it, while initData reacts to the view model's live data. Tab changes, connection changes
 * and switch updates all end in refreshToolBar, which decides the right icon.
 */
package com.ralbenia.intelligent.view.activity.petwater

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseBleActivity
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.PetWaterViewModel

/**
 * 宠物饮水器主页面
 */
@Route(extras = 2, name = "\u5ba0\u7269\u996e\u6c34\u673a", path = "/control_center/activities/PetWaterMainActivity")
class PetWaterMainActivity : BaseBleActivity(R.layout.activity_pet_water_main) {
    /**
     * Assigned in initView by findViewById; any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: ComToolBar
    lateinit var pet_container: FrameLayout
    lateinit var navigate_pet: NavigateTabBar

    /**
     * Created lazily on first access and scoped to this activity, so the tab fragments can share
     * the same instance if they request it from the activity.
     */
    val viewModel: PetWaterViewModel by viewModels()

    private fun initNavigationBar() {
        navigate_pet.addTab(
            PetWaterShowFragment::class.java, NavigateTabBar.TabParam(
                R.mipmap.ic_pet_show_unselect, R.mipmap.ic_pet_show_select, "ds_home", false
            ), R.layout.layout_device_tab_big
        )
        navigate_pet.addTab(
            PetWaterConsumeFragment::class.java, NavigateTabBar.TabParam(
                R.mipmap.ic_pet_filter_unselect, R.mipmap.ic_pet_filter_select, "ds_consume", false
            ), R.layout.layout_device_tab_big
        )
        navigate_pet.addTab(
            PetWaterSettingFragment::class.java, NavigateTabBar.TabParam(
                R.mipmap.ic_pet_setting_unselect, R.mipmap.ic_pet_setting_select, "ds_setting", false
            ), R.layout.layout_device_tab_big
        )
        // selectTab runs before refreshToolBar so the toolbar reads the newly selected tab index.
        // The show tab clears the title and mirrors the icon for right-to-left languages, matching
        // initView; the other two tabs set a title and never mirror.
        navigate_pet.setTabSelectListener { holder ->
            navigate_pet.selectTab(holder)
            refreshToolBar()
            when (holder.fragmentClass) {
                PetWaterSettingFragment::class.java -> {
                    toolbar.setTitleText(getString(R.string.my_setting))
                    toolbar.setMirrorIcon(false)
                }

                PetWaterConsumeFragment::class.java -> {
                    toolbar.setTitleText(getString(R.string.str_consume_detail))
                    toolbar.setMirrorIcon(false)
                }

                PetWaterShowFragment::class.java -> {
                    toolbar.setTitleText("")
                    toolbar.setMirrorIcon(LanguageUtils.isRtl())
                }
            }
        }
    }

    override fun initData() {
        // Each connection state change refreshes the toolbar, but batchRequest is sent only when
        // connectState is 2.
        viewModel.getConnectStateLiveData().observe(this) {
            if (viewModel.connectState == 2) {
                viewModel.batchRequest()
            }
            refreshToolBar()
        }
        // A new switch value closes the waiting dialog opened by a switch command, so a reply ends
        // the wait before the timeout block runs.
        viewModel.waterSwitchLiveData.observe(this) {
            dismissDialog()
            refreshToolBar()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        pet_container = findViewById(R.id.pet_container)
        navigate_pet = findViewById(R.id.navigate_pet)
        initNavigationBar()
        refreshToolBar()
        // Forces the right icon to 38dp square. The cast assumes the toolbar places this icon in a
        // ConstraintLayout; any other parent's params would throw ClassCastException.
        toolbar.rightIconIv?.layoutParams?.let { layoutParam ->
            (layoutParam as ConstraintLayout.LayoutParams).apply {
                width = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp38)
                height = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp38)
                toolbar.rightIconIv?.layoutParams = this
            }
        }
        toolbar.setMirrorIcon(LanguageUtils.isRtl())
    }

    override fun initListener() {
        // When the switch value is 1, the user must confirm first. Otherwise the command is sent
        // at once: with a value of 0, getWaterSwitch() != 1 is true, so true is passed.
        toolbar.rightIconIv?.setTriggerClick {
            val mode = viewModel.getWaterSwitch()
            if (mode == 1) {
                //关机弹窗
                showTurnOffDialog()
            } else {
                // If sendStatusFlag returns false, nothing was started, so only the error toast is
                // shown and no dialog opens.
                if (viewModel.sendStatusFlag(viewModel.getWaterSwitch() != 1)) {
                    showDialog()
                    // The block runs on timeout, shows the error toast and closes the waiting
                    // dialog that no switch update closed.
                    viewModel.timeoutHandler {
                        toastShow(this.getString(R.string.str_setting_erro))
                        dismissDialog()
                    }
                } else {
                    toastShow(this.getString(R.string.str_setting_erro))
                }
            }
        }
        // Passes the current device's name as the page title and a service URL built from the same
        // device.
        toolbar.setOnRightClickListener {
            ARouter.getInstance()
                .build("/my/activities/ServiceCenterActivity")
                .withString(
                    "p_webview_tit",
                    DeviceInfoModule.getInstance().currentDevice?.name
                )
                .withString(
                    "p_webview_url", NetWorkApi.buildServiceUrl(
                        DeviceInfoModule.getInstance().currentDevice
                    )
                )
                .navigation()
        }
    }

    override fun initObserver() {
        // The device is set before the receiver is registered, so broadcasts handled through the
        // view model already have a device to work with.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    fun refreshToolBar() {
        // The right switch icon appears only when connectState is 2 and tab index 0 is selected.
        // Any other state or tab hides it.
        when (viewModel.connectState) {
            2 -> {
                when (navigate_pet.currentSelectedTab) {
                    0 -> {
                        //变哦开关状态
                        toolbar.setRightIconVisible(true)
                        // A switch value of 1 shows the on icon; every other value shows the off
                        // icon.
                        if (viewModel.getWaterSwitch() == 1) {
                            toolbar.setRightIcon(ContextCompatUtils.getDrawable(R.mipmap.ic_device_on))
                        } else {
                            toolbar.setRightIcon(ContextCompatUtils.getDrawable(R.mipmap.ic_device_off))
                        }
                    }
                    1 -> {
                        toolbar.setRightIconVisible(false)
                    }
                    else -> {
                        toolbar.setRightIconVisible(false)
                    }
                }
            }
            else -> {
                toolbar.setRightIconVisible(false)
            }
        }
    }


    fun showTurnOffDialog() {
        PopWindowUtils.showContentWithTwoBtns(
            this, resources.getString(R.string.str_cancel), resources.getString(R.string.str_sure),
            this.getString(R.string.str_if_off), object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {}

                // getWaterSwitch() is read again when the user confirms. If it is still 1, false
                // is sent. The left button only closes the popup.
                override fun onRightBtnClick() {
                    if (viewModel.sendStatusFlag(viewModel.getWaterSwitch() != 1)) {
                        showDialog()
                        viewModel.timeoutHandler {
                            toastShow(this@PetWaterMainActivity.getString(R.string.str_setting_erro))
                            dismissDialog()
                        }
                    } else {
                        toastShow(this@PetWaterMainActivity.getString(R.string.str_setting_erro))
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result changes nothing.
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            // A missing extra becomes an empty string, so the stored name is never null.
            var deviceName = data.getStringExtra("device_name")
            if (deviceName == null) {
                deviceName = ""
            }
            // The comparison ignores case, so renaming "Fountain" to "fountain" is not reported.
            // It must run before the assignment below, or the old name would already be
            // overwritten.
            if (!DeviceInfoModule.getInstance().currentDevice.name.equals(deviceName, ignoreCase = true)) {
                BuriedPointUtils.reportDeviceNameEdit()
            }
            DeviceInfoModule.getInstance().currentDevice.name = deviceName
            // Keeps the view model's copy in step with the shared device record.
            viewModel.setDeviceName(deviceName)
        }
    }
}
