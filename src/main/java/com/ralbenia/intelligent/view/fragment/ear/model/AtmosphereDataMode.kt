/*
 * Extension functions on the atmosphere popup binding grey out or restore groups of controls. They
 * set text colour, background, clickability, selection and adapter enabled state.
 * AtmosphereDataMode uses them under one fixed AtmosphereStyle. applyStyleLayout first locks the
 * controls for that style, queryData asks the device for its state, and applyQueryData sends the
 * hex reply to a loader for that style. The loader reads the mode at chars 4 to 6 and re-enables
 * the matching controls. Taps on the tabs from createTabs go through switchMode. It reads the
 * "disabled" or "enabled" tag that disableLightSelector and enableLightSelector write on
 * lightSelector. The send helpers pass fixed hex fields to the two view models.
 */
package com.ralbenia.intelligent.view.fragment.ear.model

import android.view.View
import android.widget.TextView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowAtmsphereSettingNewuiBinding
import com.ralbenia.intelligent.view.adapter.atmospherenewui.ColorSelectAdapter
import com.ralbenia.intelligent.view.adapter.atmospherenewui.LightEffectModelSwitchNewUiAdapter
import android.text.TextUtils
import android.util.Log
import com.base.baseus.utils.getMainHandler
import com.ralbenia.intelligent.view.activity.ear.viewmodel.LightEffectSwitchingViewModel
import com.ralbenia.intelligent.view.fragment.ear.AtmosphereStyle
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.ralbenia.intelligent.view.fragment.ear.setImageBackground
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.AtmosphereLampSetViewModel
import com.ralbenia.intelligent.view.widget.CusTab
import unnamed.toPaddedHex

/**
 * Greys the choose label and both buttons, clears their selection and blocks clicks. Unlike
 * disableFlashAndLightViews, it also deselects flash and light.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableLightChooseControls() {
    tvLightChoose.setTextColor(tvLightChoose.context.resources.getColor(R.color.c_e4e6ea, null))

    tvLight.setSelected(false)
    tvLight.setClickable(false)
    tvLight.setTextColor(tvLight.context.resources.getColor(R.color.c_e4e6ea, null))
    tvLight.setBackgroundResource(R.drawable.selector_light_choose_disable)

    tvFlash.setSelected(false)
    tvFlash.setClickable(false)
    tvFlash.setTextColor(tvFlash.context.resources.getColor(R.color.c_e4e6ea, null))
    tvFlash.setBackgroundResource(R.drawable.selector_light_choose_disable)
}

/**
 * Does nothing when the mode list has no adapter or has an adapter of another type.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableLightModelSwitch() {
    oldModeCheckList.adapter?.let {
        if (it is LightEffectModelSwitchNewUiAdapter) {
            it.setModeEnabled(false)
        }
    }
}

/**
 * Greys the flash, light and choose-label text and blocks clicks, but leaves the selected state of
 * flash and light unchanged.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableFlashAndLightViews() {
    tvFlash.setBackgroundResource(R.drawable.selector_light_choose_disable)
    tvLight.setBackgroundResource(R.drawable.selector_light_choose_disable)

    tvFlash.setTextColor(tvFlash.context.resources.getColor(R.color.c_e4e6ea, null))
    tvLight.setTextColor(tvLight.context.resources.getColor(R.color.c_e4e6ea, null))
    tvLightChoose.setTextColor(tvLightChoose.context.resources.getColor(R.color.c_e4e6ea, null))

    tvFlash.setClickable(false)
    tvLight.setClickable(false)
}

/**
 * Locks only the flash button, so a loader can keep light usable while flash is blocked.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableFlashView() {
    tvFlash.setBackgroundResource(R.drawable.selector_light_choose_disable)
    tvFlash.setTextColor(tvFlash.context.resources.getColor(R.color.c_e4e6ea, null))
    tvFlash.setClickable(false)

}

/**
 * Locks only the light button. The new-atmosphere and choose loaders pair it with the flash
 * variants depending on the colour index.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableLightView() {
    tvLight.setBackgroundResource(R.drawable.selector_light_choose_disable)
    tvLight.setTextColor(tvLight.context.resources.getColor(R.color.c_e4e6ea, null))
    tvLight.setClickable(false)
}

/**
 * Position -1 clears the highlighted tab. The "disabled" tag makes switchMode ignore every tap on
 * a tab until enableLightSelector replaces it.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableLightSelector() {
    tvLightSeletor.setTextColor(tvLightSeletor.context.resources.getColor(R.color.c_D8D8D8, null))
    tvLightSeletorClose.setTextColor(tvLightSeletorClose.context.resources.getColor(R.color.c_D8D8D8, null))
    lightSelector.setSelect(-1)
    lightSelector.setTag(R.id.custom_enable_tag,"disabled")
}

/**
 * Also forces the switch off. enableModeSwitch does not restore the checked state, so the loaders
 * set it themselves after enabling.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableModeSwitch() {
    tvModeSwitch.setTextColor(tvModeSwitch.context.resources.getColor(R.color.c_D8D8D8, null))
    sbModeSwitch.setChecked(false)
    sbModeSwitch.setClickable(false)
}

/**
 * The adapter is told to disable only when it is a ColorSelectAdapter, but the label is greyed in
 * every case.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableColorSelect() {
    rvColorSelect.adapter?.let {
        if (it is ColorSelectAdapter) {
            it.setColorEnabled(false)
        }
    }
    tvColorSelect.setTextColor(tvColorSelect.context.resources.getColor(R.color.c_e4e6ea, null))
}

/**
 * Resets progress to 0 and hides the number. enableLightSeek does not restore progress, so the
 * loaders set it again from the reply.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableLightSeek() {
    tvLightSeek.setTextColor(tvLightSeek.context.resources.getColor(R.color.c_e4e6ea, null))
    tvLightNum.setVisibility(View.GONE)
    seekLight.progress = 0
    seekLight.isEnabled = false
}

fun PopwindowAtmsphereSettingNewuiBinding.enableLightModelSwitch() {
    oldModeCheckList.adapter?.let {
        if (it is LightEffectModelSwitchNewUiAdapter) {
            it.setModeEnabled(true)
        }
    }
}

/**
 * Mirror of disableFlashAndLightViews; which of the two buttons is selected is left to the caller.
 */
fun PopwindowAtmsphereSettingNewuiBinding.enableFlashAndLightViews() {
    tvFlash.setBackgroundResource(R.drawable.selector_light_choose)
    tvLight.setBackgroundResource(R.drawable.selector_light_choose)

    tvFlash.setTextColor(tvFlash.context.resources.getColor(R.color.c_333333, null))
    tvLight.setTextColor(tvLight.context.resources.getColor(R.color.c_333333, null))
    tvLightChoose.setTextColor(tvLightChoose.context.resources.getColor(R.color.c_333333, null))

    tvFlash.setClickable(true)
    tvLight.setClickable(true)
}

fun PopwindowAtmsphereSettingNewuiBinding.enableFlashView() {
    tvFlash.setBackgroundResource(R.drawable.selector_light_choose)
    tvFlash.setTextColor(tvFlash.context.resources.getColor(R.color.c_333333, null))
    tvFlash.setClickable(true)
}

fun PopwindowAtmsphereSettingNewuiBinding.enableLightView() {
    tvLight.setBackgroundResource(R.drawable.selector_light_choose)
    tvLight.setTextColor(tvLight.context.resources.getColor(R.color.c_333333, null))
    tvLight.setClickable(true)
}

/**
 * Writes "enabled" so switchMode accepts taps again. It does not restore a highlighted position,
 * so each loader calls setSelect afterwards.
 */
fun PopwindowAtmsphereSettingNewuiBinding.enableLightSelector() {
    tvLightSeletor.setTextColor(tvLightSeletor.context.resources.getColor(R.color.c_333333, null))
    tvLightSeletorClose.setTextColor(tvLightSeletorClose.context.resources.getColor(R.color.color_111113_999999, null))
    lightSelector.setTag(R.id.custom_enable_tag,"enabled")
}

/**
 * Only restores colour and clicks; the checked state stays as disableModeSwitch or a loader left
 * it.
 */
fun PopwindowAtmsphereSettingNewuiBinding.enableModeSwitch() {
    tvModeSwitch.setTextColor(tvModeSwitch.context.resources.getColor(R.color.c_333333, null))
    sbModeSwitch.setClickable(true)
}

fun PopwindowAtmsphereSettingNewuiBinding.enableColorSelect() {
    rvColorSelect.adapter?.let {
        if (it is ColorSelectAdapter) {
            it.setColorEnabled(true)
        }
    }
    tvColorSelect.setTextColor(tvColorSelect.context.resources.getColor(R.color.c_333333, null))
}

/**
 * Same visible result as enableFlashAndLightViews; neither touches the selected state, unlike
 * disableLightChooseControls.
 */
fun PopwindowAtmsphereSettingNewuiBinding.enableLightChooseControls() {
    tvLightChoose.setTextColor(tvLightChoose.context.resources.getColor(R.color.c_333333, null))
    tvLight.setClickable(true)
    tvLight.setTextColor(tvLight.context.resources.getColor(R.color.c_333333, null))
    tvFlash.setTextColor(tvFlash.context.resources.getColor(R.color.c_333333, null))
    tvLight.setBackgroundResource(R.drawable.selector_light_choose)
    tvFlash.setBackgroundResource(R.drawable.selector_light_choose)
    tvFlash.setClickable(true)
}

/**
 * Shows and enables the seek bar only; progress stays at its last value, which is 0 after
 * disableLightSeek.
 */
fun PopwindowAtmsphereSettingNewuiBinding.enableLightSeek() {
    tvLightSeek.setTextColor(tvLightSeek.context.resources.getColor(R.color.c_333333, null))
    tvLightNum.setVisibility(View.VISIBLE)
    seekLight.isEnabled = true
}

/**
 * Returns null when the adapter is missing or is not a ColorSelectAdapter, and otherwise returns
 * the Unit result, so a caller can tell whether the selection was applied.
 */
fun PopwindowAtmsphereSettingNewuiBinding.selectColorItem(position: Int): Unit? {
    return (rvColorSelect.adapter as? ColorSelectAdapter)?.let {
        it.setSelectedPosition(position)
    }
}

/**
 * Same null-or-Unit result as selectColorItem, for the light model list adapter.
 */
fun PopwindowAtmsphereSettingNewuiBinding.selectLightModelItem(position: Int): Unit? {
    return (oldModeCheckList.adapter as? LightEffectModelSwitchNewUiAdapter)?.let {
        it.setSelectedPosition(position)
    }
}

// Applies a text color given as a color resource id.
fun TextView.setTextColorRes(colorInt: Int) {
    setTextColor(context.resources.getColor(colorInt, null))
}


/**
 * The style is fixed at construction. applyStyleLayout, queryData and applyQueryData switch on it,
 * while the send helpers issue their commands whatever the style is.
 */
internal class AtmosphereDataMode(private var style: AtmosphereStyle) {

    /**
     * Maps tab position to the drawable on that tab. createTabs reads keys 0 to 3 and would pass 0
     * for a missing key.
     */
    private var modeDrawables = mapOf(
        0 to R.drawable.spatial_sound_none_selector,
        1 to R.drawable.atmoshpere_default_selector,
        2 to R.drawable.atmoshpere_intell_selector,
        3 to R.drawable.atmoshpere_custom_selector
    )

    // Tab position to the mode code sent to the device
    private var modeCodes = mapOf(
        0 to "02",
        1 to "00",
        2 to "03",
        3 to "01"
    )

    /**
     * Upper bound for seekLight progress. Brightness parsed from a reply is clamped to it, for
     * example hex 1E (30) is shown as 20.
     */
    private val maxProgress = 20

    /**
     * Puts the popup into a locked starting state before any reply arrives. The grid and list
     * styles lock the mode switch, the atmosphere styles lock the tab selector, and the loaders
     * later unlock what the reply reports.
     */
    fun applyStyleLayout(binding: PopwindowAtmsphereSettingNewuiBinding) {
        when (style) {
            AtmosphereStyle.LIGHT_EFFECT_GRID -> {
                binding.disableModeSwitch()
                binding.disableColorSelect()
                binding.disableLightChooseControls()
            }
            AtmosphereStyle.LIGHT_EFFECT_LIST -> {
                binding.disableModeSwitch()
                binding.disableLightModelSwitch()
            }
            AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_SEEK -> {
                binding.disableLightSelector()
                binding.disableColorSelect()
                binding.disableLightSeek()
            }
            AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_CHOOSE -> {
                binding.disableLightSelector()
                binding.disableColorSelect()
                binding.disableLightChooseControls()
            }
            AtmosphereStyle.NEW_ATMOSPHERE -> {
                binding.disableLightSelector()
                binding.disableColorSelect()
                binding.disableLightSeek()
                binding.disableLightChooseControls()
            }
        }
    }

    /**
     * Builds four tabs that differ only in the drawable key. Each click passes the tab position to
     * switchMode, which maps it through modeCodes, so tab order must match both maps.
     */
    fun createTabs(
        binding: PopwindowAtmsphereSettingNewuiBinding,
        showDialog: () -> Unit,
        atmosphereLampSetViewModel: AtmosphereLampSetViewModel,
        timeOutRunnable: Runnable,
        sn: String
    ): List<CusTab> {
        return mutableListOf(
            CusTab(
                R.layout.item_cus_tab_selector,
                {
                    it.setImageBackground(modeDrawables[0] ?: 0, R.id.im)
                },
                { position ->
                    switchMode(
                        position,
                        showDialog,
                        atmosphereLampSetViewModel,
                        timeOutRunnable,
                        sn,
                        binding
                    )
                },
                mutableListOf(R.id.im)
            ),
            CusTab(
                R.layout.item_cus_tab_selector,
                {
                    it.setImageBackground(modeDrawables[1] ?: 0, R.id.im)
                },
                { position ->
                    switchMode(
                        position,
                        showDialog,
                        atmosphereLampSetViewModel,
                        timeOutRunnable,
                        sn,
                        binding
                    )
                },
                mutableListOf(R.id.im)
            ),
            CusTab(
                R.layout.item_cus_tab_selector,
                {
                    it.setImageBackground(modeDrawables[2] ?: 0, R.id.im)
                },
                { position ->
                    switchMode(
                        position,
                        showDialog,
                        atmosphereLampSetViewModel,
                        timeOutRunnable,
                        sn,
                        binding
                    )
                },
                mutableListOf(R.id.im)
            ),
            CusTab(
                R.layout.item_cus_tab_selector,
                {
                    it.setImageBackground(modeDrawables[3] ?: 0, R.id.im)
                },
                { position ->
                    switchMode(
                        position,
                        showDialog,
                        atmosphereLampSetViewModel,
                        timeOutRunnable,
                        sn,
                        binding
                    )
                },
                mutableListOf(R.id.im)
            )
        )
    }

    /**
     * Only sends the request: the two light-effect styles query one view model and the three
     * atmosphere styles query the other. The reply is then handled by applyQueryData.
     */
    fun queryData(
        sn: String,
        lightEffectSwitchingViewModel: LightEffectSwitchingViewModel,
        atmosphereLampSetViewModel: AtmosphereLampSetViewModel
    ) {
        Debug.logDebug("queryData: \u5f00\u59cb\u67e5\u8be2\u706f\u6548", Debug.pageLabelThree)
        when (style) {
            AtmosphereStyle.LIGHT_EFFECT_GRID,
            AtmosphereStyle.LIGHT_EFFECT_LIST -> lightEffectSwitchingViewModel.queryLightEffect(sn)
            AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_SEEK,
            AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_CHOOSE,
            AtmosphereStyle.NEW_ATMOSPHERE -> atmosphereLampSetViewModel.requestLightStatus(sn)
        }
    }

    /**
     * Every loader reads the mode as the hex pair at chars 4 to 6. The loaders differ in the
     * minimum reply length (8, 10 or 12) and in which controls they toggle.
     */
    fun applyQueryData(
        data: String,
        binding: PopwindowAtmsphereSettingNewuiBinding,
        viewModel: AtmosphereLampSetViewModel
    ) {
        when (style) {
            AtmosphereStyle.LIGHT_EFFECT_GRID ->
                loadGridStyleQueryData(data, binding)
            AtmosphereStyle.LIGHT_EFFECT_LIST ->
                loadListStyleQueryData(data, binding)
            AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_SEEK ->
                loadAtmosphereLightSeekQueryData(data, binding, viewModel)
            AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_CHOOSE ->
                loadAtmosphereLightChooseQueryData(data, binding, viewModel)
            AtmosphereStyle.NEW_ATMOSPHERE ->
                loadAtmosphereLightNewQueryData(data, binding, viewModel)
        }
    }

    /**
     * Returns without action when the earbuds are disconnected, when the tapped tab is already
     * selected, or when the selector is tagged "disabled". Otherwise it shows the dialog, arms the
     * timeout and sends the mapped mode code with FF in the other three fields.
     */
    private fun switchMode(
        position: Int,
        ensureModeDialog: () -> Unit,
        atmosphereLampSetViewModel: AtmosphereLampSetViewModel,
        switchTimeOutRunnable: Runnable,
        sn: String,
        binding: PopwindowAtmsphereSettingNewuiBinding
    ) {
        if (DeviceInfoModule.getInstance().isEarpodDisconnect) return
        if (binding.lightSelector.getSelectPosition() == position) return
        if (binding.lightSelector.getTag(R.id.custom_enable_tag) == "disabled") return
        ensureModeDialog()
        // The timeout runnable is posted on the main handler 6000 ms ahead, before the command is
        // sent.
        getMainHandler().postDelayed(switchTimeOutRunnable, 6000L)
        // A position outside 0 to 3 finds no entry in modeCodes and sends an empty mode code.
        atmosphereLampSetViewModel.sendAtmosphereCommandWithSplash(
            sn,
            modeCodes[position] ?: "",
            "FF",
            "FF",
            "FF"
        )
    }

    private fun loadGridStyleQueryData(
        data: String,
        binding: PopwindowAtmsphereSettingNewuiBinding
    ) {
        // The reply needs at least 8 chars for the mode check. Mode "00" is the default mode: it
        // turns off color and flash/light selection and returns early.
        if (data.length < 8) return
        data.substring(4, 6).let {
            if (it == "00") {
                Log.d("loadGridStyleQueryData: \u9ed8\u8ba4\u6a21\u5f0f  \u6b63\u5728\u5173\u95ed\u989c\u8272\u9009\u62e9\u548c\u4eae\u5ea6\u8c03\u8282", Debug.pageLabelThree)
                binding.enableModeSwitch()
                binding.sbModeSwitch.setChecked(false)
                binding.disableColorSelect()
                binding.disableFlashAndLightViews()
                return
            }
        }
        Debug.logDebug("loadGridStyleQueryData: \u9ed8\u8ba4\u6a21\u5f0f  \u6b63\u5728\u6253\u5f00\u989c\u8272\u9009\u62e9\u548c\u4eae\u5ea6\u8c03\u8282", Debug.pageLabelThree)
        // Any mode other than "00" turns the switch on and unlocks colour and both buttons before
        // the colour index and light model are applied.
        binding.enableModeSwitch()
        binding.sbModeSwitch.setChecked(true)
        binding.enableFlashAndLightViews()
        binding.enableColorSelect()

        // Example: data "xxxx0103" gives mode "01" and colour "03", so colour item 3 is selected.
        // With no chars 8 to 10, lightModel stays "00" and light is selected.
        val colorType = data.substring(6, 8)
        var lightModel = "00"
        if (data.length >= 10) {
            lightModel = data.substring(8, 10)
        }
        // toInt(16) throws NumberFormatException if the two chars are not hex digits.
        binding.selectColorItem(colorType.toInt(16))
        // Only "01" selects flash; any other value, including the "00" default, selects light.
        if (lightModel == "01") {
            binding.tvFlash.isSelected = true
            binding.tvLight.isSelected = false
        } else {
            binding.tvFlash.isSelected = false
            binding.tvLight.isSelected = true
        }
    }

    private fun loadListStyleQueryData(
        data: String,
        binding: PopwindowAtmsphereSettingNewuiBinding
    ) {
        // A reply shorter than 8 chars is ignored and no control changes.
        data.takeIf { it.length >= 8 }?.substring(4, 6)?.let {
            if (it == "00") {
                Debug.logDebug("loadListStyleQueryData: \u706f\u6548\u5217\u8868\u6570\u636e\u8fd4\u56de\u6210\u529f \u9ed8\u8ba4\u6a21\u5f0f \u6b63\u5728\u5173\u95ed\u6a21\u5f0f\u5217\u8868\u9009\u62e9", Debug.pageLabelThree)
                binding.enableModeSwitch()
                binding.sbModeSwitch.setChecked(false)
                binding.disableLightModelSwitch()
            } else {
                Debug.logDebug(
                    "loadListStyleQueryData: \u706f\u6548\u5217\u8868\u6570\u636e\u8fd4\u56de\u6210\u529f  \u81ea\u5b9a\u4e49\u6a21\u5f0f \u6b63\u5728\u6253\u5f00\u6a21\u5f0f\u5217\u8868\u9009\u62e9",
                    Debug.pageLabelThree
                )
                binding.enableModeSwitch()
                binding.sbModeSwitch.setChecked(true)
                binding.enableLightModelSwitch()
                // Everything after char 6 is read as one hex number, for example "xxxx010A"
                // selects list item 10.
                val lightId = data.substring(6)
                if (!TextUtils.isEmpty(lightId)) {
                    binding.selectLightModelItem(lightId.toInt(16))
                }
            }
        }
    }

    private fun loadAtmosphereLightSeekQueryData(
        data: String,
        binding: PopwindowAtmsphereSettingNewuiBinding,
        atmosphereLampSetViewModel: AtmosphereLampSetViewModel
    ) {
        // Needs at least 10 chars. Mode "00" shows the default label at selector position 0 and
        // locks colour and seek; any other mode shows customize at position 1 and unlocks them.
        data.takeIf { it.length >= 10 }?.substring(4, 6)?.let {
            if (it == "00") {
                Debug.logDebug(
                    "loadAtmosphereLightSeekQueryData: \u6c1b\u56f4\u706fseek\u6570\u636e\u6570\u636e\u8fd4\u56de\u6210\u529f \u9ed8\u8ba4\u6a21\u5f0f \u6b63\u5728\u5173\u95ed\u7f51\u683c\u9009\u62e9",
                    Debug.pageLabelThree
                )
                binding.enableLightSelector()
                binding.tvLightSeletorClose.setText(R.string.str_default_mode)
                binding.lightSelector.setSelect(0)
                binding.disableColorSelect()
                binding.disableLightSeek()
                return
            }
            Debug.logDebug(
                "loadAtmosphereLightSeekQueryData: \u6c1b\u56f4\u706fseek\u6570\u636e\u6570\u636e\u8fd4\u56de\u6210\u529f \u9ed8\u8ba4\u6a21\u5f0f \u6b63\u5728\u5f00\u542f\u7f51\u683c\u9009\u62e9",
                Debug.pageLabelThree
            )
            binding.enableLightSelector()
            binding.tvLightSeletorClose.setText(R.string.str_customize_mode)
            binding.lightSelector.setSelect(1)
            binding.enableLightSeek()
            binding.enableColorSelect()

            // Colour index and model code come from the view model's parsers rather than from
            // fixed offsets here.
            val colorType = atmosphereLampSetViewModel.parseCommandType(data)
            val modelCode = atmosphereLampSetViewModel.parseModelCode(data)
            binding.selectColorItem(colorType)
            // An empty model code leaves progress and the number unchanged. Otherwise the code is
            // read as hex, for example "0F" gives 15, while "1E" gives 30 and is clamped to 20.
            if (modelCode.isNotEmpty()) {
                val lightIntensity = modelCode.toInt(16)
                binding.seekLight.setProgress(
                    if (lightIntensity <= maxProgress) {
                        lightIntensity
                    } else {
                        maxProgress
                    }
                )
                // The number shows the progress after clamping, not the raw value from the reply.
                binding.tvLightNum.setText(binding.seekLight.progress.toString())
            }
        }
    }

    private fun loadAtmosphereLightChooseQueryData(
        data: String,
        binding: PopwindowAtmsphereSettingNewuiBinding,
        atmosphereLampSetViewModel: AtmosphereLampSetViewModel
    ) {
        // Same length check and mode split as the seek loader, but the flash and light buttons
        // take the place of the seek bar.
        data.takeIf { it.length >= 10 }?.substring(4, 6)?.let {
            if (it == "00") {
                Debug.logDebug(
                    "loadAtmosphereLightChooseQueryData: \u6c1b\u56f4\u706fseek\u6570\u636e\u6570\u636e\u8fd4\u56de\u6210\u529f \u9ed8\u8ba4\u6a21\u5f0f \u6b63\u5728\u5173\u95ed\u7f51\u683c\u9009\u62e9",
                    Debug.pageLabelThree
                )
                binding.enableLightSelector()
                binding.tvLightSeletorClose.setText(R.string.str_default_mode)
                binding.lightSelector.setSelect(0)
                binding.disableColorSelect()
                binding.disableLightChooseControls()
                return
            }
            Debug.logDebug(
                "loadAtmosphereLightChooseQueryData: \u6c1b\u56f4\u706fseek\u6570\u636e\u6570\u636e\u8fd4\u56de\u6210\u529f \u9ed8\u8ba4\u6a21\u5f0f \u6b63\u5728\u5f00\u542f\u7f51\u683c\u9009\u62e9",
                Debug.pageLabelThree
            )
            binding.enableLightSelector()
            binding.tvLightSeletorClose.setText(R.string.str_customize_mode)
            binding.lightSelector.setSelect(1)
            binding.enableColorSelect()
            binding.enableLightChooseControls()

            val colorType = atmosphereLampSetViewModel.parseCommandType(data)
            val modelCode = atmosphereLampSetViewModel.parseModelCode(data)

            binding.selectColorItem(colorType)

            // Model "01" selects flash. With colour 7 it also locks light, and with any other
            // colour light stays usable but deselected. Any other model selects light, and both
            // buttons stay enabled as enableLightChooseControls left them.
            if (modelCode == "01") {
                if (colorType == 7) {
                    binding.enableFlashView()
                    binding.tvFlash.setSelected(true)
                    binding.disableLightView()
                    binding.tvLight.setSelected(false)
                } else {
                    binding.enableFlashView()
                    binding.tvFlash.setSelected(true)
                    binding.enableLightView()
                    binding.tvLight.setSelected(false)
                }
            } else {
                binding.tvFlash.setSelected(false)
                binding.tvLight.setSelected(true)
            }
        }
    }

    private fun loadAtmosphereLightNewQueryData(
        data: String,
        binding: PopwindowAtmsphereSettingNewuiBinding,
        atmosphereLampSetViewModel: AtmosphereLampSetViewModel
    ) {
        // Needs at least 12 chars. Only mode "01" counts as custom and unlocks everything; every
        // other mode locks seek, colour and the choose buttons and moves the selector to the
        // matching tab.
        data.takeIf { it.length >= 12 }?.substring(4, 6)?.let {
            if (it == "01") {
                Debug.logDebug(
                    "loadAtmosphereLightNewQueryData: \u6c1b\u56f4\u706fnew \u6570\u636e\u6570\u636e\u8fd4\u56de\u6210\u529f \u81ea\u5b9a\u4e49\u6a21\u5f0f \u6b63\u5728\u6253\u5f00\u7f51\u683c\u9009\u62e9",
                    Debug.pageLabelThree
                )
                binding.enableLightSelector()
                binding.enableLightSeek()
                binding.enableColorSelect()
                binding.enableLightChooseControls()
                binding.tvLightSeletorClose.setText(R.string.str_customize_mode)
                // Position 3 is the tab whose code in modeCodes is "01", which keeps the selector
                // in line with the custom mode.
                binding.lightSelector.setSelect(3)
                val colorType = atmosphereLampSetViewModel.parseCommandType(data)
                val brightness = atmosphereLampSetViewModel.parseBrightness(data)
                var modelCode = atmosphereLampSetViewModel.parseLightMode(data)
                // FF in either field is replaced: brightness FF becomes 0A (progress 10), and
                // model FF becomes 00, which selects light.
                val realBrightness = if (brightness == "FF") {
                    "0A"
                } else {
                    brightness
                }
                if (modelCode == "FF") {
                    modelCode = "00"
                }
                val adapter = binding.rvColorSelect.adapter as ColorSelectAdapter
                adapter.setSelectedPosition(colorType)
                binding.seekLight.setProgress(
                    minOf(realBrightness.toInt(16), maxProgress)
                )

                // Colour 7 forces the model to 00 and locks flash. This runs after the FF
                // replacement, so it overrides any parsed model.
                if (colorType == 7) {
                    modelCode = "00"
                    binding.disableFlashView()
                } else {
                    binding.enableFlashView()
                }

                binding.tvLightNum.setText(binding.seekLight.progress.toString())

                // At most one button ends up selected; a model other than "00" or "01" leaves both
                // deselected.
                binding.tvFlash.setSelected(modelCode == "01")
                binding.tvLight.setSelected(modelCode == "00")
            } else {
                Debug.logDebug(
                    "loadAtmosphereLightNewQueryData: \u6c1b\u56f4\u706fnew \u6570\u636e\u6570\u636e\u8fd4\u56de\u6210\u529f \u975e\u81ea\u5b9a\u4e49\u6a21\u5f0f \u6b63\u5728\u5173\u95ed\u7f51\u683c\u9009\u62e9",
                    Debug.pageLabelThree
                )
                binding.enableLightSelector()
                // "00" shows the default label, "03" the intell label, and any other code the
                // close label.
                binding.tvLightSeletorClose.setText(
                    if (it == "00") {
                        R.string.str_default_mode
                    } else if (it == "03") {
                        R.string.str_intell_mode
                    } else {
                        R.string.str_close_mode
                    }
                )
                binding.disableLightSeek()
                binding.disableColorSelect()
                binding.disableLightChooseControls()
                // Reverse lookup in modeCodes: "00" gives tab 1, "03" tab 2 and "02" tab 0. An
                // unknown code also falls back to 0.
                val findKey = modeCodes.entries.find { entry -> entry.value == it }?.key ?: 0
                Debug.logDebug(
                    "loadAtmosphereLightNewQueryData: findKey = $findKey",
                    Debug.pageLabelThree
                )
                binding.lightSelector.setSelect(findKey)
            }
        }
    }

    fun sendNewColorCommand(
        lightColorValue: String,
        lightModel: String,
        sn: String,
        viewModel: LightEffectSwitchingViewModel
    ) {
        // The second argument is always "01", followed by the colour and then the light model.
        viewModel.setLightModelWithEffect(sn, "01", lightColorValue, lightModel)
    }

    fun sendToggleCommand(
        close: Boolean,
        sn: String,
        viewModel: LightEffectSwitchingViewModel
    ) {
        // close true sends "00" and false sends "01", with an empty model code. The flag runs the
        // other way from sendSwitchCommand, where open true sends "01".
        viewModel.setLightModel(sn, if (close) "00" else "01", "")
    }

    fun sendModelCommand(
        lightModelCode: String,
        sn: String,
        viewModel: LightEffectSwitchingViewModel
    ) {
        // Always sends "01" with the given model code, so choosing a model implies the on state.
        viewModel.setLightModel(sn, "01", lightModelCode)
    }

    fun sendSwitchCommand(
        open: Boolean,
        sn: String,
        viewModel: LightEffectSwitchingViewModel
    ) {
        // FF fills both remaining fields whether opening or closing.
        viewModel.setLightModelWithEffect(sn, if (open) "01" else "00", "FF", "FF")
    }

    fun sendColorCommand(
        atmosphereLampSetViewModel: AtmosphereLampSetViewModel,
        sn: String,
        light: String,
        color: Int
    ) {
        // The colour goes through toPaddedHex(2), while light is passed on as the string it was
        // given.
        atmosphereLampSetViewModel.sendAtmosphereCommand(
            sn,
            "01",
            color.toPaddedHex(2),
            light
        )
    }

    fun sendLightAndColorCommand(
        atmosphereLampSetViewModel: AtmosphereLampSetViewModel,
        sn: String,
        light: Int,
        color: Int
    ) {
        // Both colour and light go through toPaddedHex(2), unlike sendColorCommand, which takes
        // light as a ready string.
        atmosphereLampSetViewModel.sendAtmosphereCommand(
            sn,
            "01",
            color.toPaddedHex(2),
            light.toPaddedHex(2)
        )
    }

    fun sendFlashCommand(
        atmosphereLampSetViewModel: AtmosphereLampSetViewModel,
        sn: String,
        light: String,
        color: String,
        flashMode: String
    ) {
        // The argument order differs from the parameter order: the command gets colour, then
        // flashMode, then light.
        atmosphereLampSetViewModel.sendAtmosphereCommandWithSplash(
            sn,
            "01",
            color,
            flashMode,
            light
        )
    }

    fun sendLightModeWithBrightness(atmosphereLampSetViewModel: AtmosphereLampSetViewModel, sn: String, model: String) {
        // "00" sends mode 00 with FF in both fields; any other model sends 01 with 00 and
        // brightness 0A.
        if (model == "00") {
            atmosphereLampSetViewModel.sendAtmosphereCommand(
                sn,
                "00",
                "FF",
                "FF"
            )
        } else {
            atmosphereLampSetViewModel.sendAtmosphereCommand(
                sn,
                "01",
                "00",
                "0A"
            )
        }
    }

    fun sendLightMode(atmosphereLampSetViewModel: AtmosphereLampSetViewModel, sn: String, model: String) {
        // Same as sendLightModeWithBrightness except that the non-"00" branch sends 00 in the last
        // field instead of 0A.
        if (model == "00") {
            atmosphereLampSetViewModel.sendAtmosphereCommand(
                sn,
                "00",
                "FF",
                "FF"
            )
        } else {
            atmosphereLampSetViewModel.sendAtmosphereCommand(
                sn,
                "01",
                "00",
                "00"
            )
        }
    }
}
