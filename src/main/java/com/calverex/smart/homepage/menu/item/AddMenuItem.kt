/*
 * Sticky add button for a toolbar. It shows either a drawable supplied by the caller or a layered
 * icon built from a background and a tinted foreground. A click logs an event and asks the home
 * hub service to show a hub anchored to the image view. The button hides when the custom toolbar
 * service reports a custom menu. Its guide arrow shows only when there are no non-group devices,
 * and its name includes the toolbar name so that instances for different toolbars stay distinct.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.calverex.smart.common.ktx.dp
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.drawable.builder.LayerDrawableBuilder
import com.calverex.smart.home.GuideParam
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.homepage.AbsHomeHubService
import com.calverex.smart.homepage.api.AbsHomeCustomToolbarService
import com.calverex.smart.homepage.menu.api.IToolbarVisibleMenuItem
import com.calverex.smart.homepage.toolbar.R
import com.calverex.smart.homepage.toolbar.util.StatUtil
import com.calverex.smart.uispecs.component.util.DrawableUtils

internal class AddMenuItem(
    private val customDrawable: Drawable? = null,
    private val toolbarName: String? = null
) : ImageMenuItem("home_menu_add"), IToolbarVisibleMenuItem {

    /**
     * Returns 0; the image is set in configView instead.
     */
    override fun provideImageRes(): Int = 0

    override fun stickyItem(): Boolean = true

    override fun index(): Int = 0

    override fun defaultVisibility(): Int = View.VISIBLE

    /**
     * A null toolbarName is interpolated as the text null, which gives a suffix of _null.
     */
    override fun name(): String = "${super.name()}_$toolbarName"

    override fun provideIconSize(context: Context): Int {
        // 如果外部有传递customDrawable，直接返回 customDrawable.intrinsicWidth
        return customDrawable?.intrinsicWidth ?: run {
            context.resources.getDimensionPixelSize(com.calverex.smart.theme.R.dimen.thing_theme_dimen_i4)
        }
    }

    override fun provideGuideParam(view: View): GuideParam {
        // isShowArrow counts only non-group entries in the device map. A missing service, API,
        // container or map counts as 0, so the arrow is shown in that case.
        return GuideParam(
            key = "home_guide_add",
            anchorView = view,
            guideOrder = index(),
            guideLayoutRes = R.layout.home_guide_add_device,
            arrowOffsetX = 0,
            arrowOffsetY = 1.dp,
            isShowArrow = { //未添加设备时展示
                val count = serviceOf<AbsDeviceDataService>()?.getDataApi()
                    ?.getDataContainer()?.map
                    ?.filterNot { it.value.isGroup }
                    ?.count() ?: 0
                count <= 0
            }
        )
    }

    override fun canShow(): Boolean {
        // The button shows when the custom toolbar service is absent or reports no custom menu; it
        // hides only when the service reports one.
        return serviceOf<AbsHomeCustomToolbarService>()?.hasCustomMenu()?.not() ?: true
    }

    override fun openDetailPage2(context: Context) {
        StatUtil.setStatEvent(
            "thing_wrl0uveuc6x1wnpldbkt08u2nu7b0mwr",
            hashMapOf("position" to "topButton")
        )

        val service = serviceOf<AbsHomeHubService>()
        val imageView = imageView
        // Nothing happens if the hub service is missing or the image view has not been created
        // yet.
        if (service != null && imageView != null) {
            // Falls back to the hub named homepage_add when no toolbar name was given.
            val hubName: String = this@AddMenuItem.toolbarName ?: "homepage_add"
            service.showHub(context, hubName, imageView)
        }

    }

    override fun configView(context: Context, imageView: ImageView) {
        if (customDrawable == null) {
            val bgDrawable = ContextCompat.getDrawable(
                context, R.drawable.homepage_view_classic_btn_circle_primary
            )
            val fgDrawable = ContextCompat.getDrawable(
                context, R.drawable.homepage_device_add_ic
            )

            val primaryColor = ContextCompat.getColor(context, com.calverex.smart.theme.R.color.thing_theme_color_m1_n1)
            val tintDrawable = DrawableUtils.tintDrawable(fgDrawable!!, primaryColor)

            // The background is added first and the tinted icon second, each followed by a 4dp
            // inset, with a 24dp width and height set between them.
            val drawable = LayerDrawableBuilder()
                .add(bgDrawable!!)
                .inset(4.dp, 4.dp, 4.dp, 4.dp)
                .width(24.dp)
                .height(24.dp)
                .add(tintDrawable!!)
                .inset(4.dp, 4.dp, 4.dp, 4.dp)
                .build()

            imageView.setImageDrawable(drawable)
        } else {
            imageView.setImageDrawable(customDrawable)
        }
        // Both the built path and the custom drawable path receive the content description and the
        // theme.
        imageView.contentDescription = context.getString(R.string.vo_menu_more)
        serviceOf<AbsHomeThemeService>()?.apply {
            applyTheme(imageView, "home_add")
        }
    }

    override fun toolbarName(): String {
        return this.toolbarName ?: ""
    }

    override fun checkVisibility(bundle: Bundle?) {
        //do nothing
    }

    override fun checkVisibilityV2(bundle: Bundle?) {
        //do nothing
    }
}
