/*
 * Centered XPopup dialog with no dimmed background, a 300 ms animation and no closing on outside
 * taps. Its button only dismisses it.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.Button
import com.base.baseus.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class SetFiledPopWindow(context: Context) : CenterPopupView(context) {

    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_set_failed
    }

    override fun onCreate() {
        super.onCreate()
        // Because of the safe call, a layout without btn simply gets no click handler.
        findViewById<Button>(R.id.btn)?.setOnClickListener { onCloseClick(this, it) }
    }

    companion object {
        private fun onCloseClick(view: SetFiledPopWindow, v: View?) {
            view.dismiss()
        }
    }
}
