/*
 * Turns battery levels for a headphone model into on-screen battery widgets. createBatteryHolder
 * picks an EarBatteryHolder variant from the model, and callers fill in its fields.
 * updateBatteryViews then uses the variant to decide which of the left, right and center layouts
 * to show and what each one displays. The member extension functions map one level to an icon or
 * color resource using three bands: zero or below, one up to the model's low-power threshold, and
 * above that threshold.
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

import android.view.View
import com.base.module_common.manager.DeviceManager
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityHeadPhoneMainBinding
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel

class EarBatteryManger {

    /**
     * Each variant starts with levels below one, so every slot renders in the disconnected style
     * until real values arrive. Type2's main starts at -2, which is also below one.
     */
    fun createBatteryHolder(model: String?): EarBatteryHolder {
        return if (DeviceManager.isDualEarModel(model)) {
            EarBatteryHolder.Type2(-1,-1, -2)
        } else if (DeviceManager.isSingleEarWithCaseModel(model)) {
            EarBatteryHolder.Type0()
        } else {
            EarBatteryHolder.Type1(-1)
        }
    }

    /**
     * With a threshold of 20, a level of 15 gives the warning icon, 0 gives the disconnected icon
     * and 50 gives the normal icon. If the threshold is below one, the range is empty and every
     * positive level counts as normal.
     */
    fun Int.getBatteryIcon(model: String?): Int {
        return when (this) {
            in 1..DeviceManager.getLowPowerThreshold(model) -> R.mipmap.ic_battery_warn
            else -> if (this <= 0) R.mipmap.ic_battery_dis else R.mipmap.ic_battery_nor
        }
    }

    /**
     * Uses the same three bands as getBatteryIcon, but returns a color resource for the level
     * text.
     */
    fun Int.getBatteryColor(model: String?): Int {
        return when (this) {
            in 1..DeviceManager.getLowPowerThreshold(model) -> R.color.c_ea2424
            else -> if (this <= 0) R.color.c_a3a3a3 else R.color.c_181A1F
        }
    }

    /**
     * The left, right and single variants repeat this banding and differ only in the icon set they
     * return.
     */
    fun Int.getLeftBatteryIcon(model: String?): Int {
        return when (this) {
            in 1..DeviceManager.getLowPowerThreshold(model) -> R.mipmap.ic_battery_warn_left
            else -> if (this <= 0) R.mipmap.ic_battery_dis_left else R.mipmap.ic_battery_nor_left
        }
    }

    fun Int.getRightBatteryIcon(model: String?): Int {
        return when (this) {
            in 1..DeviceManager.getLowPowerThreshold(model) -> R.mipmap.ic_battery_warn_right
            else -> if (this <= 0) R.mipmap.ic_battery_dis_right else R.mipmap.ic_battery_nor_right
        }
    }

    fun Int.getSingleBatteryIcon(model: String?): Int {
        return when (this) {
            in 1..DeviceManager.getLowPowerThreshold(model) -> R.mipmap.ic_battery_warn_single
            else -> if (this <= 0) R.mipmap.ic_battery_dis_single else R.mipmap.ic_battery_single
        }
    }

    /**
     * Clamps first, so 120 becomes 100 and -5 becomes 0. For models where isStorm1 holds, the
     * clamped value then passes through roundBattery.
     */
    fun getDisplayPower(power: Int, viewModel: EarHeadSetViewModel,model: String): Int {
        val p = when {
            power > 100 -> 100
            power < 0 -> 0
            else -> power
        }
        return if (viewModel.isStorm1(model)) {
            viewModel.roundBattery(p)
        } else {
            p
        }
    }

    /**
     * A null binding turns every step into a no-op. Every branch sets the visibility of all three
     * layouts, so switching variants on the same binding leaves no stale layout showing.
     */
    fun updateBatteryViews(
        viewBinding: ActivityHeadPhoneMainBinding?,
        batteryHolder: EarBatteryHolder,
        model: String?
    ) {
        when (batteryHolder) {
            is EarBatteryHolder.Type0 -> {
                viewBinding?.batteryCenterLayout?.visibility = View.GONE
                // Type0 shows its right level in the right layout with the right-ear icon set, and
                // its main level in the left layout with the generic icon set.
                viewBinding?.batteryRightLayout?.apply {
                    setBatteryTextColor(batteryHolder.right.getBatteryColor(model))
                    setBatteryIconRecourse(batteryHolder.right.getRightBatteryIcon(model))
                    setBatteryTextValue(batteryHolder.right)
                    visibility = View.VISIBLE
                }
                viewBinding?.batteryLeftLayout?.apply {
                    // Unlike the right slot, a main level below one hides the left layout instead
                    // of showing a disconnected icon.
                    if (batteryHolder.main <= 0) {
                        visibility = View.GONE
                    } else {
                        setBatteryTextColor(batteryHolder.main.getBatteryColor(model))
                        setBatteryIconRecourse(batteryHolder.main.getBatteryIcon(model))
                        setBatteryTextValue(batteryHolder.main)
                        visibility = View.VISIBLE
                    }
                }
            }
            is EarBatteryHolder.Type1 -> {
                viewBinding?.batteryLeftLayout?.visibility = View.GONE
                viewBinding?.batteryRightLayout?.visibility = View.GONE
                viewBinding?.batteryCenterLayout?.apply {
                    setBatteryTextColor(batteryHolder.main.getBatteryColor(model))
                    setBatteryIconRecourse(batteryHolder.main.getSingleBatteryIcon(model))
                    setBatteryTextValue(batteryHolder.main)
                    visibility = View.VISIBLE
                }
            }
            is EarBatteryHolder.Type2 -> {
                // Type2 always shows both ear slots, even at levels below one, which then render
                // in the disconnected style.
                viewBinding?.batteryLeftLayout?.apply {
                    setBatteryTextColor(batteryHolder.left.getBatteryColor(model))
                    setBatteryIconRecourse(batteryHolder.left.getLeftBatteryIcon(model))
                    setBatteryTextValue(batteryHolder.left)
                    visibility = View.VISIBLE
                }
                viewBinding?.batteryRightLayout?.visibility = View.VISIBLE
                viewBinding?.batteryRightLayout?.apply {
                    setBatteryTextColor(batteryHolder.right.getBatteryColor(model))
                    setBatteryIconRecourse(batteryHolder.right.getRightBatteryIcon(model))
                    setBatteryTextValue(batteryHolder.right)
                    visibility = View.VISIBLE
                }
                viewBinding?.batteryCenterLayout?.apply {
                    // Models that show a zero value keep the center layout visible even when empty
                    if (batteryHolder.main <= 0 && !DeviceManager.isShowZeroPowerModel(model)) {
                        visibility = View.GONE
                    } else {
                        setBatteryTextColor(batteryHolder.main.getBatteryColor(model))
                        setBatteryIconRecourse(batteryHolder.main.getBatteryIcon(model))
                        // Zero-power models pass the value through setBatteryShowZero, and other
                        // models through setBatteryTextValue. The icon and color use the same
                        // banding either way.
                        if (DeviceManager.isShowZeroPowerModel(model)){
                            setBatteryShowZero(batteryHolder.main)
                        }else{
                            setBatteryTextValue(batteryHolder.main)
                        }
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
