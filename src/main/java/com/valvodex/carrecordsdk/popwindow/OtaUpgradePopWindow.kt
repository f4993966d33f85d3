/*
 * Bottom popup offering a device OTA upgrade: it shows the version and notes, and reports user
 * choices to an OnBottomBtnClickListener. Setters may run before the view exists, so they store
 * their values, and onCreate binds the layout, wires the buttons and reapplies those values. Force
 * mode swaps the two-button row for a close icon and a single button. Every button that closes the
 * popup goes through dismissWindow, so onDismiss follows each of those closes.
 */
package com.valvodex.carrecordsdk.popwindow

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isVisible
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.databinding.PopwindowOtaUpgradeBinding
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class OtaUpgradePopWindow(context: Context, isBlock: Boolean) : BaseInterruptBackBottomPopupView(context, isBlock) {

    /**
     * Null until onCreate runs, so setters called earlier only store their values.
     */
    private var binding: PopwindowOtaUpgradeBinding? = null
    private var forceUpgrade = false
    private var listener: OnBottomBtnClickListener? = null
    private var showEveryTime = false

    private var otaVersion: String? = null

    @SuppressLint("SetTextI18n")
    fun setOtaVersion(version: String) {
        otaVersion = version
        // A version of "1.2.3" shows as "V1.2.3".
        binding?.deviceOtaVersion?.text = "V$version"
    }

    private var noticeContent: String? = null

    fun setNoticeContent(content: String) {
        noticeContent = content
        // An empty string hides the text view and keeps any earlier text.
        binding?.upgradeContent?.isVisible = !TextUtils.isEmpty(content)
        if (!TextUtils.isEmpty(content)) {
            binding?.upgradeContent?.text = content
            //让内容支持滚动
            binding?.upgradeContent?.movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    /**
     * This only stores the flag; after onCreate, a change needs another updateButtons call.
     */
    fun setIsForceUpgrade(isForce: Boolean) {
        forceUpgrade = isForce
    }

    /**
     * This only stores the flag; after onCreate, a change needs another updateCheckBox call.
     */
    fun setIsShowEverytime(isShowEvery: Boolean) {
        showEveryTime = isShowEvery
    }

    fun setOnBottomBtnClickListener(onBottomBtnClickListener: OnBottomBtnClickListener?) {
        listener = onBottomBtnClickListener
    }

    /**
     * Applies no shadow, a 300 ms animation and no dismissal on outside touch to this view.
     */
    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    fun onCloseButtonClick(view: View) {
        listener?.clickClose()
        dismissWindow()
    }

    /**
     * With no listener set, the tap does nothing and the popup stays open.
     */
    fun onActionButtonClick(view: View) {
        listener?.let {
            it.clickRight()
            dismissWindow()
        }
    }

    /**
     * Outside force mode, cancel only dismisses, while confirm reports clickRight and then
     * dismisses.
     */
    private fun initListener() {
        binding?.cancelButton?.setOnClickListener {
            onDismissClick(it)
        }
        binding?.sureButton?.setOnClickListener {
            onRightButtonClick(it)
        }
    }

    fun onDismissClick(view: View) {
        dismissWindow()
    }

    fun onRightButtonClick(view: View) {
        listener?.let {
            it.clickRight()
            dismissWindow()
        }
    }

    fun onCheckChanged(button: CompoundButton, isChecked: Boolean) {
        listener?.clickCheck(isChecked)
    }

    /**
     * Force mode shows the close icon and single button and hides the two-button row; otherwise it
     * does the reverse.
     */
    fun updateButtons() {
        binding?.closeIcon?.isVisible = forceUpgrade
        binding?.buttonLayout?.isVisible = !forceUpgrade
        binding?.upgradeSingleButton?.isVisible = forceUpgrade
        if (forceUpgrade) {
            binding?.closeIcon?.setOnClickListener {
                onCloseButtonClick(it)
            }
            binding?.upgradeSingleButton?.setOnClickListener {
                onActionButtonClick(it)
            }
        }
    }

    fun showPopup() {
        show()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_ota_upgrade
    }

    override fun onCreate() {
        super.onCreate()
        // Expects the layout from getImplLayoutId to be the container's first child.
        binding = PopwindowOtaUpgradeBinding.bind(bottomPopupContainer.getChildAt(0))
        initListener()
        otaVersion?.apply {
            setOtaVersion(this)
        }
        noticeContent?.apply {
            setNoticeContent(this)
        }
        updateButtons()
        updateCheckBox()
    }

    fun dismissWindow() {
        dismiss()
        listener?.onDismiss()
    }

    fun updateCheckBox() {
        binding?.versionNotNoticeCheckBox?.isVisible = showEveryTime
        if (showEveryTime) {
            binding?.versionNotNoticeCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckChanged(buttonView, isChecked)
            }
        }
    }

    /**
     * clickCheck and clickRight are required; the other callbacks default to doing nothing.
     */
    interface OnBottomBtnClickListener {
        fun clickCheck(isChecked: Boolean)
        fun clickClose() {}
        fun clickLeft() {}
        fun clickRight()
        fun onDismiss() {}
    }
}
