/*
 * Shows one of three panel-tab status states (loading, exception or empty), each backed by a child
 * view that is built lazily on first use. The view starts in the loading state as soon as it is
 * constructed. The show methods make both the chosen child and this container visible. The hide
 * methods only set that child to GONE and leave the container and the other children as they are.
 */
package com.calverex.smart.paneltab.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calverex.smart.panelcaller.R
import com.calverex.smart.paneltab.api.IThingPanelTabStatusView
import com.calverex.smart.paneltab.utils.panelI
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.util.NightModeUtil

class ThingPanelTabStatusView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), IThingPanelTabStatusView {

  /**
   * Created on first access. The init block's showLoading call is that first access, so the
   * loading view exists as soon as this view is constructed.
   */
  private val loadingView by lazy { createLoadingView(context, this) }
  private val exceptionView by lazy { createExceptionView(context, this) }
  private val emptyView by lazy { createEmptyView(context, this) }


  init {
    showLoading()
  }

  companion object {
    private const val TAG = "ThingPanelTabStatusView"
  }

  // 1 = dark, 3 = follow system
  private fun isAppCurrentDark(): Boolean =
    when (ThingTheme.getAppUiMode()) {
      1 -> true
      3 -> NightModeUtil.isSystemNightYesMode()
      else -> false
    }

  private fun showEmptyView(): View = emptyView.apply {
    if (this != getChildAt(0)) {
      removeAllViews()
      addView(this)
    }
  }

  /**
   * Touching emptyView here creates it if it has never been shown, and then just sets it GONE.
   */
  override fun hideEmptyDrawable() {
    emptyView.visibility = GONE
  }

  override fun hideException() {
    panelI(TAG, "hideException")
    exceptionView.visibility = GONE
  }

  override fun hideLoading() {
    panelI(TAG, "hideLoading")
    (loadingView.findViewById<View>(R.id.paneltab_animation_view)).clearAnimation()
    loadingView.visibility = GONE
  }

  override fun showEmptyDrawable(drawable: Drawable) {
    showEmptyView()
      .apply { findViewById<ImageView>(R.id.paneltab_empty_iv).setImageDrawable(drawable) }
      .apply { visibility = VISIBLE }
    visibility = VISIBLE
  }

  override fun showException(
    errorCode: String,
    errorMsg: String,
    retryCallback: () -> Boolean
  ) {
    panelI(TAG, "showException")
    exceptionView.apply {
      if (this != getChildAt(0)) {
        removeAllViews()
        addView(this)
      }
    }.also {
      // The message and code are joined with no separator, so "Timeout" and "500" display as
      // "Timeout500".
      it.findViewById<TextView>(R.id.paneltab_exception_content).text = errorMsg + errorCode
      it.findViewById<TextView>(R.id.paneltab_exception_button).setOnClickListener {
        // A false return from the retry callback switches back to the loading state. A true return
        // leaves the exception view as it is.
        if (retryCallback().not()) {
          showLoading()
        }
      }
    }.apply {
      visibility = VISIBLE
    }
  }

  override fun showLoading() {
    panelI(TAG, "showLoading")
    val translateView =
      (loadingView.findViewById<View>(R.id.paneltab_animation_view))
    // Reattaching and picking the blurred background happen only when the loading view is not
    // already the first child. A theme change while it stays attached therefore does not refresh
    // the background.
    if (loadingView != getChildAt(0)) {
      panelI(TAG, "remove and showLoading...")
      removeAllViews()
      translateView.setBackgroundResource(
        if (isAppCurrentDark()) R.drawable.paneltab_blur_dark
        else R.drawable.paneltab_blur_light
      )
      // The loading view fills this view on both axes.
      addView(loadingView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
    // Clearing first makes every call restart the translate animation from its beginning rather
    // than leave a running one in place.
    translateView.clearAnimation()
    translateView.startAnimation(
      AnimationUtils.loadAnimation(
        context,
        R.anim.paneltab_translate_xy
      )
    )
    loadingView.visibility = VISIBLE
    visibility = VISIBLE
  }
}
