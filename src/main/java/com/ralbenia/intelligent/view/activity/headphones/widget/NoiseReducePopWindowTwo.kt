/*
 * Builds a bottom popup for choosing a headphone noise-reduction mode, writing each choice into
 * the shared noiseParameterBean and then calling onNoiseParamsChange. initData sorts dataList into
 * three groups: an entry with type 1..10 becomes the level card with a seek bar, an entry with
 * type 104 becomes the switch row, and the rest fill a RecyclerView of ordinary modes. onCreate
 * binds the views, so setNoiseEnabled and setSeekThreshold called before it only store their
 * values, and onCreate applies them. refreshData repeats the grouping and redraws the seek bar,
 * switch and list selection from the current bean.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.module_common.extension.getClassSimpleName
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowNoiseReduceModeBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.NoiseTypeListAdapterTwo
import com.ralbenia.intelligent.view.activity.headphones.bean.NoiseParameterBean
import com.ralbenia.intelligent.view.activity.headphones.bean.NoiseTypeBean
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

/**
 * noiseParameterBean is not copied: every handler assigns its type and level fields directly, so
 * the caller sees the change when onNoiseParamsChange runs.
 */
class NoiseReducePopWindowTwo(
    context: Context,
    var noiseParameterBean: NoiseParameterBean,
    var dataList: List<NoiseTypeBean>?,
    var onNoiseParamsChange: (() -> Unit)?,

    ) : ValvodexBottomPopupView(context, context.getColor(R.color.c_eff0f2)) {

    private var binding: PopwindowNoiseReduceModeBinding? = null
    private var device: HomeAllBean.DevicesDTO? = null
    private  var normalNoiseTypeList = mutableListOf<NoiseTypeBean>()
    /**
     * Kept so that a threshold set before the views exist is not lost; onCreate applies it again
     * once binding is set.
     */
    private var seekThreshold: Pair<Int, Int>? = null

    //自定义降噪
    private var customizeBean: NoiseTypeBean? = null

    /**
     * Entry from dataList whose type is 1..10. If there are several, the last one wins. When it is
     * null the customize card is hidden.
     */
    private var levelBean: NoiseTypeBean? = null

    /**
     * Entry whose type is 104. When it is null the switch row is hidden.
     */
    private var offBean: NoiseTypeBean? = null

    /**
     * Cached enable state. The customize click and the switch handler both check it, and onCreate
     * pushes it to the views.
     */
    private var enable = false

    // Spacing for the two-column grid of noise types
    private val decoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Converts 10dp to pixels. At density 3.0 this gives 30px below each item and 15px on
            // the side facing the other column.
            val space = (10 * view.resources.displayMetrics.density).toInt()
            outRect.bottom = space
            // In the two-span grid, even adapter positions sit in the left column, so they get
            // right padding and odd positions get left padding. Together they make a 10dp gap
            // between the columns.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.right = space / 2
            } else {
                outRect.left = space / 2
            }
        }
    }

    // Spacing for the single-column list of noise types
    private val decoration2: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = (10 * view.resources.displayMetrics.density).toInt()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.popwindow_noise_reduce_mode

    override fun onCreate() {
        // The base class inflates getImplLayoutId into bottomPopupContainer. Every later binding
        // access relies on this bind having run.
        binding = PopwindowNoiseReduceModeBinding.bind(bottomPopupContainer.getChildAt(0))
        device = DeviceInfoModule.getInstance().currentDevice
        initData()
        initView()
        initListener()
        sendDeviceInfoIfNeeded()
        // Applies the last stored pair again, including one stored before the views existed.
        seekThreshold?.let { (min, max) -> setSeekThreshold(min, max) }
        setNoiseEnabled(enable)
    }

    override fun onDismiss() {
        super.onDismiss()
        // Closes the tip so it starts hidden the next time the popup is shown.
        binding?.flNoiseSelfTip?.visibility = View.GONE
    }

    private fun initView() {
        binding?.imgClose?.setOnClickListener { 
            dismiss()
        }
        initNoiseListView()
        updateSeekBar()
    }

     /**
      * Redraws the level card and the switch row from noiseParameterBean and from the levelBean
      * and offBean picked out by initData. The seek bar maximum comes from the device model's
      * level range.
      */
     fun updateSeekBar() {
        levelBean?.let {
            val pair = DeviceManager.getNoiseLevelRange(DeviceInfoModule.getInstance().currentDevice.model)
            setSeekThreshold(pair.first,pair.second)
            binding?.seekLeave?.let { bar ->
                binding?.rllNoiseCustomize?.visibility = View.VISIBLE
                bar.setIsEnable(enable)
                // The current type is itself a level, so the card is highlighted and shows it. For
                // example, type 4 puts the bar at 4 and formats the label with "4".
                if ((noiseParameterBean.type in 1..10) ) {
                    bar.setCurrentLevel(noiseParameterBean.type)
                    binding?.tvNoiseNum?.text =
                        bar.context.getString(R.string.noise_reduction_level_tit_two,"${noiseParameterBean.type}")
                    bar.setLightColorState(true)
                    binding?.rllNoiseCustomize?.delegate?.setBackgroundColor(
                        bar.context.getColor(R.color.c_fffdf7)
                    )
                    binding?.rllNoiseCustomize?.delegate?.setStrokeColor(
                        bar.context.getColor(R.color.c_fecc2b)
                    )
                } else {
                    bar.setLightColorState(false)
                    binding?.rllNoiseCustomize?.delegate?.setBackgroundColor(
                        bar.context.getColor(R.color.white)
                    )
                    binding?.rllNoiseCustomize?.delegate?.setStrokeColor(
                        bar.context.getColor(R.color.c_e5eaee)
                    )
                    // The label is filled only while it is empty, so a level already shown stays
                    // when another mode is selected. It uses the bean's level if that is in 1..10,
                    // otherwise the model's default.
                    if (TextUtils.isEmpty(binding?.tvNoiseNum?.text)) {
                        var level = DeviceManager.getDefaultNoiseLevel(device?.model)
                        if (noiseParameterBean.level in 1..10) {
                            level = noiseParameterBean.level
                        }
                        binding?.tvNoiseNum?.text =
                            bar.context.getString(R.string.noise_reduction_level_tit_two,"$level")
                        bar.setCurrentLevel(level)
                    }
                }
            }
        } ?: run {
            binding?.rllNoiseCustomize?.visibility = View.GONE
        }

        //关闭降噪
        offBean?.let {
            binding?.rlNoiseSelf?.visibility = View.VISIBLE
            // The switch is checked only when the type is 104, and in that state the customize
            // card and list are greyed.
            binding?.sbRight?.isChecked = noiseParameterBean.type == 104
            setCustomizeGray(noiseParameterBean.type == 104)
        } ?: run {
            binding?.rlNoiseSelf?.visibility = View.GONE
        }
    }

    fun setNoiseEnabled(isEnable: Boolean) {
        enable = isEnable
        // The value is stored first, so a call made before onCreate still takes effect when
        // onCreate runs.
        val binding = this.binding ?: return
        binding.tvTitle.isEnabled = isEnable
        (binding.rvNoiseType.adapter as? NoiseTypeListAdapterTwo)?.setItemEnable(isEnable)
    }

    /**
     * Greys or restores both the list items, through the adapter, and the customize card's icon
     * and text colour.
     */
    fun setCustomizeGray(isGray: Boolean) {
        val binding = this.binding ?: return
        val rv = binding.rvNoiseType?.adapter as? NoiseTypeListAdapterTwo
        rv?.setItemGray(isGray)
        if (isGray) {
            binding.ivNoiseCustomize?.setImageResource(R.mipmap.icon_noise_customize_gray)
            binding.tvNoiseCustomize?.setTextColor(context.getColor(R.color.c_999999))
        } else {
            binding.ivNoiseCustomize?.setImageResource(R.mipmap.icon_noise_customize)
            binding.tvNoiseCustomize?.setTextColor(context.getColor(R.color.black))
        }
    }

    fun isPopupShowing(): Boolean = isShow

    fun sendDeviceInfoCommand() {
        val deviceInfo = device ?: return
        // Writes the fixed command "BA7C" for the device read in onCreate. Before onCreate the
        // device is null and nothing is sent.
        BluetoothDataWriteManager.write(deviceInfo.model, "BA7C", deviceInfo.sn)
    }

    fun refreshData() {
        initData()
        updateSeekBar()
        (binding?.rvNoiseType?.adapter as? NoiseTypeListAdapterTwo)?.updateSelectState(noiseParameterBean)
        // Any non-104 type is remembered in customizeBean.level so that onSwitchCheck can restore
        // it. For example, type 7 stores 7, and checking the switch later sets type 7.
        if (noiseParameterBean.type != 104) {
            if (customizeBean == null) {
                customizeBean = NoiseTypeBean()
            }
            customizeBean?.level = noiseParameterBean.type
        }
    }

    fun showPopup() {
        show()
    }

    fun setSeekThreshold(min: Int, max: Int) {
        seekThreshold = Pair(min, max)
        // Only the maximum reaches the seek bar; the minimum is just stored.
        binding?.seekLeave?.setLevelNum(max)
    }

    fun sendDeviceInfoIfNeeded() {
        device?.let { sendDeviceInfoCommand() }
    }


    /**
     * Throws NullPointerException if dataList is null. It clears the previous results first so
     * repeated calls do not duplicate entries. For example, types [2, 104, 20, 21] give levelBean
     * type 2, offBean type 104 and a list of [20, 21].
     */
    private fun initData() {
        normalNoiseTypeList.clear()
        levelBean = null
        offBean = null
        dataList!!.forEach {
            Logger.d("NoiseReducePopWindowV2 initData name = ${it.name}, type = ${it.type}")
            if (it.type in 1..10) {
                levelBean = it
            } else if (it.type == 104) {
                offBean = it
            } else {
                normalNoiseTypeList.add(it)
            }
        }
    }

    private fun initNoiseListView() {

        Logger.d("NoiseReducePopWindowV2 initNoiseListView 1")
        // With no ordinary modes the RecyclerView gets no layout manager or adapter.
        if (normalNoiseTypeList.size > 0) {
            Logger.d("NoiseReducePopWindowV2 initNoiseListView 2 normalNoiseTypeList size = ${normalNoiseTypeList.size}")
            binding?.apply {
                // An even count uses a two-column grid and an odd count uses a single column. For
                // example, 4 modes form a 2×2 grid and 3 modes form three rows. Each decoration is
                // removed before it is added so it does not stack on repeated calls.
                if ((normalNoiseTypeList.size) % 2 == 0) {
                    val gridLayoutManager =
                        GridLayoutManager(
                            context,
                            2
                        ).apply { orientation = LinearLayoutManager.VERTICAL }
                    rvNoiseType?.removeItemDecoration(decoration)
                    rvNoiseType?.addItemDecoration(decoration)
                    rvNoiseType?.layoutManager = gridLayoutManager
                } else {
                    val linearLayoutManager =
                        LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
                    rvNoiseType?.removeItemDecoration(decoration2)
                    rvNoiseType?.addItemDecoration(decoration2)
                    rvNoiseType.layoutManager = linearLayoutManager
                }
                // Tapping a mode whose type differs from the current one writes that type and
                // notifies the caller. Tapping the current mode changes nothing.
                NoiseTypeListAdapterTwo(normalNoiseTypeList).also { adapter ->
                    rvNoiseType.adapter = adapter
                    adapter.setOnItemClickListener { _, _, position ->
                        val bean = adapter.getItem(position)
                        Debug.logI(" NoiseReducePopWindowV2 same select item", Debug.pageNameTwo)
                        if (noiseParameterBean.type != bean.type) {
                            noiseParameterBean.type = bean.type
                            onNoiseParamsChange?.invoke()
                        }
                    }
                }
            }
        }
    }

    fun initListener() {
        binding?.apply {

            rlPersonalizedNoise?.setTriggerClick {
                ARouter.getInstance()
                    .build("/control_center/activities/headphones/EarPersonalizedNoiseActivity")
                    .navigation()
            }

            // Does nothing while disabled or while a level is already selected. Progress starts at
            // 1, takes the seek bar's level if it is at least 1, and is overridden by the bean's
            // level if that is above 0. For example, bar 3 and bean level 6 give 6.
            rlNoiseCustomize?.setOnClickListener {
                if (enable) { // 标识禁用状态
                    if (noiseParameterBean.type in 1..10) {
                        Logger.d("${getClassSimpleName()} rlNoiseCustomize 已经选中不在发送 noiseParameterBean?.type ${noiseParameterBean?.type}")
                        return@setOnClickListener
                    }
                    var progress = 1
                    val currentLevel = binding?.seekLeave?.mCurrentLevel ?: 1
                    if (currentLevel >= 1) {
                        progress = currentLevel
                    }
                    if (noiseParameterBean!!.level > 0) {
                        progress = noiseParameterBean!!.level
                    }
                    Logger.d("${getClassSimpleName()} rlNoiseCustomize 发送 noiseParameterBean?.type ${noiseParameterBean?.type} progress ${progress}")
                    levelBean?.let {
                        it.level = progress
                        levelBean?.let {
                            noiseParameterBean.type = it.type
                            noiseParameterBean.level = progress
                            onNoiseParamsChange?.invoke()
                        }
                    }
                }
            }
            sbRight?.setOnCheck {
                onSwitchCheck()
            }

            // Levels below 1 are raised to 1 and stored on levelBean. The type switches to
            // levelBean's type, but noiseParameterBean.level is left unchanged.
            seekLeave?.setOnProgressChangeListener(object : CommonLevelSeekBar.OnLevelChangeListener {
                override fun onLevelChanged(level: Int) {
                    var lev = level
                    if (lev < 1) {
                        lev = 1
                    }
                    levelBean?.let {
                        it.level = lev
                        levelBean?.let {
                            noiseParameterBean.type = it.type
                            onNoiseParamsChange?.invoke()
                        }
                    }
                }
            })


            llNoiseSelf?.setOnClickListener {
                toggleTipVisibility()
            }

        }

    }

    var hideTipRunnable: Runnable = Runnable { hideTip() }

    /**
     * 显示或隐藏tip
     */
    private fun toggleTipVisibility() {
        // A second tap hides a tip that is already open.
        if (binding?.flNoiseSelfTip?.visibility == View.VISIBLE) { // 正在显示
            binding?.flNoiseSelfTip?.visibility = View.GONE
            return
        }
        binding?.flNoiseSelfTip?.visibility = View.VISIBLE
        Logger.d("${getClassSimpleName()} height $height  lineCount ${binding?.tvNoiseSelfTip?.lineCount}")

        // The background is chosen by the tip text's line count. 3 and 2 have their own drawables;
        // every other value, including 0, falls to the one-line background.
        when (binding?.tvNoiseSelfTip?.lineCount) {
            3 -> binding?.flNoiseSelfTip?.setBackgroundResource(R.drawable.bg_noise_self_tip_3)


            2 -> binding?.flNoiseSelfTip?.setBackgroundResource(R.drawable.bg_noise_self_tip_2)
            
            else ->binding?.flNoiseSelfTip?.setBackgroundResource(R.drawable.bg_noise_self_tip_1)
        }
    }

    private fun hideTip() {
        binding?.flNoiseSelfTip?.visibility = View.GONE
    }


    /**
     * Ignored while disabled. When checked, the type comes from customizeBean.level, otherwise
     * from the bean's level if it is 0..10, otherwise 5. For example, no customizeBean and level
     * 12 give type 5. When unchecked, or with no switch bound, the type becomes 104. The caller is
     * notified in every case that is not disabled.
     */
    private fun onSwitchCheck() {
        if (!enable) {
            return
        }
        binding?.sbRight?.let {
            if (it.isChecked){
                if (customizeBean != null) {
                    noiseParameterBean?.type = customizeBean!!.level
                } else {
                    if (noiseParameterBean!!.level >= 0 && noiseParameterBean!!.level < 11) {
                        noiseParameterBean!!.type = noiseParameterBean!!.level
                    } else {
                        noiseParameterBean!!.type = 5
                    }
                }
            } else {
                noiseParameterBean!!.type = 104
            }
        } ?: run {
            noiseParameterBean!!.type =  104
        }
        onNoiseParamsChange?.invoke()
    }
}
