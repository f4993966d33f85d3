/*
 * Shows a two-choice exit popup, with logout reported as 0 and close app as 1, plus cancel and
 * background taps that only dismiss. The listener is not a constructor argument; it is set later
 * through setOnChooseListener. The click handlers read it only when tapped, so setting it any time
 * before a tap works. The last init block inflates popwindow_choose_exit, wires the handlers and
 * sets the result as content. Show and dismiss slide the popup in from the bottom and out to the
 * bottom.
 */
package com.base.module_common.widget

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.R
import com.base.module_common.extension.setTriggerClick
import razerdp.basepopup.BasePopupWindow

class ChooseTwoPopWindow protected constructor(context: Context) : BasePopupWindow(context) {
    private var listener: OnChooseListener? = null
    /**
     * Declared above the init block, so its null initializer runs before onCreateContentView
     * assigns the view.
     */
    private var rootView: ConstraintLayout? = null

    fun setOnChooseListener(listener: OnChooseListener?) {
        // Replacing or clearing the listener affects only taps made afterwards.
        this.listener = listener
    }

    /**
     * Only the two option views notify the listener, always before dismiss(). With no listener set,
     * those taps still call dismiss().
     */
    private fun onCreateContentView(): View {
        // Inflates through BasePopupWindow; every view lookup below searches this tree.
        val v: View = createPopupById(R.layout.popwindow_choose_exit)
        rootView = v.findViewById(R.id.root_view)

        v.findViewById<View>(R.id.tv_logout).setTriggerClick {
            listener?.onChoose(0) // 0 = logout
            dismiss()
        }

        v.findViewById<View>(R.id.tv_close_app).setTriggerClick {
            listener?.onChoose(1) // 1 = close app
            dismiss()
        }

        v.findViewById<View>(R.id.tv_cancel).setTriggerClick {
            dismiss() // cancel = do nothing
        }

        rootView?.setTriggerClick {
            dismiss() // cancel = do nothing
        }

        return v;
    }

    /**
     * Loads a new Animation from the application context each time it is called.
     */
    override fun onCreateDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(BaseApplication.appContext, R.anim.slide_out_bottom)
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(BaseApplication.appContext, R.anim.slide_in_bottom)
    }

    /**
     * Indexes: 0 is logout and 1 is close app; cancel reports nothing.
     */
    interface OnChooseListener {
        fun onChoose(index: Int) // 0,1
    }

    /**
     * Declared last so that the rootView field initializer has already run when the view is
     * assigned.
     */
    init {
        setContentView(onCreateContentView())
    }
}
