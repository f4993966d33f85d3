/*
 * Bottom-anchored popup that shows a title and a description and slides in from, and out to, the
 * bottom edge. The init block inflates and binds the layout and wires the button. The chained
 * setters that follow therefore write into views that already exist, and each one returns the same
 * popup.
 */
package com.ralbenia.intelligent.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.base.module_common.extension.setTimerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowCommonBottomBinding
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

class CommonBottomPopWindow(context: Context): BasePopupWindow(context) {
    /**
     * Assigned in createContentView. The setters use safe calls, so they do nothing if it is null.
     */
    private var binding: PopwindowCommonBottomBinding? = null

    private fun createContentView(): View {
        val view = createPopupById(R.layout.popwindow_common_bottom)
        binding=PopwindowCommonBottomBinding.bind(view)
        setPopupGravity(Gravity.BOTTOM)
        bindClickListeners()
        return view
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context,R.anim.slide_in_bottom)
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(context,R.anim.slide_out_bottom)
    }
    private fun bindClickListeners() {
        // The only wired button is tvConfirm, and clicking it just dismisses the popup.
        binding?.tvConfirm?.setTimerClick { onCancelClicked(it) }
    }

    private fun onCancelClicked(tvCancel: RoundTextView) {
        dismiss()
    }

    fun setTitle(title:String): CommonBottomPopWindow {
        binding?.tvTitle?.text=title
        return this
    }

    fun setContent(content:String): CommonBottomPopWindow {
        binding?.tvDesc?.text=content
        return this
    }

    /**
     * Resolves the string through context.getString and then delegates to setTitle. setContentRes
     * does the same for the description.
     */
    fun setTitleRes(titleRid:Int): CommonBottomPopWindow {
        val title=context.getString(titleRid)
        return setTitle(title)
    }

    fun setContentRes(contentRid:Int): CommonBottomPopWindow {
        val content=context.getString(contentRid)
        return setContent(content)
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Must stay after binding's "= null" initializer, or that initializer would run later and
     * clear the binding created here.
     */
    init {
        setContentView(createContentView())
    }
}
