/*
 * Shows a bottom-anchored tip popup with settable body text. Its confirm button closes the popup
 * and then runs the optional listener passed to the constructor. Content is built from init
 * through createContentView. The tip layout is bound with the state popup's binding class, so it
 * needs the views that binding looks up.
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
 * 智能连接提示弹窗
 */
class SmartConnectTipPopWindow(context: Context,private val listener: (() -> Unit)? = null) :
    BasePopupWindow(context){

    /**
     * Declared above init, so its null initializer runs before init assigns the binding. If it is
     * still null, setContent does nothing.
     */
    var binding: PopwindowSmartConnectStateBinding?=null

    private fun createContentView(): View {
        val view = createPopupById(R.layout.popwindow_smart_connect_tip)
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
                // Invoked right after dismiss() is requested; with no listener, the button only
                // closes the popup.
                listener?.invoke()
            }
        }
    }

    /**设置内容*/
    fun setContent(content:String):SmartConnectTipPopWindow{
        binding?.let { binding ->
            binding.tvDesc.text = content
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
