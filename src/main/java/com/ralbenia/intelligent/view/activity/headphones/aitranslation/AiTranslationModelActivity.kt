/*
 * Describes the translation conversation modes and launches AiTranslationActivity in the chosen
 * scene. onInitView binds the views, caches the current device from DeviceInfoModule, and then
 * shows or hides the ear-to-ear section. onEvent wires up the back button and the two jump links.
 * The dialogue link always opens scene 1. The ear-to-ear link opens scene 2 only when
 * isDoubleEarConnect is true, and otherwise shows a toast.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.SpannableStringUtils
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTranslationModelBinding
import com.ralbenia.intelligent.view.module.DeviceInfoModule

/**
 * 对话模式描述页面
 *
 */
@Route(path = "/control_center/activities/headphones/AiTranslationModelActivity", name = "对话模式描述页面")
class AiTranslationModelActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    var binding: ActivityAiTranslationModelBinding? = null
    /**
     * A snapshot taken once in onInitView. It is not refreshed if the current device changes while
     * this page is open.
     */
    var device: HomeAllBean.DevicesDTO? = null

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_translation_model
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityAiTranslationModelBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice
        // Must run after device is assigned, because the visibility decision reads its model.
        updateViewVisibility()
        binding?.let {
            setColoredText(it.tvTip1, R.string.str_ai_face_to_face_communicate_tip1, R.string.str_ai_ear, R.string.str_ai_phone)
            setColoredText(it.tvTip2, R.string.str_ai_face_to_face_communicate_tip2, R.string.str_ai_left_ear, R.string.str_ai_right_ear)
        }
    }

    /**
     * 根据设备支持情况更新视图可见性
     */
    fun updateViewVisibility() {
        binding?.let {
            // The section is VISIBLE when isSupportedModel returns false and GONE when it returns
            // true. A null device passes a null model. The view is accessed through a safe call,
            // so a missing rlEarToEarLayout is simply skipped.
            it.rlEarToEarLayout?.visibility = if (!DeviceManager.isSupportedModel(device?.model)) View.VISIBLE else View.GONE
        }
    }

    override fun onEvent() {
        binding?.let {
            it.toolbar.setOnBackClickListener {
                finish()
            }

            // 对话模式
            it.tvJump1.setTriggerClick {
                // Inside the click lambda, `it` is the clicked view, not the binding. Both
                // handlers receive it but ignore it.
                openTranslationPage(it)
            }

            // 耳对耳模式
            it.tvJump2.setTriggerClick {
                onDoubleEarClick(it)
            }
        }
    }

    private fun setColoredText(tv: TextView, contentRid: Int, target1Rid: Int, target2Rid: Int) {
        val target1 = resources.getString(target1Rid)
        val target2 = resources.getString(target2Rid)
        val fullText = resources.getString(contentRid, target1, target2)
        tv.text = SpannableStringUtils.highlightTargets(
            fullText, target1, target2, resources.getColor(R.color.c_000000), resources.getColor(R.color.c_000000)
        )
    }

    /**
     * 打开翻译页面
     */
    private fun openTranslationPage(it: TextView) {
        // Passes scene_key 1 and tran_type_key 1. The ear-to-ear route differs only in passing
        // scene_key 2.
        ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationActivity")
            .withInt("scene_key", 1)
            .withInt("tran_type_key", 1)
            .navigation()
    }

    private fun onDoubleEarClick(it: TextView) {
        // Checked at click time rather than cached, so the current connection state decides each
        // tap.
        if (DeviceInfoModule.getInstance().isDoubleEarConnect) {
            ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationActivity")
                .withInt("scene_key", 2)
                .withInt("tran_type_key", 1)
                .navigation()
        } else {
            // No navigation happens in this branch. The user only sees the error toast.
            toastShow(getString(R.string.str_switch_double_ear_model_error))
        }
    }
}
