/*
 * Confirmation screen shown after a comment is posted, offering to close or to view that comment.
 * onInitView binds the views, sets a white status bar with dark icons, sets the title, hides the
 * right icon, and reads the comment and SKU ids from the intent; onEvent then wires the buttons.
 * The right button passes both ids to MallMyCommentActivity through ARouter and then closes this
 * screen.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.flyco.roundview.RoundTextView
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallCommentSuccessActivity", name = "评价成功",extras = 1)
class MallCommentSuccessActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(
) {
    private var topImage :ImageView? = null
    private var titleText :TextView? = null
    private lateinit var tv_left_btn : RoundTextView
    private lateinit var tv_right_btn : RoundTextView
    /**
     * -1 marks an id the intent did not supply.
     */
    private var commentId = -1L
    private var skuId = -1L
    override fun getLayoutId() = R.layout.activity_comment_success

    override fun getView() = null

    override fun onEvent() {
        // The back icon and the left button both just close the screen.
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            finish()
        }
        tv_left_btn.setTriggerClick {
            finish()
        }
        tv_right_btn.setTriggerClick {
            ARouter.getInstance().build("/mall/activities/MallMyCommentActivity")
                .withLong("p_sku_id",skuId)
                .withLong("p_comment_id",commentId)
                .navigation()
            // Finishing after navigating removes this screen from the back stack, so Back on the
            // comment page does not return here.
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        topImage = findViewById(R.id.iv_top_img)
        titleText = findViewById(R.id.tv_title_feedback)
        // These buttons are lateinit, so onEvent must run after these assignments or it throws
        // UninitializedPropertyAccessException.
        tv_left_btn = findViewById(R.id.tv_left_btn)
        tv_right_btn = findViewById(R.id.tv_right_btn)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.c_ffffff)
            .init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_post_comment)
        findViewById<View>(R.id.iv_right_icon).visibility = View.GONE
        getIntentData()
    }

    private fun getIntentData() {
        intent?.let {
            commentId = it.getLongExtra("p_comment_id",-1)
        }
        intent?.let {
            // commentId takes the extra even when it is -1, while skuId only changes when the
            // extra is present; both end at -1 when absent because the fields start at -1.
            it.getLongExtra("p_sku_id",-1).let {
                if (it != -1L) {
                    skuId = it
                }
            }
        }

    }
}
