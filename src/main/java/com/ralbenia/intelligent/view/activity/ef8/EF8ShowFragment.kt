/*
 * Drives one screen of a BLE-based fragment: battery level, link status, a horizontal wheel of
 * gear values and four preset buttons, all read from and sent through a view model shared with the
 * host activity. A gear can be picked by dragging the wheel, by the two arrow buttons or by a
 * preset button, and each path ends in viewModel.sendGear. When that call returns true a dialog is
 * shown. The next powerLiveData update dismisses the dialog and redraws the wheel, arrows and
 * presets from that one value. The wheel adapter is only built later inside a posted coroutine, so
 * every use of it is null-safe and does nothing until then.
 */
package com.ralbenia.intelligent.view.activity.ef8

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseBleFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.setSingleClick
import com.base.module_common.extension.setTimerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.EF8WheelAdapter
import com.ralbenia.intelligent.view.viewmodel.EF8ViewModel
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.flyco.roundview.RoundLinearLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The views of fragment_ef8_show, looked up in the fragment's root view.
private val View.rc_ef8_gear: RecyclerView get() = findViewById(R.id.rc_ef8_gear)
/**
 * Each of these properties has a custom getter, so every read runs findViewById again on the root
 * view; no lookup is cached.
 */
private val View.iv_left_scroll: ImageView get() = findViewById(R.id.iv_left_scroll)
private val View.iv_right_scroll: ImageView get() = findViewById(R.id.iv_right_scroll)
private val View.rll_flower_mode: RoundLinearLayout get() = findViewById(R.id.rll_flower_mode)
private val View.rll_normal_mode: RoundLinearLayout get() = findViewById(R.id.rll_normal_mode)
private val View.rll_courtyard_mode: RoundLinearLayout get() = findViewById(R.id.rll_courtyard_mode)
private val View.rll_high_mode: RoundLinearLayout get() = findViewById(R.id.rll_high_mode)
private val View.tv_ef8_name: TextView get() = findViewById(R.id.tv_ef8_name)
private val View.tv_error_tip: TextView get() = findViewById(R.id.tv_error_tip)
private val View.gp_bv_power: Group get() = findViewById(R.id.gp_bv_power)
private val View.tv_power: TextView get() = findViewById(R.id.tv_power)
private val View.iv_power: ImageView get() = findViewById(R.id.iv_power)
private val View.iv_flower_mode: ImageView get() = findViewById(R.id.iv_flower_mode)
private val View.iv_normal_mode: ImageView get() = findViewById(R.id.iv_normal_mode)
private val View.iv_courtyard_mode: ImageView get() = findViewById(R.id.iv_courtyard_mode)
private val View.iv_high_mode: ImageView get() = findViewById(R.id.iv_high_mode)
private val View.tv_flower_mode: TextView get() = findViewById(R.id.tv_flower_mode)
private val View.tv_normal_mode: TextView get() = findViewById(R.id.tv_normal_mode)
private val View.tv_courtyard_mode: TextView get() = findViewById(R.id.tv_courtyard_mode)
private val View.tv_high_mode: TextView get() = findViewById(R.id.tv_high_mode)

class EF8ShowFragment : BaseBleFragment(R.layout.fragment_ef8_show) {
    // activityViewModels returns the instance scoped to the host activity, so other fragments of
    // that activity see the same gear, battery and connection state.
    private val viewModel by activityViewModels<EF8ViewModel>()
    // Stays null until the posted block in initRecyclerView assigns it; observers that fire before
    // that skip the wheel work through the ?. calls.
    private var wheelAdapter: EF8WheelAdapter? = null

    override fun initData2() {
    }
    override fun initViews(savedInstanceState: Bundle?) {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        rootView.rc_ef8_gear.run {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            addOnScrollListener(object :RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView, newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only once a drag or fling has fully stopped is realignToCurrent called, not
                    // on every intermediate scroll state.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        wheelAdapter?.realignToCurrent()
                    }
                }
            })
        }

        // post defers building the adapter until the message queue runs this block, after
        // initViews has returned, rather than creating it during view setup.
        rootView.rc_ef8_gear.post {
            lifecycleScope.launch {
                val list = ArrayList<Int>()
                // The list is filled on a background dispatcher, then use resumes on
                // lifecycleScope's main dispatcher. withContext's return makes the filled list
                // visible there.
                withContext(Dispatchers.Default) {
                    // The range is inclusive at both ends, so the wheel gets 102 entries, -1 first
                    // and 100 last.
                    for (i in -1..100) {
                        list.add(i)
                    }
                }
                wheelAdapter = EF8WheelAdapter(rootView.rc_ef8_gear, list)
                rootView.rc_ef8_gear.adapter = wheelAdapter

                // Every value the wheel reports is sent as a gear. A true result from sendGear
                // opens the dialog that the power observer later dismisses.
                wheelAdapter?.setCheckListener(object : EF8WheelAdapter.CheckListener {
                    override fun onValueChanged(data: Int) {
                        if (viewModel.sendGear(data)) {
                            showDialog()
                        }
                    }
                })
            }
        }
    }

    override fun initListener() {
        rootView.iv_left_scroll.setTimerClick(400) {
            // Arrow presses are ignored while the wheel is still dragging or settling, so a step
            // is never applied to a position that is about to change.
            if (rootView.rc_ef8_gear.scrollState != RecyclerView.SCROLL_STATE_IDLE) return@setTimerClick
            wheelAdapter?.selectPrevious()
        }

        rootView.iv_right_scroll.setTimerClick(400) {
            if (rootView.rc_ef8_gear.scrollState != RecyclerView.SCROLL_STATE_IDLE) return@setTimerClick
            wheelAdapter?.selectNext()
        }

        rootView.rll_flower_mode.setSingleClick {
            // Each preset sends its fixed value (30, 50, 60 or 90) only when the current power
            // differs. Tapping the already active preset sends nothing and shows no dialog.
            if (viewModel.powerLiveData.data == 30) return@setSingleClick
            if (viewModel.sendGear(30)) {
                showDialog()
            }
        }
        rootView.rll_normal_mode.setSingleClick {
            if (viewModel.powerLiveData.data == 50) return@setSingleClick
            if (viewModel.sendGear(50)) {
                showDialog()
            }
        }
        rootView.rll_courtyard_mode.setSingleClick {
            if (viewModel.powerLiveData.data == 60) return@setSingleClick
            if (viewModel.sendGear(60)) {
                showDialog()
            }
        }
        rootView.rll_high_mode.setSingleClick {
            if (viewModel.powerLiveData.data == 90) return@setSingleClick
            if (viewModel.sendGear(90)) {
                showDialog()
            }
        }
    }

    override fun initObserver() {
        // Both battery observers call the same refresh, because refreshPowerUI reads level and
        // charging status together and must redraw when either changes.
        viewModel.batteryLiveData.liveData().observe(this) {
            refreshPowerUI()
        }

        viewModel.batteryStatusLiveData.liveData().observe(this) {
            refreshPowerUI()
        }

        // Any new power value is treated as the answer to a pending send, so the dialog closes
        // first and then the wheel and preset highlights follow the new value.
        viewModel.powerLiveData.liveData().observe(this) {
            dismissDialog()
            refreshGearUI()
            refreshModeUI()
        }

        viewModel.getDeviceDtoLiveData().observe(this) {
            rootView.tv_ef8_name.text = it?.name
        }

        viewModel.getConnectStateLiveData().observe(this) {
            refreshConnectUI()
        }
        // The tab opens on the link state the device already has; later changes come above.
        refreshConnectUI()
    }

    // Example: power 35 with status not 1 shows "35%" in c_111113 with ic_bv_2. Levels at or below
    // 10 get red text and ic_bv_1, and values above 100 reuse the full icon. Text colour is set
    // only in the non-charging branch, so while charging it keeps its last colour.
    private fun refreshPowerUI() {
        val power = viewModel.batteryLiveData.data
        rootView.iv_power.visibility = View.VISIBLE
        if (viewModel.batteryStatusLiveData.data == 1) {//正在充电
            rootView.tv_power.text = String.format(getString(R.string.str_charging_value), "$power%")
            rootView.iv_power.background = ContextCompatUtils.getDrawable(R.mipmap.ic_bv_charging)
        } else {
            rootView.tv_power.text = "$power%"
            if (power <= 10) {
                rootView.tv_power.setTextColor(resources.getColor(R.color.c_E92525))//红色 未充电且电量<=10%
                rootView.iv_power.background = ContextCompatUtils.getDrawable(R.mipmap.ic_bv_1)
            } else if (power < 40) {
                rootView.tv_power.setTextColor(resources.getColor(R.color.c_111113))
                rootView.iv_power.background = ContextCompatUtils.getDrawable(R.mipmap.ic_bv_2)
            } else if (power < 60) {
                rootView.tv_power.setTextColor(resources.getColor(R.color.c_111113))
                rootView.iv_power.background = ContextCompatUtils.getDrawable(R.mipmap.ic_bv_4)
            } else if (power < 80) {
                rootView.tv_power.setTextColor(resources.getColor(R.color.c_111113))
                rootView.iv_power.background = ContextCompatUtils.getDrawable(R.mipmap.ic_bv_6)
            } else if (power < 100) {
                rootView.tv_power.setTextColor(resources.getColor(R.color.c_111113))
                rootView.iv_power.background = ContextCompatUtils.getDrawable(R.mipmap.ic_bv_8)
            }else if(power == 100){
                rootView.tv_power.setTextColor(resources.getColor(R.color.c_111113))
                rootView.iv_power.background = ContextCompatUtils.getDrawable(R.mipmap.ic_bv_10)
            }else{
                rootView.tv_power.setTextColor(resources.getColor(R.color.c_111113))
                rootView.iv_power.background = ContextCompatUtils.getDrawable(R.mipmap.ic_bv_10)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun refreshConnectUI() {
        // Only state 2 shows the battery group and frees the wheel. The arrows are enabled unless
        // the power value sits at 0 (left) or 99 (right), the same rule refreshGearUI applies.
        if (viewModel.connectState == 2) {
            rootView.tv_error_tip.visibility = View.GONE
            rootView.gp_bv_power.visibility = View.VISIBLE
            // Removes the consuming listener installed in the other branch, so touches reach the
            // RecyclerView's own scrolling again.
            rootView.rc_ef8_gear.setOnTouchListener(null)
            val index = viewModel.powerLiveData.data
            rootView.iv_left_scroll.setImageResource(if (index == 0) R.mipmap.ic_left_date_arrow_disable else R.mipmap.ic_left_date_arrow)
            rootView.iv_right_scroll.setImageResource(if (index == 99) R.mipmap.ic_right_date_arrow_disable else R.mipmap.ic_right_date_arrow)
            rootView.iv_left_scroll.isEnabled = index != 0
            rootView.iv_right_scroll.isEnabled = index != 99
        } else {
            rootView.tv_error_tip.visibility = View.VISIBLE
            rootView.gp_bv_power.visibility = View.GONE
            //拦截触摸
            rootView.rc_ef8_gear.setOnTouchListener { v, event -> true }
            rootView.iv_left_scroll.isEnabled = false
            rootView.iv_right_scroll.isEnabled = false
            rootView.iv_left_scroll.setImageResource(R.mipmap.ic_left_date_arrow_disable)
            rootView.iv_right_scroll.setImageResource(R.mipmap.ic_right_date_arrow_disable)
        }
    }

    // The preset whose value equals the current power gets a yellow background, the select icon
    // and dark text, and the others get white, unselect and grey. Example: power 55 matches no
    // preset, so all four show as unselected.
    private fun refreshModeUI() {
        val gear = viewModel.powerLiveData.data
        rootView.rll_flower_mode.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(
                if (gear == 30) R.color.c_FFE800 else R.color.c_ffffff
            )
        )
        rootView.rll_normal_mode.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(
                if (gear == 50) R.color.c_FFE800 else R.color.c_ffffff
            )
        )
        rootView.rll_courtyard_mode.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(
                if (gear == 60) R.color.c_FFE800 else R.color.c_ffffff
            )
        )
        rootView.rll_high_mode.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(
                if (gear == 90) R.color.c_FFE800 else R.color.c_ffffff
            )
        )
        rootView.iv_flower_mode.background = ContextCompatUtils.getDrawable(
            if (gear == 30) R.mipmap.ic_ef8_flower_select else R.mipmap.ic_ef8_flower_unselect
        )
        rootView.iv_normal_mode.background = if (gear == 50) {
            ContextCompatUtils.getDrawable(R.mipmap.ic_ef8_normal_select)
        } else {
            ContextCompatUtils.getDrawable(R.mipmap.ic_ef8_normal_unselect)
        }

        rootView.iv_courtyard_mode.background = ContextCompatUtils.getDrawable(
            if (gear == 60) R.mipmap.ic_ef8_courtyard_select else R.mipmap.ic_ef8_courtyard_unselect
        )
        rootView.iv_high_mode.background = ContextCompatUtils.getDrawable(
            if (gear == 90) R.mipmap.ic_eft_high_select else R.mipmap.ic_eft_high_unselect
        )
        rootView.tv_flower_mode.setTextColor(
            if (gear == 30) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(
                R.color.c_999999
            )
        )
        rootView.tv_normal_mode.setTextColor(
            if (gear == 50) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(
                R.color.c_999999
            )
        )
        rootView.tv_courtyard_mode.setTextColor(
            if (gear == 60) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(
                R.color.c_999999
            )
        )
        rootView.tv_high_mode.setTextColor(
            if (gear == 90) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(
                R.color.c_999999
            )
        )
    }

    // Runs on every power update, and when wheelAdapter is still null only the arrow images and
    // enabled states change.
    private fun refreshGearUI() {
        // 先换成空监听，避免定位到当前档位时再次下发指令
        wheelAdapter?.setCheckListener(object : EF8WheelAdapter.CheckListener {
            override fun onValueChanged(data: Int) {

            }
        })
        val index = viewModel.powerLiveData.data
        wheelAdapter?.selectIndex(index)
        // These four lines duplicate the arrow logic in refreshConnectUI; both must keep the same
        // bounds 0 and 99.
        rootView.iv_left_scroll.setImageResource(if (index == 0) R.mipmap.ic_left_date_arrow_disable else R.mipmap.ic_left_date_arrow)
        rootView.iv_right_scroll.setImageResource(if (index == 99) R.mipmap.ic_right_date_arrow_disable else R.mipmap.ic_right_date_arrow)
        rootView.iv_left_scroll.isEnabled = index != 0
        rootView.iv_right_scroll.isEnabled = index != 99

        // Reinstalled only after selectIndex has returned, with the same sending behaviour the
        // posted block set up, so later user scrolls send gears again.
        wheelAdapter?.setCheckListener(object : EF8WheelAdapter.CheckListener {
            override fun onValueChanged(data: Int) {
                if (viewModel.sendGear(data)) {
                    showDialog()
                }
            }
        })
    }
}
