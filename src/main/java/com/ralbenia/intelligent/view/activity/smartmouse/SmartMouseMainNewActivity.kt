/*
 * Runs the home screen for a smart mouse device. It shows the functions assigned to up to three
 * keys, dims the page while the device is offline, opens a bottom popup to reassign a key, and
 * sends a "BA03"/"FF" status command before leaving. onInitView binds views, stores the current
 * device in the view models, loads the key table for the model and attaches LiveData observers.
 * Bluetooth data reaches the page as a sticky EventBus event, is filtered by serial number and
 * handed to parseDeviceData. The resulting LiveData updates drive the online flag, the key labels
 * and the loading dialog. Three pieces of state are shared across methods: isOnline gates clicks,
 * mouseKeyPopWindow holds the popup whose key id and selection are applied when a switch result
 * arrives, and timeoutDisposable holds the local 6-second timer.
 */
package com.ralbenia.intelligent.view.activity.smartmouse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseView
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.getMainHandler
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.model.event.DeviceRenameEvent
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.smartmouse.base.BaseSmartMouseActivity
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseAcitivityMainNewVm
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseActivityMiddleKeyFuncNewVm
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseFragmentSettingVm
import com.ralbenia.intelligent.view.dialog.MouseBottomPopWindow
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.lihang.ShadowLayout
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 智能鼠标设备首页
 */
@Route(path = "/control_center/activities/SmartMouseMainNewActivity", name = "智能鼠标设备主页新页面")
class SmartMouseMainNewActivity : BaseSmartMouseActivity() {

    /**
     * Prefix for every Logger and Log message written by this page.
     */
    private val tag = "SmartMouseMainNewActivity"

    /**
     * Activity-scoped view models. The accessors below read .value, so each instance is created on
     * first use and reused afterwards.
     */
    private val mainVmLazy = viewModels<SmartMouseAcitivityMainNewVm>()
    private val settingVmLazy = viewModels<SmartMouseFragmentSettingVm>()
    private val keyFuncVmLazy = viewModels<SmartMouseActivityMiddleKeyFuncNewVm>()

    private var controlServices: ControlServices = ControlImpl()

    private lateinit var toolbar: ComToolBar

    // 按键1
    private lateinit var keyOneLayout: ConstraintLayout
    // 按键2
    private lateinit var keyTwoLayout: ConstraintLayout
    // 按键3
    private lateinit var keyThreeLayout: ConstraintLayout
    private lateinit var keyOneText: TextView
    private lateinit var keyOneIcon: ImageView
    private lateinit var keyOneLocation: TextView
    private lateinit var keyTwoText: TextView
    private lateinit var keyTwoIcon: ImageView
    private lateinit var keyTwoLocation: TextView
    private lateinit var keyThreeText: TextView
    private lateinit var keyThreeIcon: ImageView
    private lateinit var keyThreeLocation: TextView
    /**
     * Becomes visible only together with the third key, in updateKeyLabels.
     */
    private lateinit var dividerLine: View

    // 切换电脑
    private lateinit var changeLayout: RelativeLayout
    // 设备设置
    private lateinit var settingLayout: RelativeLayout
    private lateinit var myKeyText: TextView
    private lateinit var otherText: TextView
    private lateinit var changeText: TextView
    private lateinit var changePcText: TextView
    private lateinit var connectScrollView: ScrollView
    private lateinit var disconnectLayout: LinearLayout
    /**
     * Its click handler opens settings without checking isOnline, unlike the key and
     * change-computer handlers.
     */
    private lateinit var offlineSettingLayout: ShadowLayout

    // 设备是否在线
    private var isOnline : Boolean = false

    /**
     * The key popup opened most recently. Each key click replaces it. The switch-result observer
     * compares its customKey with the first two characters of the result and reads its selectDate
     * to decide which key's value changes.
     */
    private var mouseKeyPopWindow: MouseBottomPopWindow? = null
    private lateinit var mouseImage: ImageView
    // 超时处理
    private var timeoutDisposable: Disposable? = null

    /**
     * Public, unlike getSettingVm. The key and main view models are also handed directly to every
     * MouseBottomPopWindow.
     */
    fun getMainVm(): SmartMouseAcitivityMainNewVm {
        return mainVmLazy.value
    }

    fun getKeyFuncVm(): SmartMouseActivityMiddleKeyFuncNewVm {
        return keyFuncVmLazy.value
    }

    private fun getSettingVm():SmartMouseFragmentSettingVm{
        return settingVmLazy.value
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_smart_mouse_new
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Every lateinit view must be assigned before the calls at the end of this method, which
        // touch them through updateOnlineViews and updateKeyLabels.
        toolbar = findViewById(R.id.toolbar)
        keyOneLayout = findViewById(R.id.il_mouse_key_one)
        keyTwoLayout = findViewById(R.id.il_mouse_key_two)
        keyThreeLayout = findViewById(R.id.il_mouse_key_three)
        dividerLine = findViewById(R.id.view_divider_line_three)
        // All three included key layouts share the same child ids, so each lookup is scoped to its
        // parent layout. An activity-wide findViewById would return the same child for every key.
        keyOneText = keyOneLayout.findViewById(R.id.tv_mouse_my_key)
        keyOneIcon = keyOneLayout.findViewById(R.id.iv_mouse_icon)
        keyOneLocation = keyOneLayout.findViewById(R.id.tv_key_location)
        keyTwoText = keyTwoLayout.findViewById(R.id.tv_mouse_my_key)
        keyTwoIcon = keyTwoLayout.findViewById(R.id.iv_mouse_icon)
        keyTwoLocation = keyTwoLayout.findViewById(R.id.tv_key_location)
        keyThreeText = keyThreeLayout.findViewById(R.id.tv_mouse_my_key)
        keyThreeIcon = keyThreeLayout.findViewById(R.id.iv_mouse_icon)
        keyThreeLocation = keyThreeLayout.findViewById(R.id.tv_key_location)
        changeLayout = findViewById(R.id.rl_change)
        settingLayout = findViewById(R.id.rl_set)
        mouseImage = findViewById(R.id.iv_smartmouse)
        myKeyText = findViewById(R.id.tv_my_key)
        otherText = findViewById(R.id.tv_other)
        changeText = findViewById(R.id.tv_change)
        changePcText = findViewById(R.id.tv_change_pc)
        connectScrollView = findViewById(R.id.sv_connect)
        disconnectLayout = findViewById(R.id.ll_disconnect)
        offlineSettingLayout = findViewById(R.id.rl_set_offline)
        // This must run first because it stores the current device into both view models.
        // initToolBar, updateKeyLabels and loadDevicePicture all read that device through
        // deviceDto.
        registerBleReceiver()
        // Uses the model from DeviceInfoModule directly. Called before observeViewModels, so the
        // key table for the model is requested before any observer can run refreshKeyNames.
        getKeyFuncVm().loadKeysForModel(DeviceInfoModule.getInstance().currentDevice.model)
        // isOnline is still false here, so this draws the offline state. initToolBar runs
        // afterwards and sets the right help icon visible.
        updateOnlineViews(isOnline)
        initToolBar()
        updateKeyLabels()
        loadDevicePicture()
        observeViewModels()
        // Sent at startup regardless of isOnline. The connect-state observer repeats this request
        // each time the state becomes 2, and onResume repeats it while online.
        getMainVm().requestFunctionStatus()
    }


    /**
     * 订阅刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenameDevice(event: DeviceRenameEvent) {
        // The event's own fields are not read. The title is taken from deviceDto, so it only
        // changes if deviceDto already holds the new name. If deviceDto is null, the title is left
        // as it was.
        Logger.d(tag + " onRenameDevice = " + getMainVm().deviceDto?.name)
        getMainVm().deviceDto?.let {
            toolbar.setTitleText(it.name)
        }
    }

    private fun registerBleReceiver() {
        // Both view models receive the same current device before the receiver is built around
        // them. Each call creates and registers a new receiver.
        getMainVm().setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        getSettingVm().setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, getMainVm(),getSettingVm()).register()
    }

    override fun onEvent() {
        // Each enabled key click builds a fresh popup with its title and key id "01", "02" or
        // "03". The switch-result observer later matches on that id. Offline clicks are ignored
        // silently.
        keyOneLayout.setTriggerClick {
            Log.d(tag, "il_mouse_key_one-------------mIsOnline =" + isOnline)
            if(!isOnline) return@setTriggerClick
            mouseKeyPopWindow = MouseBottomPopWindow(this, getKeyFuncVm(), getMainVm(),
                    getString(R.string.str_smartmouse_key_set_one), "01")
                    .also { it.showPopup() }
        }


        keyTwoLayout.setTriggerClick {
            if(!isOnline) return@setTriggerClick
            mouseKeyPopWindow = MouseBottomPopWindow(this, getKeyFuncVm(), getMainVm(),
                    getString(R.string.str_smartmouse_key_set_two), "02")
                    .also { it.showPopup() }
            Log.d(tag, "il_mouse_key_two--------------")
        }

        keyThreeLayout.setTriggerClick {
            if(!isOnline) return@setTriggerClick
            mouseKeyPopWindow = MouseBottomPopWindow(this, getKeyFuncVm(), getMainVm(),
                    getString(R.string.str_smartmouse_key_set_three), "03")
                    .also { it.showPopup() }
            Log.d(tag, "il_mouse_key_two--------------")
        }

        changeLayout.setTriggerClick {
            if(!isOnline) return@setTriggerClick
            Log.d(tag, "rl_change--------------")
            // After confirmation, the loading dialog is shown and the same "BA03"/"FF" command is
            // written that the back button and exitPage send before finishing.
            val userHandPopWindow = PopWindowControllerManager
                .showTwoTextButtonPopWindow(this,
                    resources.getText(R.string.str_exit_app_setting_mode_prompt).toString(),
                    resources.getText(R.string.str_exit_app_setting_mode_message).toString()
                ) {
                    showDialog()
                    getMainVm().writeStatusCommand("BA03","FF")
                }
            // The returned popup is styled after the show call; text sizes and colours are applied
            // through chained setters.
            userHandPopWindow.setContentTextSize(16).setContentTextColor(R.color.c_666666)
            userHandPopWindow.setCancelTextSize(20).setCancelTextColor(R.color.c_999999)
            userHandPopWindow.setSureTextSize(20).setSureTextColor(R.color.c_ff181a20)
        }

        settingLayout.setTriggerClick {
            Log.d(tag, "rl_set--------------")
            // Request code 101 matches the check in onActivityResult. A RESULT_OK from settings
            // also closes this page.
            ARouter.getInstance().build("/control_center/activities/SmartMouseSettingActivity").navigation(this,101)
        }

        offlineSettingLayout.setTriggerClick {
            Log.d(tag, "rl_set--------------")
            ARouter.getInstance().build("/control_center/activities/SmartMouseSettingActivity").navigation(this,101)
        }
    }

    /**
     * Sticky, so the last DistributionNetBean posted before this subscription is still delivered.
     * A null bean is ignored, and data whose sn differs from deviceDto's sn is dropped. If
     * deviceDto is null, a bean with a non-null sn never matches.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceivingBluetoothData(bean: DistributionNetBean?) {
        bean?.let {
            Logger.d(tag + " onReceivingBluetoothData = " + bean)
            if (it.sn == getMainVm().deviceDto?.sn) {
                getMainVm().parseDeviceData(it)
            }
        }
    }


    private fun showHelpPopup() {
        // One-button centred popup. Its button callback only dismisses the popup view it is given.
        val popup = ValvoDexNewUIPopWindow(
            this,
            PopWindowType.ContentOneBtnPopWindow(
                getString(R.string.str_always_unable_to_connect),
                getString(R.string.str_smartmouse_help_hint_new),
                getString(R.string.str_known),
                { popupView -> popupView?.dismiss() },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        )
        popup.show()
    }

    /**
     * Each key's wrap value is a function code that getFuncNameRes maps to a string resource. The
     * cast requires all three wraps to hold non-null Strings. It runs only through
     * setOnlineState(true).
     */
    fun refreshKeyNames() {
        keyOneText.text = getString(getKeyFuncVm().getFuncNameRes(getMainVm().getOneFuncWrap().value as String))
        keyTwoText.text = getString(getKeyFuncVm().getFuncNameRes(getMainVm().getTwoFuncWrap().value as String))
        keyThreeText.text = getString(getKeyFuncVm().getFuncNameRes(getMainVm().getThreeFuncWrap().value as String))
    }

    /**
     * 本地6s超时倒计时，超时后关闭加载框并提示设备异常
     */
    fun startTimeout() {
        // Fires once after 6000 ms unless a key-function or switch-result observer disposes it
        // first.
        timeoutDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS)
            .subscribe {
                dismissDialog()
                toastShow(R.string.device_error_and_reopen_device)
            }
    }

    /**
     * Stores the flag first, then refreshes the names only when online, and finally restyles the
     * views. Calling it with false leaves the current label texts in place.
     */
    fun setOnlineState(isOnline: Boolean) {
        this.isOnline = isOnline
        if (isOnline) refreshKeyNames()
        updateOnlineViews(isOnline)
    }

    /**
     * Online state restores full opacity and an imageAlpha of 255, shows the connected scroll view
     * and hides the help icon. Offline state sets views to 0.3 opacity and imageAlpha to 128
     * (about half of the 0–255 range), swaps to the disconnected layout and shows the help icon.
     * The third key's text and icon are not dimmed in either case.
     */
    fun updateOnlineViews(isOnline: Boolean) {
        if (isOnline) {
            keyOneText.alpha = 1f
            keyTwoText.alpha = 1f
            keyOneIcon.alpha = 1f
            keyTwoIcon.alpha = 1f
            myKeyText.alpha = 1f
            otherText.alpha = 1f
            changeText.alpha = 1f
            changePcText.alpha = 1f
            mouseImage.imageAlpha = 255
            connectScrollView.visibility = View.VISIBLE
            disconnectLayout.visibility = View.GONE
            toolbar.rightIconIv?.visibility = View.GONE
        } else {
            keyOneText.alpha = 0.3f
            keyTwoText.alpha = 0.3f
            keyOneIcon.alpha = 0.3f
            keyTwoIcon.alpha = 0.3f
            myKeyText.alpha = 0.3f
            otherText.alpha = 0.3f
            changeText.alpha = 0.3f
            changePcText.alpha = 0.3f
            mouseImage.imageAlpha = 128
            connectScrollView.visibility = View.GONE
            disconnectLayout.visibility = View.VISIBLE
            toolbar.rightIconIv?.visibility = View.VISIBLE
        }
    }

    private fun observeViewModels() {
        // 设备是否在线
        getMainVm().getConnectStateLiveData().observe(this) { onlineState ->
            val isOnlineIsTwo = onlineState == 2

            // Only the value 2 counts as online; for example, 0 or 1 leaves the page dimmed. A
            // change to 2 re-requests the function status.
            isOnline = isOnlineIsTwo
            Logger.d(tag + " smartMouseMidKeyFunc mIsOnline = " + isOnline)
            setOnlineState(isOnline)
            if(isOnline){
                getMainVm().requestFunctionStatus()
            }

        }

        // 中键1 功能
        getMainVm().getOneFuncWrap().liveData.observe(this) { key ->
            Logger.d(tag + " smartMouseMidKeyFunc = " + getMainVm().getOneFuncWrap().value)
            // Any new value for a key is taken as a device reply. The observer cancels the local
            // 6-second timer and the base class timeout, closes the loading dialog and forces the
            // online state to true, which re-reads all three key labels.
            timeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
            dismissDialog()
            cancelTimeOut()
            setOnlineState(true)
        }

        // 中键2 功能
        getMainVm().getTwoFuncWrap().liveData.observe(this) { key ->
            Logger.d(tag + " smartMouseMidKeyFunc = " + getMainVm().getTwoFuncWrap().value)
            timeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
            dismissDialog()
            cancelTimeOut()
            setOnlineState(true)
        }

        // 中键3 功能
        getMainVm().getThreeFuncWrap().liveData.observe(this) { key ->
            Logger.d(tag + " smartMouseMidKeyFunc = " + getMainVm().getThreeFuncWrap().value)
            timeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
            dismissDialog()
            cancelTimeOut()
            setOnlineState(true)
        }

        // 按键功能设置结果
        getMainVm().getSwitchWrap().liveData.observe(this) {
            Logger.d(tag + " smartMouseSwitchStatue = " + it)
            // Inside takeIf, it refers to the disposable, not to the switch result string.
            timeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
            dismissDialog()
            // The result must end with "01" to count as success. For example, "0200" shows the
            // failure toast and leaves the popup open.
            if (!it.endsWith("01")) {
                toastShow(getString(R.string.gesture_setting_fail))
                return@observe
            }
            // The first two characters name the key. For example, "0201" updates key two, but only
            // if the open popup's customKey is also "02". On a mismatch nothing is stored and the
            // popup stays open.
            when (it.substring(0, 2)) {
                "01" -> {
                    if (mouseKeyPopWindow?.customKey == "01") {
                        // Stores the code the user chose in the popup as key one's new value, then
                        // closes the popup.
                        getMainVm().getOneFuncWrap().setValue(mouseKeyPopWindow?.selectDate?.funcType.toString())
                        val smartMouseMidKeyOneFunc = mouseKeyPopWindow?.selectDate?.funcType
                        Logger.d(tag + " smartMouseMidKeyOneFunc.value = " + smartMouseMidKeyOneFunc)
                        mouseKeyPopWindow?.dismiss()
                        return@observe
                    }
                }

                "02" -> {
                    if (mouseKeyPopWindow?.customKey == "02") {
                        getMainVm().getTwoFuncWrap().setValue(mouseKeyPopWindow?.selectDate?.funcType.toString())
                        val smartMouseMidKeyTwoFunc = mouseKeyPopWindow?.selectDate?.funcType
                        Logger.d(tag + " smartMouseMidKeyTwoFunc.value = " + smartMouseMidKeyTwoFunc)
                        mouseKeyPopWindow?.dismiss()
                        return@observe
                    }
                }

                "03" -> {
                    if (mouseKeyPopWindow?.customKey == "03") {
                        getMainVm().getThreeFuncWrap().setValue(mouseKeyPopWindow?.selectDate?.funcType.toString())
                        val smartMouseMidKeyThreeFunc = mouseKeyPopWindow?.selectDate?.funcType
                        Logger.d(tag + " smartMouseMidKeyThreeFunc.value = " + smartMouseMidKeyThreeFunc)
                        mouseKeyPopWindow?.dismiss()
                        return@observe
                    }
                }
            }
        }
    }

    /**
     * 从本地加载设备图片
     */
    private fun loadDevicePicture() {
        // Builds the path app root / model / f02_mouse_main_pic.png. For a model "X" this gives
        // <root>/X/f02_mouse_main_pic.png. If deviceDto is null, the middle segment becomes
        // "null". When no file exists, the image from the layout is kept.
        val localPictureFile = FileUtils.getAppRootDir(this) +
                File.separator + getMainVm().deviceDto?.model +
                File.separator + "f02_mouse_main_pic.png"
        if (File(localPictureFile).exists()) {
            GlideUtil.loadWithoutCache(this, localPictureFile, mouseImage)
        }
    }

    private fun initToolBar() {
        toolbar
            .setRightIcon(ContextCompatUtils.getDrawable(R.mipmap.ic_search_device_help))
            .setRightIconSize(
                resources.getDimensionPixelSize(R.dimen.dp24),
                resources.getDimensionPixelSize(R.dimen.dp24)
            )
            .setRightIconVisible(true)
        // With a null deviceDto, setTitleText receives null.
        toolbar.setTitleText(getMainVm().deviceDto?.name)
        // Back writes "BA03"/"FF" and finishes only 100 ms later. If getMainHandler returns null,
        // finish is never called from here.
        toolbar.setOnLeftClickListener {
                getMainVm().writeStatusCommand("BA03","FF")
                getMainHandler()?.postDelayed({
                    finish()
                }, 100)
            }
            .setOnRightIconClick {
                showHelpPopup()
            }
    }

    /**
     * Keys one and two always get fixed icons and labels. Their location captions depend on one
     * model comparison against deviceDto. The third key is revealed only for another model,
     * compared against DeviceInfoModule's current device; otherwise it keeps the visibility set in
     * the layout.
     */
    fun updateKeyLabels() {
        keyOneIcon.setImageResource(R.mipmap.mouse_icon_1)
        keyTwoIcon.setImageResource(R.mipmap.mouse_icon_2)
        keyOneText.text = getString(R.string.str_smartmouse_lock_screen)
        keyTwoText.text = getString(R.string.str_smartmouse_back_to_desktop)
        if(getMainVm().deviceDto?.model == "Valvodex Editor"){
            keyOneLocation.text = getString(R.string.str_smartmouse_key_one)
            keyTwoLocation.text = getString(R.string.str_smartmouse_key_two)
        } else {
            keyOneLocation.text = getString(R.string.str_side_front_key)
            keyTwoLocation.text = getString(R.string.str_side_back_key)
        }
        if (DeviceInfoModule.getInstance().currentDevice.model == "Valvodex F02 Pro") {
            dividerLine.visibility = View.VISIBLE
            keyThreeLayout.visibility = View.VISIBLE
            keyThreeIcon.setImageResource(R.mipmap.mouse_icon_3)
            keyThreeText.text = getString(R.string.str_smartmouse_screenshot)
            keyThreeLocation.text = getString(R.string.str_front_button)
        }
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun exitPage() {
        // Same sequence as the toolbar back click: the status command is sent, then the page
        // finishes after a 100 ms delay.
        getMainVm().writeStatusCommand("BA03","FF")
        getMainHandler()?.postDelayed({
            finish()
        }, 100)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(tag + " onActivityResult " + requestCode +" ,resultCode : "+resultCode)
        // 101 is the request code used by both settings entries. Any other code or result leaves
        // the page open.
        if(requestCode == 101 && resultCode == Activity.RESULT_OK){
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the stored flag to the views on every return to the foreground, for example
        // after coming back from settings. The status is requested again only while online.
        setOnlineState(isOnline)
        if(isOnline){
            getMainVm().requestFunctionStatus()
        }
    }

    /**
     * Base class timeout hook. The key-function observers stop it through cancelTimeOut. When it
     * does fire, the loading dialog closes and the setting-failure toast is shown.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.gesture_setting_fail))
    }
}
