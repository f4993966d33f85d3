package com.ralbenia.intelligent.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowSmartConnectStateBinding
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

/**
 * 智能连接状态弹窗
 */
class SmartConnectStatePopWindow(context: Context) : BasePopupWindow(context) {

    /**
     * binding stays null until J() has run. Until then, setTitle and the click binding change
     * nothing.
     */
    var binding: PopwindowSmartConnectStateBinding?=null

    override fun J(): View {
        val view = h(R.layout.popwindow_smart_connect_state)
        // The binding is kept so setTitle can reach tvTitle after inflation.
        binding = PopwindowSmartConnectStateBinding.bind(view)
        X0(Gravity.BOTTOM)
        bindClickListeners()
        return view
    }

    override fun O(): Animation {
        return AnimationUtils.loadAnimation(
            q(),
            R.anim.slide_in_bottom
        )
    }

    override fun K(): Animation {
        return AnimationUtils.loadAnimation(
            q(),
            R.anim.slide_out_bottom
        )
    }

    private fun bindClickListeners() {

        // The confirm button calls i(), which is the override below.
        binding?.let { binding ->
            binding.tvConfirm.setTriggerClick { it: RoundTextView ->
                i()
            }
        }
    }

    /**设置标题*/
    fun setTitle(title:String):SmartConnectStatePopWindow{
        binding?.let { binding ->
            binding.tvTitle.text = title
        }
        // It returns this so the title can be set while chaining calls.
        return this
    }

    override fun i() {
        super.i()
    }


}
