/*
 * Shows a fridge's current temperature, a row of preset temperatures, plus and minus steppers and
 * four mode buttons, all driven by LiveData from an activity-scoped FridgeMainFragmentViewModel.
 * onInitView binds the layout, restores the last shown temperature text from MMKV, derives
 * powerOff from connectState and registers the observers. The observers update shared fields
 * (powerOff, deviceOn, hasException, currentTemp, tempUnit, currentModel), and those fields gate
 * every later redraw and tap. A tap shows a dialog, sends a command and arms a timeout; the
 * observer that receives the device's echo closes the dialog and cancels the timeout. Offline,
 * power-off and error states grey the controls, switch on click interception and let the status
 * row open a web page, while device state, error flag and unit are mirrored into
 * FridgeSettingFragmentViewModel.
 */
package com.ralbenia.intelligent.view.activity.fridge.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.utils.runDelayed
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.util.Utils
import com.valvodex.model.control.DeviceState
import com.valvodex.model.control.KeyValueBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentFridgeMainBinding
import com.ralbenia.intelligent.view.activity.fridge.contant.TempValueEnum
import com.ralbenia.intelligent.view.activity.fridge.viewmodel.FridgeMainFragmentViewModel
import com.ralbenia.intelligent.view.activity.fridge.viewmodel.FridgeSettingFragmentViewModel
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 冰箱首页
 */
@Suppress("HasPlatformType")
class FridgeMainFragment : BaseFragment<BaseModel?, BasePresenter<BaseView<Any>, BaseModel>?>() {

    /**
     * Assigned in onInitView. Every use goes through ?. so calls made before binding, or after the
     * view is gone, do nothing.
     */
    private var binding: FragmentFridgeMainBinding? = null
    /**
     * True whenever connectState is anything other than 2. It is recomputed in onInitView and on
     * every connection change, blocks the plus and minus steppers, and chooses the offline page in
     * openWebView.
     */
    private var powerOff = false
    /**
     * Set from the exception list. While it is true, the unit, mode, temperature and device-state
     * observers ignore updates, so the error screen is not redrawn over.
     */
    private var hasException = false
    /**
     * Target temperature in the current unit. It is written by the buttons, by setTempObserver and
     * by applyModeSelection, and read for the limits, the toast and the per-preset labels.
     */
    private var currentTemp = 0F
    /**
     * MMKV key under which onDestroyView saves the shown temperature text and onInitView restores
     * it.
     */
    private val tempSaveKey = "cur_temp_save_key"
    /**
     * Increment for plus and minus: 0.5 while the unit is ℃ and 1 for any other unit, as set by
     * applyTempUnit.
     */
    private var tempStep = 0.5F
    /**
     * Unit string passed to every convertTempUnit call, so limits, presets and mode temperatures
     * all follow it.
     */
    private var tempUnit = "℃"

    /**
     * Activity-scoped, so this fragment and its siblings in the same activity get the same
     * instances.
     */
    val mainViewModel by activityViewModels<FridgeMainFragmentViewModel>()
    val settingViewModel by activityViewModels<FridgeSettingFragmentViewModel>()
    /**
     * Latest device on/off value from deviceStateObserver. While it is false, unit, mode and
     * temperature updates are ignored.
     */
    private var deviceOn = true
    /**
     * Cleared after the first toast and never set back in this class, so the confirmation toast
     * appears at most once per fragment instance.
     */
    private var canShowToast = true
    private val degreeSign = "°"
    /**
     * Last mode tag accepted from the device. It is re-applied after a unit change so the mode
     * temperature is recomputed in the new unit.
     */
    private var currentModel = ""

    override fun getLayoutId(): Int {
        return com.ralbenia.intelligent.R.layout.fragment_fridge_main
    }

    /**
     * Nothing is fetched here; all data arrives through the observers registered in onInitView.
     */
    override fun lazyFetchData() {
    }

    override fun onDestroyView() {
        // Saves whatever the temperature view currently shows, so the next onInitView can display
        // it before the device reports again.
        MMKVUtils.putString(tempSaveKey, binding?.tvCurTemp?.text.toString())
        super.onDestroyView()
    }

    /**
     * Registers every click handler. Each one either sends a command behind a dialog or opens a
     * web page.
     */
    override fun onEvent() {
        // The status text and the arrow beside it both lead to openWebView, which decides between
        // the offline page and the error page.
        binding?.tvState?.setOnClickListener {
            openWebView()
        }
        binding?.ivArrow?.setOnClickListener {
            openWebView()
        }
        binding?.ivPlus?.setOnClickListener {
            // Steps up only while currentTemp is below preset tag 8 converted to the current unit,
            // and only while the connection is up. In ℃, -5.0 becomes -4.5.
            if (currentTemp < mainViewModel.convertTempUnit(
                    mainViewModel.getTempValueByTag(8), tempUnit
                ) && !powerOff
            ) {
                currentTemp += tempStep
                showTempSetToast()
                applyTempSetting()
            }
        }
        binding?.ivMinus?.setOnClickListener {
            // Mirror of plus: steps down only while above preset tag 1 and while connected.
            if (currentTemp > mainViewModel.convertTempUnit(
                    mainViewModel.getTempValueByTag(1), tempUnit
                ) && !powerOff
            ) {
                currentTemp -= tempStep
                showTempSetToast()
                applyTempSetting()
            }
        }

        binding?.ivFu20?.setOnClickListener {
            // Preset taps jump straight to the converted value of tags 1 to 7. The value is
            // truncated toward zero with toInt, so a converted -4.6 becomes -4.0. These handlers
            // do not check powerOff themselves.
            currentTemp = mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(1), tempUnit
            ).toInt().toFloat()
            showTempSetToast()
            applyTempSetting()
        }

        binding?.ivFu15?.setOnClickListener {
            currentTemp = mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(2), tempUnit
            ).toInt().toFloat()
            showTempSetToast()
            applyTempSetting()
        }

        binding?.ivFu10?.setOnClickListener {
            currentTemp = mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(3), tempUnit
            ).toInt().toFloat()
            showTempSetToast()
            applyTempSetting()
        }

        binding?.ivFu5?.setOnClickListener {
            currentTemp = mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(4), tempUnit
            ).toInt().toFloat()
            showTempSetToast()
            applyTempSetting()
        }

        binding?.iv0?.setOnClickListener {
            currentTemp = mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(5), tempUnit
            ).toInt().toFloat()
            showTempSetToast()
            applyTempSetting()
        }

        binding?.iv5?.setOnClickListener {
            currentTemp = mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(6), tempUnit
            ).toInt().toFloat()
            showTempSetToast()
            applyTempSetting()
        }

        binding?.iv10?.setOnClickListener {
            currentTemp = mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(7), tempUnit
            ).toInt().toFloat()
            showTempSetToast()
            applyTempSetting()
        }
        binding?.ivNormal?.setOnClickListener {
            // beginModeChange raises the dialog and arms the timeout before the mode tag is sent.
            // The highlight changes only when the device echoes the tag back through
            // currentModelObserver.
            beginModeChange()
            mainViewModel.setDeviceModel("01")
        }
        binding?.ivEco?.setOnClickListener {
            beginModeChange()
            mainViewModel.setDeviceModel("02")
        }
        binding?.ivStrong?.setOnClickListener {
            beginModeChange()
            mainViewModel.setDeviceModel("03")
        }
        binding?.ivCode?.setOnClickListener {
            beginModeChange()
            mainViewModel.setDeviceModel("04")
        }
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onInitView(bundle: Bundle?) {
        // Binding must exist before anything below touches views. powerOff must be set before
        // handlePowerState reads it. Observers are registered last, once the views and flags are
        // ready.
        binding = FragmentFridgeMainBinding.bind(rootView)
        powerOff = mainViewModel.connectState != 2
        // The empty string default leaves the temperature view blank when nothing was saved.
        binding?.tvCurTemp?.text = MMKVUtils.getString(tempSaveKey, "")
        handlePowerState()
        loadDeviceImage()
        observeViewModel()
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    /**
     * 开始设置温度
     */
    fun applyTempSetting() {
        // The dialog stays up until setTempObserver receives the device's echo and cancels the
        // timeout, or until the timeout callback closes it.
        showDialog()
        mainViewModel.setTargetTemp(currentTemp)
        mainViewModel.timeoutHandler {
            dismissDialog()
        }
    }

    /**
     * Posted so that the positions and sizes are read after layout. The region runs horizontally
     * from the left of tvState to the right edge of ivArrow, and vertically over tvState's height.
     * It is passed to clRoot as left, right, top, bottom, with 0 for any missing view.
     */
    fun updateInterceptLayout() {
        binding?.tvState?.post {
            val statusLeft = binding?.tvState?.x?.toInt()
            val statusRight = binding?.ivArrow?.let { it.x.toInt() + it.width }
            val statusTop = binding?.tvState?.y?.toInt()
            val statusBottom =
                statusTop?.let { it + (binding?.tvState?.height ?: 0) }
            Logger.d(
                "view location is = " + statusLeft + " " + statusRight
                        + " " + statusTop + " " + statusBottom
            )
            binding?.clRoot?.setIntArr(
                intArrayOf(
                    statusLeft ?: 0, statusRight ?: 0, statusTop ?: 0, statusBottom ?: 0
                )
            )
        }
    }

    /**
     * 开始设置模式
     */
    fun beginModeChange() {
        // Only opens the dialog and arms the timeout. The caller sends the mode, and
        // currentModelObserver closes the dialog when the echo arrives.
        showDialog()
        mainViewModel.timeoutHandler {
            // 关闭弹窗，发生异常
            dismissDialog()
        }
    }

    /**
     * 更新温度档位状态
     */
    fun updateTempModeViews(isNormal: Boolean, selectTag: Int) {
        binding?.ivFu20?.setImageResource(
            if (isNormal) {
                if (selectTag == TempValueEnum.FU_20.tag) R.mipmap.fridge_temp_selected_1
                else R.mipmap.fridge_temp_default_1
            } else {
                R.mipmap.fridge_temp_offline_1
            }
        )

        binding?.tvFu20SetTemp?.visibility =
            if (selectTag == TempValueEnum.FU_20.tag) View.VISIBLE else View.GONE
        // Every label gets the current text even while hidden, so whichever one becomes visible is
        // already up to date.
        binding?.tvFu20SetTemp?.text =
            Utils.trimTrailingZeros(currentTemp.toString()) + degreeSign

        binding?.ivFu15?.setImageResource(
            if (isNormal) {
                if (selectTag == TempValueEnum.FU_15.tag) R.mipmap.fridge_temp_selected_2
                else R.mipmap.fridge_temp_default_2
            } else {
                R.mipmap.fridge_temp_offline_2
            }
        )

        binding?.tvFu15SetTemp?.visibility =
            if (selectTag == TempValueEnum.FU_15.tag) View.VISIBLE else View.GONE
        binding?.tvFu15SetTemp?.text =
            Utils.trimTrailingZeros(currentTemp.toString()) + degreeSign

        binding?.ivFu10?.setImageResource(
            if (isNormal) {
                if (selectTag == TempValueEnum.FU_10.tag) R.mipmap.fridge_temp_selected_3
                else R.mipmap.fridge_temp_default_3
            } else {
                R.mipmap.fridge_temp_offline_3
            }
        )

        binding?.tvFu10SetTemp?.visibility =
            if (selectTag == TempValueEnum.FU_10.tag) View.VISIBLE else View.GONE
        binding?.tvFu10SetTemp?.text =
            Utils.trimTrailingZeros(currentTemp.toString()) + degreeSign

        binding?.ivFu5?.setImageResource(
            if (isNormal) {
                if (selectTag == TempValueEnum.FU_5.tag) R.mipmap.fridge_temp_selected_4
                else R.mipmap.fridge_temp_default_4
            } else {
                R.mipmap.fridge_temp_offline_4
            }
        )

        binding?.tvFu5SetTemp?.visibility =
            if (selectTag == TempValueEnum.FU_5.tag) View.VISIBLE else View.GONE
        binding?.tvFu5SetTemp?.text =
            Utils.trimTrailingZeros(currentTemp.toString()) + degreeSign

        binding?.iv0?.setImageResource(
            if (isNormal) {
                if (selectTag == TempValueEnum.PO_0.tag) R.mipmap.fridge_temp_selected_5
                else R.mipmap.fridge_temp_default_5
            } else {
                R.mipmap.fridge_temp_offline_5
            }
        )

        binding?.tv0SetTemp?.visibility =
            if (selectTag == TempValueEnum.PO_0.tag) View.VISIBLE else View.GONE
        binding?.tv0SetTemp?.text =
            Utils.trimTrailingZeros(currentTemp.toString()) + degreeSign

        binding?.iv5?.setImageResource(
            if (isNormal) {
                if (selectTag == TempValueEnum.PO_5.tag) R.mipmap.fridge_temp_selected_6
                else R.mipmap.fridge_temp_default_6
            } else {
                R.mipmap.fridge_temp_offline_6
            }
        )

        binding?.tv5SetTemp?.visibility =
            if (selectTag == TempValueEnum.PO_5.tag) View.VISIBLE else View.GONE
        binding?.tv5SetTemp?.text =
            Utils.trimTrailingZeros(currentTemp.toString()) + degreeSign

        binding?.iv10?.setImageResource(
            if (isNormal) {
                if (selectTag == TempValueEnum.PO_10.tag) R.mipmap.fridge_temp_selected_7
                else R.mipmap.fridge_temp_default_7
            } else {
                R.mipmap.fridge_temp_offline_7
            }
        )

        binding?.tv10SetTemp?.visibility =
            if (selectTag == TempValueEnum.PO_10.tag) View.VISIBLE else View.GONE
        binding?.tv10SetTemp?.text =
            Utils.trimTrailingZeros(currentTemp.toString()) + degreeSign
    }

    @SuppressLint("SetTextI18n")
    fun refreshPresetLabels() {
        binding?.tvFu20?.text =
            mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(1),
                tempUnit
            ).toInt().toString()
        binding?.tvFu15?.text =
            mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(2),
                tempUnit
            ).toInt().toString()
        binding?.tvFu10?.text =
            mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(3),
                tempUnit
            ).toInt().toString()
        binding?.tvFu5?.text =
            mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(4),
                tempUnit
            ).toInt().toString()
        binding?.tv0?.text =
            mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(5),
                tempUnit
            ).toInt().toString()
        binding?.tv5?.text =
            mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(6),
                tempUnit
            ).toInt().toString()
        binding?.tv10?.text =
            mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(7),
                tempUnit
            ).toInt().toString()
        binding?.tv15?.text =
            mainViewModel.convertTempUnit(
                mainViewModel.getTempValueByTag(8),
                tempUnit
            ).toInt().toString()
    }

    fun updateTextColors(isNormalShow: Boolean) {
        // Resources come from context, so nothing is recoloured while the fragment is detached.
        if (isAdded) {
            val temp = if (isNormalShow) {
                context?.resources?.getColor(com.ralbenia.intelligent.R.color.c_24252a)
            } else {
                context?.resources?.getColor(com.ralbenia.intelligent.R.color.c_edeff2)
            }
            temp?.let { binding?.tvCurTemp?.setTextColor(it) }
            val unitColor = if (isNormalShow) {
                context?.resources?.getColor(com.ralbenia.intelligent.R.color.c_24252a)
            } else {
                context?.resources?.getColor(com.ralbenia.intelligent.R.color.c_edeff2)
            }
            unitColor?.let { binding?.tvTempUnit?.setTextColor(it) }

            val titleTempColor = if (isNormalShow) {
                context?.resources?.getColor(com.ralbenia.intelligent.R.color.c_b6b8c0)
            } else {
                context?.resources?.getColor(com.ralbenia.intelligent.R.color.c_dee1ea)
            }
            titleTempColor?.let { binding?.tvCurTempTitle?.setTextColor(it) }

            // Normal display uses the default ring and hides the status row. Offline display swaps
            // the ring and shows the row, which openWebView responds to.
            binding?.ivCircle?.setImageResource(
                if (isNormalShow) R.mipmap.fridge_main_bg_default
                else R.mipmap.fridge_main_bg_offline
            )
            binding?.ivArrow?.visibility = if (isNormalShow) View.GONE else View.VISIBLE
            binding?.tvState?.visibility = if (isNormalShow) View.GONE else View.VISIBLE
        }
    }

    private val connectionObserver = Observer<Int> {
        // The emitted value is ignored; connectState is read again instead. handlePowerState then
        // runs 200 ms later.
        powerOff = mainViewModel.connectState != 2
        runDelayed(200) {
            handlePowerState()
        }
    }

    /**
     * 应用温度单位
     * @param unit String  温度单位
     */
    fun applyTempUnit(unit: String) {
        // Skipped during an error or while the device is off, so tempUnit and tempStep keep their
        // old values until a later emission.
        if (!hasException && deviceOn) {
            Logger.d("fridgeMainTag temp_unit=$unit")
            tempUnit = unit
            binding?.tvTempUnit?.text = unit
            // ℃ gives steps of 0.5, and ℉ or any other string gives steps of 1.
            tempStep = if (unit == "℃") 0.5F else 1F
            refreshPresetLabels()
        }
    }

    /**
     * 当前模式
     */
    private val currentModelObserver = Observer<String> {
        // Device echo of the active mode. Accepting it closes the dialog opened by beginModeChange
        // and stops its timeout.
        Logger.d("fridgeMainTag cur_model=$it")
        if (!hasException && deviceOn) {
            currentModel = it
            // 关闭弹窗，更新模式
            dismissDialog()
            mainViewModel.cancelTimeout()
            applyModeSelection(it)
        }
    }

    /**
     * 重置模式
     */
    fun resetModeViews() {
        // Baseline for a redraw: shadow shown, dark bottom bar, no highlight, and every mode icon
        // set to its offline image.
        binding?.viewShadowBg?.visibility = View.VISIBLE
        binding?.llBottomFunction?.setBackgroundResource(R.drawable.shape_333638_r37)
        binding?.ivNormal?.setBackgroundResource(0)
        binding?.ivEco?.setBackgroundResource(0)
        binding?.ivStrong?.setBackgroundResource(0)
        binding?.ivCode?.setBackgroundResource(0)

        binding?.ivNormal?.setImageResource(R.mipmap.icon_fridge_normal_offline)
        binding?.ivEco?.setImageResource(R.mipmap.icon_fridge_eco_offline)
        // The strong button gets the "code" image and the code button gets the "strong" image.
        // applyModeSelection pairs them the same way, so the two stay consistent with each other.
        binding?.ivStrong?.setImageResource(R.mipmap.icon_fridge_code_offline)
        binding?.ivCode?.setImageResource(R.mipmap.icon_fridge_strong_offline)
    }

    /**
     * 温度单位改变后刷新单位和模式
     */
    private val currentModelChangeObserver = Observer<String> {
        // The unit is applied first so that applyModeSelection converts the mode temperature with
        // the new unit.
        applyTempUnit(it)
        applyModeSelection(currentModel)
    }

    /**
     * Shows or hides the mode name and its bracketed temperature together.
     */
    fun updateModeLabel(isVisible: Boolean, content: String, temp: String) {
        binding?.tvModel?.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding?.tvModelTemp?.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding?.tvModel?.text = content
        binding?.tvModelTemp?.text = temp
    }

    /**
     * 应用模式
     * @param modelTag String 模式标签
     */
    fun applyModeSelection(modelTag: String) {
        // "00" clears every highlight and hides the label without touching currentTemp. Tags "01"
        // to "04" highlight one button, unlock the presets with none selected, set currentTemp to
        // -5, -10, -15 or -20 ℃ converted to the current unit, and refresh the steppers. Any other
        // tag changes nothing.
        when (modelTag) {
            "00" -> {
                resetModeViews()
                updateModeLabel(false, "", "")
            }

            "01" -> {
                // normal
                resetModeViews()
                binding?.ivNormal?.setBackgroundResource(R.drawable.shape_oval_fff000_r19)
                binding?.ivNormal?.setImageResource(R.mipmap.icon_fridge_normal)
                //将温度恢复可选状态
                updateTempModeViews(true, -1)
                // With a converted value of -5.0 and unit ℃, the mode label reads "(-5℃)" because
                // the value is truncated with toInt.
                currentTemp =
                    mainViewModel.convertTempUnit(-5.0F, tempUnit)
                if (isAdded) {
                    val contentStr = context?.resources?.getString(R.string.str_eco) ?: ""
                    updateModeLabel(
                        true, contentStr, "(" + currentTemp.toInt() + tempUnit + ")"
                    )
                }
                updateTempButtons()
            }

            "02" -> {
                // eco
                resetModeViews()
                binding?.ivEco?.setBackgroundResource(R.drawable.shape_oval_fff000_r19)
                binding?.ivEco?.setImageResource(R.mipmap.icon_fridge_eco)
                //将温度恢复可选状态
                updateTempModeViews(true, -1)
                currentTemp =
                    mainViewModel.convertTempUnit(-10.0F, tempUnit)
                if (isAdded) {
                    val contentStr =
                        context?.resources?.getString(R.string.str_keep_refresh) ?: ""
                    updateModeLabel(
                        true, contentStr, "(" + currentTemp.toInt() + tempUnit + ")"
                    )
                }
                updateTempButtons()
            }

            "03" -> {
                // strong
                resetModeViews()
                binding?.ivStrong?.setBackgroundResource(R.drawable.shape_oval_fff000_r19)
                binding?.ivStrong?.setImageResource(R.mipmap.icon_fridge_code)
                //将温度恢复可选状态
                updateTempModeViews(true, -1)
                currentTemp =
                    mainViewModel.convertTempUnit(-15.0F, tempUnit)
                if (isAdded) {
                    val contentStr = context?.resources?.getString(R.string.str_cold) ?: ""
                    updateModeLabel(
                        true, contentStr, "(" + currentTemp.toInt() + tempUnit + ")"
                    )
                }
                updateTempButtons()
            }

            "04" -> {
                // code
                resetModeViews()
                binding?.ivCode?.setBackgroundResource(R.drawable.shape_oval_fff000_r19)
                binding?.ivCode?.setImageResource(R.mipmap.icon_fridge_strong)
                //将温度恢复可选状态
                updateTempModeViews(true, -1)
                currentTemp =
                    mainViewModel.convertTempUnit(-20.0F, tempUnit)
                if (isAdded) {
                    val contentStr =
                        context?.resources?.getString(R.string.str_quick_cold) ?: ""
                    updateModeLabel(
                        true, contentStr, "(" + currentTemp.toInt() + tempUnit + ")"
                    )
                }
                updateTempButtons()
            }

            else -> {
                // 其他
            }
        }
    }

    /**
     * 设备状态改变
     */
    private val deviceStateObserver = Observer<Boolean> {
        // Ignored while an error is shown, so a state change cannot replace the error screen.
        if (hasException) return@Observer
        // The state is broadcast on the default EventBus before any local handling. The result is
        // mirrored into the settings view model at the end whether the device is on or off.
        EventBus.getDefault().post(DeviceState(it))
        deviceOn = it
        if (!it) {
            showPowerOff()
        } else {
            // Turning on lifts click interception and requests a full status query, whose results
            // come back through the other observers.
            setInterceptClick(false)
            mainViewModel.queryAllStatus()
        }
        settingViewModel.deviceStateData.data = deviceOn
    }

    /**
     * 是否有异常
     */
    private val deviceErrorObserver = Observer<MutableList<Int>> {
        Logger.d("fridgeMainTag exception=" + it.size)
        // A non-empty list shows the error screen. An empty list asks for the version only when an
        // error was showing before, because hasException is read here before it is overwritten.
        if (it.isNotEmpty()) {
            showDeviceError()
        } else {
            if (hasException) {
                mainViewModel.queryVersion()
            }
        }
        // Example: an empty list after a one-element list triggers queryVersion and then clears
        // the flag; an empty list after an empty list does nothing but keep the flag false.
        hasException = it.isNotEmpty()
        settingViewModel.existErrorData.data = hasException
    }

    /**
     * 设备温度改变
     */
    private val deviceTempChangeObserver = Observer<Float> {
        Logger.d("fridgeMainTag cur_temp=$it")
        // A reported temperature restores the normal colours and shows Float.toString, so -5
        // appears as "-5.0".
        if (!hasException && deviceOn) {
            updateTextColors(true)
            binding?.tvCurTemp?.text = it.toString()
        }
    }

    /**
     * Only the images change. The click handlers re-check the limits and powerOff on their own.
     */
    fun updateTempButtons() {
        binding?.ivPlus?.setImageResource(
            if (powerOff) R.mipmap.icon_fridge_temp_plus_offline
            else {
                if (!deviceOn) R.mipmap.icon_fridge_temp_plus_offline
                else {
                    // Plus is greyed once currentTemp reaches or passes tag 8 converted, and minus
                    // once it reaches or falls below tag 1 converted. Both are greyed when the
                    // connection is down or the device is off.
                    if (currentTemp >= mainViewModel.convertTempUnit(
                            mainViewModel.getTempValueByTag(8), tempUnit
                        )
                    ) R.mipmap.icon_fridge_temp_plus_offline
                    else R.mipmap.icon_fridge_temp_plus_selected
                }
            }
        )

        binding?.ivMinus?.setImageResource(
            if (powerOff) R.mipmap.icon_fridge_temp_minus_offline
            else {
                if (!deviceOn) R.mipmap.icon_fridge_temp_minus_offline
                else {
                    if (currentTemp <= mainViewModel.convertTempUnit(
                            mainViewModel.getTempValueByTag(1), tempUnit
                        )
                    ) R.mipmap.icon_fridge_temp_minus_offline
                    else R.mipmap.icon_fridge_temp_minus_selected
                }
            }
        )
    }

    /**
     * 设备设定温度
     */
    private val setTempObserver = Observer<Float> {
        // Device echo of the target temperature. It closes the dialog from applyTempSetting and
        // cancels its timeout.
        Logger.d("fridgeMainTag set_temp=$it")
        if (!hasException && deviceOn) {
            // 关闭弹窗，更新温度
            dismissDialog()
            mainViewModel.cancelTimeout()
            currentTemp = it
            // getTempTag maps the echoed value to a preset tag, which highlights the matching
            // preset and shows its label.
            updateTempModeViews(true, mainViewModel.getTempTag(it, tempUnit))
            updateTempButtons()
        }
    }

    fun sendTempUnit(unit: String) {
        // ℃ is sent with code "00", and any other unit is sent as ℉ with code "01".
        if (unit == "℃") {
            settingViewModel.tempUnitData.data = KeyValueBean("℃", "00")
        } else {
            settingViewModel.tempUnitData.data = KeyValueBean("℉", "01")
        }
    }

    /**
     * 温度单位
     */
    private val tempUnitObserver = Observer<String> {
        // applyTempUnit may ignore the unit during an error or while the device is off, but
        // sendTempUnit always forwards it to the settings view model.
        applyTempUnit(it)
        sendTempUnit(it)
    }

    ///////////////////////////////////设备故障////////////////////////////////////

    /**
     * 打开webview
     */
    fun openWebView() {
        // Being offline takes precedence over an error, and with neither condition nothing opens.
        // A missing device model becomes an empty string in both links.
        if (powerOff) {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    ContextCompatUtils.getString2(com.ralbenia.intelligent.R.string.scent_offline)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.offlineUrl(mainViewModel.deviceDto?.model ?: "")
                ).navigation()
        } else if (hasException) {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    ContextCompatUtils.getString2(com.ralbenia.intelligent.R.string.device_error)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.deviceErrorUrl(
                        mainViewModel.deviceDto?.model ?: "", mainViewModel.buildExceptionText()
                    )
                ).navigation()
        }
    }

    fun showDeviceError() {
        // Draws the full offline look first, then replaces the status text with the error message.
        showOfflineState()
        if (isAdded) {
            binding?.tvState?.text =
                context?.resources?.getString(com.ralbenia.intelligent.R.string.device_error)
                    ?: ""
        }
    }

    /**
     * 已选择当前
     */
    fun showTempSetToast() {
        // The string resource is used as a format pattern, and the temperature with its degree
        // sign fills it: -4.5 gives "-4.5°".
        if (canShowToast) {
            canShowToast = false
            if (isAdded) {
                val str =
                    context?.resources?.getString(com.ralbenia.intelligent.R.string.str_had_choose_cur_temp)
                        ?: ""
                val resultStr = String.format(str, currentTemp.toString() + degreeSign)
                toastShow(resultStr)
            }
        }
    }

    private fun observeViewModel() {
        // All eight sources are observed with this fragment as the lifecycle owner. Each observer
        // is defined as a field above.
        mainViewModel.getConnectStateLiveData().observe(this, connectionObserver)
        mainViewModel.getStateValue().liveData().observe(this, deviceStateObserver)
        mainViewModel.getCurTemp().liveData().observe(this, deviceTempChangeObserver)
        mainViewModel.getSetTemp().liveData().observe(this, setTempObserver)
        mainViewModel.getModel2().liveData().observe(this, currentModelObserver)
        mainViewModel.getTempUnitChange().liveData().observe(this, currentModelChangeObserver)
        mainViewModel.getTempUnit().liveData().observe(this, tempUnitObserver)
        mainViewModel.getException().liveData().observe(this, deviceErrorObserver)
    }

    /**
     * True blocks clicks on clRoot outside the region given by updateInterceptLayout; false lifts
     * the block.
     */
    fun setInterceptClick(isInterruptClick: Boolean) {
        binding?.clRoot?.setIntercept(isInterruptClick)
    }

    fun showOfflineState() {
        // Steppers are redrawn first from the current powerOff and deviceOn. Every preset and mode
        // control is then greyed, the opposite of resetModeViews: shadow hidden and a light bottom
        // bar.
        updateTempButtons()
        updateTempModeViews(false, -1)
        updateTextColors(false)
        if (isAdded) {
            binding?.tvState?.text =
                context?.resources?.getString(com.ralbenia.intelligent.R.string.nrg_offline)
                    ?: ""
        }
        updateModeLabel(false, "", "")
        binding?.viewShadowBg?.visibility = View.GONE
        binding?.llBottomFunction?.setBackgroundResource(R.drawable.shape_edeff2_r37)

        binding?.ivNormal?.setBackgroundResource(0)
        binding?.ivEco?.setBackgroundResource(0)
        binding?.ivStrong?.setBackgroundResource(0)
        binding?.ivCode?.setBackgroundResource(0)

        binding?.ivNormal?.setImageResource(R.mipmap.icon_fridge_normal_offline)
        binding?.ivEco?.setImageResource(R.mipmap.icon_fridge_eco_offline)
        binding?.ivStrong?.setImageResource(R.mipmap.icon_fridge_code_offline)
        binding?.ivCode?.setImageResource(R.mipmap.icon_fridge_strong_offline)

        binding?.ivCircle?.setImageResource(R.mipmap.fridge_main_bg_offline)

        // Interception is turned on and the status region recomputed, so only the status row stays
        // tappable.
        setInterceptClick(true)
        updateInterceptLayout()
    }

    fun showPowerOff() {
        // Same look as offline, but the arrow is hidden and the status text says the device is
        // powered off.
        showOfflineState()
        binding?.ivArrow?.visibility = View.GONE
        if (isAdded) {
            binding?.tvState?.text =
                context?.resources?.getString(com.ralbenia.intelligent.R.string.str_poweroff)
                    ?: ""
        }
    }

    private fun handlePowerState() {
        // Offline draws the offline screen and posts a DeviceState with a second flag set to true.
        // Online asks the device for its version instead.
        if (powerOff) {
            showOfflineState()
            EventBus.getDefault().post(DeviceState(false, true))
        } else {
            mainViewModel.queryVersion()
        }
    }

    private fun loadDeviceImage() {
        // The image is expected at app root / device model / all_device_main_pic.png. If that file
        // is absent, the layout's own image stays.
        val imgPath =
            FileUtils.getAppRootDir(context) + File.separator + mainViewModel.deviceDto?.model + File.separator + "all_device_main_pic.png"
        if (File(imgPath).exists()) GlideUtil.loadWithoutCache(
            context, imgPath, binding?.ivDeviceMain
        )
    }
}
