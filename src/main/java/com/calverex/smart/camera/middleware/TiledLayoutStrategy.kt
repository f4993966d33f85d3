/*
 * Places monitor views without overlap, either stacked top to bottom or spread left to right. In
 * vertical mode each view gets the full viewport width at a 16:9 height and is chained below the
 * previous view. In horizontal mode the width is split evenly and each view is offset by its
 * index. `prepareLayout` does nothing, so `calculateLayout` is simply called once per index, and
 * every result it returns is non-overlay with z-index 0.
 */
package com.calverex.smart.camera.middleware

import android.util.Size
import android.view.View
import android.widget.RelativeLayout
import com.calverex.smart.ipc.yuv.monitor.utils.log.L

class TiledLayoutStrategy(
    private val orientation: Orientation
) : LayoutStrategy {
 
    enum class Orientation { 
        VERTICAL,   // 垂直排列（纵向）
        HORIZONTAL  // 水平排列（横向）
    }
     
    override fun prepareLayout(context: LayoutContext) {
    }
     
    override fun calculateLayout(
        context: LayoutContext,
        index: Int,
        monitorViews: ArrayList<View>
    ): LayoutResult {
        L.d(TAG, "calculateLayout: orientation=$orientation, viewIndex=$index, viewportWidth=${context.viewportWidth}")
        
        return when (orientation) {
            Orientation.VERTICAL -> {
                // Integer division drops the remainder. For example, a width of 1080 gives a
                // height of 607.
                val height = context.viewportWidth * 9 / 16
                val viewSize = Size(context.viewportWidth, height)

                val layoutParams = RelativeLayout.LayoutParams(
                    context.viewportWidth,
                    viewSize.height
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)

                    if (index == 0) {
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    } else {
                        // This needs the previous view to already be in `monitorViews` with its id
                        // set, so views are laid out in index order.
                        addRule(RelativeLayout.BELOW, monitorViews[index - 1].id)
                    }
                }
                
                LayoutResult(
                    Size(context.viewportWidth, viewSize.height),
                    layoutParams,
                    false,
                    0f
                )
            }
            Orientation.HORIZONTAL -> {
                // For example, a width of 1080 with 4 views gives 270 each, with leftMargins of 0,
                // 270, 540 and 810. An empty list would make the divisor zero.
                val viewWidth = context.viewportWidth / monitorViews.size
                
                LayoutResult(Size(viewWidth, context.viewportHeight), RelativeLayout.LayoutParams(
                    viewWidth,
                    context.viewportHeight
                ).apply {
                    // Each view spans the full viewport height and is centred vertically.
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    leftMargin = index * viewWidth
                }, false, 0f)
            }
        }
    }

    companion object {
        private const val TAG = "[IPC][MultiCamera][TiledLayoutStrategy]"
    }

}
