/*
 * Shows a bottom popup for the AI guide with two actions: one dismisses it and records a cancel
 * event, and the other opens the AI conversation screen with the device attached and records a
 * start event. The init block registers this view with XPopup. onCreate binds the layout and wires
 * both clicks.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.annotation.SuppressLint
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.extension.setSafeClick
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.AiGuidePopWindowBinding
import com.lxj.xpopup.XPopup

/**
 * 入门指南
 */
@SuppressLint("ViewConstructor")
class AIGuidePopWindow(context: Context,private val device: HomeAllBean.DevicesDTO?) : ValvodexBottomPopupView(context) {
    /**
     * Null until onCreate binds it, so the listeners reach views through safe calls.
     */
    private var binding: AiGuidePopWindowBinding? = null

    init {
        // Touches outside and the back key are both disabled, so the popup closes only through one
        // of its two buttons.
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .hasShadowBg(false) // 禁用自带的阴影背景
            .isClickThrough(false)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .popupHeight(300)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.ai_guide_pop_window
    }

    override fun onCreate() {
        super.onCreate()
        binding =
            AiGuidePopWindowBinding.bind(bottomPopupContainer.getChildAt(0))
        initListener()
    }

    private fun initListener() {
        binding?.payClose?.setSafeClick {
            close()
            QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.getIntelAiGuideCancel(), null, QtConstant.QtPageCode.getIntelAiMode())
        }
        binding?.payAuthor?.setSafeClick {
            // The device is passed under key_device_info even when it is null. Tracking runs after
            // navigation, and the popup closes last.
            ARouter.getInstance().build("/control_center/activities/headphones/AiConversationActivity").withSerializable(
                "key_device_info", device
            ).navigation()
            QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.getIntelAiGuideNow(), null, QtConstant.QtPageCode.getIntelAiMode())
            close()
        }
    }

    private fun close() {
        dismiss()
    }

    companion object
}
