/*
 * Toolbar item that shows an icon with an unread-message badge and opens the AI helper.
 * provideView inflates the layout, captures the icon and badge, and then calls configView.
 * configView sizes the icon, subscribes eventListener to AiHelper for counts, and asks AiHelper
 * for a fresh unread count whenever the device-list container goes from hidden to visible. Tapping
 * routes to the customer service page and then notifies AiHelper.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import com.calverex.dimencompat.R
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.IContainerVisibilityListener
import com.calverex.smart.homepage.aihelper.AiHelper
import com.calverex.smart.widget.ThingBadge

class AiHelperMenuItem: ImageMenuItem("ai_helper") {

    /**
     * Null until provideView runs; the volatile marker makes a write from one thread visible when
     * eventListener reads it on another.
     */
    @Volatile
    var badge1: ThingBadge? = null

    /**
     * Last visibility reported by the container listener, so that only hidden-to-visible
     * transitions trigger a fetch.
     */
    var lastVisible: Boolean = false

    val absDeviceListService: AbsDeviceListService? =
        serviceOf(AbsDeviceListService::class)

    val eventListener: AiHelper.AIHelpMsgListener = object : AiHelper.AIHelpMsgListener {
        override fun onMsgCount(count: Int) {
            L.i("AiHelp", "toolbar count:$count ")
            // Counts that arrive before provideView has captured the badge are dropped.
            val badgeView = badge1 ?: return
            // For example, a count of 3 shows the badge with text "3"; 0 or a negative count hides
            // it and clears the text.
            if (count > 0) {
                badgeView.visibility = View.VISIBLE
                badgeView.text = "$count"
            } else {
                badgeView.visibility = View.GONE
                badgeView.text = ""
            }
        }
    }

    override fun provideImageRes(): Int {
        return 0
    }

    override fun index(): Int = 1

    override fun canShow(): Boolean {
        return true
    }

    override fun defaultVisibility(): Int {
        return View.VISIBLE
    }

    override fun resetVisibility() {

    }

    override fun checkVisibility(visibility: Bundle?) {
        super.checkVisibility(visibility)
    }

    override fun provideView(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        parent: Toolbar
    ): View {
        val menuView = LayoutInflater.from(context)
            .inflate(com.calverex.smart.homepage.toolbar.R.layout.home_menu_aihelp_item, parent, false)

        imageView = menuView.findViewById(com.calverex.smart.homepage.toolbar.R.id.iv_icon)
        badge1 = menuView.findViewById(com.calverex.smart.homepage.toolbar.R.id.badge)
        menuView.setOnClickListener(
            provideClickListener(
                context, lifecycleOwner
            )
        )

        // Both ids must exist in home_menu_aihelp_item, otherwise these non-null assertions throw.
        val faqToolbarImageView = imageView!!
        val faqToolbarBadge = badge1!!

        configView(context, faqToolbarImageView, faqToolbarBadge)

        return menuView
    }

    fun configView(context: Context, imageView: ImageView, badge1: ThingBadge) {
        imageView.layoutParams.width =
            context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.thing_dp_80)
        imageView.layoutParams.height =
            context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.thing_dp_32)
        badge1.text = ""
        absDeviceListService?.registerContainerVisibilityListener(object :
            IContainerVisibilityListener {

            override fun onVisibilityChanged(visible: Boolean) {
                // Fetching only when visible flips from false to true avoids a new request on
                // every report while the container stays shown.
                if (visible && !lastVisible) {
                    AiHelper.fetchUnreadCount()
                }
                lastVisible = visible
            }
        })
        AiHelper.addListener(eventListener)
        AiHelper.getPrivacySwitchStatus()
    }

    override fun openDetailPage2(context: Context) {
        // Navigation starts first; AiHelper is then told to sync and that its page was entered.
        UrlRouter.execute(UrlRouter.makeBuilder(context, "customerService"))
        AiHelper.syncInfo()
        AiHelper.enterAIHelpPage()
    }

}
