package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.manager.DeviceLocalCacheDataManager
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowEarUpgradeNoticeBinding
import com.lxj.xpopup.XPopup

/**
 * Bottom popup announcing a firmware version. When it is forced, the user can only upgrade or use
 * the close button.
 */
class EarUpgradeNoticePopWindow(
    context: Context,
    var infoBean: FirmwareInfoBean?
) : ValvodexBottomPopupView(context) {

    private var otaVersion: String? = null
    private var noticeContent: String? = null
    private var binding: PopwindowEarUpgradeNoticeBinding? = null
    private var forceUpgrade: Boolean = false // 默认允许关闭
    private var listener: OnBottomBtnClickListener? = null

    init {
        // forceType 0 marks a forced upgrade. A null bean keeps the popup optional.
        if(infoBean != null) forceUpgrade = infoBean!!.forceType == 0
        val builder = XPopup.Builder(context)
            .f(false)
            .b(300)
            .e(false)
            .d(!forceUpgrade)
        builder.c(this)
    }

    fun isShowing() = isShow()

    fun showPopup() {
        show()
    }

    override fun getImplLayoutId(): Int = R.layout.popwindow_ear_upgrade_notice

    override fun onCreate() {
        binding = PopwindowEarUpgradeNoticeBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        initListener()
    }

    /**
     * Nothing is filled in when infoBean is null. In forced mode, sure and cancel are hidden but
     * still take up space.
     */
    private fun initView() {
        infoBean?.let {
            otaVersion = it.versionName
            noticeContent = it.localUpgradeLog
            otaVersion?.apply {
                setOtaVersion(this)
            }
            noticeContent?.apply {
                setNoticeContent(this)
            }

            binding?.apply {
                sureButton.isInvisible = forceUpgrade
                cancelButton.isInvisible = forceUpgrade
                secondSureButton.isVisible = forceUpgrade
                closeButton.isVisible = forceUpgrade
                notifyCheckBox.isVisible = !forceUpgrade
            }
        }
    }

    fun setNoticeContent(noticeContent: String) {
        this.noticeContent = noticeContent
        binding?.apply {
            // An empty string hides the text view, and its previous text is kept.
            upgradeContentText.isVisible = !TextUtils.isEmpty(noticeContent)
            if (!TextUtils.isEmpty(noticeContent)) {
                upgradeContentText.text = noticeContent
                upgradeContentText.movementMethod = ScrollingMovementMethod.getInstance()
            }
        }
    }

    fun setOnBottomBtnClickListener(listener: OnBottomBtnClickListener?) {
        this.listener = listener
    }

    fun setOtaVersion(otaVersion: String) {
        this.otaVersion = otaVersion
        binding?.otaVersionText?.text = "V${otaVersion}"
    }

    private fun initListener() {
        binding?.apply {
            cancelButton.setOnClickListener {
                saveUpgradeChoice()
                dismiss()
            }
            // Without a listener this button does nothing and the popup stays open.
            sureButton.setOnClickListener {
                listener?.let {
                    saveUpgradeChoice()
                    it.clickRight()
                    dismiss()
                }
            }
            // Unlike sureButton, this does not dismiss, so a forced popup stays on screen.
            secondSureButton.setOnClickListener {
                listener?.let {
                    saveUpgradeChoice()
                    it.clickRight()
                }
            }
            closeButton.setOnClickListener {
                listener?.clickClose()
            }
        }
    }

    /**
     * Saves the checkbox state under the device model, serial and version. Without a binding it
     * saves false.
     */
    fun saveUpgradeChoice() {
        infoBean?.let {
            DeviceLocalCacheDataManager.instance.saveNotShowAgain(
                it.model,
                it.sn,
                it.versionName,
                binding?.notifyCheckBox?.isChecked ?: false
            )
        }

    }

    interface OnBottomBtnClickListener {
        fun clickClose()
        /**
         * Has an empty default and is never called by this popup.
         */
        fun clickLeft() {}
        fun clickRight()
    }
}
