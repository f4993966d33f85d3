/*
 * Shows a description screen for simultaneous translation and lets the user go on to the
 * translation screen itself. onInitView inflates the view binding, sets it as the content view and
 * fills in the description with two resource words highlighted. onEvent then makes the toolbar
 * back button close the screen and the start button route onward through ARouter.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTimerClick
import com.base.module_common.util.SpannableStringUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiSimultaneousModelBinding

@Route(
    path = "/control_center/activities/AISimultaneousModelActivity",
    name = "同生传译描述页"
)
class AISimultaneousModelActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Null until onInitView inflates it; every later access goes through ?., so nothing runs
     * against a missing binding.
     */
    private var binding: ActivityAiSimultaneousModelBinding? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_simultaneous_model
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        // Listeners attach only if onInitView has already set binding; if it is still null, this
        // block is skipped and both buttons do nothing.
        binding?.apply {
            // 返回按钮点击监听
            realTimeModelToolbar.setOnBackClickListener {
                finish()
            }
            // 启动按钮点击监听
            startExperience.setTimerClick {
                ARouter.getInstance()
                    .build("/control_center/activities/AISimultaneousActivity")
                    .navigation()
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // 初始化 View Binding
        binding = ActivityAiSimultaneousModelBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // 设置描述文本
        val targetWords = arrayOf(
            resources.getString(R.string.str_ai_phone),
            resources.getString(R.string.str_ai_ear)
        )
        // The two words are passed as format arguments, so the words that appear in the sentence
        // are the same strings handed to highlightTargets below.
        val description = resources.getString(R.string.str_real_time_operate_notice, *targetWords)
        binding?.tvDescription?.text = SpannableStringUtils.highlightTargets(
            description,
            targetWords[0],
            targetWords[1],
            resources.getColor(R.color.c_000000),
            resources.getColor(R.color.c_000000)
        )

    }
}
