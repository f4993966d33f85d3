/*
 * After a layout pass, sizes the RecyclerView to show all items. It multiplies the first child's
 * height by the number of rows.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.ralbenia.intelligent.view.activity.headphones.bean.AIData
import kotlin.math.ceil

class LayoutHeightListener(
    private val view: RecyclerView,
    private val list: ArrayList<AIData>,
    private val activity: EarPodNewActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener is removed first so it runs only once. Otherwise the height change below
        // would lay out again and re-enter. With no children, the height is never set.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        if (view.getChildCount() > 0) {
            val itemHeight: Int = view.getChildAt(0).getHeight()
            // Rows round up: 7 items in 4 columns gives ceil(1.75) = 2, so 100-pixel items give
            // 2*100+15 = 215.
            val rows: Int = ceil(list.size.toDouble() / EarPodNewActivity.getColumnCount(activity))
                .toInt()
            val totalHeight = itemHeight * rows + 15
            val params = view.getLayoutParams()
            params.height = totalHeight
            view.setLayoutParams(params)
        }
    }
}
