package com.calverex.smart.camera.middleware

import android.util.Size
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSONArray
import com.calverex.smart.camera.middleware.widget.ThingMultiCameraBean
import com.calverex.smart.ipc.yuv.monitor.utils.log.L

/**
 * Triple camera layout strategy with dynamic alignment and grouping.
 *
 * Features:
 * - Groups are read from align_info: one single group and one double group
 * - The single camera is always placed on top, the double cameras side-by-side below,
 *   regardless of the group order in the JSON configuration
 * - Falls back to a stacked layout when the configuration cannot be used
 */
class TripleTiledLayoutStrategy : LayoutStrategy {

    override fun prepareLayout(context: LayoutContext) {
        // No preparation needed for tiled layout
    }

    override fun calculateLayout(
        context: LayoutContext,
        viewIndex: Int,
        views: ArrayList<View>
    ): LayoutResult {
        // Ensure we have exactly 3 views
        if (views.size != 3) {
            L.w(TAG, "TripleTiledLayoutStrategy requires exactly 3 views, got ${views.size}")
            // Every fallback path stacks the views vertically, so a bad configuration still shows
            // all cameras.
            return buildFallbackLayout(context, viewIndex, views)
        }

        val splitInfo = context.videoSplitInfo
        val alignInfo = splitInfo?.align_info
        if (alignInfo == null) {
            L.w(TAG, "No align_info found, using fallback layout")
            return buildFallbackLayout(context, viewIndex, views)
        }

        val alignGroup = alignInfo.align_group
        if (alignGroup == null) {
            L.w(TAG, "align_group is null, using fallback layout")
            return buildFallbackLayout(context, viewIndex, views)
        }

        // Any exception from JSON access or from `monitors[viewIndex]` leads to the stacked
        // fallback instead of failing the layout pass.
        try {
            val groups = parseAlignGroups(alignGroup)
            if (groups.isEmpty()) {
                L.w(TAG, "No valid groups found in align_group, using fallback layout")
                return buildFallbackLayout(context, viewIndex, views)
            }

            // Groups hold lens indices, not view indices. The view index is mapped through
            // `monitors` before the search.
            val (groupIndex, positionInGroup) = findGroupOfView(viewIndex, groups, context.monitors)
            if (groupIndex == -1) {
                L.w(TAG, "View index $viewIndex not found in any group, using fallback layout")
                return buildFallbackLayout(context, viewIndex, views)
            }

            // Create mapping: actual group position -> layout position
            // Layout position: 0 = top (render first), 1 = bottom (render after)
            val group = groups[groupIndex]
            // The row depends on group size, not on JSON order. Groups [[2,3],[1]] still put lens
            // 1 on top.
            val groupLayoutPosition = calculateLayoutPosition(groupIndex, groups)

            L.i(TAG, "View[$viewIndex] belongs to group[$groupIndex] at position $positionInGroup, group size: ${group.size}, layout position: $groupLayoutPosition")

            // Build layout based on group size and layout position
            return when (group.size) {
                // This returns the layout for one view only. The caller runs this once per view,
                // so each view finds its own group.
                1 -> buildSingleLayout(context, viewIndex, views, groupLayoutPosition, groups)
                2 -> buildDoubleLayout(context, viewIndex, views, group, groupLayoutPosition, positionInGroup, groups)
                else -> {
                    L.w(TAG, "Unsupported group size: ${group.size}, using fallback layout")
                    buildFallbackLayout(context, viewIndex, views)
                }
            }
        } catch (e: Exception) {
            L.e(TAG, "Error in dynamic layout calculation: ${e.message}")
            return buildFallbackLayout(context, viewIndex, views)
        }
    }

    /**
     * Parses align_group JSON into a list of groups.
     * Each group is a list of lens indices; empty groups are skipped.
     */
    private fun parseAlignGroups(alignGroup: JSONArray): List<List<Int>> {
        val groups = ArrayList<List<Int>>()

        for (groupIndex in 0 until alignGroup.size) {
            // Empty inner arrays are dropped here. Group indices therefore count only the
            // non-empty groups.
            val groupElement = alignGroup.getJSONArray(groupIndex)
            val lensIndices = ArrayList<Int>()
            for (lensPosition in 0 until groupElement.size) {
                lensIndices.add(groupElement.getIntValue(lensPosition))
            }
            if (lensIndices.isNotEmpty()) {
                groups.add(lensIndices)
            }
        }

        L.i(TAG, "Parsed groups: ${groups.joinToString(", ") { it.toString() }}")
        return groups
    }

    /**
     * Finds which group a given view index belongs to and its position within that group.
     * 
     * @param viewIndex The index of the view to find
     * @param groups The parsed alignment groups
     * @param monitors The monitor list for converting viewIndex to lensIndex
     * @return Pair of (groupIndex, positionInGroup). Returns (-1, -1) if not found.
     */
    private fun findGroupOfView(
        viewIndex: Int,
        groups: List<List<Int>>,
        monitors: List<ThingMultiCameraBean>
    ): Pair<Int, Int> {
        // Convert viewIndex to lensIndex to search in groups
        val lensIndex = monitors[viewIndex].index

        // The first group containing the lens wins. If a lens is listed again in a later group,
        // that entry is ignored.
        groups.forEachIndexed { groupIndex, group ->
            val positionInGroup = group.indexOf(lensIndex)
            if (positionInGroup != -1) {
                return Pair(groupIndex, positionInGroup)
            }
        }
        return Pair(-1, -1)
    }

    /**
     * Calculates the layout position for a group based on its type.
     * 
     * Layout position meaning:
     * - 0: Top (render first in RelativeLayout, appears at top)
     * - 1: Bottom (render after top, appears below)
     * 
     * Logic: Double groups always at bottom (layoutPosition=1), single groups at top (layoutPosition=0)
     * This ensures consistent visual hierarchy: double cameras below single camera.
     * 
     * @param groupIndex The group index from JSON
     * @param groups All groups
     * @return Layout position: 0 (top) or 1 (bottom), or the group index for other configurations
     */
    private fun calculateLayoutPosition(groupIndex: Int, groups: List<List<Int>>): Int {
        // Only the first double group and the first single group get fixed rows. With groups
        // [[0],[1],[2]], group 0 gets row 0, while groups 1 and 2 keep rows 1 and 2 from their own
        // indices.
        val doubleGroupIndex = groups.indexOfFirst { it.size == 2 }
        val singleGroupIndex = groups.indexOfFirst { it.size == 1 }

        L.i(TAG, "calculateLayoutPosition: groups=$groups, groupIndex=$groupIndex, doubleGroupIndex=$doubleGroupIndex, singleGroupIndex=$singleGroupIndex")

        // The double branch is tested first. A missing group has index -1, which never matches a
        // real groupIndex, so it falls through.
        return when (groupIndex) {
            doubleGroupIndex -> {
                L.i(TAG, "Group $groupIndex is double group, placing at row 1 (bottom)")
                1  // Double groups at bottom (regardless of JSON order)
            }
            singleGroupIndex -> {
                L.i(TAG, "Group $groupIndex is single group, placing at row 0 (top)")
                0  // Single groups at top (regardless of JSON order)
            }
            else -> {
                L.w(TAG, "Unexpected group configuration, using default position: $groupIndex")
                groupIndex  // Fallback to original order
            }
        }
    }

    /**
     * Builds layout for single view (1 camera).
     * 
     * Layout rules:
     * - Full width, aspect ratio 16:9
     * - Top-aligned at specified row
     * 
     * Diagram (position=0, top):
     * ```
     * ┌────────┐
     * │   A    │ ← position 0
     * └────────┘
     * ┌────────┬────────┐
     * │   B    │   C    │
     * └────────┴────────┘
     * ```
     * 
     * @param context Layout context
     * @param viewIndex Current view index
     * @param views All views
     * @param row Row position (0 = top)
     * @param groups All groups for alignment calculation
     */
    private fun buildSingleLayout(
        context: LayoutContext,
        viewIndex: Int,
        views: ArrayList<View>,
        row: Int,
        groups: List<List<Int>>
    ): LayoutResult {
        val width = context.viewportWidth
        // The height is 16:9 of the full width, truncated. A 1080 px width gives 607.
        val height = (width * (9f / 16f)).toInt()
        val size = Size(width, height)

        val params = RelativeLayout.LayoutParams(width, height).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            // A single group normally gets row 0. The else branch is reached only through the
            // fallback row in calculateLayoutPosition.
            if (row == 0) {
                // Top row
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            } else {
                // Below a specific group
                val groupView = findViewAboveGroup(row, views, context.monitors, groups)
                if (groupView != null) {
                    addRule(RelativeLayout.BELOW, groupView.id)
                } else {
                    // Fallback: align to parent top
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
            }
        }

        L.i(TAG, "Single view[$viewIndex] layout: width=$width, height=$height, row=$row")
        return LayoutResult(size = size, layoutParams = params, isOverlay = false, zIndex = 0f)
    }

    /**
     * Builds layout for double view (1 + 1 camera).
     * 
     * Layout rules:
     * - Two views side-by-side
     * - Each takes half width, height follows 16:9 of the full width
     * - Placed at the top or below the single camera view
     * 
     * @param context Layout context
     * @param viewIndex Current view index
     * @param views All views
     * @param group The double group (2 lenses)
     * @param row Row position of the group
     * @param position Position of current view in group (0 or 1)
     * @param groups All groups for alignment calculation
     */
    private fun buildDoubleLayout(
        context: LayoutContext,
        viewIndex: Int,
        views: ArrayList<View>,
        group: List<Int>,
        row: Int,
        position: Int,
        groups: List<List<Int>>
    ): LayoutResult {
        // Each half keeps the full-width row height, so both rows are equally tall. A 1080 px
        // width gives two 540 x 607 cells.
        val width = context.viewportWidth / 2
        val groupHeight = (context.viewportWidth * (9f / 16f)).toInt()  // 16:9 aspect ratio
        val size = Size(width, groupHeight)

        val params = RelativeLayout.LayoutParams(width, groupHeight).apply {
            // Vertical positioning
            if (row == 0) {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            } else {
                // Row 1 is placed below the single camera's view. BELOW works only if that view
                // already has an id.
                val groupView = findViewAboveGroup(row, views, context.monitors, groups)
                if (groupView != null) {
                    addRule(RelativeLayout.BELOW, groupView.id)
                } else {
                    // Fallback: align to parent top
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
            }

            // Horizontal positioning
            when (position) {
                0 -> {
                    // Left side
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    L.i(TAG, "Double view[$viewIndex] - Left layout: width=$width, height=${size.height}, groupHeight=$groupHeight, row=$row")
                }
                1 -> {
                    // Right side - placed to the right of the view showing the previous lens in the group
                    val currentLensIndex = context.monitors[viewIndex].index
                    // Normally this equals `position`. Position 1 always has a previous lens in
                    // the group.
                    val currentIndexInGroup = group.indexOf(currentLensIndex)

                    var targetViewIndex = -1
                    if (currentIndexInGroup > 0) {
                        val targetLensIndex = group[currentIndexInGroup - 1]
                        // Find the viewIndex that corresponds to this lensIndex
                        targetViewIndex = context.monitors.indexOfFirst { it.index == targetLensIndex }
                    }

                    if (targetViewIndex != -1) {
                        val targetView = views[targetViewIndex]
                        addRule(RelativeLayout.RIGHT_OF, targetView.id)
                    } else {
                        // Fallback: align to parent left
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }

                    L.i(TAG, "Double view[$viewIndex] - Right layout: width=$width, height=${size.height}, groupHeight=$groupHeight, row=$row")
                }
                else -> {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    L.w(TAG, "Invalid position in group for view[$viewIndex]: $position")
                }
            }
        }

        return LayoutResult(size = size, layoutParams = params, isOverlay = false, zIndex = 0f)
    }

    /**
     * Finds the view that should be rendered above the current row/group.
     * 
     * @param row The row we want to position below
     * @param views All views
     * @param monitors All monitors
     * @param groups All groups
     * @return The view to align below, or null if not found
     */
    private fun findViewAboveGroup(
        row: Int,
        views: ArrayList<View>,
        monitors: List<ThingMultiCameraBean>,
        groups: List<List<Int>>
    ): View? {
        // Row 0 has nothing above it, so callers must pin it to the parent top.
        if (row <= 0) return null

        // Rows beyond 1 come only from the fallback row (the group index), so they sit below the
        // group just before them.
        if (row > 1 && row - 1 < groups.size) {
            val previousLensIndex = groups[row - 1].first()
            val previousViewIndex = monitors.indexOfFirst { it.index == previousLensIndex }
            if (previousViewIndex in views.indices) return views[previousViewIndex]
        }

        // Find the single group (there's only one in triple layout)
        val singleGroup = groups.firstOrNull { it.size == 1 }
        if (singleGroup == null) {
            L.w(TAG, "findViewAboveGroup: No single group found, fallback to first view")
            // Without a single group, rows below are anchored under the first view in the list.
            return views.firstOrNull()
        }

        // Get the lens index of the single camera
        val singleLensIndex = singleGroup.first()

        // Find the viewIndex that corresponds to this lensIndex
        val viewIndex = monitors.indexOfFirst { it.index == singleLensIndex }
        // `monitors` can be longer than `views`, so the index is checked against `views` before
        // use.
        if (viewIndex == -1 || viewIndex >= views.size) {
            L.w(TAG, "findViewAboveGroup: Could not find view for single lens index $singleLensIndex, fallback to first view")
            return views.firstOrNull()
        }

        L.i(TAG, "findViewAboveGroup: Found single lens view at viewIndex=$viewIndex (lensIndex=$singleLensIndex)")
        return views[viewIndex]
    }

    /**
     * Builds fallback layout for error cases.
     * Stacks the views vertically in their original order with a 16:9 aspect ratio.
     */
    private fun buildFallbackLayout(
        context: LayoutContext,
        viewIndex: Int,
        views: ArrayList<View>
    ): LayoutResult {
        val width = context.viewportWidth
        // Integer math truncates. A 1080 px width gives 1080 * 9 / 16 = 607.
        val height = width * 9 / 16
        val size = Size(width, height)

        val params = RelativeLayout.LayoutParams(context.viewportWidth, size.height).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            // Each view chains below the previous one in list order. The previous view needs an id
            // for BELOW to resolve.
            if (viewIndex == 0) {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            } else {
                addRule(RelativeLayout.BELOW, views[viewIndex - 1].id)
            }
        }

        L.i(TAG, "Fallback layout for view[$viewIndex]: width=${context.viewportWidth}, height=${size.height}")
        return LayoutResult(size = size, layoutParams = params, isOverlay = false, zIndex = 0f)
    }

    companion object {
        private const val TAG = "[IPC][MultiCamera][TripleTiledLayoutStrategy]"
    }
}
