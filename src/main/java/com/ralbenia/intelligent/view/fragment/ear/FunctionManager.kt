package com.ralbenia.intelligent.view.fragment.ear

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.view.fragment.ear.bean.JumpFunctionHolder
import com.ralbenia.intelligent.view.fragment.ear.bean.SwitchFunctionHolder
import com.ralbenia.intelligent.view.fragment.ear.bean.SpatialSoundHolder
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton
import com.ralbenia.intelligent.view.widget.LayoutMangerParam
import com.ralbenia.intelligent.view.widget.SimpleRecyclerManager

/**
 * The two function lists of the earphone main screen: the jump functions (1 EQ, 2 noise reduction,
 * 3 gestures, 4 and 5 atmosphere light, 6 sleep helper) that open a screen or popup, and the
 * switches (1 ear check, 2 desktop, 3 low delay, 4 rapid, 5 low frequency, 6 each connect, 7 anti
 * wind noise, 8 bass boost, 9 LDAC, 10 LHDC). An item is added to its list once the earphone
 * answers its query.
 */
class FunctionManager {

    val jumpFunctions: MutableMap<Int, JumpFunctionHolder> = mutableMapOf()

    val switchFunctions: MutableMap<Int, SwitchFunctionHolder> = mutableMapOf()

    /** The switch handlers by switch type, filled by the screen. */
    private val functionMap: MutableMap<Int, (Boolean) -> Unit> = mutableMapOf()

    lateinit var jumpRecyclerManager: SimpleRecyclerManager<JumpFunctionHolder>

    lateinit var switchRecyclerManager: SimpleRecyclerManager<SwitchFunctionHolder>

    private var darkMode = false

    fun getFunctionMap(): MutableMap<Int, (Boolean) -> Unit> = functionMap

    fun setDarkMode(flag: Boolean) {
        darkMode = flag
    }

    /**
     * Builds the items once per screen; the lists themselves start empty and fill as answers come.
     */
    fun updateFunctionLists(
        functionList: MutableList<JumpFunctionHolder>,
        switchList: MutableList<SwitchFunctionHolder>,
        spatialSoundHolder: SpatialSoundHolder,
        model: String,
        resources: Resources,
        fragment: EarphoneFunctionShowFragmentNewUI
    ) {
        functionList.clear()
        switchList.clear()
        val jumpTitles = mapOf(
            1 to R.string.eq_type,
            2 to R.string.noise_reduction_mode,
            3 to R.string.gesture_setting,
            4 to R.string.str_atmosphere_light,
            5 to R.string.str_atmosphere_light,
            6 to R.string.str_mode_sleep_helper
        )
        jumpTitles.forEach { (type, title) ->
            jumpFunctions[type] = JumpFunctionHolder(resources.getString(title), type, null) {
                fragment.onFunctionClick(type)
            }
        }
        val switchTitles = mapOf(
            1 to Pair(R.string.in_ear_perception_playback, R.string.str_into_ear_check_detail),
            2 to Pair(R.string.str_desktop_mode, R.string.str_device_volume_up),
            3 to Pair(R.string.str_low_delay, R.string.str_low_voice_delay),
            4 to Pair(R.string.str_rapid_mode, R.string.str_rapid_model_notice),
            5 to Pair(R.string.str_low_frequency_enhancement, R.string.str_low_frequency_enhancement_tip),
            6 to Pair(R.string.str_each_connect, 0),
            7 to Pair(R.string.anti_wind_noise, R.string.reduce_wind_interference),
            8 to Pair(R.string.str_bass_boost, R.string.str_boost_headphone_bass_turned_on),
            9 to Pair(R.string.str_ldac, 0),
            10 to Pair(R.string.str_lhdc, 0)
        )
        switchTitles.forEach { (type, titles) ->
            switchFunctions[type] = SwitchFunctionHolder(
                resources.getString(titles.first),
                if (titles.second == 0) "" else resources.getString(titles.second),
                type,
                false
            ) { t, checked ->
                functionMap[t as Int]?.invoke(checked as Boolean)
            }
        }
    }

    /** Adds the switch of this type to the list unless it is there already. */
    fun addSwitchFunction(switchList: MutableList<SwitchFunctionHolder>, type: Int) {
        val holder = switchFunctions[type] ?: return
        if (!switchList.contains(holder)) {
            switchList.add(holder)
            switchList.sortBy { it.type }
            if (this::switchRecyclerManager.isInitialized) switchRecyclerManager.refresh()
        }
    }

    /** Adds the jump function of this type to the list unless it is there already. */
    fun addJumpFunction(functionList: MutableList<JumpFunctionHolder>, type: Int) {
        val holder = jumpFunctions[type] ?: return
        if (!functionList.contains(holder)) {
            functionList.add(holder)
            functionList.sortBy { it.type }
        }
    }

    fun refreshSwitchItem(type: Int, fragment: EarphoneFunctionShowFragmentNewUI) {
        val position = fragment.getSpatialFunctionList().indexOf(switchFunctions[type])
        if (position >= 0 && this::switchRecyclerManager.isInitialized) {
            switchRecyclerManager.adapter.notifyItemChanged(position)
        }
    }

    fun setupJumpList(
        viewBinding: FragmentEarphoneFunctionShowNewBinding,
        functionList: MutableList<JumpFunctionHolder>,
        resources: Resources
    ) {
        jumpRecyclerManager = SimpleRecyclerManager(
            viewBinding.jumpFunction,
            R.layout.item_ear_jump_func,
            functionList,
            LayoutMangerParam.GridLayoutManagerParam(2, 1, RecyclerView.VERTICAL, Rect(0, 0, 0, 0))
        ) { view, data ->
            view.findViewById<TextView>(R.id.tv_jump_func).apply {
                text = data.tag
                isEnabled = darkMode
            }
            view.findViewById<ImageView>(R.id.iv_jump_func).isEnabled = darkMode
            view.setOnClickListener { data.onJump?.invoke(data.type) }
        }.apply { setup() }
    }

    fun setupSwitchList(
        viewBinding: FragmentEarphoneFunctionShowNewBinding,
        switchList: MutableList<SwitchFunctionHolder>,
        resources: Resources
    ) {
        switchRecyclerManager = SimpleRecyclerManager(
            viewBinding.switchFunction,
            R.layout.item_ear_other_fun,
            switchList,
            LayoutMangerParam.LinearLayoutManagerParam(
                RecyclerView.VERTICAL,
                Rect(0, resources.getDimensionPixelSize(R.dimen.dp1), 0, 0)
            )
        ) { view, data ->
            view.findViewById<TextView>(R.id.tv_title).apply {
                text = data.tag
                isEnabled = darkMode
            }
            view.findViewById<TextView>(R.id.tv_sub).apply {
                text = data.subTitle
                visibility = if (data.subTitle.isNotEmpty()) View.VISIBLE else View.GONE
            }
            view.findViewById<ImageView>(R.id.img_arrow).visibility = View.GONE
            view.findViewById<DisTouchAbleSwitchButton>(R.id.sb_right).apply right@{
                visibility = View.VISIBLE
                isChecked = if (darkMode) data.isSelected else false
                setOnCheck {
                    // Taps while the earphone is away are dropped; the handler gets the state asked
                    // for, and the switch follows once the earphone confirms it.
                    if (!darkMode) return@setOnCheck
                    data.onCheck?.invoke(data.type, !this@right.isChecked)
                }
            }
        }.apply { setup() }
    }
}
