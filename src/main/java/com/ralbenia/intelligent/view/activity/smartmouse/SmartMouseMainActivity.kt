/*
 * Hosts the smart mouse device screen, made of a toolbar, a two-tab navigation bar for the home
 * and settings fragments, and a BLE broadcast receiver. On view init it binds the views, builds
 * the toolbar and tabs, then gives the current device from DeviceInfoModule to both view models
 * before registering the receiver with them. Selecting a tab swaps the toolbar title and help
 * icon, and the help icon fetches a tip from a dictionary service to show in a popup. Results from
 * child screens update the middle-key function state or the device name through the same view
 * models.
 */
package com.ralbenia.intelligent.view.activity.smartmouse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.model.control.EqRegulationBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.smartmouse.base.BaseSmartMouseActivity
import com.ralbenia.intelligent.view.activity.smartmouse.fragment.SmartMouseHomeFragment
import com.ralbenia.intelligent.view.activity.smartmouse.fragment.SmartMouseSettingFragment
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseAcitivityMainVm
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseFragmentSettingVm
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

@Route(name = "智能鼠标设备主页",path = "/control_center/activities/SmartMouseMainActivity")
class SmartMouseMainActivity : BaseSmartMouseActivity(){

    lateinit var toolbar: ComToolBar
    lateinit var flContain: FrameLayout
    lateinit var navigation_smart_mouse: NavigateTabBar
    private val tag = "SmartMouseMainActivity"
    /**
     * Scoped to this activity; both view models are handed to the BLE receiver and are updated
     * again from onActivityResult.
     */
    val mainVm by viewModels<SmartMouseAcitivityMainVm>()
    val settingVm by viewModels<SmartMouseFragmentSettingVm>()

    override fun getLayoutId(): Int = R.layout.activity_smart_mouse

    override fun getView(): BaseView<*>? = null

    override fun initTitle() {
        toolbar.setTitle("")
    }

    private var controlServices: ControlServices? = ControlImpl()


    /**
     * Sizes the right icon to dp28 on both axes; the left click closes the screen and the right
     * icon opens the tip popup.
     */
    private fun initToolBar() {
        toolbar.setRightIcon(ContextCompatUtils.getDrawable(com.ralbenia.intelligent.R.mipmap.ic_search_device_help))
            .setRightIconSize(resources.getDimensionPixelSize(com.ralbenia.intelligent.R.dimen.dp28),resources.getDimensionPixelSize(com.ralbenia.intelligent.R.dimen.dp28))
            .setRightIconVisible(true)
            .setTitle("")
            .setOnLeftClickListener {
                finish()
            }.setOnRightIconClick {
                showTipPopWindow()
            }
    }

    private fun registerBleReceiver() {
        // Both view models get the current device before the receiver is created and registered
        // with them, so they already hold it when it starts delivering.
        mainVm.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        settingVm.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this,mainVm,settingVm).register()
    }

    /**
     * Tab order matters: home is added first at index 0 and settings second at index 1, and
     * onEvent picks the toolbar state by that index.
     */
    private fun initNavigationBar() {
        navigation_smart_mouse.addTab(
            SmartMouseHomeFragment::class.java,
            NavigateTabBar.TabParam(
                com.ralbenia.intelligent.R.mipmap.icon_smartmouse_navi_home_unselected,
                com.ralbenia.intelligent.R.mipmap.icon_smartmouse_navi_home_selected,
                "首页", false),com.ralbenia.intelligent.R.layout.comui_tab_view1)
        navigation_smart_mouse.addTab(
            SmartMouseSettingFragment::class.java,
            NavigateTabBar.TabParam(
                com.ralbenia.intelligent.R.mipmap.icon_smartmouse_navi_setting_unselected,
                com.ralbenia.intelligent.R.mipmap.icon_smartmouse_navi_setting_selected,
                "设置", false),com.ralbenia.intelligent.R.layout.comui_tab_view1)
    }

    /**
     * After the base timeout handling, closes the dialog and tells the user the gesture setting
     * failed.
     */
    override fun timeOutLogic(){
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(com.ralbenia.intelligent.R.string.gesture_setting_fail))
    }



    /**
     * The lateinit views are bound before the init helpers run, because each helper reads them and
     * touching one earlier throws UninitializedPropertyAccessException.
     */
    override fun onInitView(bundle: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        flContain = findViewById(R.id.fl_contain)
        navigation_smart_mouse = findViewById(R.id.navigation_smart_mouse)
        initToolBar()
        initNavigationBar()
        registerBleReceiver()
    }

    override fun onEvent() {
        navigation_smart_mouse.setTabSelectListener{
            navigation_smart_mouse.selectTab(it)
            // Index 0 is home, which gets an empty title and the help icon; any other index is
            // settings, which gets the settings title and no icon.
            if (it.tabIndex==0){
                toolbar.setTitle("")
                toolbar.setRightIconVisible(true)
            }else{
                toolbar.setTitle(resources.getString(R.string.my_setting))
                toolbar.setRightIconVisible(false)
            }

        }
    }

    override fun exitPage() {
        finish()
    }

    fun showTipPopWindow(){
        controlServices?.getDictDetails("app_message_tips","mouse_tip")
            ?.subscribe(object :RxSubscriber<EqRegulationBean>(){
                override fun onSuccess(data: EqRegulationBean?) {
                    // Only the first eq_sound_mode entry is used, its description and value
                    // filling the popup; null data, a null list or an empty list shows nothing.
                    if (data != null&&data.eq_sound_mode!=null&&data.eq_sound_mode.size>=1){
                        val popWindow =  PopWindowControllerManager.createTwoTextButtonPopWindow(this@SmartMouseMainActivity,true,data.eq_sound_mode[0].description, data.eq_sound_mode[0].value ){
                        }
                        popWindow.setContentTextSize(12).setContentTextColor(R.color.c_B6B6B7)
                        popWindow.setContentGravity(Gravity.LEFT)

                    }

                }

                override fun onError(ex: ResponseThrowable?) {
                }

            });

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("$tag onActivityResult $requestCode")
        // Only RESULT_OK results are handled, so a cancelled child screen leaves all state
        // unchanged.
        if (resultCode == Activity.RESULT_OK){
            when(requestCode){
                1->{
                    //返回智能功能键
                    val smartMouseMidKeyFunc: String? = data?.getStringExtra("middle_key_func_state_key")
                    Logger.d("$tag smartMouseMidKeyFunc $smartMouseMidKeyFunc")
                    // A missing extra gives null, and then the function state is left as it was.
                    smartMouseMidKeyFunc?.let { mainVm.getFuncStateWrap().setValue(it) }
                }
                2->{
                    //返回设备名称
                    val nickname = data?.getStringExtra("device_name")
                    Logger.d("$tag nickname=$nickname")
                    // The nickname may be null and is written as is onto the shared current
                    // device; assigning that same object back to the live data's value is what
                    // tells observers that the name changed.
                    DeviceInfoModule.getInstance().currentDevice.name = nickname
                    settingVm.getDeviceDtoLiveData().value = DeviceInfoModule.getInstance().currentDevice
                }
                else->{}

            }
        }
    }
}
