/*
 * Defines the voice toolbar entry at position 1, whose show rules and default visibility come from
 * a RoleAwareVisibleDataSource; with any other data source it is hidden. It tints its icon by the
 * guide service's willDeprecated state and opens the old speech page with statistics events around
 * the route. When its view is created, it registers a SpeechChecker on the hosting lifecycle.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.ext.getActivity
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.toolbar.util.StatUtil
import com.calverex.smart.speech.api.AbsThingAssisantGuideService
import com.calverex.smart.theme.R
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon

internal class SpeechMenuItem : ImageMenuItem("home_menu_speech") {

    override fun canShow(): Boolean {
        return (dataSource as? RoleAwareVisibleDataSource)?.canShow() ?: false
    }

    override fun configView(context: Context, imageView: ImageView) {
        super.configView(context, imageView)
        serviceOf<AbsThingAssisantGuideService>()?.run {
            // The deprecated state uses the b2_n4 colour with SRC_IN; otherwise b1_n1 with
            // SRC_ATOP. Without the guide service no filter is set here.
            if (willDeprecated()) {
                imageView.setColorFilter(
                        ThingTheme.getColor(context, R.color.thing_theme_color_b2_n4),
                        PorterDuff.Mode.SRC_IN
                )
            } else {
                imageView.setColorFilter(
                        ThingTheme.getColor(context, R.color.thing_theme_color_b1_n1),
                        PorterDuff.Mode.SRC_ATOP
                )
            }
        }
        imageView.contentDescription = provideContentDescription(context)
    }

    /**
     * GONE is the fallback when the data source is not a RoleAwareVisibleDataSource.
     */
    override fun defaultVisibility() = (dataSource as? RoleAwareVisibleDataSource)?.visible() ?: View.GONE

    override fun index() = 1

    override fun openDetailPage2(context: Context) {
        // Two events are recorded before routing and one, tagged with source home, after it.
        StatUtil.setStatEvent("d077b17f40473eecb363881a6404faec")
        StatUtil.setStatEvent("44roGFQqs6YEKgldNr01u")
        serviceOf<AbsHomeMenuService>()?.routeToOldSpeech(context)
        StatUtil.setStatEvent("thing_tfhq3wcwtbj4yqqbd1lxemvv9wlz0k4r", hashMapOf("source" to "home"))
    }

    override fun provideContentDescription(context: Context): String {
        return context.getString(com.calverex.smart.homepage.toolbar.R.string.thing_shortcut_voice)
    }

    override fun provideImageRes() = ToolbarIcon.VOICE.resId

    override fun provideView(context: Context, lifecycleOwner: LifecycleOwner, parent: Toolbar): View {
        // Added on every provideView call, so each created view adds another checker to that
        // lifecycle.
        lifecycleOwner.lifecycle.addObserver(SpeechChecker(getActivity(context)!!))
        return super.provideView(context, lifecycleOwner, parent)
    }
}
