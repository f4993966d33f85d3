/*
 * Presents mini app content below a top offset. wrapHalfPageView reads a dp margin or a percentage
 * from the intent, passes the resulting offset and a vertical LinearLayout to the half page
 * manager's addPlaceholderView, then adds the content to that layout. setHalPageAttributes rounds
 * the container corners, sizes the window to the screen height less the navigation bar and makes
 * the window background transparent. It clears the dim only when the manager reports that the last
 * page is half. The status bar mode is set from the mini app id before super.onCreate.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType
import com.calverex.smart.base.utils.ThingScreenUtils
import com.calverex.smart.base.utils.ThingSizeUtils

@Track(
    childrenDefaultEnabled = false
)
@TrackPageType(
    pageType = PageType.MINI_APP
)
open class GZLHalfPageActivity: GZLActivity() {

    private var topMargin: Int = 0
    /**
     * A percentage of the screen height below the status bar, divided by 100 when used; above 0 it
     * takes priority over topMargin.
     */
    private var topMarginPercent: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        val miniApp = miniApp
        // Runs before super.onCreate; with no mini app an empty id is passed.
        StatusBarUtil.setStatusBarModeByMiniAppId(this, miniApp?.getMiniAppId() ?: "")
        super.onCreate(savedInstanceState)
    }

    override fun setHalPageAttributes() {
        this.layoutContainer?.radius = this.resources.getDimension(R.dimen.miniapp_pad_corner_radius)
        this.getWindow()?.let { window: Window ->
            val layoutParams = window.attributes ?: WindowManager.LayoutParams()
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            // Replaces the MATCH_PARENT height just set, e.g. a 2400 px screen with a 120 px
            // navigation bar gives 2280 px.
            layoutParams.height = ThingScreenUtils.getScreenHeight() - StatusBarUtil.getNavigationBarHeight(this)
            window.attributes = layoutParams
            //取消WindowManager.LayoutParams.FLAG_DIM_BEHIND，防止背景压黑
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            val miniApp = miniApp
            // The dim flag is cleared only when the last page is half; otherwise an existing dim
            // flag stays.
            miniApp?.getHalfPageManager()?.let {
                if (it.isLastPageHalf()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            }
        }
    }

    override fun shouldCheckPanelGuide(): Boolean {
        return false
    }

    override fun wrapHalfPageView(contentView: View): View {
        // Missing extras read as 0, which counts as unset.
        topMargin = intent.getIntExtra("topMargin", 0)
        topMarginPercent = intent.getDoubleExtra("topMarginPercent", 0.0)
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        // When shown as a normal pad, the content gets the safe area size (index 0 is width, index
        // 1 is height) and is centred at the top; otherwise it fills the container.
        val layoutParams = if (GZLWrapper.showAsNormalPad(this)) {
            GZLPadUtil.getSafeAreaSize(this).let{
                LinearLayout.LayoutParams(it[0], it[1])
            }
        } else {
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        if (GZLWrapper.showAsNormalPad(this)) {
            layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        val topMarginFinal = run {
            val waterFallValue = 0
            val fixedValue = if (topMargin > 0) {
                ThingSizeUtils.dip2px(this, topMargin)
            } else {
                waterFallValue
            }
            // Example: percent 30 with 2000 px height and an 80 px status bar gives 1920 × 30 /
            // 100 = 576 px, even if topMargin is also set; with no percent, topMargin 20 goes
            // through dip2px; with neither, 0.
            val percentValue = if (topMarginPercent > 0.0) {
                val dm = this.resources.displayMetrics
                ((dm.heightPixels - StatusBarUtil.getStatusBarHeight(this)) * topMarginPercent / 100).toInt()
            } else {
                waterFallValue
            }
            // if topMarginPercent is larger than 0, then percentValue is used;
            // else if topMargin is larger than 0, then fixedValue is used,
            // else waterFallValue is used.
            if (topMarginPercent > 0.0) {
                percentValue
            } else if (topMargin > 0) {
                fixedValue
            } else {
                waterFallValue
            }
        }
        // The placeholder is added before the content, so it sits above it; without a mini app or
        // manager none is added.
        miniApp?.getHalfPageManager()?.let {
            it.addPlaceholderView(this, container, topMarginFinal)
        }
        container.addView(contentView, layoutParams)
        return container
    }

}
