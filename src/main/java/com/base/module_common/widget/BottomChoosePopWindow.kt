/*
 * Shows a popup offering three text choices and a cancel button, and reports the chosen index to
 * an OnChooseListener. The constructor stores the listener in the first init block. The last init
 * block then inflates the layout, looks up the item views and attaches click handlers, and sets
 * that view as content. Because Kotlin runs property initializers and init blocks in declaration
 * order, the view fields' null initializers run before the view lookup fills them. Item labels can
 * be replaced afterwards through setItemTexts. Show and dismiss use slide-in and slide-out
 * animations from the bottom.
 */
package com.base.module_common.widget

import android.app.Activity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.R
import com.base.module_common.extension.setTriggerClick
import razerdp.basepopup.BasePopupWindow

class BottomChoosePopWindow(context: Activity?, listener: OnChooseListener?) :
    BasePopupWindow(context) {

    /**
     * Assigned in onCreateContentView; declaring these fields above the last init block keeps
     * their null initializers from erasing the found views.
     */
    private var rootView: ConstraintLayout? = null
    private var item1View: TextView? = null
    private var item2View: TextView? = null
    private var item3View: TextView? = null
    private var cancelView: TextView? = null
    private var listener: OnChooseListener? = null

    init {
        // The click handlers read this field when clicked, not when they are created.
        this@BottomChoosePopWindow.listener = listener
    }

    // 设置 item 内容
    fun setItemTexts(item1: String, item2: String, item3: String) {
        // The views are found during construction, so after the constructor returns, these writes
        // reach the layout.
        item1View?.text = item1
        item2View?.text = item2
        item3View?.text = item3
    }

    private fun onCreateContentView(): View {
        // Inflates popwindow_bottom_choose through BasePopupWindow; the views below are looked up
        // in this inflated tree.
        val v = createPopupById(R.layout.popwindow_bottom_choose)

        item1View = v.findViewById(R.id.rt_item1)
        item2View = v.findViewById(R.id.rt_item2)
        item3View = v.findViewById(R.id.rt_item3)
        cancelView = v.findViewById(R.id.tv_cancel)
        rootView = v.findViewById(R.id.root_view)

        // rt_item1, rt_item2 and rt_item3 report indexes 0, 1 and 2. The listener is called before
        // dismiss().
        v.findViewById<View>(R.id.rt_item1).setTriggerClick {
            listener?.onChoose(0)
            dismiss()
        }

        v.findViewById<View>(R.id.rt_item2).setTriggerClick {
            listener?.onChoose(1)
            dismiss()
        }
        v.findViewById<View>(R.id.rt_item3).setTriggerClick {
            listener?.onChoose(2)
            dismiss()
        }
        // Cancel and taps on root_view call only dismiss(); the listener is not notified.
        v.findViewById<View>(R.id.tv_cancel).setTriggerClick {
            dismiss()
        }

        rootView?.setTriggerClick {
            dismiss()
        }
        return v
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
     * Called on the main thread from a click, before the popup starts dismissing.
     */
    interface OnChooseListener {
        fun onChoose(index: Int) // 0,1,2
    }

    /**
     * Declared last so that every field initializer above has already run when the views are
     * assigned.
     */
    init {
        setContentView(onCreateContentView())
    }
}
