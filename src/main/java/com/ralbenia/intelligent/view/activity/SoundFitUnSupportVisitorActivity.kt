/*
 * Shows a page with a login link and a back button. Tapping the login text opens the login screen
 * as the root of a new task and closes this page, while the toolbar's left button only closes it.
 * The view binding is inflated in onInitView, and onEvent reaches it through safe calls, so
 * listeners attach only once binding is set.
 */
package com.ralbenia.intelligent.view.activity

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySoundfitUnsupportVisitorBinding

@Route(path = "/control_center/activities/SoundFitUnSupportVisitorActivity")
class SoundFitUnSupportVisitorActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var binding: ActivitySoundfitUnsupportVisitorBinding? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_soundfit_unsupport_visitor
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        binding?.apply {
            loginText.setOnClickListener {
                // NEW_TASK combined with CLEAR_TASK clears every activity from the target task, so
                // the login screen becomes its only entry and back cannot return to this page.
                ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
                finish()
            }
        }
        binding?.toolbar?.setOnLeftClickListener {
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivitySoundfitUnsupportVisitorBinding.inflate(layoutInflater)
        // The content comes from the binding's own root, so the listeners set in onEvent act on
        // the views actually on screen.
        setContentView(binding?.root)
    }
}
