package com.calverex.smart.camera.middleware

import android.util.Size
import android.view.View
import android.widget.RelativeLayout
import com.calverex.smart.ipc.yuv.monitor.utils.log.L

/**
 * Picture-in-Picture (PiP) layout strategy for multi-camera video display.
 *
 * Supports two view types:
 * - [ViewType.MAIN]: Primary camera with 16:9 aspect ratio-based layout
 * - [ViewType.FLOATING]: Picture-in-Picture overlay anchored to the top-right corner
 *
 * Layout modes:
 * - Portrait: Main views side-by-side at full or divided width
 * - Landscape: Horizontally arranged, vertically centered main views
 *
 * @property viewType The type of view this strategy handles
 * @property mainViewCount Total number of main views for dynamic width calculation
 * @property floatingViewCount Total number of floating views for spacing calculation
 */
class PiPLayoutStrategy(
    private val viewType: ViewType = ViewType.MAIN,
    private val mainViewCount: Int = 1,
    private val floatingViewCount: Int = 1
) : LayoutStrategy {

    enum class ViewType {
        MAIN,
        FLOATING
    }

    override fun prepareLayout(context: LayoutContext) {
        // No preparation needed for PiP layout
    }

    override fun calculateLayout(
        context: LayoutContext,
        viewIndex: Int,
        views: ArrayList<View>
    ): LayoutResult {
        L.d(TAG, "calculateLayout: viewType=$viewType, viewIndex=$viewIndex, " +
                "mainViewCount=$mainViewCount, floatingViewCount=$floatingViewCount, " +
                "isLandscape=${context.isLandscape}")

        return when (viewType) {
            ViewType.MAIN -> {
                if (context.isLandscape) {
                    buildLandscapeMainLayout(context, viewIndex, views)
                } else {
                    buildPortraitMainLayout(context, viewIndex, views)
                }
            }
            ViewType.FLOATING -> {
                buildFloatingLayout(context, viewIndex, views)
            }
        }
    }

    /**
     * Build layout for floating (PiP) views.
     * Supports multiple floating views by placing them side-by-side from the top-right corner.
     */
    private fun buildFloatingLayout(
        context: LayoutContext,
        viewIndex: Int,
        views: ArrayList<View>
    ): LayoutResult {
        // Floating width is a fixed fraction of viewport width, and height is 16:9 of that
        // truncated width. In portrait, 1080 gives 313 x 176. In landscape, 2400 gives 408 x 229.
        val params = if (context.isLandscape) {
            Size(
                (context.viewportWidth * 0.1701603f).toInt(),
                ((context.viewportWidth * 0.1701603f).toInt() * 9 / 16)
            )
        } else {
            Size(
                (context.viewportWidth * 0.29066667f).toInt(),
                ((context.viewportWidth * (0.29066667f)).toInt() * 9 / 16)
            )
        }
        // A 16 dp margin is 48 px at density 3.
        val margin = (16 * context.density).toInt()
        val layoutParams = RelativeLayout.LayoutParams(
            params.width,
            params.height
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            topMargin = margin
            // Floating views sit edge to edge from the top-right corner, and the last index sits
            // at the corner. With 2 views of width w, view 0 gets margin + w and view 1 gets
            // margin. The margin goes negative if viewIndex >= floatingViewCount.
            rightMargin = margin + (floatingViewCount - viewIndex - 1) * params.width
        }

        return LayoutResult(
            size = Size(params.width, params.height),
            layoutParams = layoutParams,
            isOverlay = true,
            zIndex = 10f
        )
    }

    /**
     * Build layout for main views in landscape mode.
     * Views are arranged horizontally side-by-side.
     */
    private fun buildLandscapeMainLayout(
        context: LayoutContext,
        viewIndex: Int,
        views: ArrayList<View>
    ): LayoutResult {
        // Calculate width: divide available width equally among main views
        val targetWidth = if (mainViewCount > 1) {
            // Each main view gets an equal share of width, with height at 16:9 of that share. 2400
            // / 2 gives 1200 x 675.
            context.viewportWidth / mainViewCount
        } else {
            // Single view: use aspect ratio-based width
            val defaultWidth = context.viewportHeight * 16 / 9
            Size(defaultWidth, context.viewportHeight).width
        }

        // Height of the viewport, used for a single view
        val targetHeight = context.viewportHeight

        // Recalculate final size based on aspect ratio if multiple views
        val finalSize = if (mainViewCount > 1) {
            val widthBasedHeight = targetWidth * 9 / 16
            Size(targetWidth, widthBasedHeight)
        } else {
            val heightBasedWidth = targetHeight * 16 / 9
            Size(heightBasedWidth, targetHeight)
        }

        val params = RelativeLayout.LayoutParams(finalSize.width, finalSize.height).apply {
            if (mainViewCount > 1) {
                // Vertically centered
                addRule(RelativeLayout.CENTER_VERTICAL)

                // Horizontal arrangement
                if (viewIndex == 0) {
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                } else {
                    // Views chain left to right in list order. The previous view needs an id for
                    // RIGHT_OF to resolve.
                    val prevView = views[viewIndex - 1]
                    addRule(RelativeLayout.RIGHT_OF, prevView.id)
                }
            } else {
                // Single view: center both vertically and horizontally
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }

        return LayoutResult(size = finalSize, layoutParams = params, isOverlay = false, zIndex = 0f)
    }

    /**
     * Build layout for main views in portrait mode.
     * Multiple views are arranged side-by-side, each taking an equal share of the width.
     */
    private fun buildPortraitMainLayout(
        context: LayoutContext,
        viewIndex: Int,
        views: ArrayList<View>
    ): LayoutResult {
        // Calculate width: divide available width equally among main views
        val targetWidth = if (mainViewCount > 1) {
            context.viewportWidth / mainViewCount
        } else {
            context.viewportWidth
        }

        // Height follows the 16:9 aspect ratio
        val widthBasedHeight = targetWidth * 9 / 16
        val finalSize = Size(targetWidth, widthBasedHeight)

        val params = RelativeLayout.LayoutParams(finalSize.width, finalSize.height).apply {
            // A single portrait view gets no rules, so RelativeLayout puts it at the top-left.
            if (mainViewCount > 1) {
                // Horizontal arrangement
                if (viewIndex == 0) {
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                } else {
                    val prevView = views[viewIndex - 1]
                    addRule(RelativeLayout.RIGHT_OF, prevView.id)
                }
            }
        }

        return LayoutResult(size = finalSize, layoutParams = params, isOverlay = false, zIndex = 0f)
    }

    companion object {
        private const val TAG = "[IPC][MultiCamera][PiPLayoutStrategy]"
    }
}
