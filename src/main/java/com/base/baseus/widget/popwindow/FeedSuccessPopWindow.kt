/*
 * Centered popup with a transparent background that outside taps do not close. Its button calls
 * exitCallback with null and then dismisses the popup, so the caller gets to act before the popup
 * closes.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import com.base.baseus.R
import java.util.function.Consumer
import razerdp.basepopup.BasePopupWindow

class FeedSuccessPopWindow(context: Context, private val exitCallback: Consumer<Any?>) :
    BasePopupWindow(context) {

    companion object {
        private fun onDoneClick(view: FeedSuccessPopWindow, v: View?) {
            view.exitCallback.accept(null)
            view.dismiss()
        }
    }

    private fun onCreateContentView(): View {
        setBackgroundColor(0)
        setOutSideDismiss(false)
        setOutSideTouchable(false)
        setPopupGravity(Gravity.CENTER)
        val view = createPopupById(R.layout.popwindow_feed_back_success)
        view.findViewById<Button>(R.id.btn)?.setOnClickListener {
            onDoneClick(
                this,
                it
            )
        }
        return view
    }

    init {
        setContentView(onCreateContentView())
    }
}
