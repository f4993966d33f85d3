/*
 * Watches the window's layout passes and rebuilds the list's grid when the window width calls for
 * a different column count. onGlobalLayout only reacts to a change in decor view width, and it
 * only schedules work. The delayed runner does the swap outside layout. It re-checks the span
 * against the latest stored width before installing a new GridLayoutManager2 with a SpanResolver.
 */
package com.calverex.smart.device.list.adapter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.dp
import com.calverex.smart.device.list.api.util.GridUtil
import com.calverex.smart.theme.ThingTheme

internal class LayoutObserver(
    private val context: Activity,
    private val recyclerView: RecyclerView
) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Last decor view width seen. It starts at 0, so the first layout with a nonzero width counts
     * as a change.
     */
    private var lastWidth = 0

    /**
     * P3 dimension
     */
    val p3 = ThingTheme.getDimen("P3").dp

    /**
     * P4 dimension
     */
    val p4 = ThingTheme.getDimen("P4").dp

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private fun scheduleNextUpdate() {
        // Posting after 100 ms keeps the layout manager swap out of the layout pass that triggered
        // it.
        handler.postDelayed(runner, 100)
    }

    override fun onGlobalLayout() {
        try {
            val w = context.window.decorView.width
            if (lastWidth != w) {
                lastWidth = w
                val span = GridUtil.getSpanCount(context, true, null, w, p3, p4)
                L.d("HomeSpan2", "width:$lastWidth => $span")
                // A layout manager that is not a GridLayoutManager throws here and ends up in the
                // catch below.
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val manager = layoutManager
                if (manager.spanCount != span) {
                    L.d("HomeSpan2", "span changed from:${layoutManager.spanCount} to $span, schedule update")
                    scheduleNextUpdate()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val runner = Runnable {
        // The layout manager must not be replaced mid-layout, so the runner retries every 100 ms
        // until the pass ends.
        if (recyclerView.isInLayout) {
            L.d("HomeSpan2", "still in layout,schedule next update")
            scheduleNextUpdate()
            return@Runnable
        }
        // Recomputed from lastWidth because the width may have changed again since this run was
        // scheduled.
        val span = GridUtil.getSpanCount(context, true, null, lastWidth, p3, p4)
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        if (layoutManager.spanCount == span) {
            return@Runnable
        }
        L.d("HomeSpan2", "change rv grid span count")
        // A fresh pool stops holders recycled under the old grid from being reused by the new one.
        recyclerView.setRecycledViewPool(RecyclerView.RecycledViewPool())
        val newLayoutManager = GridLayoutManager2(context, span)
        // The lookup is built against the new manager, so span sizes follow the new column count.
        newLayoutManager.spanSizeLookup = SpanResolver(recyclerView, newLayoutManager)
        recyclerView.layoutManager = newLayoutManager
    }
}
