/*
 * Shows a three-way noise control choice (noise reduction, off and pass-through) as three tappable
 * backgrounds. onEvent connects each background to a toast showing its position and to updateState
 * with index 0, 1 or 2. updateState redraws all three in one pass, so only the chosen option keeps
 * the highlight drawable and its button icon. The activity keeps no selected state in fields.
 */
package com.ralbenia.intelligent.view.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.ralbenia.intelligent.R
import com.hjq.toast.ToastUtils

@Route(path= "/control_center/activities/NoiseReductionSimpleActivity", name = "简约降噪页", extras = 1)
class NoiseReductionSimpleActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {


    override fun getLayoutId(): Int {
        return R.layout.activity_noise_reduction_simple
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    /**
     * Left empty; all click handling is set up in onEvent.
     */
    override fun onInitView(savedInstanceState: Bundle?) {

    }

    override fun onEvent() {

        //降噪当第一个
        findViewById<ImageView>(R.id.iv_bg_open).setOnClickListener {
            ToastUtils.show("第一个")
            updateState(0)
        }

        //关闭降噪当第2个
        findViewById<ImageView>(R.id.iv_bg_close).setOnClickListener {
            ToastUtils.show("第2个")
            updateState(1)
        }

        //透传第3个
        findViewById<ImageView>(R.id.iv_bg_transparent).setOnClickListener {
            ToastUtils.show("第3个")
            updateState(2)
        }

    }

    /**
     * Each option gets the shader drawable and a visible button only when its index equals
     * current; otherwise it gets a transparent drawable and GONE. For current = 1, the open and
     * pass-through backgrounds turn transparent and their buttons are hidden, while the close
     * background is highlighted. Any value outside 0 to 2 clears all three.
     */
    private fun updateState(current:Int) {
        if (current == 0) {
            findViewById<ImageView>(R.id.iv_bg_open).setImageDrawable(ContextCompatUtils.getDrawable(R.mipmap.icon_noise_bg_shader))
        } else {
            findViewById<ImageView>(R.id.iv_bg_open).setImageDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        findViewById<ImageView>(R.id.iv_noise_open_btn).visibility = if (current == 0) View.VISIBLE else View.GONE
        // 关闭图片和文字
        if (current == 1) {
            findViewById<ImageView>(R.id.iv_bg_close).setImageDrawable(ContextCompatUtils.getDrawable(R.mipmap.icon_noise_bg_shader))
        } else {
            findViewById<ImageView>(R.id.iv_bg_close).setImageDrawable(ColorDrawable(Color.TRANSPARENT))

        }
        findViewById<ImageView>(R.id.iv_noise_close_btn).visibility = if (current == 1) View.VISIBLE else View.GONE

        // 透传图片和文字
        if (current == 2) {
            findViewById<ImageView>(R.id.iv_bg_transparent).setImageDrawable(ContextCompatUtils.getDrawable(R.mipmap.icon_noise_bg_shader))
        } else {
            findViewById<ImageView>(R.id.iv_bg_transparent).setImageDrawable(ColorDrawable(Color.TRANSPARENT))

        }
        findViewById<ImageView>(R.id.iv_noise_transparent_btn).visibility = if (current == 2) View.VISIBLE else View.GONE
    }

}
