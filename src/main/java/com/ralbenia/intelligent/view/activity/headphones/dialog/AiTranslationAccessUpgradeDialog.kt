/*
 * Shows a centered upgrade popup that reports one boolean choice and then closes itself. The
 * XPopup builder in init configures this instance without showing it: no dismissal by outside
 * touch, no shadow background and a 300 ms animation. The layout comes from getImplLayoutId, and
 * onCreate binds that layout and routes both buttons to onClick, which calls callBack once and
 * then dismisses.
 */
package com.ralbenia.intelligent.view.activity.headphones.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.DialogAiTranslationAccessUpgradeBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * 无访问权限升级弹窗
 */
@SuppressLint("ViewConstructor")
class AiTranslationAccessUpgradeDialog(
    context: Context,
    val callBack: (Boolean) -> Unit
) : CenterPopupView(context), View.OnClickListener {

    private var binding: DialogAiTranslationAccessUpgradeBinding? = null

    override fun onCreate() {
        binding = DialogAiTranslationAccessUpgradeBinding.bind(contentView)
        binding?.ivClose?.setOnClickListener(this)
        binding?.rtvExperienceNow?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Tapping close reports false and the experience-now button reports true; any other view
        // id does nothing and leaves the popup open.
        when (view?.id) {
            R.id.iv_close -> {
                callBack.invoke(false)
                dismiss()
            }

            R.id.rtv_experience_now -> {
                callBack.invoke(true)
                dismiss()
            }
        }
    }

    init {
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .hasShadowBg(false)
            .animationDuration(300)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_ai_translation_access_upgrade
    }
}
