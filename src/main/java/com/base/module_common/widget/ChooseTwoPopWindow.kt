package com.base.module_common.widget

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.R
import com.base.module_common.extension.setTriggerClick
import razerdp.basepopup.BasePopupWindow

class ChooseTwoPopWindow protected constructor() : BasePopupWindow(null, 0, 0, 0) {
    private var listener: OnChooseListener? = null
    private var rootView: ConstraintLayout? = null

    /**
     * Only the two option views notify the listener, always before i(). With no listener set,
     * those taps still call i().
     */
    override fun J(): View {
        val v: View = h(R.layout.popwindow_choose_exit)
        rootView = v.findViewById(R.id.root_view)

        // The index values here must match what OnChooseListener implementations expect: 0 for
        // logout, 1 for closing the app.
        v.findViewById<View>(R.id.tv_logout).setTriggerClick {
            listener?.onChoose(0) // 0 = logout
            i()
        }

        v.findViewById<View>(R.id.tv_close_app).setTriggerClick {
            listener?.onChoose(1) // 1 = close app
            i()
        }

        v.findViewById<View>(R.id.tv_cancel).setTriggerClick {
            i() // cancel = do nothing
        }

        rootView?.setTriggerClick {
            i() // cancel = do nothing
        }

        return v;
    }

    override fun K(): Animation {
        return AnimationUtils.loadAnimation(BaseApplication.appContext, R.anim.slide_out_bottom)
    }

    override fun O(): Animation {
        return AnimationUtils.loadAnimation(BaseApplication.appContext, R.anim.slide_in_bottom)
    }

    interface OnChooseListener {
        fun onChoose(index: Int) // 0,1
    }
}
