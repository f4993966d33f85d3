/*
 * Shows the confirmation screen after feedback has been sent. The back icon closes only this
 * screen. Return home first closes the feedback list and feedback selection screens, then closes
 * the device-search screen if its class can be loaded, and finally closes itself.
 */
package com.valvodex.my.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.valvodex.my.R

@SuppressLint("NonConstantResourceId")
@Route(path = "/my/activities/FeedbackSuccessActivity", name = "意见反馈成功")
class FeedbackSuccessActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {

    private var toolbar: ComToolBar? = null
    private var topImage: ImageView? = null
    private var titleFeedback: TextView? = null
    private var subTitleTip: TextView? = null
    /**
     * Assigned in onInitView; onEvent relies on it already being set.
     */
    private lateinit var rtv_return_home: TextView


    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_success
    }

    override fun getView(): BaseView<BaseModel>? {
        return null
    }

    override fun onInitView(v: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        topImage = findViewById(R.id.iv_top_img)
        titleFeedback = findViewById(R.id.tv_title_feedback)
        subTitleTip = findViewById(R.id.tv_sub_title_tip)
        rtv_return_home = findViewById(R.id.rtv_return_home)
        val tvTit = findViewById<TextView>(R.id.tv_tit)
        tvTit.text = resources.getString(R.string.str_feedback)
        val ivRight = findViewById<View>(R.id.iv_right_icon)
        ivRight.visibility = View.GONE
    }

    override fun onEvent() {
        // Back leaves the earlier feedback screens on the stack.
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            finish()
        }
        rtv_return_home.setTriggerClick {
            // Closes both feedback screens by class before this screen finishes.
            AppManager.getInstance().finishActivityByClass(FeedBackActivity::class.java)
            AppManager.getInstance().finishActivityByClass(FeedBackSelectActivity::class.java)
            // The device-search screen lives in the device part, named here by its class name.
            runCatching { Class.forName("com.ralbenia.intelligent.view.activity.SearchDevicesAddActivity") }
                .getOrNull()?.let { AppManager.getInstance().finishActivityByClass(it) }
            // If the class cannot be loaded, runCatching yields null, the let is skipped, and this
            // screen still finishes.
            finish()
        }
    }
}
