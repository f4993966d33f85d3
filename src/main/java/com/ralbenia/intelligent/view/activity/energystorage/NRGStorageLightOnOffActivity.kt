/*
 * Settings screen for a storage device's light, with an on/off switch, three mode buttons and a
 * segmented brightness bar. User actions go to NRGViewModel setters, and the screen redraws only
 * from that view model's LiveData observers. Device data reaches the same view model through
 * ErgStorageBleEvent messages delivered by EventBus and through a registered
 * NRGBleBroadcastReceiver. onInitView must bind the views before onEvent attaches listeners and
 * observers, and initViewModelState runs last to seed the view model from the current device and
 * the launching intent. Mode clicks, brightness changes and presses on the switch are refused
 * while checkLedLocked reports the DC lock.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.AppState
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.ScreenUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.button.SwitchButton
import com.base.module_common.extension.setVisibleState
import com.valvodex.model.event.ErgStorageBleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.ralbenia.intelligent.widget.SegmentProgressBar
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path so other screens can open it by route. The caller may
 * pass p_close_led, p_dc_in_status and brightness_key, which initViewModelState reads.
 */
@Route(path = "/control_center/activities/NGRStorageLightOnOffActivity", name = "照明灯设置页面", extras = 2)
class NRGStorageLightOnOffActivity : BaseActivity<BaseModel, BasePresenter<BaseView<*>?, BaseModel>>() {
    /**
     * Every view field below is assigned in onInitView. onEvent and the methods it triggers read
     * them, so touching one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var toolBar: ComToolBar
    lateinit var ledOnOffLayout: ConstraintLayout
    lateinit var lightOnOffTitle: TextView
    lateinit var lightOnOffSwitch: SwitchButton
    lateinit var ledModeLayout: ConstraintLayout
    lateinit var sosButton: RoundTextView
    lateinit var strongLightButton: RoundTextView
    lateinit var longLightButton: RoundTextView
    lateinit var lightLevelLayout: LinearLayout
    lateinit var ledBrightnessBar: SegmentProgressBar

    /**
     * Created lazily on first access and scoped to this activity, so every listener, observer and
     * the broadcast receiver share one instance.
     */
    private val viewModel: NRGViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_ngr_light_onoff
    }

    /**
     * Returns null, so the base class is given no BaseView for this screen.
     */
    override fun getView(): BaseView<*>? {
        return null
    }

    /**
     * Returns true, after showing a toast, only when the DC input status equals 1 and DC is
     * active. Each caller stops when it gets true, so no mode or brightness command is sent in
     * that state.
     */
    fun checkLedLocked(): Boolean {
        if (viewModel.getDcInStatus() == 1 && viewModel.isDcActive()) {
            ToastUtils.show(R.string.nrg_dc_charge_dont_use_led)
            return true
        }
        return false
    }

    override fun onEvent() {
        toolBar.setOnBackClickListener {
            finish()
        }
        // The button-to-value mapping here is sos 1, strong light 2, long light 0. It matches the
        // branches in updateModeButtons, and each value goes to both setLedMode and setMode.
        sosButton.setOnClickListener {
            if (checkLedLocked()) return@setOnClickListener
            viewModel.setLedMode(1)
            viewModel.setMode(1)
        }
        strongLightButton.setOnClickListener {
            if (checkLedLocked()) return@setOnClickListener
            viewModel.setLedMode(2)
            viewModel.setMode(2)
        }
        longLightButton.setOnClickListener {
            if (checkLedLocked()) return@setOnClickListener
            viewModel.setLedMode(0)
            viewModel.setMode(0)
        }
        viewModel.getConnectStateLiveData().observe(this) {
            // The LED group is queried only when connectState equals 2. Any other state skips the
            // query.
            if (viewModel.connectState == 2) {
                viewModel.queryLedGroup()
            }
            syncModeState()
        }

        viewModel.ledModeLive.observe(this) {
            updateModeButtons()
        }

        viewModel.ledOnOffLive.observe(this) {
            bindLightState(it as Int)
        }

        ledBrightnessBar.setOnProgressListener(object : SegmentProgressBar.ProgressListener {
            override fun onProgressChanged(progress: Int) {
                if(checkLedLocked()) return
                // Turns a segment index into a percentage step of ten, so segment 3 sends 30.
                viewModel.setProgress(progress * 10)

            }

        })
        viewModel.ledBrightnessLive.observe(this) {
            // Maps a device brightness back to a segment by clamping to 10..100 and then dividing
            // by ten with truncation. For example, 57 shows segment 5, 0 shows segment 1 and 150
            // shows segment 10.
            ledBrightnessBar.setProgress((it as Int).coerceAtLeast(10).coerceAtMost(100) / 10)
        }

        viewModel.lastResultLive.observe(this) {
            if(it as Boolean){
                // While the reported result is true, the caller gets result code 11 with an empty
                // Intent. A false value leaves any earlier result in place.
                setResult(11, Intent())
            }
        }
        // Each device change queries both device state and light state.
        viewModel.getDeviceDtoLiveData().observe(this) {
            viewModel.queryMachineStates()
            viewModel.queryLedGroup()
        }
        // Runs after every observer above is attached.
        initViewModelState()
    }

    private fun initViewModelState() {
        // Binds the view model to whichever device DeviceInfoModule currently holds.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // The extra defaults to true, so the device's on/off state is queried here only when the
        // caller explicitly passes false. Otherwise the light is set to on (1).
        if (intent != null && !intent.getBooleanExtra("p_close_led", true)) {
            viewModel.queryLedOnOff()
        } else {
            viewModel.setLedOnOff(1)
        }
        // A missing extra passes 0, and checkLedLocked only treats a status of 1 as locked.
        viewModel.setDcInStatus(intent?.getIntExtra("p_dc_in_status", 0) ?: 0)
        viewModel.setDcInStatus(intent?.getIntExtra("p_dc_in_status", 0) ?: 0)
        // A missing brightness_key passes 0. If it reaches ledBrightnessLive, the bar's clamp
        // shows it as segment 1.
        viewModel.setLedBrightness(intent.getIntExtra("brightness_key", 0))
        NRGBleBroadcastReceiver(this, viewModel).register()
        // Runs regardless of the branch above, so the device's real on/off state is still
        // requested after the default of 1 is set.
        viewModel.queryLedOnOff()
    }

    private fun syncModeState() {
        viewModel.connectState
    }

    fun updateModeButtons() {
        // Highlights the selected button with the c_FD6906 stroke and fill and c_ffffff text, and
        // resets the other two to the c_999999 stroke, c_ffffff fill and c_333333 text. A mode
        // outside 0, 1 and 2 changes nothing.
        when (viewModel.getLedMode()) {
            0 -> {
                longLightButton.getDelegate().setStrokeColor(ContextCompatUtils.getColor(
                    R.color.c_FD6906))
                longLightButton.getDelegate().setBackgroundColor(ContextCompatUtils.getColor(
                    R.color.c_FD6906))
                longLightButton.setTextColor(ContextCompatUtils.getColor( R.color.c_ffffff))
                sosButton.getDelegate().setStrokeColor(ContextCompatUtils.getColor(
                    R.color.c_999999))
                sosButton.getDelegate().setBackgroundColor(ContextCompatUtils.getColor( R.color.c_ffffff))
                sosButton.setTextColor(ContextCompatUtils.getColor( R.color.c_333333))
                strongLightButton.getDelegate().setStrokeColor(ContextCompatUtils.getColor(
                    R.color.c_999999))
                strongLightButton.getDelegate().setBackgroundColor(ContextCompatUtils.getColor( R.color.c_ffffff))
                strongLightButton.setTextColor(ContextCompatUtils.getColor( R.color.c_333333))
                // In long-light mode the brightness row is shown only when the light is on.
                // Otherwise its current visibility is left unchanged.
                if (viewModel.getLedOnOff() == 1) {
                    lightLevelLayout.setVisibleState(true)
                }
            }
            1 -> {
                sosButton.getDelegate().setStrokeColor(ContextCompatUtils.getColor(
                    R.color.c_FD6906))
                sosButton.getDelegate().setBackgroundColor(ContextCompatUtils.getColor(
                    R.color.c_FD6906))
                sosButton.setTextColor(ContextCompatUtils.getColor( R.color.c_ffffff))
                strongLightButton.getDelegate().setStrokeColor(ContextCompatUtils.getColor(
                    R.color.c_999999))
                strongLightButton.getDelegate().setBackgroundColor(ContextCompatUtils.getColor(
                    R.color.c_ffffff))
                strongLightButton.setTextColor(ContextCompatUtils.getColor( R.color.c_333333))
                longLightButton.getDelegate().setStrokeColor(ContextCompatUtils.getColor(
                    R.color.c_999999))
                longLightButton.getDelegate().setBackgroundColor(ContextCompatUtils.getColor( R.color.c_ffffff))
                longLightButton.setTextColor(ContextCompatUtils.getColor( R.color.c_333333))
                // SOS hides the brightness row whether or not the light is on.
                lightLevelLayout.setVisibleState(false)
            }
            2 -> {
                strongLightButton.getDelegate().setStrokeColor(ContextCompatUtils.getColor(
                    R.color.c_FD6906))
                strongLightButton.getDelegate().setBackgroundColor(ContextCompatUtils.getColor(
                    R.color.c_FD6906))
                strongLightButton.setTextColor(ContextCompatUtils.getColor( R.color.c_ffffff))
                sosButton.getDelegate().setStrokeColor(ContextCompatUtils.getColor(
                    R.color.c_999999))
                sosButton.getDelegate().setBackgroundColor(ContextCompatUtils.getColor( R.color.c_ffffff))
                sosButton.setTextColor(ContextCompatUtils.getColor( R.color.c_333333))
                longLightButton.getDelegate().setStrokeColor(ContextCompatUtils.getColor(
                    R.color.c_999999))
                longLightButton.getDelegate().setBackgroundColor(ContextCompatUtils.getColor( R.color.c_ffffff))
                longLightButton.setTextColor(ContextCompatUtils.getColor( R.color.c_333333))
                // Strong light also hides the brightness row unconditionally.
                lightLevelLayout.setVisibleState(false)
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolBar = findViewById(R.id.toolbar)
        ledOnOffLayout = findViewById(R.id.cl_led_on_off)
        lightOnOffTitle = findViewById(R.id.tv_light_on_off_tit)
        lightOnOffSwitch = findViewById(R.id.sb_light_on_off)
        ledModeLayout = findViewById(R.id.cl_led_mode)
        sosButton = findViewById(R.id.rtv_sos)
        strongLightButton = findViewById(R.id.rtv_strong_light)
        longLightButton = findViewById(R.id.rtv_long_light)
        lightLevelLayout = findViewById(R.id.ll_light_level)
        ledBrightnessBar = findViewById(R.id.spb_led_brightness)
        // For right-to-left layouts the corner rounding is swapped: sos gets square left corners
        // and 4dp right corners, and long light gets the opposite.
        if (AppState.isRtl()) {
            sosButton.getDelegate().setCornerRadius_TL(0)
            sosButton.getDelegate().setCornerRadius_BL(0)
            sosButton.getDelegate().setCornerRadius_TR(ScreenUtil.dp2px(4f, BaseApplication.getAppContext()))

            sosButton.getDelegate().setCornerRadius_BR(ScreenUtil.dp2px(4f, BaseApplication.getAppContext()))

            longLightButton.getDelegate().setCornerRadius_TL(ScreenUtil.dp2px(4f, BaseApplication.getAppContext()))
            longLightButton.getDelegate().setCornerRadius_BL(ScreenUtil.dp2px(4f, BaseApplication.getAppContext()))

            longLightButton.getDelegate().setCornerRadius_TR(0)

            longLightButton.getDelegate().setCornerRadius_BR(0)
        }
        // Hides the toolbar's right-hand item on this screen.
        toolBar.setRightVisible(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeErgStorageBleEvent(bean: ErgStorageBleEvent) {
        // Because of ThreadMode.MAIN, this runs on the main thread, so any LiveData updates the
        // view model makes here reach the observers on the UI thread.
        viewModel.processBleData(bean.data)
    }

    fun bindLightState(onOff: Int) {
        // 设置选中状态前先换成空监听
        lightOnOffSwitch.setOnCheckedChangeListener { _, _ -> }
        // Without the no-op listener set above, this programmatic check would fire the real
        // listener and write the device's own state back through setLedOnOff.
        lightOnOffSwitch.setChecked(onOff == 1)
        // The mode row is visible only for a value of 1. Every other value hides it.
        ledModeLayout.setVisibility(if (onOff == 1) View.VISIBLE else View.GONE)

        // Only user toggles reach this listener. Each one sends the new state, as 1 or 0, to both
        // setLedOnOff and setResultSwitch.
        lightOnOffSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setLedOnOff(if (isChecked) 1 else 0)
            viewModel.setResultSwitch(if (isChecked) 1 else 0)
            // Switching off always hides the brightness row. Switching on shows it only in
            // long-light mode, with no light-state check here.
            if (!isChecked) {
                lightLevelLayout.setVisibleState(false)
            } else {
                if (viewModel.getLedMode() == 0) {
                    lightLevelLayout.setVisibleState(true)
                }
            }
        }
        // The lambda returns checkLedLocked's result, so while the DC lock holds, a press shows
        // the toast and reports true.
        lightOnOffSwitch.setOnPressInterceptListener {
           checkLedLocked()
        }
    }
}
