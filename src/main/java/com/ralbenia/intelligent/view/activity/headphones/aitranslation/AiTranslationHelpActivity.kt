/*
 * Shows the AI translation help screen as three tip lines. Each tip's template text embeds two
 * other string resources, and those two words are passed to a highlighting helper. onInitView
 * fills the binding and onEvent attaches the back handler through it. If onEvent ran while binding
 * was still null, no back listener would be set. getView returns null, so no presenter view is
 * supplied.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.util.SpannableStringUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTranslationHelpBinding

/**
 * 翻译页面帮助文档
 *
 */
@Route(path = "/control_center/activities/headphones/AiTranslationHelpActivity", name = "AI翻译帮助页")
class AiTranslationHelpActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Stays null until onInitView binds it. Every later use goes through a safe call.
     */
    var binding: ActivityAiTranslationHelpBinding? = null

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_translation_help
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the already inflated root_view instead of inflating a new layout, so the layout
        // must contain that id.
        binding = ActivityAiTranslationHelpBinding.bind(findViewById(R.id.root_view))
        binding?.let {
            setColoredText(it.tvHelpTip1, R.string.str_ai_face_to_face_communicate_tip1, R.string.str_ai_ear, R.string.str_ai_phone)
            setColoredText(it.tvHelpTip2, R.string.str_ai_face_to_face_communicate_tip2, R.string.str_ai_left_ear, R.string.str_ai_right_ear)
            setColoredText(it.tvHelpTip3, R.string.str_real_time_operate_notice, R.string.str_ai_phone, R.string.str_ai_ear)
        }
    }

    fun setColoredText(tv: TextView, contentRid: Int, target1Rid: Int, target2Rid: Int) {
        val target1 = resources.getString(target1Rid)
        val target2 = resources.getString(target2Rid)
        // The content string is a format template: target1 fills the first placeholder and target2
        // the second. For example, tip1 is filled with str_ai_ear, then str_ai_phone.
        val fullText = resources.getString(contentRid, target1, target2)
        // Both targets get the same color resource, c_000000, passed as two separate arguments.
        tv.text = SpannableStringUtils.highlightTargets(
            fullText, target1, target2, resources.getColor(R.color.c_000000), resources.getColor(R.color.c_000000)
        )
    }

    override fun onEvent() {
        binding?.let {
            it.toolbar.setOnBackClickListener {
                finish()
            }
        }
    }
}
