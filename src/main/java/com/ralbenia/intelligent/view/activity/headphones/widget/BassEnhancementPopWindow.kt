/*
 * A bottom popup for bass enhancement: a switch plus a five-column grid of DbValueBean items, both
 * of which report through onItemClick. The init block registers the view with XPopup, but the
 * views only exist after onCreate binds the layout. applySettingData and applyEnabled may be
 * called earlier, because they cache their input and onCreate replays it after initView has
 * installed the adapter. Grid taps are forwarded only while the switch is on.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowBassEnhancementSettingBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.SelectDbValueAdapter
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean
import com.lxj.xpopup.XPopup
import unnamed.parseHexInt
import unnamed.substringSafe

class BassEnhancementPopWindow(
    context: Context,
    var dataList: List<DbValueBean>?,
    var onItemClick: ((DbValueBean) -> Unit)?
) : ValvodexBottomPopupView(context) {
    /**
     * Null until onCreate, so any earlier call only updates the cached fields below.
     */
    private var binding: PopwindowBassEnhancementSettingBinding? = null
    private var settingData: String? = null
    /**
     * Null until applyEnabled is first called; in that case onCreate skips the replay.
     */
    private var enableState: Boolean? = null

    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    //初始化点击事件
    private fun initView() {
        binding?.imgClose?.setOnClickListener {
            dismiss()
        }
        binding?.swRight?.setChecked(false)
        binding?.swRight?.setOnCheck {
            // Reports the opposite of the switch's current checked state, wrapped in a DbValueBean
            // built from -1 and an empty string.
            val status = !(binding?.swRight?.isChecked() ?: false)
            onItemClick?.invoke(DbValueBean(-1,"",status))
        }
        setupAdapter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_bass_enhancement_setting
    }

    /**
     * 初始化分贝值列表适配器，并设置布局为5列网格
     */
    fun setupAdapter() {
        binding?.let { binding ->
            //设置布局为五列
            binding.rvList.layoutManager = GridLayoutManager(context, 5)
            val adapter = SelectDbValueAdapter(dataList)
            binding.rvList.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                if (this@BassEnhancementPopWindow.binding?.swRight?.isChecked() == true) {
                    val item = adapter.getItem(position)
                    onItemClick?.invoke(item)
                }
            }
        }
    }

    override fun onCreate() {
        // Binding must happen before initView and the replays, since they all go through binding.
        binding = PopwindowBassEnhancementSettingBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        applySettingData(settingData)
        enableState?.let { applyEnabled(it) }
    }

    fun applyEnabled(isEnable: Boolean) {
        enableState = isEnable
        binding?.let { viewBinding ->
            viewBinding.tvTitle.isEnabled = isEnable
            viewBinding.tvName.setTextColor(
                context.getColor(
                    if (isEnable) R.color.c_333333 else R.color.c_a4afbe
                )
            )
            (viewBinding.rvList.adapter as? SelectDbValueAdapter)?.setEnable(isEnable)
            // Disabling also turns the switch off, but enabling does not turn it back on.
            if (!isEnable) {
                viewBinding.swRight.setChecked(false)
            }
        }
    }

    fun isShowing(): Boolean {
        return isShow
    }

    fun applySettingData(data: String?) {
        // Null, empty or shorter-than-8 data is dropped without touching settingData, so an
        // earlier valid value stays cached.
        val filterData = data?.takeIf { it.isNotEmpty() && it.length >= 8 } ?: return
        settingData = data
        // Characters at indices 4 and 5 hold the on flag, and only "01" counts as on, so "00" or
        // "02" both read as off; indices 6 and 7 are the level, parsed by parseHexInt and passed
        // with the flag to the adapter.
        val enabled = filterData.substringSafe(4, 6) == "01"
        val value = filterData.substringSafe(6, 8).parseHexInt()
        binding?.swRight?.setChecked(enabled)
        (binding?.rvList?.adapter as? SelectDbValueAdapter)?.updateSelection(enabled, value)
    }

    fun showPopup() {
        show()
    }
}
