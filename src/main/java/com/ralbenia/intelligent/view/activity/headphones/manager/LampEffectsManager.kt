/*
 * Drives the headphone lamp-effect feature: it picks a UI style from the device model string,
 * builds the mode list (off, default, AI, custom) from what LampEffectsDataMode reports as
 * supported, and sends mode and channel parameters through that data mode. initEffectStyle must
 * run before loadFunctionList and the view setup, because it creates dataMode and the settings
 * popup that the other methods read through nullable fields. Each write shows the dialog and arms
 * a 6-second timeout on the shared handler, and device replies come back as hex strings through
 * onBleData, where AA41 answers a write and AA40 answers a query. A successful write is followed
 * by a query, and only the query reply closes the dialog and cancels the timeout before updating
 * parameterBean, the list selection and the popup.
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

import android.content.Context
import android.os.Handler
import android.view.View
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityHeadPhoneMainBinding
import com.ralbenia.intelligent.view.activity.headphones.bean.BaseFunctionBean
import com.ralbenia.intelligent.view.activity.headphones.bean.EarFunctionBean
import com.ralbenia.intelligent.view.activity.headphones.bean.LampParameterBean
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.LampEffectsDataMode
import com.ralbenia.intelligent.view.activity.headphones.widget.LampEffectSettingPopWindow
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.hjq.toast.ToastUtils
import unnamed.extractSegment
import unnamed.hexToInt

class LampEffectsManager(
    private val context: Context,
    val handler: Handler,
    val showDialog: () -> Unit,
    private val dismissDialog: () -> Unit
) {

    // 灯效样式枚举
    enum class LampEffectsStyle {
        SWITCH_COLOR_LIST,      // 颜色列表模式
        COLOR_GRID_SEEKBAR,      // 网格+亮度条
        COLOR_GRID_BUTTON,       // 网格+按钮
        COLOR_GIRD_SEEKBAR_BUTTON    // 网格+亮度条+按钮
    }

    // 核心字段
    private var style: LampEffectsStyle? = null
    private var device: HomeAllBean.DevicesDTO? = null
    private var settingPopWindow: LampEffectSettingPopWindow? = null
    private var functionList: List<BaseFunctionBean>? = null

    /**
     * The same instance is handed to the settings popup, so the popup's confirm callback saves
     * whatever values this object holds at that moment.
     */
    private var parameterBean = LampParameterBean()
    /**
     * Gates the list clicks, the g click and the popup confirm callback; while false, each of them
     * returns without sending anything.
     */
    private var enabled: Boolean = false

    /**
     * Null until initEffectStyle runs; until then the support checks in loadFunctionList fail and
     * the list stays empty.
     */
    private var dataMode: LampEffectsDataMode? = null

    private var itemClickListener: ((item: BaseFunctionBean?, position: Int) -> Unit)? = null
    private var confirmAction: (() -> Unit)? = null

    // 特殊状态
    private var isCustomSending = false               // 模式=01 等待确认

    // 超时处理
    private val timeoutRunnable = Runnable {
        // Clears the custom flag so that a late AA41 success runs a plain query instead of
        // reopening the settings.
        isCustomSending = false
        dismissDialog()
        ToastUtils.show(R.string.str_device_unresponsive)
    }

    /** 初始化功能列表：根据耳机型号动态加载支持的项 */
    fun loadFunctionList(context: Context, model: String?) {
        val list = mutableListOf<BaseFunctionBean>()

        // 关闭功能（支持默认功能的型号关闭值为02）
        if (dataMode?.supportsOff(model) == true) {
            // When a default entry also exists it takes the value 00, so off moves to 02 to keep
            // the two values apart.
            val offValue = if (dataMode?.supportsDefault(model) == true) "02" else "00"
            list.add(
                EarFunctionBean(
                    context.getString(R.string.time_off),
                    R.drawable.selector_lamp_effects_off,
                    2,
                    offValue
                )
            )
        }
        // 默认功能
        if (dataMode?.supportsDefault(model) == true) {
            list.add(
                EarFunctionBean(
                    context.getString(R.string.str_action_default),
                    R.drawable.selector_lamp_effects_default,
                    0,
                    "00"
                )
            )
        }
        // AI功能
        if (dataMode?.supportsAi(model) == true) {
            list.add(
                EarFunctionBean(
                    context.getString(R.string.str_intelligence),
                    R.drawable.selector_lamp_effects_ai,
                    3,
                    "03"
                )
            )
        }
        // 自定义功能
        if (dataMode?.supportsCustom(model) == true) {
            list.add(
                EarFunctionBean(
                    context.getString(R.string.str_custorm),
                    R.drawable.selector_lamp_effects_custom,
                    1,
                    "01"
                )
            )
        }
        // Replaced on every call; initEffectFunctionView passes whatever list is current to k.
        functionList = list
    }

    /**
     * 根据型号字符串解析样式
     */
    fun resolveStyle(model: String?): LampEffectsStyle? {
        // A null model returns null right away instead of falling through to the else branch.
        return when (model ?: return null) {
            "AeQur G10" -> LampEffectsStyle.SWITCH_COLOR_LIST
            "AeQur DS10" -> LampEffectsStyle.COLOR_GRID_SEEKBAR
            "AeQur GH02" -> LampEffectsStyle.COLOR_GRID_BUTTON
            "AeQur N10" -> LampEffectsStyle.COLOR_GRID_BUTTON
            "AeQur 30 Air", "AeQur VO20" -> LampEffectsStyle.COLOR_GIRD_SEEKBAR_BUTTON
            else -> null
        }
    }

    /**
     * 初始化UI（适配器设置、点击监听）
     */
    fun initEffectFunctionView(
        binding: ActivityHeadPhoneMainBinding?,
        itemClickListener: ((item: BaseFunctionBean?, position: Int) -> Unit)?
    ) {
        this@LampEffectsManager.itemClickListener = itemClickListener

        binding?.k?.setFunctionData(enabled, functionList) { f, p ->
            if (!enabled) return@setFunctionData
            // Negative positions are skipped, so no setting is sent for them.
            if (p >= 0) {
                if (binding.k.isItemEnabled(p)) {
                    sendFunctionSetting(f, p)
                }else {
                    // A disabled custom entry still opens the parameter settings and refreshes
                    // them with a query, without sending a mode change.
                    if (f?.value == "01") {
                        applyLampSettings()
                    }
                }
            }
        }

        binding?.m?.visibility = View.VISIBLE
        binding?.k?.visibility = View.VISIBLE
    }

    /** 初始化灯效样式和数据模式 */
    fun initEffectStyle(device: HomeAllBean.DevicesDTO?) {
        device ?: return
        this@LampEffectsManager.device = device
        parameterBean.sn = device.sn
        style = resolveStyle(device.model)
        // Built even when style is null, so later calls through dataMode still run for unknown
        // models.
        dataMode = LampEffectsDataMode(style)

        settingPopWindow = LampEffectSettingPopWindow(
            context,
            style,
            parameterBean
        ) {
            // Each save restarts the single pending timeout: removeCallbacks runs before
            // postDelayed, so only one timeout is ever queued.
            if (!enabled) return@LampEffectSettingPopWindow
            handler.removeCallbacks(timeoutRunnable)
            handler.postDelayed(timeoutRunnable, 6000)
            showDialog()
            dataMode?.saveParameters(parameterBean)
        }
    }

    /** 绑定确认点击 */
    fun bindConfirmClick(binding: ActivityHeadPhoneMainBinding?, confirmAction: (() -> Unit)? = null) {
        this@LampEffectsManager.confirmAction = confirmAction

        binding?.m?.visibility = View.VISIBLE
        binding?.g?.visibility = View.VISIBLE
        binding?.g?.setOnClickListener {
            if (!enabled) return@setOnClickListener
            applyLampSettings()
        }
    }

    /** 设置使能状态 */
    fun setEnable(enabled: Boolean, binding: ActivityHeadPhoneMainBinding?) {
        Debug.log("BsGanHomeAdapter isEnable = $enabled", Debug.tag())
        this.enabled = enabled
        binding?.x?.isEnabled = enabled
        binding?.g?.setLeftTextColor(context.getColor(if (enabled) R.color.c_000000 else R.color.c_a4afbe))
        binding?.k?.setIsEnable(enabled)
        settingPopWindow?.setEnabledState(enabled)
        // Disabling also blanks the colour name on g, since it may no longer match the device.
        if (!enabled) {
            binding?.g?.setRightTextValue(null)
        }
    }

    /** 处理BLE数据返回中的灯效部分 */
    fun onBleData(data: String?, binding: ActivityHeadPhoneMainBinding?) {
        // Anything shorter than six characters cannot hold the four-character header plus the
        // two-character status, so it is dropped.
        if ((data?.length ?: 0) < 6) return

        when {
            data!!.startsWith("AA40") -> {
                // 查询返回
                dismissDialog()
                // Only a query reply cancels the timeout; a successful write leaves it armed until
                // the follow-up query answers.
                handler.removeCallbacks(timeoutRunnable)
                Debug.log("onSubscribeBleData: 灯效查询数据返回 $data", Debug.tag())
                handleQueryResult(data, binding)
            }
            data.startsWith("AA41") -> {
                // 设置返回
                Debug.log("onSubscribeBleData: 灯效设置成功", Debug.tag())
                // For "AA4101" the status is "01", which counts as success; any other pair counts
                // as failure.
                val status = data.substring(4, 6)
                if (status == "01") {
                    // 状态=01
                    if (isCustomSending) {
                        // 自定义模式设置成功 → 进入参数设置
                        isCustomSending = false
                        applyLampSettings()
                    } else {
                        // Reads the new state back, so that the AA40 reply closes the dialog and
                        // refreshes the UI.
                        queryEffectData(device?.model,device?.sn)
                    }
                } else {
                    // 设置失败
                    isCustomSending = false
                    // On failure the dialog and the timeout are cleared here, because no query
                    // follows.
                    dismissDialog()
                    handler.removeCallbacks(timeoutRunnable)
                    val cmd = data.substring(0, 4)
                    EarSetFailedUtil.reportFailure(
                        context,
                        device?.model,
                        device?.sn,
                        cmd,
                        status
                    )
                }
            }
        }
    }

    /** 处理查询结果 */
    private fun handleQueryResult(data: String?, binding: ActivityHeadPhoneMainBinding?) {
        data ?: return
        // Needs eight characters: the header, a two-character mode and, for the colour-list style,
        // a two-character colour index.
        if (data.length < 8) return

        // The mode read here is stored in parameterBean, so a later write from the popup carries
        // the device's current mode.
        val mode = extractSegment(data,4,6)
        parameterBean.mode = mode

        // 模式同步到功能适配器（用于高亮）
        binding?.k?.setSelectItemByMode(mode)

        // 弹窗选中态
        settingPopWindow?.setSelectedCode(data)

        // 颜色列表模式：更新右侧文本
        if (style == LampEffectsStyle.SWITCH_COLOR_LIST) {
            val list = dataMode?.getColorList(device?.model)
            list?.let {
                // If this segment reads "02", hexToInt gives 2; with three colours the index is
                // within it.indices and the third colour's name is shown, while an index of 3 or
                // more clears the text.
                val index = extractSegment(data,6,8).hexToInt()
                if (index in it.indices) {
                    binding?.g?.setRightTextValue(context.getString(it[index].colorName))
                } else {
                    binding?.g?.setRightTextValue(null)
                }
            }
        }

        // 模式=01 不自动关闭弹窗；其他模式主动关闭（颜色列表模式除外）
        if (mode != "01" && settingPopWindow?.isShowing == true && style != LampEffectsStyle.SWITCH_COLOR_LIST) {
            settingPopWindow?.dismiss()
        }
    }

    /** 发送功能模式设置 */
    private fun sendFunctionSetting(item: BaseFunctionBean?, position: Int) {
        item ?: return
        // Marks a custom write so that its AA41 success opens the parameter settings instead of
        // only querying.
        if (item.value == "01") {
            isCustomSending = true
        }
        parameterBean.mode = item.value
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, 6000)
        showDialog()
        when (style) {
            LampEffectsStyle.SWITCH_COLOR_LIST -> {
                parameterBean.channelOne = "FF"
                dataMode?.saveParameters(parameterBean)
            }
            LampEffectsStyle.COLOR_GRID_SEEKBAR -> {
                // Custom mode starts at 00/FF/0A for channels one, two and three; every other mode
                // sends FF on all three.
                parameterBean.channelOne = if (parameterBean.mode != "01") "FF" else "00"
                parameterBean.channelThree = if (parameterBean.mode != "01") "FF" else "0A"
                parameterBean.channelTwo = "FF"
                dataMode?.saveParameters(parameterBean)
            }
            LampEffectsStyle.COLOR_GRID_BUTTON -> {
                // Custom mode sends 00 on both channels, and the other modes send FF.
                parameterBean.channelOne = if (parameterBean.mode == "01") "00" else "FF"
                parameterBean.channelTwo = if (parameterBean.mode == "01") "00" else "FF"
                dataMode?.saveParameters(parameterBean)
            }
            LampEffectsStyle.COLOR_GIRD_SEEKBAR_BUTTON -> {
                parameterBean.channelOne = "FF"
                parameterBean.channelTwo = "FF"
                parameterBean.channelThree = "FF"
                dataMode?.saveParameters(parameterBean)
            }
            else -> { /* 未知样式不处理 */ }
        }
    }

    /** 刷新设置弹窗状态并查询当前灯效 */
    private fun applyLampSettings() {
        // After the popup refresh, the enabled state is applied again and a query fetches the
        // current values for it.
        settingPopWindow?.I0()
        settingPopWindow?.setEnabledState(enabled)
        dataMode?.queryEffect(device?.model, device?.sn)
    }

    /** 发送查询请求（外部可调） */
    fun queryEffectData(model: String?, sn: String?) {
        dataMode?.queryEffect(model, sn)
    }

}
