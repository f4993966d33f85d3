/*
 * Shows a bottom-anchored popup with a settable title and a confirm button that closes it. The
 * init block calls createContentView, which binds the view, sets the gravity and wires the click.
 * setTitle returns the window for chaining, and the popup slides in and out from the bottom.
 */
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
     * Declared above init, so this null initializer runs first and the binding assigned during
     * init is kept. If it is still null, setTitle does nothing.
     */
    var binding: PopwindowSmartConnectStateBinding?=null

    private fun createContentView(): View {
        val view = createPopupById(R.layout.popwindow_smart_connect_state)
        binding = PopwindowSmartConnectStateBinding.bind(view)
        setPopupGravity(Gravity.BOTTOM)
        bindClickListeners()
        return view
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(
            context,
            R.anim.slide_in_bottom
        )
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(
            context,
            R.anim.slide_out_bottom
        )
    }

    private fun bindClickListeners() {

        // The confirm button calls dismiss(), which is the override below.
        binding?.let { binding ->
            binding.tvConfirm.setTriggerClick { it: RoundTextView ->
                dismiss()
            }
        }
    }

    /**设置标题*/
    fun setTitle(title:String):SmartConnectStatePopWindow{
        binding?.let { binding ->
            binding.tvTitle.text = title
        }
        return this
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Must stay below the binding declaration, or that declaration's initializer would reset
     * binding to null.
     */
    init {
        setContentView(createContentView())
    }
}
