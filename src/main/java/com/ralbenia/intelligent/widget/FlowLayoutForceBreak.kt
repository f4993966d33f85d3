/*
 * Forces a line break in a FlowLayout by appending an invisible, zero-height view after a child.
 */
package com.ralbenia.intelligent.widget

import android.view.View
import android.view.ViewGroup
import com.nex3z.flowlayout.FlowLayout

object FlowLayoutForceBreak {

    /**
     * 向 FlowLayout 中添加 child，并在其后强制换行
     */
    fun addWithBreak(flowLayout: FlowLayout, child: View) {
        flowLayout.addView(child)
        // The break view goes directly after the child, so the next view added starts on a new
        // row.
        flowLayout.addView(createBreakView(flowLayout))
    }

    fun createBreakView(flowLayout: FlowLayout): View {
        return View(flowLayout.context).apply {
            // 必须给足宽度，FlowLayout 会当作一行剩余空间已被占用
            layoutParams = ViewGroup.MarginLayoutParams(Int.MAX_VALUE, 0)
        }
    }
}
