/*
 * Builds the bar in code as a FrameLayout with three parts: a left row of back, home and icon
 * views, a title placed centred or after that row, and a spinner whose side depends on where the
 * title is. The page calls the NavigationBarProtocol methods to set the title, colours, home
 * button and spinner, and each reports to its callback. Colour changes are checked in full before
 * any is applied, and the text colour is passed on to a capsule bound through bindCapsuleView.
 * onPageDetach must be called when the page goes, so a running background fade stops and the
 * capsule is released.
 */
package com.zenlanex.smart.gzlminiapp.core.view.navigatorbar

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.AnimPropObject
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.NavigationBarProtocol
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.VoidCallBack
import com.zenlanex.smart.gzlminiapp.core.utils.GZLGlide

/**
 * The navigation bar of a mini app page: back and home buttons, the app's icon, a loading spinner
 * and the title (centred or beside the buttons), in the page's colours; the capsule (more and close)
 * sits at its right.
 */
class GZLNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), NavigationBarProtocol {

    /**
     * Pixels per dp, used for every size here; with a density of 3, the 44dp button side becomes
     * 132 px.
     */
    private val dp = context.resources.displayMetrics.density
    private val leftGroup = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    private val backButton = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_media_previous)
        contentDescription = "back"
    }
    private val homeButton = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_menu_revert)
        contentDescription = "home"
        visibility = View.GONE
    }
    private val leftImage = ImageView(context).apply { visibility = View.GONE }
    private val loading = ProgressBar(context).apply { visibility = View.GONE }
    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        maxLines = 1
        setTextColor(Color.BLACK)
    }
    /**
     * Set by bindCapsuleView and cleared in onPageDetach; while it is null, text colours reach
     * only this bar's own views.
     */
    private var capsuleView: NavigationBarProtocol? = null
    /**
     * The running background fade, if any; kept so that a newer colour or a detach can cancel it
     * before it paints a stale colour.
     */
    private var colorAnimator: ValueAnimator? = null
    /**
     * Read by showNavigationBarLoading to put the spinner on the side the title leaves free.
     */
    private var titleCentered = true

    /**
     * Children are added in this order, so where they overlap the spinner is drawn over the title
     * and the title over the left row; the bar is never shorter than one 44dp button.
     */
    init {
        val size = (44 * dp).toInt()
        leftGroup.addView(backButton, LinearLayout.LayoutParams(size, size))
        leftGroup.addView(homeButton, LinearLayout.LayoutParams(size, size))
        leftGroup.addView(leftImage, LinearLayout.LayoutParams((24 * dp).toInt(), (24 * dp).toInt()))
        addView(leftGroup, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(titleView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(loading, LayoutParams((20 * dp).toInt(), (20 * dp).toInt(), Gravity.CENTER_VERTICAL))
        minimumHeight = size
    }

    fun setOnBackClickListener(listener: View.OnClickListener?) = backButton.setOnClickListener(listener)

    fun setOnHomeClickListener(listener: View.OnClickListener?) = homeButton.setOnClickListener(listener)

    fun showBackButton() {
        backButton.visibility = View.VISIBLE
    }

    fun hideBackButton() {
        backButton.visibility = View.GONE
    }

    fun showHomeButton() {
        homeButton.visibility = View.VISIBLE
    }

    fun hideHomeButton() {
        homeButton.visibility = View.GONE
    }

    /** Shows the app's icon (a url or path) at the left; null hides it. */
    fun setLeftImage(icon: String?) {
        // An empty string counts as no icon, just as null does.
        if (icon.isNullOrEmpty()) {
            leftImage.visibility = View.GONE
            return
        }
        leftImage.visibility = View.VISIBLE
        GZLGlide.load(leftImage, icon)
    }

    fun setTitleCenter() {
        titleCentered = true
        (titleView.layoutParams as LayoutParams).gravity = Gravity.CENTER
        titleView.requestLayout()
    }

    fun setTitleLeft() {
        titleCentered = false
        val params = titleView.layoutParams as LayoutParams
        params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Before the first layout the left row has width 0, so one button's 44dp width stands in;
        // at density 2 the title then starts 88 px in.
        params.marginStart = leftGroup.width.takeIf { it > 0 } ?: (44 * dp).toInt()
        titleView.requestLayout()
    }

    fun setRootViewBackground(color: Int) = setBackgroundColor(color)

    /** Moves the bar below the status bar. */
    fun changeTopMargin() {
        // Looks up the platform's status bar height by resource name; when that dimension does not
        // exist, the margin becomes 0.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusHeight = if (id > 0) resources.getDimensionPixelSize(id) else 0
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = statusHeight
            layoutParams = it
        }
    }

    /** Keeps the capsule so it follows the bar's text colour. */
    fun bindCapsuleView(capsule: NavigationBarProtocol) {
        capsuleView = capsule
    }

    /** The page leaves: stops a running colour change and lets the capsule go. */
    fun onPageDetach() {
        // Cancelling stops the update listener, which would otherwise keep painting this bar after
        // the page has left.
        colorAnimator?.cancel()
        colorAnimator = null
        capsuleView = null
    }

    override fun setNavigationBarTitle(title: String?, callBack: VoidCallBack?) {
        titleView.text = title ?: ""
        callBack?.success()
    }

    override fun setNavigationBarColor(frontColor: String?, backgroundColor: String?, animation: AnimPropObject?, callBack: VoidCallBack?) {
        setNavigationBarColorAnim(frontColor, backgroundColor, animation, callBack, null)
    }

    /**
     * Sets the text and background colours ("#AARRGGBB"); the background changes gradually when an
     * animation is given. callBack hears 1 when a colour changed, 0 otherwise.
     */
    override fun setNavigationBarColorAnim(
        frontColor: String?, backgroundColor: String?, animation: AnimPropObject?,
        resultCallback: VoidCallBack?, callBack: ((isChange: Int?) -> Unit)?
    ) {
        // Both colours are parsed before either is applied, so an unreadable one leaves the bar as
        // it was; a null string means that colour is not to change.
        val front = frontColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        val back = backgroundColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        // Fails only when a colour was given but could not be read; giving neither colour ends
        // below in success with 0.
        if ((frontColor != null && front == null) || (backgroundColor != null && back == null)) {
            resultCallback?.fail()
            callBack?.invoke(0)
            return
        }
        front?.let {
            titleView.setTextColor(it)
            backButton.setColorFilter(it)
            homeButton.setColorFilter(it)
            // The capsule gets the text colour string exactly as received, with no background and
            // no callback.
            capsuleView?.setNavigationBarColor(frontColor, null, null, null)
        }
        back?.let { target ->
            val current = (background as? ColorDrawable)?.color
            // Fades only when an animation is asked for, the current background is a plain colour,
            // and it differs from the target; for example, white to black runs through the ARGB
            // values over a fixed 300 ms, whatever the animation object holds.
            if (animation != null && current != null && current != target) {
                colorAnimator?.cancel()
                colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), current, target).apply {
                    duration = 300L
                    addUpdateListener { setBackgroundColor(it.animatedValue as Int) }
                    start()
                }
            } else {
                // Any fade still running is cancelled first, or its next frame would paint over
                // the colour set here.
                colorAnimator?.cancel()
                colorAnimator = null
                setBackgroundColor(target)
            }
        }
        resultCallback?.success()
        // Reports 1 whenever a readable colour was given, even one equal to the current colour.
        callBack?.invoke(if (front != null || back != null) 1 else 0)
    }

    /**
     * Protocol form: hides the button as the no-argument method does, then always reports success.
     */
    override fun hideHomeButton(callBack: VoidCallBack?) {
        hideHomeButton()
        callBack?.success()
    }

    override fun showNavigationBarLoading(callback: VoidCallBack?) {
        loading.visibility = View.VISIBLE
        (loading.layoutParams as LayoutParams).apply {
            // A centred title leaves the left side free, so the spinner goes there just after the
            // left row; a title on the left pushes the spinner to the right end.
            gravity = if (titleCentered) Gravity.CENTER_VERTICAL or Gravity.START else Gravity.CENTER_VERTICAL or Gravity.END
            marginStart = leftGroup.width
        }
        callback?.success()
    }

    override fun hideNavigationBarLoading(callBack: VoidCallBack?) {
        loading.visibility = View.GONE
        callBack?.success()
    }
}
