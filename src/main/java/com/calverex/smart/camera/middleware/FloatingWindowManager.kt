package com.calverex.smart.camera.middleware

import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.calverex.smart.camera.ipccamerasdk.monitor.Monitor
import com.calverex.smart.camera.middleware.widget.ThingMultiCameraBean
import com.calverex.smart.ipc.yuv.monitor.utils.log.L
import kotlin.math.hypot

/**
 * Floating Window Manager
 * Handles floating window UI, drag, snap to corner, shrink/expand
 */
class FloatingWindowManager(val callback: FloatingCallback) : FloatingWindowCallback {

  val closeButtonController: CloseButtonManager

  val arrowIndicator: ArrowButtonManager

  // Listeners

  val snapCalculator: FloatingWindowTouchHandler
  var floatingBeans: List<ThingMultiCameraBean> = emptyList()

  // UI references
  var contentView: RelativeLayout? = null

  // State
  var effectiveHeight: Int = 0
  var corner: Corner? = null

  // Pending runnables for delayed execution
  var pendingRunnable: Runnable? = null

  init {
    this.closeButtonController = CloseButtonManager(::handleCloseClicked)
    this.arrowIndicator = ArrowButtonManager(::handleArrowClicked)
    // Passes this manager so drag start, movement, snap and clicks come back through
    // FloatingWindowCallback.
    this.snapCalculator = FloatingWindowTouchHandler(this)
  }

  /**
   * Attach floating windows to the content view
   * @param expectedWidth The expected width of the content view
   * @param containerHeight The height of the container
   * @param contentView The parent RelativeLayout
   * @param floatList The list of beans to float
   */
  fun attachFloatingWindows(
    expectedWidth: Int,
    containerHeight: Int,
    contentView: RelativeLayout,
    floatList: ArrayList<ThingMultiCameraBean>
  ) {
    this.contentView = contentView
    this.effectiveHeight = containerHeight

    // Handle empty floatList - don't set up any floating windows
    if (floatList.isEmpty()) {
      floatingBeans = emptyList()
      return
    }

    // Setup touch listeners for floating windows
    floatingBeans.forEach { bean ->
      bean.monitorViewProxy.view.setOnTouchListener { v, event ->
        if(v is Monitor) {
          v.onTouch(v, event)
        } else{
          false
        }
      }
    }

    floatList.forEach { bean ->
      bean.monitorViewProxy.view.setOnTouchListener { v, event ->

        if(v is Monitor) {
          v.onTouch(v, event)
        } else{
          false
        }
      }
    }


    floatingBeans = floatList

    // Calculate margins in pixels
    val density = contentView.context.resources.displayMetrics.density
    // 16 dp horizontal and 24 dp vertical; the same margins are used by reopen and snap, so all
    // positions agree.
    val marginHorizontalPx = (16 * density).toInt()
    val marginVerticalPx = (24 * density).toInt()

    // Remove existing listener if any
    layoutListener?.let {
      // Only one layout listener may drive layout; a second one would position the windows twice.
      contentView.viewTreeObserver.removeOnGlobalLayoutListener(it)
    }

    // Create new layout listener
    layoutListener = FloatingLayoutListener(
      this,
      floatList,
      contentView,
      marginHorizontalPx,
      marginVerticalPx,
      expectedWidth
    )

    contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
  }

  /**
   * Detach floating windows from the content view
   */
  fun detach(contentView: RelativeLayout) {
    // Remove layout listener
    layoutListener?.let {
      contentView.viewTreeObserver.removeOnGlobalLayoutListener(it)
    }
    layoutListener = null

    // Cancel any pending runnables
    pendingRunnable?.let {
      contentView.removeCallbacks(it)
    }
    pendingRunnable = null

    // Hide UI elements
    closeButtonController.hide(contentView)
    arrowIndicator.hide(contentView)

    // Reset touch listeners on floating windows to Monitor.onTouch
    floatingBeans.forEach { bean ->
      bean.monitorViewProxy.view.setOnTouchListener { v, event ->
        if(v is Monitor) {
          v.onTouch(v, event)
        } else{
          false
        }
      }
    }
    // The touch handlers set up for dragging are replaced by plain Monitor.onTouch before the list
    // is cleared.
    floatingBeans = emptyList()
  }

  var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

  /**
   * Layout floating windows at the specified corner
   * @param list The list of beans to layout
   * @param contentView The parent RelativeLayout
   * @param leftMargin Horizontal margin in pixels
   * @param topMargin Vertical margin in pixels
   * @param expectedWidth Expected width of the content view in pixels
   * @param retryCount Current recursion retry count (to prevent too many posts)
   */
  fun layoutFloatingWindows(
    list: List<ThingMultiCameraBean>,
    contentView: RelativeLayout,
    leftMargin: Int,
    topMargin: Int,
    expectedWidth: Int,
    retryCount: Int
  ) {

    if (list.isEmpty()) {
      return
    }

    // Layout waits until the first bean has a width and the content view is within ±20% of
    // expectedWidth. For example, with expectedWidth 1080 the integer division gives 216, so
    // widths from 864 to 1296 are accepted.
    val hasBeanSize = list[0].monitorViewProxy.view.width > 0
    val hasContentViewSize = contentView.width > 0 &&
            contentView.height > 0 && contentView.width >= expectedWidth - (expectedWidth / 5) &&
            contentView.width <= expectedWidth + (expectedWidth / 5)

    if (!hasBeanSize || !hasContentViewSize) {
      // The check is retried every 50 ms up to 10 times, about 500 ms in all. After that the
      // windows are placed using whatever sizes the views have, so they still appear.
      if (retryCount < 10) {
        L.i(
          TAG,
          "Waiting for layout update, retry=$retryCount, contentView=${contentView.width}x${contentView.height}, expected=${expectedWidth}"
        )

        pendingRunnable?.let {
          contentView.removeCallbacks(it)
        }
        val retryRunnable = Runnable {
          pendingRunnable = null
          layoutFloatingWindows(
            list,
            contentView,
            leftMargin,
            topMargin,
            expectedWidth,
            retryCount + 1
          )
        }
        pendingRunnable = retryRunnable
        contentView.postDelayed(retryRunnable, 50)
        return
      } else {
        L.w(
          TAG,
          "Max retries reached, applying with current sizes: contentView=${contentView.width}x${contentView.height}, expected=${expectedWidth}"
        )
      }
    }

    // Setup touch listeners for drag
    snapCalculator.setupTouchListeners(list, contentView, effectiveHeight)

    // Calculate position at corner
    if (corner == null) {
      corner = Corner.TOP_RIGHT
    }

    // corner cannot be null here because of the default just above.
    val currentCorner = corner!!
    val position = computeBeanOrigin(leftMargin, topMargin, contentView, currentCorner, list)


    list.forEachIndexed { index, bean ->
      val beanView = bean.monitorViewProxy.view
      // Beans are placed side by side in a row, each shifted by its own width times its index.
      // With an origin x of 600 and beans 200 wide, they land at 600, 800 and 1000.
      beanView.x = position.first + index * beanView.width
      beanView.y = position.second
    }

    // Bring to front
    list.forEach { bean ->
      bean.monitorViewProxy.view.bringToFront()
    }

    // The close button may be added above the beans when shown. The beans are raised again and the
    // button last, so the button ends up on top.
    L.i(TAG, "Applied initial position for floating windows: corner=$currentCorner, position=$position")

    // Show close button (only if floatList is not empty)
    closeButtonController.show(contentView, list, currentCorner)

    // Bring to front again after showing close button (to ensure they're on top)
    list.forEach { bean ->
      bean.monitorViewProxy.view.bringToFront()
    }
    closeButtonController.closeButton?.bringToFront()

    // Make the beans visible
    list.forEach { bean ->
      bean.monitorViewProxy.view.visibility = View.VISIBLE
    }

    L.i(
      TAG,
      "Floating windows setup completed, corner: $currentCorner, contentView: ${contentView.width}x${contentView.height}, effectiveHeight: ${if (effectiveHeight > 0) effectiveHeight else contentView.height}"
    )
  }

  /**
   * Handle close button click - hide floating windows and show arrow button
   * Slides the monitorViews toward the side edge while fading them out, then shows the arrow
   * @param clickedCorner Corner reported by the close button; the stored corner is used instead
   */
  fun handleCloseClicked(list: List<ThingMultiCameraBean>, clickedCorner: Corner) {
    val contentView = this.contentView ?: return
    if (list.isEmpty()) {
      return
    }
    // The stored corner is used; clickedCorner is ignored.
    val currentCorner = corner ?: Corner.TOP_RIGHT

    // Get density for dp to px conversion
    val density = contentView.context.resources.displayMetrics.density

    // Compute arrow position
    val arrowOffsetPx = 15 * density
    // The arrow position is taken before the slide starts, while the first bean still sits at its
    // row's y.
    val arrowPosition = computeArrowPosition(list, currentCorner, arrowOffsetPx.toInt())

    // Calculate slide offset toward the side edge
    val offsetPx = 50 * density
    // The slide is horizontal only, 50 dp toward the nearer side edge.
    val translationOffset = when (currentCorner) {
      Corner.TOP_LEFT -> Pair(-offsetPx, 0f)
      Corner.TOP_RIGHT -> Pair(offsetPx, 0f)
      Corner.BOTTOM_LEFT -> Pair(-offsetPx, 0f)
      Corner.BOTTOM_RIGHT -> Pair(offsetPx, 0f)
    }

    // Store original positions to restore later
    val originalPositions = list.map { bean ->
      val beanView = bean.monitorViewProxy.view
      Pair(beanView.x, beanView.y)
    }

    // Track animation completion
    var finishedCount = 0
    val totalCount = list.size

    // Slide each Monitor out and fade out
    list.forEachIndexed { index, bean ->
      val beanView = bean.monitorViewProxy.view
      val originalPos = originalPositions[index]

      beanView.animate()
        .alpha(0f)
        .x(originalPos.first + translationOffset.first)
        .y(originalPos.second + translationOffset.second)
        .setDuration(250)
        .withEndAction {
          // Hide after animation completes
          beanView.visibility = View.GONE
          // Reset alpha and position
          beanView.alpha = 1f
          // Restore original position for future use
          beanView.x = originalPos.first
          beanView.y = originalPos.second

          // End actions run on the UI thread, so the counter is not shared across threads. The
          // arrow appears only after every bean has finished.
          finishedCount++
          if (finishedCount == totalCount) {
            // All animations complete
            arrowIndicator.show(contentView, currentCorner, arrowPosition)
          }
        }
        .start()
    }

    // Cancel pending runnable
    pendingRunnable?.let {
      contentView.removeCallbacks(it)
    }
    pendingRunnable = null
    closeButtonController.hide(contentView)
    L.i(TAG, "Floating windows hidden with slide animation, arrow will show at $currentCorner")
  }

  /**
   * Handle arrow button click - show floating windows and hide arrow button
   * Uses translation animation from arrow position to normal position
   */
  fun handleArrowClicked(corner: Corner) {
    val contentView = this.contentView ?: return
    val beans = floatingBeans
    if (beans.isEmpty()) {
      return
    }

    // Store target positions
    val density = contentView.context.resources.displayMetrics.density
    val defaultMarginHorizontalPx = (16 * density).toInt()
    val defaultMarginVerticalPx = (24 * density).toInt()
    val currentCorner = corner ?: Corner.TOP_RIGHT
    // This uses the same 16/24 dp margins as attach and snap, so reopening returns the row to the
    // usual place.
    val targetPosition = computeBeanOrigin(
      defaultMarginHorizontalPx,
      defaultMarginVerticalPx,
      contentView,
      currentCorner,
      beans
    )
    val targetPositions = beans.mapIndexed { index, bean ->
      val beanView = bean.monitorViewProxy.view
      Pair(
        targetPosition.first + index * beanView.width,
        targetPosition.second
      )
    }

    // Hide arrow button first
    arrowIndicator.hide(contentView)

    // Get arrow position for translation
    val arrowOffsetPx = 15 * density
    val arrowPosition = computeArrowPosition(beans, currentCorner, arrowOffsetPx.toInt())

    // Set MonitorViews to arrow position (start from arrow location)
    beans.forEachIndexed { index, bean ->
      val beanView = bean.monitorViewProxy.view
      // Every bean starts at the arrow's location and spreads out to its own slot in the row.
      beanView.x = arrowPosition.first
      beanView.y = arrowPosition.second
      // Start transparent
      beanView.alpha = 0f
      beanView.visibility = View.VISIBLE
      // Animate to target position and fade in
      beanView.animate()
        .alpha(1f)
        .x(targetPositions[index].first)
        .y(targetPositions[index].second)
        .setDuration(250)
        .start()
    }

    // Bring to front
    beans.forEach { bean ->
      bean.monitorViewProxy.view.bringToFront()
    }

    // Show close button after animation completes
    pendingRunnable?.let {
      contentView.removeCallbacks(it)
    }
    val showRunnable = Runnable {
      pendingRunnable = null
      // The 250 ms delay matches the reopen animation, so the button is shown at the beans' final
      // position.
      closeButtonController.show(contentView, beans, currentCorner)
      closeButtonController.closeButton?.bringToFront()
    }
    pendingRunnable = showRunnable
    contentView.postDelayed(showRunnable, 250)

    L.i(TAG, "Floating windows reopened from arrow position at $currentCorner")
  }

  /**
   * Compute arrow button's left/top margin based on corner position
   * @param list The list of beans
   * @param corner The current corner position
   * @param offsetPx Offset from edge in pixels
   * @return Pair of (left, top) positions
   */
  fun computeArrowPosition(
    list: List<ThingMultiCameraBean>,
    corner: Corner,
    offsetPx: Int
  ): Pair<Float, Float> {
    // list must not be empty because list[0] is read; callers return early on an empty list.
    val contentView = this.contentView ?: return Pair(0f, 0f)
    val firstBeanView = list[0].monitorViewProxy.view
    val contentWidth = contentView!!.width
    val beanY = firstBeanView.y
    return when (corner) {
      Corner.TOP_LEFT, Corner.BOTTOM_LEFT -> Pair(0f, beanY)
      // Left corners put the arrow at x 0. Right corners inset it by offsetPx from the right edge;
      // for example, width 1080 at density 3 gives an offset of 45, so x = 1035.
      Corner.TOP_RIGHT, Corner.BOTTOM_RIGHT -> Pair(contentWidth - offsetPx.toFloat(), beanY)
    }
  }

  override fun onDragStarted(list: List<ThingMultiCameraBean>) {
    // Bring close button to front so it stays on top of the dragged Monitor
    closeButtonController.closeButton?.bringToFront()
    L.d(TAG, "Drag started, close button brought to front")
  }

  /**
   * The snap target is the corner nearest the centre of the whole row. The centre is x +
   * totalWidth/2 (integer division) and y + height/2, and distances are measured to the four
   * corners of the parent. The height is the handler's containerHeight when positive, otherwise
   * the parent height.
   */
  override fun snapToCorner(parent: RelativeLayout, list: List<ThingMultiCameraBean>) {
    val density = parent.context.resources.displayMetrics.density
    val defaultMarginHorizontalPx = (16 * density).toInt()
    val defaultMarginVerticalPx = (24 * density).toInt()

    val currentPosition = if (list.isEmpty()) {
      Pair(0f, 0f)
    } else {
      val firstBean = list[0]
      val firstBeanView = firstBean.monitorViewProxy.view
      var totalWidth = 0
      list.forEach { bean ->
        totalWidth += bean.monitorViewProxy.view.width
      }
      val beanX = firstBeanView.x + totalWidth / 2
      val beanY = firstBeanView.y + firstBeanView.height / 2
      val viewWidth = parent.width
      val viewHeight =
        if (snapCalculator.containerHeight > 0) snapCalculator.containerHeight else parent.height
      val distances = listOf(
        hypot(beanX.toDouble(), beanY.toDouble()),
        hypot((viewWidth - beanX).toDouble(), beanY.toDouble()),
        hypot(beanX.toDouble(), (viewHeight - beanY).toDouble()),
        hypot((viewWidth - beanX).toDouble(), (viewHeight - beanY).toDouble())
      )
      val minDistance = distances.minOrNull()
      if (minDistance != null) {
        // On a tie, the first match wins, in the order TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT,
        // BOTTOM_RIGHT.
        when (minDistance) {
          distances[0] -> Pair(
            defaultMarginHorizontalPx.toFloat(),
            defaultMarginVerticalPx.toFloat()
          )

          // Right corners subtract the width of the whole row so the last bean stays inside the
          // margin. With a parent 1080 wide, density 3 (margin 48) and two beans 300 wide, x =
          // 1080 − 600 − 48 = 432.
          distances[1] -> Pair(
            (viewWidth - totalWidth - defaultMarginHorizontalPx).toFloat(),
            defaultMarginVerticalPx.toFloat()
          )

          distances[2] -> Pair(
            defaultMarginHorizontalPx.toFloat(),
            (viewHeight - firstBeanView.height - defaultMarginVerticalPx).toFloat()
          )

          else -> Pair(
            (viewWidth - totalWidth - defaultMarginHorizontalPx).toFloat(),
            (viewHeight - firstBeanView.height - defaultMarginVerticalPx).toFloat()
          )
        }
      } else {
        Pair(0f, 0f)
      }
    }

    val xCorner = currentPosition.first
    val yCorner = currentPosition.second
    // This repeats the distance calculation above with the same inputs, so the chosen corner
    // always matches the position computed for it.
    val corner = if (list.isEmpty()) {
      Corner.TOP_RIGHT
    } else {
      val firstBean = list[0]
      val firstBeanView = firstBean.monitorViewProxy.view
      var totalWidth = 0
      list.forEach { bean ->
        totalWidth += bean.monitorViewProxy.view.width
      }
      val beanX = firstBeanView.x + totalWidth / 2
      val beanY = firstBeanView.y + firstBeanView.height / 2
      val viewWidth = parent.width
      val viewHeight =
        if (snapCalculator.containerHeight > 0) snapCalculator.containerHeight else parent.height
      val distances = listOf(
        hypot(beanX.toDouble(), beanY.toDouble()),
        hypot((viewWidth - beanX).toDouble(), beanY.toDouble()),
        hypot(beanX.toDouble(), (viewHeight - beanY).toDouble()),
        hypot((viewWidth - beanX).toDouble(), (viewHeight - beanY).toDouble())
      )
      val minDistance = distances.minOrNull()
      if (minDistance != null) {
        when (minDistance) {
          distances[0] -> Corner.TOP_LEFT
          distances[1] -> Corner.TOP_RIGHT
          distances[2] -> Corner.BOTTOM_LEFT
          else -> Corner.BOTTOM_RIGHT
        }
      } else {
        Corner.TOP_RIGHT
      }
    }
    // The stored corner is what later layout, close and arrow handling read.
    this@FloatingWindowManager.corner = corner

    // Animate all beans to corner
    list.forEachIndexed { index, bean ->
      val beanView = bean.monitorViewProxy.view
      beanView.animate()
        .x(xCorner + index * beanView.width)
        .y(yCorner)
        .setDuration(300)
        .start()
    }

    // Animate close button to corner (with offset)
    closeButtonController.closeButton?.let { closeBtn ->
      closeBtn.animate()
        .x(xCorner + closeButtonController.offsetPx)
        .y(yCorner + closeButtonController.offsetPx)
        .setDuration(300)
        .start()
    }

    L.i(TAG, "Snap to corner $corner at ($xCorner, $yCorner)")

    // Show close button after layout completes at correct position
    // Remove previous pending runnable if any
    pendingRunnable?.let {
      // A new snap cancels the close-button reveal from an earlier snap, so only the latest snap
      // shows it.
      parent.removeCallbacks(it)
    }

    pendingRunnable = Runnable {
      // The runnable clears its own reference so detach and close do not try to remove a runnable
      // that has already run.
      pendingRunnable = null

      // Show close button at the new corner with correct layout
      val finalCorner = this@FloatingWindowManager.corner ?: Corner.TOP_RIGHT
      // The button is hidden first and shown again so it is rebuilt for the new corner rather than
      // left at the old one.
      closeButtonController.hide(parent)
      closeButtonController.show(parent, list, finalCorner)
      closeButtonController.closeButton?.bringToFront()
    }

    // Post after the snap animation (300ms)
    parent.postDelayed(pendingRunnable, 300)
  }

  override fun onBeanClicked(clickedBean: ThingMultiCameraBean) {
    callback.onBeanClicked(clickedBean)
  }

  /** Compute the position of the first bean when placed at the given corner */
  fun computeBeanOrigin(
    leftMargin: Int,
    topMargin: Int,
    contentView: RelativeLayout,
    corner: Corner,
    list: List<ThingMultiCameraBean>
  ): Pair<Float, Float> {
    // list must not be empty because list[0] supplies the height. Right corners subtract the total
    // row width.
    var totalWidth = 0
    list.forEach { bean ->
      totalWidth += bean.monitorViewProxy.view.width
    }
    val beanHeight = list[0].monitorViewProxy.view.height
    val viewWidth = contentView.width
    // effectiveHeight overrides the view height when positive, so the bottom corners align to the
    // container height.
    val viewHeight = if (effectiveHeight > 0) effectiveHeight else contentView.height
    return when (corner) {
      Corner.TOP_LEFT -> Pair(leftMargin.toFloat(), topMargin.toFloat())
      Corner.TOP_RIGHT -> Pair(
        (viewWidth - totalWidth - leftMargin).toFloat(),
        topMargin.toFloat()
      )

      Corner.BOTTOM_LEFT -> Pair(
        leftMargin.toFloat(),
        (viewHeight - beanHeight - topMargin).toFloat()
      )

      // With a 1080×1920 view, 300-wide beans ×2, a height of 200 and margins 48 and 72,
      // BOTTOM_RIGHT is (432, 1648).
      Corner.BOTTOM_RIGHT -> Pair(
        (viewWidth - totalWidth - leftMargin).toFloat(),
        (viewHeight - beanHeight - topMargin).toFloat()
      )
    }
  }

  override fun moveFloatingWindows(list: List<ThingMultiCameraBean>, left: Float, top: Float) {
    // Place beans side by side and keep the close button attached to the first one
    list.forEachIndexed { index, bean ->
      val beanView = bean.monitorViewProxy.view
      beanView.x = left + index * beanView.width
      beanView.y = top
    }

    // The close button follows the first bean during drag, keeping the same offset used when
    // snapping.
    closeButtonController.closeButton?.let { closeBtn ->
      closeBtn.x = left + closeButtonController.offsetPx
      closeBtn.y = top + closeButtonController.offsetPx
    }
  }

  companion object {
    private const val TAG = "[IPC][MultiCamera][FloatingWindowManager]"
  }
}
