package com.ralbenia.intelligent.view.fragment.ear.model

import android.view.View
import android.widget.TextView

import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowAtmsphereSettingNewuiBinding
import com.ralbenia.intelligent.view.adapter.atmospherenewui.ColorSelectAdapter
import com.ralbenia.intelligent.view.adapter.atmospherenewui.LightEffectModelSwitchNewUiAdapter

/**
 * Also clears the selected state of tvLight and tvFlash; enableLightChooseControls does not
 * restore it, so the previous choice is lost.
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

fun PopwindowAtmsphereSettingNewuiBinding.disableLightModelSwitch() {
    // If the adapter is missing or of another type, nothing changes.
    oldModeCheckList.adapter?.let {
        if (it is LightEffectModelSwitchNewUiAdapter) {
            it.modeEnabled = false
        }
    }
}

/**
 * Greys out and locks both options but, unlike disableLightChooseControls, keeps their selected
 * state.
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

fun PopwindowAtmsphereSettingNewuiBinding.disableFlashView() {
    tvFlash.setBackgroundResource(R.drawable.selector_light_choose_disable)
    tvFlash.setTextColor(tvFlash.context.resources.getColor(R.color.c_e4e6ea, null))
    tvFlash.setClickable(false)

}

fun PopwindowAtmsphereSettingNewuiBinding.disableLightView() {
    tvLight.setBackgroundResource(R.drawable.selector_light_choose_disable)
    tvLight.setTextColor(tvLight.context.resources.getColor(R.color.c_e4e6ea, null))
    tvLight.setClickable(false)
}

/**
 * setSelect(-1) clears the current choice. Clicks are not turned off here, so the
 * custom_enable_tag value records the enabled state on the view.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableLightSelector() {
    tvLightSeletor.setTextColor(tvLightSeletor.context.resources.getColor(R.color.c_D8D8D8, null))
    tvLightSeletorClose.setTextColor(tvLightSeletorClose.context.resources.getColor(R.color.c_D8D8D8, null))
    lightSelector.setSelect(-1)
    lightSelector.setTag(R.id.custom_enable_tag,"disabled")
}

/**
 * Forces the switch off before locking it. enableModeSwitch only unlocks it, so the caller must
 * restore the checked state.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableModeSwitch() {
    tvModeSwitch.setTextColor(tvModeSwitch.context.resources.getColor(R.color.c_D8D8D8, null))
    modeSwitchButton.setChecked(false)
    modeSwitchButton.setClickable(false)
}

fun PopwindowAtmsphereSettingNewuiBinding.disableColorSelect() {
    colorSelectList.adapter?.let {
        if (it is ColorSelectAdapter) {
            it.colorEnabled = false
        }
    }
    tvColorSelect.setTextColor(tvColorSelect.context.resources.getColor(R.color.c_e4e6ea, null))
}

/**
 * Progress is reset to 0 and the number is hidden; enableLightSeek does not restore the old value,
 * so the caller must set progress again.
 */
fun PopwindowAtmsphereSettingNewuiBinding.disableLightSeek() {
    tvLightSeek.setTextColor(tvLightSeek.context.resources.getColor(R.color.c_e4e6ea, null))
    tvLightNum.setVisibility(View.GONE)
    lightSeekBar.progress = 0
    lightSeekBar.isEnabled = false
}

fun PopwindowAtmsphereSettingNewuiBinding.enableLightModelSwitch() {
    oldModeCheckList.adapter?.let {
        if (it is LightEffectModelSwitchNewUiAdapter) {
            it.modeEnabled = true
        }
    }
}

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
 * The close label uses its own enabled color. The selection cleared by disableLightSelector is not
 * restored here.
 */
fun PopwindowAtmsphereSettingNewuiBinding.enableLightSelector() {
    tvLightSeletor.setTextColor(tvLightSeletor.context.resources.getColor(R.color.c_333333, null))
    tvLightSeletorClose.setTextColor(tvLightSeletorClose.context.resources.getColor(R.color.color_111113_999999, null))
    lightSelector.setTag(R.id.custom_enable_tag,"enabled")
}

/**
 * Unlocks the switch without changing its checked state.
 */
fun PopwindowAtmsphereSettingNewuiBinding.enableModeSwitch() {
    tvModeSwitch.setTextColor(tvModeSwitch.context.resources.getColor(R.color.c_333333, null))
    modeSwitchButton.setClickable(true)
}

fun PopwindowAtmsphereSettingNewuiBinding.enableColorSelect() {
    colorSelectList.adapter?.let {
        if (it is ColorSelectAdapter) {
            it.colorEnabled = true
        }
    }
    tvColorSelect.setTextColor(tvColorSelect.context.resources.getColor(R.color.c_333333, null))
}

/**
 * Counterpart of disableLightChooseControls; it does not reselect tvLight or tvFlash.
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

fun PopwindowAtmsphereSettingNewuiBinding.enableLightSeek() {
    tvLightSeek.setTextColor(tvLightSeek.context.resources.getColor(R.color.c_333333, null))
    tvLightNum.setVisibility(View.VISIBLE)
    lightSeekBar.isEnabled = true
}

/**
 * Returns null when the adapter is absent or not a ColorSelectAdapter, and Unit otherwise.
 * position is passed on unchecked.
 */
fun PopwindowAtmsphereSettingNewuiBinding.selectColorItem(position: Int): Unit? {
    return (colorSelectList.adapter as? ColorSelectAdapter)?.let {
        it.selectedPosition = position
    }
}

/**
 * Same contract as selectColorItem, for the light model list.
 */
fun PopwindowAtmsphereSettingNewuiBinding.selectLightModelItem(position: Int): Unit? {
    return (oldModeCheckList.adapter as? LightEffectModelSwitchNewUiAdapter)?.let {
        it.selectedPosition = position
    }
}

// Applies a text color given as a color resource id.
fun TextView.setTextColorRes(colorInt: Int) {
    // With a null theme, theme attributes inside the color resource are not resolved.
    setTextColor(context.resources.getColor(colorInt, null))
}
