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
 * 智能连接提示弹窗
 */
class SmartConnectTipPopWindow(context: Context,listener: (() -> Unit)? = null) :
    BasePopupWindow(context){

    /**
     * binding stays null until J() has run. Until then, setContent changes nothing.
     */
    var binding: PopwindowSmartConnectStateBinding?=null

    override fun J(): View {
        val view = h(R.layout.popwindow_smart_connect_tip)
        // This binds the tip layout with the state popup's binding class. bind() throws unless
        // this layout holds every view id that binding declares.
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

    /**设置内容*/
    fun setContent(content:String):SmartConnectTipPopWindow{
        binding?.let { binding ->
            binding.tvDesc.text = content
        }
        // It returns this so the content can be set while chaining calls.
        return this
    }

    override fun i() {
        super.i()
    }
}
