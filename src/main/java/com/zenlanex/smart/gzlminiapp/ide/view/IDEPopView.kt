/*
 * Small status badge for IDE debugging, inflated from ide_pop_view into this FrameLayout.
 * updateStatus colours a status dot and sets a status text for each of the two MQTTConnectStatus
 * values. setLayout positions the view directly with layout() and records the bounds, so
 * restorePosition can reapply them after a normal layout pass has moved the view. The layout and
 * draw overrides only log before or after calling the superclass.
 */
package com.zenlanex.smart.gzlminiapp.ide.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog

class IDEPopView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor (context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    private fun initView() {
        // attachToRoot true adds the inflated children directly to this view; every constructor
        // calls this so updateStatus can find the status views.
        LayoutInflater.from(context).inflate(R.layout.ide_pop_view, this, true)
    }


    fun updateStatus(status: MQTTConnectStatus) {
        // Connected shows a green dot and unconnected a red one, each with its matching string
        // resource.
        when (status) {
            MQTTConnectStatus.connected -> {
                val statusView: View = findViewById(R.id.ide_status_point)
                statusView.setBackgroundColor(Color.GREEN)
                val statusText: TextView = findViewById(R.id.ide_tv_status)
                statusText.text = context.getString(R.string.ide_miniapp_connected)
            }
            MQTTConnectStatus.unconected -> {
                val statusView: View = findViewById(R.id.ide_status_point)
                statusView.setBackgroundColor(Color.RED)
                val statusText: TextView = findViewById(R.id.ide_tv_status)
                statusText.text = context.getString(R.string.ide_miniapp_unconnected)
            }
        }

    }

    /**
     * Saved bounds from setLayout; all null until its first call, and restorePosition needs all
     * four set.
     */
    var l: Int? = null
    var t: Int? = null
    var r: Int? = null
    var b: Int? = null

    fun setLayout(l: Int, t: Int, r: Int, b: Int) {
        // Calling layout directly skips measure and LayoutParams, so the parent's next layout pass
        // can overwrite the position; the saved copy below allows undoing that.
        super.layout(l, t, r, b)
        this.l = l
        this.t = t
        this.r = r
        this.b = b
    }

    /**
     * Returns false until setLayout has run, which tells the caller to compute an initial position
     * instead.
     */
    fun restorePosition(): Boolean {
        if (l != null && t != null && r != null && b != null)
        {
            super.layout(l!!, t!! , r!!,  b!! )
            return true
        }
        return false

    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {

        super.updateViewLayout(view, params)
        GZLLog.w("IDEPopView", "updateViewLayout")
    }

    override fun requestLayout() {

        super.requestLayout()
        GZLLog.w("IDEPopView", "requestLayout")
    }

    override fun invalidate() {
        super.invalidate()
        GZLLog.w("IDEPopView", "invalidate")
    }


    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        GZLLog.w("IDEPopView", "onLayout")
    }

    public override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)
        GZLLog.w("IDEPopView", "onDraw")
    }


}
