/*
 * Shows a bottom popup that edits a lamp effect in one of four layouts picked by style: a switch
 * with a colour list, a colour grid with a brightness slider, a grid with flash and steady
 * buttons, or a grid with both. updateEffectData routes each device status string to the matching
 * parser, which sets the views and copies colour, brightness and flash mode into
 * lampParameterBean. User input writes the same fields and calls onEffectParamsChange. Data and
 * enabled state given before onCreate are cached and replayed after the views are built, and
 * EventBus delivers connection events between onShow and onDismiss.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.extension.toHexPadded
import com.valvodex.model.control.EarConnectDataBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowLampEffectSettingBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.ColorSelectAdapterV2
import com.ralbenia.intelligent.view.activity.headphones.adapter.ColorSelectListModeAdapter
import com.ralbenia.intelligent.view.activity.headphones.bean.LampParameterBean
import com.ralbenia.intelligent.view.activity.headphones.manager.LampEffectsManager
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.LampEffectsDataMode
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.lxj.xpopup.XPopup
import kotlin.math.min
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.parseHexInt
import unnamed.substringSafe

class LampEffectSettingPopWindow(
    context: Context,
    var style: LampEffectsManager.LampEffectsStyle?,
    var lampParameterBean: LampParameterBean,
    var onEffectParamsChange: (() -> Unit)?
) : ValvodexBottomPopupView(context) {

    /**
     * Null until onCreate binds the layout. Every binding?.apply block below does nothing before
     * then, so parsing status early also leaves lampParameterBean untouched.
     */
    private var binding: PopwindowLampEffectSettingBinding? = null
    /**
     * Built from style in initView. It supplies the item lists, the model checks and the field
     * parsers used below, so every parse through it yields null until initView has run.
     */
    private var effectsDataMode: LampEffectsDataMode? = null
    private var device: HomeAllBean.DevicesDTO? = null

    // 亮度最大值
    private val maxLightValue = 20
    // 特殊颜色的位置
    private var specialColorPosition = 7

    // 延迟处理的标识位
    private var pendingEnabled: Boolean? = null
    /**
     * Both fields are written on every call, not only before onCreate, so onCreate replays the
     * latest data and enabled state after initView has built the section for the current style.
     */
    private var pendingData: String? = null

    // 彩灯宫格(带常闪按钮)的间距
    private val colorItemDecor = object : RecyclerView.ItemDecoration() {
        // Adds 8 dp on every side of each grid cell. At density 2.75 that is 22 px per side, so
        // neighbouring cells sit 44 px apart.
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val space = (context.resources.displayMetrics.density * 8).toInt()
            outRect.set(space, space, space, space)
        }
    }
    // 其余列表的间距
    private val oldModelItemDecor = object : RecyclerView.ItemDecoration() {
        // Adds space only below each item, for example 16 px at density 2.
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val space = (context.resources.displayMetrics.density * 8).toInt()
            outRect.bottom = space
        }
    }

    init {
        // Registers this view with XPopup with no shadow and a 300 ms animation; taps outside do
        // not dismiss it.
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    private fun onEarConnected() {
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // 关闭逻辑
        binding?.imgClose?.setOnClickListener { dismiss() }

        // A missing style dismisses a popup that is already on screen. Otherwise setup continues
        // and the when below sets up no section.
        if (style == null && isPopupShowing()) {
            dismiss()
            return
        }

        // 初始化数据
        effectsDataMode = LampEffectsDataMode(style)

        // Each style shows its own sections and wires its own listeners. The parser that
        // updateEffectData picks for the same style reads the status string with its own length
        // and field rules.
        when (style) {
            LampEffectsManager.LampEffectsStyle.SWITCH_COLOR_LIST -> setupSwitchColorList()
            LampEffectsManager.LampEffectsStyle.COLOR_GRID_SEEKBAR -> setupColorGridSeekbar()
            LampEffectsManager.LampEffectsStyle.COLOR_GRID_BUTTON -> setupColorGridButton()
            LampEffectsManager.LampEffectsStyle.COLOR_GIRD_SEEKBAR_BUTTON -> setupColorGridSeekbarButton()
            else -> {}
        }
    }

    /**
     * 设置所有视图的启用状态
     */
    @SuppressLint("SetTextI18n")
    fun setAllViewsEnabled(isEnable: Boolean) {
        // Recorded for replay in onCreate. Disabling resets the slider to 0 and clears both mode
        // buttons but leaves lampParameterBean as it is. Enabling turns the views back on without
        // restoring their values; those return with the next updateEffectData.
        pendingEnabled = isEnable
        Debug.logDebug(" disEnableAllView mViewBinding is null = ${binding == null}", Debug.pageLabelThree)
        binding?.apply {
            // 1. 模式开关区域
            tvModeSwitch.isEnabled = isEnable
            sbModeSwitch.isEnabled = isEnable
            sbModeSwitch.isClickable = isEnable

            // 2. 颜色选择区域 (列表)
            (lvOldModeCheck.adapter as? ColorSelectListModeAdapter)?.setSelectable(isEnable)

            // 3. 颜色选择区域 (彩灯宫格)
            tvColorSelect.isEnabled = isEnable
            (rvColorSelect.adapter as? ColorSelectAdapterV2)?.setEnabled(isEnable)

            // 4. 亮度控制区域
            tvLightSeek.isEnabled = isEnable
            tvLightNum.isEnabled = isEnable
            seekLight.isEnabled = isEnable

            // 5. 闪烁/常亮控制区域
            tvLightChoose.isEnabled = isEnable
            tvFlash.isEnabled = isEnable
            tvLight.isEnabled = isEnable

            // 6. 禁用时重置UI状态
            if (!isEnable) {
                // 重置亮度显示
                seekLight.progress = 0
                // 重置按钮状态
                tvFlash.isSelected = false
                tvLight.isSelected = false
            }
        }
    }

    // 判断弹窗是否正在显示
    fun isPopupShowing(): Boolean {
        return isShow
    }

    fun updateEffectData(data: String) {
        // Cached before dispatch so that a call made before onCreate is replayed; with a null
        // style nothing is parsed.
        pendingData = data
        when (style) {
            LampEffectsManager.LampEffectsStyle.SWITCH_COLOR_LIST -> applySwitchColorListData(data)
            LampEffectsManager.LampEffectsStyle.COLOR_GRID_SEEKBAR -> applyColorGridSeekbarData(data)
            LampEffectsManager.LampEffectsStyle.COLOR_GRID_BUTTON -> applyColorGridButtonData(data)
            LampEffectsManager.LampEffectsStyle.COLOR_GIRD_SEEKBAR_BUTTON -> applyColorSeekButtonData(
                data
            )

            else -> {}
        }
    }

    fun isEarpodConnected(): Boolean {
        // Used by the layout with grid, buttons and slider to drop user input while the earpods
        // report as disconnected.
        return !DeviceInfoModule.getInstance().isEarpodDisconnect
    }

    private fun applySwitchColorListData(data: String) {
        // Needs at least 8 characters. Characters 4 to 6 hold the switch state, where "00" means
        // off and any other value means on. For example, "A1B20103" checks the switch, makes the
        // list selectable and selects position 3.
        if (data.length >= 8) {
            val modeStatus = data.substring(4, 6)
            // When off, the switch stays clickable so the user can turn it on, but the list
            // rejects selection and lampParameterBean is not changed.
            if (modeStatus == "00") {
                binding?.apply {
                    tvModeSwitch.isEnabled = true
                    sbModeSwitch.isClickable = true
                    sbModeSwitch.isChecked = false
                    val adapter: ColorSelectListModeAdapter? =
                        lvOldModeCheck.adapter as? ColorSelectListModeAdapter
                    adapter?.apply {
                        setSelectable(false)
                    }
                }
                return
            }

            binding?.let { binding ->
                binding.tvModeSwitch.isEnabled = true
                binding.sbModeSwitch.isClickable = true
                binding.sbModeSwitch.isChecked = true
                val adapter: ColorSelectListModeAdapter? =
                    binding.lvOldModeCheck.adapter as? ColorSelectListModeAdapter
                adapter?.apply {
                    setSelectable(true)
                    // Everything after character 6 is the colour. It is parsed as hex for the list
                    // position and stored unchanged as lightColor, so a longer tail is kept whole.
                    val colorStatus: String = data.substring(6)
                    if (!TextUtils.isEmpty(colorStatus)) {
                        val color: Int = parseHexInt(colorStatus)
                        setSelectPosition(color)
                        lampParameterBean.lightColor = colorStatus
                    }
                }
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private fun applyColorGridSeekbarData(data: String) {
        // Needs at least 10 characters and a switch field of "01"; any other status leaves the
        // views and lampParameterBean unchanged.
        if (data.length < 10) {
            return
        }
        val modeStatus: String = data.substring(4, 6)
        if (modeStatus != "01") {
            return
        }
        binding?.apply {
            tvColorSelect.isEnabled = true
            tvLightSeek.isEnabled = true
            tvLightNum.isEnabled = true
            seekLight.isEnabled = true

            var color: Int? = effectsDataMode?.parseLightValue(data)
            var light: String? = effectsDataMode?.parseLightMode(data)
            // A brightness of "FF" is shown as "0A", which puts the slider at 10.
            if (light == "FF") light = "0A"
            var adapter: ColorSelectAdapterV2? = rvColorSelect.adapter as? ColorSelectAdapterV2
            adapter?.apply {
                selectPosition(color)
            }
            val value: Int = parseHexInt(light)
            // Progress is capped at maxLightValue (20). For example, "0F" gives 15, while "1E"
            // (30) is shown as 20.
            seekLight.progress = min(value, maxLightValue)
            tvLightNum.text = seekLight.progress.toString()

            // 更新缓存
            color?.let { lampParameterBean.lightColor = toHexPadded(it, 2) }
            // seekValue is taken from the capped progress, so an over-range brightness is cached
            // as 20 and not as the raw value.
            lampParameterBean.seekValue = toHexPadded(seekLight.progress, 2)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun applyColorGridButtonData(data: String) {
        // Needs more than 8 characters and a switch field of "01"; shorter or switched-off status
        // is ignored.
        if (data.length <= 8) {
            return
        }
        val modeStatus: String = data.substring(4, 6)
        // 只有灯亮时才更新状态
        if (modeStatus != "01") {
            return
        }
        binding?.apply {
            tvColorSelect.isEnabled = true
            tvLightSeek.isEnabled = true
            tvLightNum.isEnabled = true
            seekLight.isEnabled = true
            tvLightChoose.isEnabled = true

            // 1. 解析数据
            val color: Int? = effectsDataMode?.parseLightValue(data)

            // 获取原始模式用于回显逻辑
            var rawMode: String? = effectsDataMode?.parseLightMode(data)

            // 规则：如果没有 rawMode 或 rawMode 是 FF -> UI显示为常亮(00)
            if (rawMode.isNullOrEmpty() || rawMode == "FF") {
                rawMode = "00"
            }

            val adapter: ColorSelectAdapterV2? = rvColorSelect.adapter as? ColorSelectAdapterV2
            adapter?.apply {
                selectPosition(color)
            }

            // 2. 特殊颜色固定为闪烁，常亮按钮不可用
            if (color != null) {
                val safeEffectsDataMode: LampEffectsDataMode? = effectsDataMode
                // Applies only to N10 models: colour position 7 (specialColorPosition) disables
                // the steady button and forces flash, and any other colour enables it again. On
                // other models tvLight keeps whatever enabled state it had.
                if (safeEffectsDataMode != null && safeEffectsDataMode.isN10Model(device?.model)) {
                    if (color == specialColorPosition) {
                        tvLight.isEnabled = false
                        rawMode = "01"
                    } else {
                        tvLight.isEnabled = true
                    }
                }
            }

            // 3. 更新 UI 状态
            tvFlash.isSelected = rawMode == "01"
            tvLight.isSelected = rawMode == "00"

            // 4. 更新缓存
            color?.let { lampParameterBean.lightColor = toHexPadded(it, 2) }
            rawMode?.let { lampParameterBean.flashMode = it }
        }
    }

    @SuppressLint("DefaultLocale")
    private fun applyColorSeekButtonData(data: String) {
        // 长度检查
        if (data.length < 12) {
            return
        }

        // 开关状态检查
        val modeStatus = substringSafe(data, 4, 6)
        // Needs at least 12 characters and a switch field of "01", read with substringSafe.
        if (modeStatus != "01") {
            return
        }
        binding?.apply {
            // 条件满足，设置可用状态
            tvColorSelect.isEnabled = true
            tvLightSeek.isEnabled = true
            tvLightNum.isEnabled = true
            seekLight.isEnabled = true
            tvLightChoose.isEnabled = true

            // 1. 解析数据
            val color: Int? = effectsDataMode?.parseLightValue(data)

            // 获取原始模式用于回显逻辑
            var flashMode: String? = effectsDataMode?.parseLightMode(data)// 闪为01，常亮00

            // 规则：如果 flashMode 是 FF -> UI显示为常亮(00)
            if (flashMode == "FF") {
                flashMode = "00"
            }

            // 亮度，FF 时默认显示 0A
            var light: String? = effectsDataMode?.parseBrightness(data)
            if (light == "FF") {
                light = "0A"
            }
            Debug.logDebug("color = $color, light = $light, flashMode = $flashMode", Debug.pageLabelThree)

            // A brightness of "FF" has already become "0A" here. For example, "14" gives 20, and
            // "19" (25) is capped to 20.
            seekLight.progress = min(parseHexInt(light), maxLightValue)
            tvLightNum.text = seekLight.progress.toString()

            // 2. 特殊颜色只能常亮，闪烁按钮不可用
            if (effectsDataMode?.isVo20OrAir30Model(device?.model) == true) {
                if (color == null || color != specialColorPosition) {
                    (rvColorSelect.adapter as? ColorSelectAdapterV2)?.setFlashState(flashMode == "01")
                    tvFlash.isEnabled = true
                } else {
                    flashMode = "00"
                    tvFlash.isEnabled = false
                    (rvColorSelect.adapter as? ColorSelectAdapterV2)?.setFlashState(false)
                }
            }

            val adapter: ColorSelectAdapterV2? = rvColorSelect.adapter as? ColorSelectAdapterV2
            adapter?.apply {
                selectPosition(color)
            }
            // In this layout the steady button is enabled on every accepted status; unlike
            // applyColorGridButtonData, no colour disables it.
            tvLight.isEnabled = true

            // 3. 更新 UI 状态
            tvFlash.isSelected = flashMode == "01"
            tvLight.isSelected = flashMode == "00"

            // 更新缓存
            color?.let { lampParameterBean.lightColor = toHexPadded(it, 2) }
            flashMode?.let { lampParameterBean.flashMode = it }
            // All three fields are cached, so a later user edit changes only one field while the
            // other two keep the values the device reported.
            lampParameterBean.seekValue = toHexPadded(seekLight.progress, 2)
        }
    }

    private fun setupSwitchColorList() {
        // The switch and the list are shown, and the tips and (below) the slider are hidden.
        binding?.let { binding ->
            binding.rlModeSwitch.visibility = View.VISIBLE
            binding.rlOldModelChoose.visibility = View.VISIBLE
            binding.tvTips.visibility = View.GONE

            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            binding.lvOldModeCheck.layoutManager = layoutManager
        }

        // 根据机型获取数据
        val list = effectsDataMode?.getEffectListForModel(device?.model)
        val adapter = ColorSelectListModeAdapter(list)
        adapter.apply {
            binding?.let { it.lvOldModeCheck.adapter = adapter }
            // Removing before adding keeps a single copy of the decoration if setup runs again on
            // the same RecyclerView.
            binding?.lvOldModeCheck?.removeItemDecoration(oldModelItemDecor)
            binding?.lvOldModeCheck?.addItemDecoration(oldModelItemDecor)

            binding?.rlLightSeek?.visibility = View.GONE
        }

        // Taps are ignored while the switch is off. Only positions for which isOtherPosition
        // returns true are stored, as a two-character toHexPadded value, and reported.
        adapter.setOnItemClickListener { _, _, position ->
            // 开关为“关”时不能选择颜色
            binding?.let { binding ->
                if (!binding.sbModeSwitch.isChecked) {
                    return@setOnItemClickListener
                }
            }

            if (adapter.isOtherPosition(position)) {
                lampParameterBean.lightColor = toHexPadded(position, 2)

                onEffectParamsChange?.invoke()
            }
        }

        // 开关模式监听
        binding?.apply {
            // Checking the switch writes lightMode "00" and unchecking writes "01"; either change
            // then notifies the caller.
            sbModeSwitch.setOnCheck {
                if (sbModeSwitch.isChecked) {
                    lampParameterBean.lightMode = "00"
                } else {
                    lampParameterBean.lightMode = "01"
                }

                onEffectParamsChange?.invoke()
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 彩灯宫格(一排四个)，亮度滑动条
    @SuppressLint("SetTextI18n")
    private fun setupColorGridSeekbar() {
        binding?.let { binding ->
            binding.rlModeSwitch.visibility = View.GONE
            binding.rlLightSeek.visibility = View.VISIBLE
            binding.rlColorSelect.visibility = View.VISIBLE
            binding.tvTips.visibility = View.GONE
            // Four columns with spacing only below each item; the mode switch and tips are hidden.
            binding.rvColorSelect.layoutManager = GridLayoutManager(context, 4)
        }

        val list = effectsDataMode?.getEffectListForModel(device?.model)
        val adapter = ColorSelectAdapterV2(list)
        binding?.let {
            it.rvColorSelect.adapter = adapter
            it.rvColorSelect.removeItemDecoration(oldModelItemDecor)
            it.rvColorSelect.addItemDecoration(oldModelItemDecor)
        }

        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.isOtherPosition(position)) {
                lampParameterBean.lightColor = toHexPadded(position, 2)

                onEffectParamsChange?.invoke()
            }
        }

        binding?.apply {
            // The progress passed to the listener is stored as seekValue and reported at once.
            seekLight.setOnSeekBarChangeListener(OnSeekFinish { progress ->
                lampParameterBean.seekValue = toHexPadded(progress, 2)

                onEffectParamsChange?.invoke()
            })
        }

    }

    /**
     * 彩灯宫格(一排四个+常闪两个按钮), 带常闪两个按钮
     */
    // ============================================================
    private fun setupColorGridButton() {
        binding?.let { binding ->
            binding.rlModeSwitch.visibility = View.GONE
            binding.rlColorSelect.visibility = View.VISIBLE
            binding.rlLightSeek.visibility = View.GONE
            binding.rlLightChoose.visibility = View.VISIBLE
            binding.tvTips.visibility = View.GONE
            binding.rvColorSelect.layoutManager = GridLayoutManager(context, 4)
        }

        val list = effectsDataMode?.getEffectListForModel(device?.model)
        val colorAdapter = ColorSelectAdapterV2(list)

        binding?.let {
            it.rvColorSelect.adapter = colorAdapter
            // This layout uses the spacing on all sides, unlike the other two grids.
            it.rvColorSelect.removeItemDecoration(colorItemDecor)
            it.rvColorSelect.addItemDecoration(colorItemDecor)
        }

        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.isOtherPosition(position)) {
                lampParameterBean.lightColor = toHexPadded(position, 2)

                // 特殊颜色强制为闪烁
                if (position == specialColorPosition && effectsDataMode?.isN10Model(device?.model) == true) {
                    // For N10 models position 7 also forces flash, which matches what
                    // applyColorGridButtonData enforces on incoming status.
                    lampParameterBean.flashMode = "01"
                }

                onEffectParamsChange?.invoke()
            }
        }

        // 闪按钮 (Mode -> 01)
        binding?.apply {
            tvFlash.setOnClickListener {
                // A tap on the button that is already selected does nothing, so repeated taps send
                // no duplicate change.
                if (tvFlash.isSelected) return@setOnClickListener

                var currentColorPos =
                    colorAdapter.getSelectedPosition()

                // With no colour selected (NO_POSITION), position 0 is saved, so this change
                // carries a colour together with the new flash mode.
                val posToSave =
                    if (currentColorPos == RecyclerView.NO_POSITION) 0 else currentColorPos

                lampParameterBean.lightColor = toHexPadded(posToSave, 2)

                lampParameterBean.flashMode = "01"

                onEffectParamsChange?.invoke()
            }

            // 常亮按钮 (Mode -> 00)
            tvLight.setOnClickListener {
                if (tvLight.isSelected) return@setOnClickListener

                var currentColorPos =
                    colorAdapter.getSelectedPosition()

                val posToSave =
                    if (currentColorPos == RecyclerView.NO_POSITION) 0 else currentColorPos

                lampParameterBean.lightColor = toHexPadded(posToSave, 2)

                lampParameterBean.flashMode = "00"

                onEffectParamsChange?.invoke()
            }
        }
    }

    /**
     * 彩灯宫格(一排四个+常闪两个按钮+亮度滑动条)，带常闪两个按钮
     */
    // ============================================================
    @SuppressLint("DefaultLocale", "SetTextI18n")
    private fun setupColorGridSeekbarButton() {
        binding?.let { binding ->
            // 1. 界面布局设置
            binding.rlLightChoose.visibility
            binding.rlModeSwitch.visibility = View.GONE
            binding.rlColorSelect.visibility = View.VISIBLE
            binding.rlLightChoose.visibility = View.VISIBLE
            binding.rlLightSeek.visibility = View.VISIBLE
            binding.tvTips.visibility = View.VISIBLE
            binding.rvColorSelect.layoutManager = GridLayoutManager(context, 4)

            // 2. 数据与适配器
            val list = effectsDataMode?.getEffectListForModel(device?.model)
            val colorAdapter = ColorSelectAdapterV2(list)
            // This grid uses spacing only below each item, like the grid that has only a slider.
            binding.rvColorSelect.adapter = colorAdapter
            binding.rvColorSelect.removeItemDecoration(oldModelItemDecor)
            binding.rvColorSelect.addItemDecoration(oldModelItemDecor)

            // ============================================================
            // 场景 1：点击颜色
            // ============================================================
            colorAdapter.setOnItemClickListener { _, _, position ->
                if (position != colorAdapter.getSelectedPosition() && isEarpodConnected()) {
                    // Acts only when the tapped colour differs from the current selection and the
                    // earpods are connected, so re-tapping the selected colour sends nothing.
                    if (colorAdapter.isOtherPosition(position)) {
                        // 3. 保存颜色值
                        lampParameterBean.lightColor = toHexPadded(position, 2)

                        onEffectParamsChange?.invoke()
                    }
                }
            }

            // ============================================================
            // 场景 2：点击模式按钮
            // ============================================================
            // 闪灯按钮，位置 7 的颜色不可切换为闪烁
            binding.tvFlash.setOnClickListener { view ->
                if (isEarpodConnected() && !view.isSelected && colorAdapter.getSelectedPosition() != 7) {
                    // Flash is refused while disconnected, when flash is already selected, or
                    // while the selected colour is position 7 (the literal 7, equal to
                    // specialColorPosition). The button's selected state is not set here;
                    // applyColorSeekButtonData sets it.
                    lampParameterBean.flashMode = "01"

                    onEffectParamsChange?.invoke()
                }
            }

            // 常亮按钮
            binding.tvLight.setOnClickListener { view ->
                if (isEarpodConnected() && !view.isSelected) {
                    lampParameterBean.flashMode = "00"

                    onEffectParamsChange?.invoke()
                }
            }

            // ============================================================
            // 场景 3：拖动亮度
            // ============================================================
            val listener = OnSeekFinish { _ ->
                if (!isEarpodConnected()) return@OnSeekFinish

                // Reads the slider's current progress instead of the listener argument, and drops
                // the change while disconnected.
                val hexValue = toHexPadded(binding.seekLight.progress, 2)
                lampParameterBean.seekValue = hexValue

                onEffectParamsChange?.invoke()
            }
            binding.seekLight.setOnSeekBarChangeListener(listener)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //      对外接口
    //
    ///////////////////////////////////////////////////////////////////////////
    fun showPopup() {
        show()
    }

    override fun getImplLayoutId(): Int = R.layout.popwindow_lamp_effect_setting

    ///////////////////////////////////////////////////////////////////////////
    //
    //      生命周期
    //
    ///////////////////////////////////////////////////////////////////////////
    override fun onCreate() {
        // Binding comes first, since initView and both replays reach the views through it.
        binding = PopwindowLampEffectSettingBinding.bind(bottomPopupContainer.getChildAt(0))
        // Read before initView because every setup function picks its list and model checks from
        // device?.model.
        device = DeviceInfoModule.getInstance().currentDevice

        // Data is replayed before the enabled state, so a pending disable still resets the slider
        // and buttons after the data has set them.
        initView()

        // 处理 updateEffectData 在 onCreate 之前调用的情况
        pendingData?.let { updateEffectData(it) }

        // 处理 setAllViewsEnabled 的情况
        pendingEnabled?.let { setAllViewsEnabled(it) }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Unregisters only when registered, pairing with the register call in onShow.
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
    }

    public override fun onShow() {
        super.onShow()
        // Registration lasts until onDismiss, so connection events reach onConnect only while the
        // popup is shown.
        EventBus.getDefault().register(this)
        // Runs the connection handler once with the current disconnect flag, so the popup responds
        // to the present state without waiting for an event.
        onConnect(
            EarConnectDataBean(
                "",
                false,
                false,
                DeviceInfoModule.getInstance().isEarpodDisconnect
            )
        )
    }

    //////////////////////////////////////////////////////////////////
    /////////////////// eventbus ////////////////////
    //////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnect(earConnectDataBean: EarConnectDataBean) {
        // Called on the main thread for posted EarConnectDataBean events and directly from onShow;
        // it acts only when the bean does not report a disconnect.
        if (!earConnectDataBean.isDisconnect()) {
            onEarConnected()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeBleData(bean: DistributionNetBean) {
    }
}
