/*
 * Shows a bottom popup with a protection switch and a six-column grid of dB options, and reports
 * the user's choices through onItemClick. Device status arrives as a hex string in applyStatus,
 * which sets the switch, the selected grid item and its description. applyStatus and
 * setEnabledState keep their input in fields because the view binding exists only after onCreate.
 * onCreate binds the layout, builds the views and then replays both cached values.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowHearingProtectionSettingBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.SelectDbValueAdapter
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean
import com.lxj.xpopup.XPopup
import unnamed.parseHexInt
import unnamed.substringSafe

class HearingProtectionPopWindow(
    context:Context,
    var dataList: MutableList<DbValueBean>?,
    var onItemClick: ((DbValueBean) -> Unit)?
) : ValvodexBottomPopupView(context) {

    /**
     * Null until onCreate binds the layout; every view access is null-safe, so calls made earlier
     * only update the cached fields.
     */
    private var binding: PopwindowHearingProtectionSettingBinding? = null
    private var statusData: String? = null
    private var enabledState: Boolean? = null

    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)

    }

    private fun initView() {
        binding?.imgClose?.setOnClickListener {
            onCloseClick(it)
        }

        binding?.swRight?.isChecked = false
        // The handler sends the opposite of the switch's current isChecked and does not set
        // isChecked itself; applyStatus sets the switch from device status.
        binding?.swRight?.setOnCheck {
            val isChecked = binding?.swRight?.isChecked ?: false
            val isEnabled = !isChecked
            if (!isChecked) {
                // Turning protection on needs a confirmation first
                val title = context.getString(R.string.str_hearing_protection_tip)
                val btn1 = context.getString(R.string.str_cancel)
                val btn2 = context.getString(R.string.str_confirm)
                val popupBean = PopWindowType.FullContentBtnNewStylePopWindow(
                    title,
                    "",
                    btn1,
                    btn2,
                    { it.dismiss() },
                    {
                        // Sent only after the user confirms; cancelling just closes the dialog and
                        // sends nothing.
                        val bean = DbValueBean(-1, "", isEnabled)
                        onItemClick?.invoke(bean)
                        it.dismiss()
                    },
                    PopWindowPar(17, false, false),
                    null,
                )
                ValvoDexNewUIPopWindow(context, popupBean).showPopWindow()
            } else {
                val bean = DbValueBean(-1, "", isEnabled)
                onItemClick?.invoke(bean)
            }
        }

        setupRecyclerView()
    }

    fun applyStatus(data: String?) {
        // Status shorter than 8 characters is ignored and not cached. If characters 4 to 6 equal
        // "01" the switch is on, and characters 6 to 8 are read as a hex grid position. For
        // example, "AABB0105" turns the switch on and selects position 5, while "AABB0005" turns
        // it off.
        data?.takeIf { it.isNotEmpty() && it.length >= 8 }?.let {
            statusData = it
            val isSwitchOn = it.substringSafe(4, 6) == "01"
            val position = it.substringSafe(6, 8).parseHexInt()

            binding?.swRight?.isChecked = isSwitchOn
            val adapter = binding?.rvList?.adapter as? SelectDbValueAdapter
            if (adapter != null) {
                adapter.updateSelected(isSwitchOn, position)
                // The description is set whenever the position matches an item but is shown only
                // while the switch is on; with no match the text is cleared and its visibility is
                // left as it is.
                adapter.findItemByValue(position)?.let { value ->
                    binding?.tvDbDes?.text = value.des
                    binding?.tvDbDes?.visibility = if (isSwitchOn) View.VISIBLE else View.INVISIBLE
                } ?: run {
                    binding?.tvDbDes?.text = ""
                }
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_hearing_protection_setting
    }

    override fun onCreate() {
        // initView must run before the replays, because applyStatus and setEnabledState reach the
        // adapter that setupRecyclerView creates.
        binding = PopwindowHearingProtectionSettingBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        applyStatus(statusData)
        enabledState?.let { setEnabledState(it) }

    }

    fun showPopup() {
        show()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    fun setupRecyclerView() {
        if (binding == null) return
        val spanCount = 6
        binding?.rvList?.layoutManager = GridLayoutManager(context, spanCount)

        val adapter = SelectDbValueAdapter(dataList)
        adapter.setGridMode(true)
        binding?.rvList?.adapter = adapter

        // Grid taps are forwarded only while the switch is checked; otherwise they do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (binding?.swRight?.isChecked == true) {
                val item = adapter.getItem(position)
                onItemClick?.invoke(item)
            }
        }
    }

    fun isPopupShowing(): Boolean {
        return isShow
    }

    fun setEnabledState(isEnable: Boolean) {
        // Kept so onCreate can reapply it. Disabling also unchecks the switch, which stops grid
        // taps from being forwarded.
        enabledState = isEnable
        binding?.tvTitle?.isEnabled = isEnable
        (binding?.rvList?.adapter as? SelectDbValueAdapter)?.setEnable(isEnable)
        binding?.tvTitle?.isEnabled = isEnable
        binding?.tvName?.setTextColor(context.getColor(if (isEnable) R.color.c_333333 else R.color.c_a4afbe))
        (binding?.rvList?.adapter as? SelectDbValueAdapter)?.setEnable(isEnable)
        if (!isEnable) {
            binding?.swRight?.isChecked = false
        }
    }
}
