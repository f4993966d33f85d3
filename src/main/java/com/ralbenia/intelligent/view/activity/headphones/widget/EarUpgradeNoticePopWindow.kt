/*
 * A bottom popup announces a firmware update from a FirmwareInfoBean, showing its version and
 * upgrade log, and passes button taps to an OnBottomBtnClickListener. forceUpgrade is derived once
 * in init from forceType. It decides whether back press may dismiss the popup and which buttons
 * and checkbox initView shows. Accepting or cancelling stores the checkbox state through
 * DeviceLocalCacheDataManager, keyed by the bean's model, sn and versionName.
 */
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
        // A forceType of 0 means forced, and a null infoBean leaves the default. This has to run
        // before the builder reads forceUpgrade.
        if(infoBean != null) forceUpgrade = infoBean!!.forceType == 0
        // Outside touches never dismiss the popup, and back press dismisses it only when the
        // upgrade is not forced.
        val builder = XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(!forceUpgrade)
        builder.asCustom(this)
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

    private fun initView() {
        // Values from infoBean replace any earlier setOtaVersion or setNoticeContent calls. With a
        // null infoBean, the layout's default visibilities stay.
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
                // When forced, the normal buttons become invisible but keep their space, only
                // rtvSureBtn1 and ivClose show, and the checkbox is hidden.
                rtvSureBtn.isInvisible = forceUpgrade
                rtvCancelBtn.isInvisible = forceUpgrade
                rtvSureBtn1.isVisible = forceUpgrade
                ivClose.isVisible = forceUpgrade
                cbNotify.isVisible = !forceUpgrade
            }
        }
    }

    fun setNoticeContent(noticeContent: String) {
        this.noticeContent = noticeContent
        binding?.apply {
            // Empty or null text hides the view. The scrolling movement method lets a long log
            // scroll inside the text view.
            tvUpgradeContent.isVisible = !TextUtils.isEmpty(noticeContent)
            if (!TextUtils.isEmpty(noticeContent)) {
                tvUpgradeContent.text = noticeContent
                tvUpgradeContent.movementMethod = ScrollingMovementMethod.getInstance()
            }
        }
    }

    fun setOnBottomBtnClickListener(listener: OnBottomBtnClickListener?) {
        this.listener = listener
    }

    fun setOtaVersion(otaVersion: String) {
        this.otaVersion = otaVersion
        // Before onCreate the binding is null, so only the field is stored.
        binding?.tvDeviceOtaVersion?.text = "V${otaVersion}"
    }

    private fun initListener() {
        binding?.apply {
            rtvCancelBtn.setOnClickListener {
                saveUpgradeChoice()
                dismiss()
            }
            rtvSureBtn.setOnClickListener {
                // With no listener set, tapping this does nothing: no save and no dismiss.
                listener?.let {
                    saveUpgradeChoice()
                    it.clickRight()
                    dismiss()
                }
            }
            // Unlike rtvSureBtn, this does not dismiss, so a forced popup stays on screen.
            rtvSureBtn1.setOnClickListener {
                listener?.let {
                    saveUpgradeChoice()
                    it.clickRight()
                }
            }
            // Close only notifies the listener. It neither saves the choice nor dismisses the
            // popup.
            ivClose.setOnClickListener {
                listener?.clickClose()
            }
        }
    }

    /**
     * Nothing is saved without infoBean. The checkbox reads as false when unbound, and in forced
     * mode the hidden checkbox's state is still what gets stored.
     */
    fun saveUpgradeChoice() {
        infoBean?.let {
            DeviceLocalCacheDataManager.getInstance().updateDeviceOtaShowAgainStatus(
                it.model,
                it.sn,
                it.versionName,
                binding?.cbNotify?.isChecked ?: false
            )
        }

    }

    interface OnBottomBtnClickListener {
        fun clickClose()
        fun clickLeft() {}
        fun clickRight()
    }
}
