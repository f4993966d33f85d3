/*
 * Base for toolbar menu items drawn as a single tinted icon. provideView inflates the icon layout
 * and keeps the ImageView in imageView. It then sets the click listener, the icon width and the
 * image through overridable hooks, so a subclass only has to supply provideImageRes. Items start
 * hidden, and resetVisibility sets the status back to false.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.home.GuideParam
import com.calverex.smart.homepage.menu.api.IVisibleMenuItem
import com.calverex.smart.theme.R

abstract class ImageMenuItem(name: String) : SimpleMenuItem(name), IVisibleMenuItem {

    /**
     * Assigned in provideView before configView runs, so hooks called from configView can use it;
     * it stays null until then.
     */
    var imageView: ImageView? = null

    override fun stickyItem(): Boolean = false

    override fun defaultVisibility(): Int = View.GONE

    abstract fun provideImageRes(): Int

    override fun provideView(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        parent: Toolbar
    ): View {
        return LayoutInflater.from(context)
            .inflate(com.calverex.smart.homepage.toolbar.R.layout.home_menu_image_item, parent, false)
            .apply {
                // The root of the inflated layout is the ImageView itself.
                imageView = this as ImageView
                imageView?.apply {
                    setOnClickListener(provideClickListener(context, lifecycleOwner))
                    // Inflating against the parent already supplies layoutParams, so only the
                    // width is overwritten.
                    layoutParams.width = provideIconSize(context)
                    configView(context, this)
                }
            }
    }

    open fun provideClickListener(
        context: Context,
        lifecycleOwner: LifecycleOwner
    ): View.OnClickListener {
        return MenuClickListener(context, lifecycleOwner, name())
    }

    open fun provideIconSize(context: Context): Int {
        return context.resources.getDimensionPixelSize(R.dimen.thing_theme_dimen_i3)
    }

    open fun configView(context: Context, imageView: ImageView) {
        imageView.setImageResource(provideImageRes())
        imageView.setColorFilter(
            ContextCompat.getColor(context, R.color.thing_theme_color_b1_n1)
        )
    }

    /**
     * Empty by default; subclasses return their own text.
     */
    open fun provideContentDescription(context: Context): String = ""

    override fun provideGuideParam(view: View): GuideParam? = null

    override fun canShow(): Boolean {
        return true
    }

    override fun resetVisibility() {
        setStatus(false)
    }

}
