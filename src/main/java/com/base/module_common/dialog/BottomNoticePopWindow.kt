/*
 * Builds a full-size bottom notice popup with a version label, an optional scrolling upgrade text
 * and two buttons. The constructor runs the two init blocks in order: first the window size, then
 * the content view, which inflates the layout, looks up each child view and wires the buttons.
 * Callers then fill in the version and content and may register a listener. The right button
 * reports to that listener and closes the popup; the left one only closes it.
 */
package com.base.module_common.dialog

import android.content.Context
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.base.module_common.R
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

/**
 * 显示底部的公告弹窗popwindow
 */
class BottomNoticePopWindow(context: Context) : BasePopupWindow(context) {
    /**
     * These are assigned in onCreateContentView, which the last init block calls, so they are set
     * once the constructor returns.
     */
    private lateinit var rootView: View
    private lateinit var rootLayout: RoundLinearLayout
    private lateinit var otaVersionText: TextView
    private lateinit var upgradeTitleText: TextView
    private lateinit var upgradeContentText: TextView
    private lateinit var cancelButton: RoundTextView
    private lateinit var sureButton: RoundTextView

    private var bottomBtnClickListener: OnBottomBtnClickListener? = null

    init {
        initWindowSize()
    }

    private fun onCreateContentView(): View {
        rootView = createPopupById(R.layout.popwindow_bottom_notice)
        rootLayout = rootView.findViewById(R.id.root_rll)
        otaVersionText = rootView.findViewById(R.id.tv_device_ota_version)
        upgradeTitleText = rootView.findViewById(R.id.tv_upgrade_tit)
        upgradeContentText = rootView.findViewById(R.id.tv_upgrade_content)
        cancelButton = rootView.findViewById(R.id.rtv_cancel_btn)
        sureButton = rootView.findViewById(R.id.rtv_sure_btn)

        bindButtonClicks()
        return rootView
    }

    fun setUpgradeContent(content: String) {
        // Empty content hides both the title and the body; the body keeps its earlier text, but it
        // is not shown.
        upgradeTitleText.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        upgradeContentText.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(content)) {
            upgradeContentText.text = content
            // Lets text taller than the view scroll inside it.
            upgradeContentText.movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    fun setOtaVersion(version: String) {
        // For example, "1.2.0" is shown as "V1.2.0".
        otaVersionText.text = "V$version"
    }

    fun setOnBottomBtnClickListener(onBottomBtnClickListener: OnBottomBtnClickListener?) {
        bottomBtnClickListener = onBottomBtnClickListener
    }

    private fun initWindowSize() {
        setWidth(-1)
        setHeight(-1)
    }

    private fun bindButtonClicks() {
        // Closes the popup without calling the listener.
        cancelButton.setOnClickListener {
            dismiss()
        }
        sureButton.setOnClickListener {
            // 仅在设置了监听时回调并关闭弹窗
            bottomBtnClickListener?.let {
                it.clickRight()
                dismiss()
            }
        }
    }

    interface OnBottomBtnClickListener {
        /**
         * Has an empty default body, so implementers only need to write clickRight.
         */
        fun clickLeft() {}
        fun clickRight()
    }

    init {
        setContentView(onCreateContentView())
    }
}
