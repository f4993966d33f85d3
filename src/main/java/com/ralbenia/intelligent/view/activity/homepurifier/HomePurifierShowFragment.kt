/*
 * Drives a purifier control screen that shows the device name, connection state, battery, three
 * mode buttons and a manual spray button, all fed from a view model shared with the host activity.
 * initViews looks up the views, applies model-specific mode icons and labels, then draws the
 * offline or online look. initData2 routes each view-model stream to a handler that redraws part
 * of the screen. A click shows a dialog, arms a timeout and sends a command. The matching result
 * stream cancels the timeout, closes the dialog, and on success commits the mode or starts a
 * three-second spray cooldown.
 */
package com.ralbenia.intelligent.view.activity.homepurifier

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.base.baseus.base.BaseBleFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.widget.battery.PureBatteryImageView
import com.valvodex.model.event.UpdateDeviceEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.HomePurifierViewModel
import com.flyco.roundview.RoundLinearLayout
import com.lihang.ShadowLayout
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Connection state 2 is treated as connected throughout; any other value shows the offline look
 * and disables the buttons.
 */
class HomePurifierShowFragment : BaseBleFragment(R.layout.fragment_home_purifier_show),
    View.OnClickListener {
    /**
     * Obtained through activityViewModels, so the instance and its streams belong to the host
     * activity and outlive this fragment's views.
     */
    private val viewModel: HomePurifierViewModel by activityViewModels()
    private lateinit var deviceName: TextView
    private lateinit var tvErrorTip: TextView
    private lateinit var iv_icon_home_purifier: ImageView
    private lateinit var batteryImageView: PureBatteryImageView
    private lateinit var tvPower: TextView
    private lateinit var slRecommend: ShadowLayout
    private lateinit var rllModeOne: RoundLinearLayout
    private lateinit var ivRoomMode: ImageView
    private lateinit var tvRoomMode: TextView
    private lateinit var rllModeTwo: RoundLinearLayout
    private lateinit var ivBathroomMode: ImageView
    private lateinit var tvBathroomMode: TextView
    private lateinit var rllModeThree: RoundLinearLayout
    private lateinit var ivAldehydeRemovalMode: ImageView
    private lateinit var tvAldehydeRemovalMode: TextView
    private lateinit var manualSprayRl: RoundLinearLayout
    private lateinit var manualSprayIv: ImageView
    private lateinit var manualSprayTv: TextView
    /**
     * Defaults to the general purifier icon set; bindModeResources overwrites these per device
     * model. Mode-one icons are drawn into ivRoomMode, mode two into ivBathroomMode and mode three
     * into ivAldehydeRemovalMode.
     */
    private var modeOneIconOff = R.mipmap.ic_home_purifier_bathroom_unselect
    private var modeOneIconOn = R.mipmap.ic_home_purifier_bathroom_select
    private var modeTwoIconOff = R.mipmap.ic_home_purifier_room_unselect
    private var modeTwoIconOn = R.mipmap.ic_home_purifier_room_select
    private var modeThreeIconOff = R.mipmap.ic_home_purifier_aldehyde_removal_unselect
    private var modeThreeIconOn = R.mipmap.ic_home_purifier_aldehyde_removal_select
    /**
     * Set from bvStatusWrap (1 means true) and passed to the battery view as its charging flag.
     */
    private var isPowerOn = false
    /**
     * Tag (1 to 3) of the last tapped mode button; it reaches modeWrap only after the device
     * reports success.
     */
    private var selectedMode = 1
    /**
     * Loaded from a per-model cache in bindModeResources; when null, the layout's own image stays.
     */
    var purifierBitmap: Bitmap? = null

    /**
     * Each stream is observed with this fragment as lifecycle owner, so handlers run on the main
     * thread.
     */
    override fun initData2() {
        viewModel.getDeviceDtoLiveData().observe(this) { dto -> showDeviceName(dto) }
        viewModel.getConnectStateLiveData().observe(this) { state -> handleConnectionState(state) }
        viewModel.modeWrap.liveData().observe(this) { mode -> onModeChanged(mode) }
        viewModel.bvStatusWrap.liveData().observe(this) { state -> onPowerStateChanged(state) }
        viewModel.bvWrap.liveData().observe(this) { battery -> onBatteryChanged(battery) }
        viewModel.modelSetWrap.liveData().observe(this) { result -> onModeSettingResult(result) }
        viewModel.spraySetWrap.liveData().observe(this) { result -> onSprayResult(result) }
        viewModel.deviceStatusWrap.liveData().observe(this) { }
        viewModel.lightStatusWrap.liveData().observe(this) { }
    }

    /**
     * Called right after showDialog in onClick. If no result arrives before the view model's
     * timeout, the dialog is closed and an error toast shown. The result handlers cancel it with
     * cancelTimeout.
     */
    private fun requestWithErrorHandler() {
        viewModel.timeoutHandler {
            toastShow(ContextCompatUtils.getString(R.string.str_setting_erro))
            dismissDialog()
        }
    }

    private fun showDeviceName(dto: HomeAllBean.DevicesDTO?) {
        deviceName.text = dto?.name
    }

    /**
     * Example: state 0 gives the offline look and disabled buttons; state 2 gives the online look,
     * enables the buttons and, through updateOfflineState, triggers reloadAll.
     */
    private fun handleConnectionState(state: Int) {
        updateOfflineState(state != 2)
        setModeButtonsEnabled(state == 2)
    }

    /**
     * The emitted value is not used; updateModeSelection reads the current value from modeWrap and
     * also checks the connection state.
     */
    private fun onModeChanged(mode: Int) {
        updateModeSelection()
    }

    /**
     * Redraws with the last stored batteryLevel. While that is still -1, updateBatteryDisplay
     * draws nothing.
     */
    private fun onPowerStateChanged(state: Int) {
        isPowerOn = state == 1
        updateBatteryDisplay(isPowerOn, batteryLevel)
    }

    /**
     * Stored so a later power-state change can redraw with this value.
     */
    private fun onBatteryChanged(battery: Int) {
        batteryLevel = battery
        updateBatteryDisplay(isPowerOn, battery)
    }

    /**
     * Result 1 is success: writing selectedMode into modeWrap makes the modeWrap observer redraw
     * the highlight. Any other value leaves the previous highlight and shows a failure toast.
     */
    private fun onModeSettingResult(result: Int) {
        viewModel.cancelTimeout()
        dismissDialog()
        if (result == 1) {
            viewModel.modeWrap.set(selectedMode)
        } else {
            toastShow(R.string.gesture_setting_fail)
        }
    }

    /**
     * Same result protocol as the mode setting: 1 starts the spray cooldown, anything else shows a
     * failure toast.
     */
    private fun onSprayResult(result: Int) {
        viewModel.cancelTimeout()
        dismissDialog()
        if (result == 1) {
            handleSprayStartState()
        } else {
            toastShow(R.string.gesture_setting_fail)
        }
    }

    /**
     * Greys out and disables the spray button, then restores it after 3000 ms. Because the button
     * is disabled during that window, another spray cannot be requested until it is restored.
     */
    private fun handleSprayStartState() {
        manualSprayTv.setTextColor(ContextCompatUtils.getColor(R.color.c_cccccc))
        updateManualSprayButton(
            R.mipmap.ic_manual_spout_unselect,
            R.string.spray_in_progress,
            R.color.c_F0F0F0,
            false
        )
        // The one-shot timer is observed on the Android main thread because its callback changes
        // views. The Disposable is kept so onDestroyView can cancel it.
        sprayResetDisposable = io.reactivex.rxjava3.core.Observable.timer(3000L, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                manualSprayTv.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))
                updateManualSprayButton(
                    R.mipmap.ic_manual_spout_select,
                    R.string.str_manual_spraying,
                    R.color.c_eef1f5,
                    true
                )
            }
    }

    /**
     * Holds the pending spray-button restore; cleared in onDestroyView.
     */
    private var sprayResetDisposable: io.reactivex.rxjava3.disposables.Disposable? = null

    /**
     * The restore is disposed before super so a pending timer never touches views after they are
     * destroyed.
     */
    override fun onDestroyView() {
        sprayResetDisposable?.dispose()
        sprayResetDisposable = null
        super.onDestroyView()
    }

    private var deodorizerReplaceTextId = R.string.please_check_replace_deodorizer

    /**
     * All four buttons share onClick, which tells them apart by view id.
     */
    override fun initListener() {
        rllModeOne.setOnClickListener(this)
        rllModeTwo.setOnClickListener(this)
        rllModeThree.setOnClickListener(this)
        manualSprayRl.setOnClickListener(this)
    }

    override fun initObserver() {
    }

    /**
     * The order matters: the dialog and timeout are set up before the command goes out, so a fast
     * result still finds them and can cancel them.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rll_mode_one, R.id.rll_mode_two, R.id.rll_mode_three -> {
                showDialog()
                requestWithErrorHandler()
                // Relies on the tags set in bindModeResources; for example, tapping rll_mode_two
                // parses tag 2 and sends mode 2.
                selectedMode = v?.tag.toString().toInt()
                viewModel.sendModel(selectedMode)
            }

            R.id.manual_spray_rl -> {
                showDialog()
                requestWithErrorHandler()
                viewModel.requestSpraySet()
            }
        }
    }

    /**
     * Offline shows the error tip, hides the battery, clears any mode highlight and greys the
     * spray button. Online reverses this and asks the view model to reload device state, which
     * runs on every connected emission and once from initViews.
     */
    private fun updateOfflineState(isOffline: Boolean) {
        if (isOffline) {
            tvErrorTip.visibility = View.VISIBLE
            batteryImageView.visibility = View.GONE
            tvPower.visibility = View.GONE
            resetModeSelection()
            manualSprayRl.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_F7F7F7))
            manualSprayIv.setImageResource(R.mipmap.ic_manual_spout_unselect)
            manualSprayTv.setTextColor(ContextCompatUtils.getColor(R.color.c_cccccc))
        } else {
            tvErrorTip.visibility = View.GONE
            batteryImageView.visibility = View.VISIBLE
            tvPower.visibility = View.VISIBLE
            manualSprayRl.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_eef1f5))
            manualSprayIv.setImageResource(R.mipmap.ic_manual_spout_select)
            manualSprayTv.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))
            viewModel.reloadAll()
        }
    }

    /**
     * Disabled views ignore clicks, so no command or timeout can start while disconnected.
     */
    private fun setModeButtonsEnabled(isEnabled: Boolean) {
        rllModeOne.isEnabled = isEnabled
        rllModeTwo.isEnabled = isEnabled
        rllModeThree.isEnabled = isEnabled
        manualSprayRl.isEnabled = isEnabled
    }

    /**
     * Values of 0 or below are ignored and the last drawn battery stays. For example, 45 with
     * charging true sets the battery icon and shows "45%".
     */
    private fun updateBatteryDisplay(isChargStatus: Boolean, battery: Int) {
        if (battery > 0) {
            batteryImageView.setBatteryState(battery,isChargStatus)
            tvPower.text = "${battery}%"
        }
    }

    /**
     * -1 means no battery reading yet; it keeps power-state changes from drawing a battery before
     * one arrives.
     */
    private var batteryLevel = -1

    /**
     * The exact model string "BS-HA007 J1" selects the pet-purifier icons and labels; any other
     * model, or a null device, gets the default set. It also sets the button tags 1 to 3 that
     * onClick and updateModeSelection compare against, and shows every mode as unselected.
     */
    private fun bindModeResources() {
        val deviceDto = viewModel.deviceDto
        if (deviceDto?.model == "BS-HA007 J1") {
            modeOneIconOff = R.mipmap.ic_pet_purifier_g1_unselect
            modeOneIconOn = R.mipmap.ic_pet_purifier_g1_select
            modeTwoIconOff = R.mipmap.ic_pet_purifier_g2_unselect
            modeTwoIconOn = R.mipmap.ic_pet_purifier_g2_select
            modeThreeIconOff = R.mipmap.ic_pet_purifier_g3_unselect
            modeThreeIconOn = R.mipmap.ic_pet_purifier_g3_select
            tvRoomMode.text = ContextCompatUtils.getString(R.string.str_pet_purifier_natural)
            tvBathroomMode.text = ContextCompatUtils.getString(R.string.str_pet_purifier_soft)
            tvAldehydeRemovalMode.text = ContextCompatUtils.getString(R.string.str_pet_purifier_powerful)

        } else {
            modeOneIconOff = R.mipmap.ic_home_purifier_bathroom_unselect
            modeOneIconOn = R.mipmap.ic_home_purifier_bathroom_select
            modeTwoIconOff = R.mipmap.ic_home_purifier_room_unselect
            modeTwoIconOn = R.mipmap.ic_home_purifier_room_select
            modeThreeIconOff = R.mipmap.ic_home_purifier_aldehyde_removal_unselect
            modeThreeIconOn = R.mipmap.ic_home_purifier_aldehyde_removal_select

            tvRoomMode.text = ContextCompatUtils.getString(R.string.str_bathroom_mode)
            tvBathroomMode.text = ContextCompatUtils.getString(R.string.str_room_mode)
            tvAldehydeRemovalMode.text = ContextCompatUtils.getString(R.string.str_aldehyde_removal_mode)
        }
        rllModeOne.tag = 1
        rllModeTwo.tag = 2
        rllModeThree.tag = 3
        ivRoomMode.setImageResource(modeOneIconOff)
        ivBathroomMode.setImageResource(modeTwoIconOff)
        ivAldehydeRemovalMode.setImageResource(modeThreeIconOff)
        // The cached image is looked up by device model and a fixed file name.
        purifierBitmap = FileUtils.loadCachedBitmap(
            context,
            viewModel.deviceDto?.model,
            "odor_purifier_main_pic.png"
        )
        purifierBitmap?.let {
            iv_icon_home_purifier.setImageBitmap(it)
        }
    }

    /**
     * When not connected, all buttons are cleared instead of highlighted. Otherwise the tag of
     * each button is compared by equality with the current mode. For example, mode 3 turns only
     * the third button yellow, with its on icon and dark text.
     */
    private fun updateModeSelection() {
        if (viewModel.connectState != 2) {
            resetModeSelection()
            return
        }
        val mode = (viewModel.modeWrap.get() as Number).toInt()
        // 重置所有按钮状态，默认未选中 c_ffffff
        val selectedColor: Int = if (rllModeOne.tag == mode) R.color.c_FFE800 else R.color.c_ffffff
        rllModeOne.delegate.setBackgroundColor(ContextCompatUtils.getColor(selectedColor))
        ivRoomMode.setImageResource(if (rllModeOne.tag == mode) modeOneIconOn else modeOneIconOff)
        tvRoomMode.setTextColor(if (rllModeOne.tag == mode) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(R.color.c_999999))

        val selectedColor2: Int =
            if (rllModeTwo.tag == mode) R.color.c_FFE800 else R.color.c_ffffff
        rllModeTwo.delegate.setBackgroundColor(ContextCompatUtils.getColor(selectedColor2))
        ivBathroomMode.setImageResource(if (rllModeTwo.tag == mode) modeTwoIconOn else modeTwoIconOff)
        tvBathroomMode.setTextColor(if (rllModeTwo.tag == mode) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(R.color.c_999999))

        val selectedColor3: Int =
            if (rllModeThree.tag == mode) R.color.c_FFE800 else R.color.c_ffffff
        rllModeThree.delegate.setBackgroundColor(ContextCompatUtils.getColor(selectedColor3))
        ivAldehydeRemovalMode.setImageResource(if (rllModeThree.tag == mode) modeThreeIconOn else modeThreeIconOff)
        tvAldehydeRemovalMode.setTextColor(if (rllModeThree.tag == mode) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(R.color.c_999999))
    }

    /**
     * Shows every mode as unselected: white backgrounds, off icons and grey text, using whichever
     * icon set bindModeResources chose.
     */
    private fun resetModeSelection() {
        rllModeOne.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_ffffff))
        ivRoomMode.setImageResource(modeOneIconOff)
        tvRoomMode.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
        rllModeTwo.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_ffffff))
        ivBathroomMode.setImageResource(modeTwoIconOff)
        tvBathroomMode.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
        rllModeThree.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_ffffff))
        ivAldehydeRemovalMode.setImageResource(modeThreeIconOff)
        tvAldehydeRemovalMode.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
    }

    /**
     * The views must be looked up before bindModeResources, which writes to them. The offline
     * state is then drawn from the view model's current connectState, before any stream emits.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        deviceName = rootView.findViewById(R.id.tv_home_purifier_name)
        tvErrorTip = rootView.findViewById(R.id.tv_error_tip)
        iv_icon_home_purifier = rootView.findViewById(R.id.iv_icon_home_purifier)
        batteryImageView = rootView.findViewById(R.id.iv_power)
        tvPower = rootView.findViewById(R.id.tv_power)
        slRecommend = rootView.findViewById(R.id.sl_recommend)
        rllModeOne = rootView.findViewById(R.id.rll_mode_one)
        ivRoomMode = rootView.findViewById(R.id.iv_room_mode)
        tvRoomMode = rootView.findViewById(R.id.tv_room_mode)
        rllModeTwo = rootView.findViewById(R.id.rll_mode_two)
        ivBathroomMode = rootView.findViewById(R.id.iv_bathroom_mode)
        tvBathroomMode = rootView.findViewById(R.id.tv_bathroom_mode)
        rllModeThree = rootView.findViewById(R.id.rll_mode_three)
        ivAldehydeRemovalMode = rootView.findViewById(R.id.iv_aldehyde_removal_mode)
        tvAldehydeRemovalMode = rootView.findViewById(R.id.tv_aldehyde_removal_mode)
        manualSprayRl = rootView.findViewById(R.id.manual_spray_rl)
        manualSprayIv = rootView.findViewById(R.id.manual_spray_iv)
        manualSprayTv = rootView.findViewById(R.id.manual_spray_tv)
        bindModeResources()
        updateOfflineState(viewModel.connectState != 2)

    }

    /**
     * Sets the spray button's icon, label, background and clickability in one call, so the
     * cooldown start and its restore stay symmetric.
     */
    private fun updateManualSprayButton(
        sprayIconId: Int,
        sprayTextId: Int,
        sprayBgColorId: Int,
        isEnabled: Boolean
    ) {
        manualSprayIv.setImageResource(sprayIconId)
        manualSprayTv.text = ContextCompatUtils.getString(sprayTextId)
        manualSprayRl.delegate.setBackgroundColor(ContextCompatUtils.getColor(sprayBgColorId))
        manualSprayRl.isEnabled = isEnabled
    }

    /**
     * Runs on the main thread for each UpdateDeviceEvent. A new device record is handed to the
     * view model, and events without one are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(event: UpdateDeviceEvent) {
        event.newDevicesDTO?.let {
            viewModel.setDeviceDto(it)
        }
    }
}
