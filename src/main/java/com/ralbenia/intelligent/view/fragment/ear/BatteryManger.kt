/*
 * Chooses a battery layout per device model, clamps raw readings and draws the three battery text
 * views with their colour and text. createBatteryHolder runs once per device. The fragment then
 * changes the returned holder in place and calls bindBattery after each change to redraw.
 * colorForBattery and resolvePower are pure helpers used along that path. Any value at or below
 * zero counts as no reading: it is drawn grey, shown as a dash, or its view is hidden.
 */
package com.ralbenia.intelligent.view.fragment.ear

import android.view.View
import android.widget.LinearLayout
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel

/**
 * 电量配置管理类, 负责创建对应的电量数据 并处理每个控件显示文案的逻辑
 */
class BatteryManger {
    /**
     * Two model checks pick the holder. No left/right battery but a right case battery gives
     * Type0, no left/right battery otherwise gives Type1, and any model with left/right batteries
     * gives Type2. Type2 starts main at -2 and the others start at -1, and bindBattery treats both
     * as no reading.
     */
    fun createBatteryHolder(data: HomeAllBean.DevicesDTO): BatteryHolder {
        return if (!DeviceManager.hasLeftRightBattery(data.model) && DeviceManager.hasRightCaseBattery(data.model)){
            BatteryHolder.Type0()
        }else if(!DeviceManager.hasLeftRightBattery(data.model)){
            BatteryHolder.Type1(-1)
        }else{
            BatteryHolder.Type2(-1,-1,-2)
        }
    }
    /**
     * Three bands, checked in order: 0 or below gives c_a3a3a3, up to and including the model's
     * low threshold gives c_ea2424, and anything above gives c_181A1F. With a threshold of 20, a
     * battery of 20 gives c_ea2424 and 21 gives c_181A1F.
     */
    fun colorForBattery(battery: Int, model: String?): Int {
        if (battery <= 0){
            return R.color.c_a3a3a3
        }
        if (battery <= DeviceManager.getLowBatteryThreshold(model)){
           return  R.color.c_ea2424
        }
       return R.color.c_181A1F
    }

    /**
     * 修正后的电量
     */
    fun resolvePower(value: Int, mViewModel: EarHeadSetViewModel, model: String): Int {
        var power = value
        if (power > 100) {
            power = 100
        } else if (power < 0) {
            power = 0
        }
        if (mViewModel.isStorm1(model)) {
            power= mViewModel.roundBattery(power)
        }
       return power
    }

    /**
     * Redraws from the holder without changing it. Left and right views always show and fall back
     * to "L: --" or "R: --" at 0 or below. The bare return inside each tvBattery block leaves
     * bindBattery itself, but that block is the last step of every branch, so nothing else is
     * skipped.
     */
    fun bindBattery(viewBinding: FragmentEarphoneFunctionShowNewBinding, batteryHolder: BatteryHolder, model: String?){
        when(batteryHolder){
            is BatteryHolder.Type0 -> {
                viewBinding.tvLeftBattery.visibility = View.GONE

                viewBinding.tvRightBattery.visibility = View.VISIBLE
                viewBinding.tvRightBattery.apply {
                    setTextColor(context.resources.getColor(colorForBattery(batteryHolder.right,model),null))
                    text = if (batteryHolder.right > 0) "R: ${batteryHolder.right}%"
                    else "R: --"
                }
                viewBinding.tvBattery.run {
                    // takeUnless gives null when main is above 0, so this is true exactly when
                    // main is 0 or below, for example -1 or -2 before the first reading.
                    if (batteryHolder.main.takeUnless { it > 0 } != null) {
                        visibility = View.GONE
                        return
                    }
                    visibility = View.VISIBLE
                    (layoutParams as? LinearLayout.LayoutParams)?.run {
                        marginStart = 0
                        layoutParams = this
                    }
                    setTextColor(this.context.resources.getColor(colorForBattery(batteryHolder.main,model),null))
                    // Type0 and Type2 prefix the main value with "C: ", while Type1 shows the bare
                    // percentage, for example "80%".
                    text = "C: ${batteryHolder.main}%"
                }
            }
            is BatteryHolder.Type1 -> {
                viewBinding.tvLeftBattery.visibility = View.GONE
                viewBinding.tvRightBattery.visibility = View.GONE
              viewBinding.tvBattery.run {

                    if (batteryHolder.main.takeUnless { it > 0 } != null) {
                        visibility = View.GONE
                        return
                    }
                    visibility = View.VISIBLE
                    (layoutParams as? LinearLayout.LayoutParams)?.run {
                        marginStart = 0
                        layoutParams = this
                    }
                    setTextColor(this.context.resources.getColor(colorForBattery(batteryHolder.main,model),null))
                    text = "${batteryHolder.main}%"
                }
            }
            is BatteryHolder.Type2 -> {
                viewBinding.tvLeftBattery.visibility = View.VISIBLE
                viewBinding.tvLeftBattery.apply {
                    setTextColor(context.resources.getColor(colorForBattery(batteryHolder.left,model),null))

                    text = if ( batteryHolder.left > 0) "L: ${batteryHolder.left}%" else "L: --"
                }
                viewBinding.tvRightBattery.visibility = View.VISIBLE
                viewBinding.tvRightBattery.apply {
                    setTextColor(context.resources.getColor(colorForBattery(batteryHolder.right,model),null))
                    text = if (batteryHolder.right > 0) "R: ${batteryHolder.right}%"
                    else "R: --"
                }
                viewBinding.tvBattery.run {
                    if (batteryHolder.main.takeUnless { it > 0 } != null) {
                        visibility = View.GONE
                        return
                    }
                    visibility = View.VISIBLE
                    setTextColor(this.context.resources.getColor(colorForBattery(batteryHolder.main,model),null))
                    text = "C: ${batteryHolder.main}%"
                }
            }
        }
    }
}
