/*
 * Builds the home toolbar. It adds a family selector, which is either the data source's custom
 * view or a new UHomeNav, and may add a circular avatar and custom or dynamic menu items. Clicks
 * are routed to named logic blocks on AbsHomeCommonLogicService. LiveData from IToolbarDataSource
 * update the family name and the avatar image. VisibilityObserver decides whether the selector or
 * the avatar is shown. Finally the toolbar children are split into the selector and the rest, so
 * HomeFamilyNameAdjustor can fit the name before drawing.
 */
package com.calverex.smart.homepage.toolbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.ext.activity
import com.calverex.smart.homepage.HomeFamilyNameAdjustor
import com.calverex.smart.homepage.IToolbarDataSource
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.AbsHomeCustomToolbarService
import com.calverex.smart.homepage.api.AbsHomeToolbarService
import com.calverex.smart.homepage.api.MenuClickProcessor
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.menu.item.AddMenuItem
import com.calverex.smart.homepage.toolbar.util.StatUtil
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.smart.uibizcomponents.home.nav.UHomeNav
import com.calverex.smart.uibizcomponents.home.nav.api.IHomeNavContainer

@ThingService("com.calverex.smart.homepage.api.AbsHomeToolbarService")
class HomeToolbarService : AbsHomeToolbarService() {
    /**
     * 将一个子view加入toolbar中
     */
    private fun Toolbar.toolbarAddChild(childView: View) {
        // Views that already have a parent are skipped, because a custom selector may already be
        // in the toolbar and adding a view that has a parent throws.
        if (childView.parent != null) return
        val params = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        addView(childView, params)
    }

    override fun initToolbar(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        toolbar: Toolbar,
        dataSource: IToolbarDataSource,
    ) {

        // The non-null assertion makes initToolbar throw when the common logic service is not
        // registered.
        val logicService = serviceOf<AbsHomeCommonLogicService>()!!
        //将导航导航器的子view添加到toolbar中
        val selectView = dataSource.customSelectView?.also { customView ->
            customView.setOnClickListener { logicService.executeBlock("home_toolbar_title_click") }
            // Both selector branches register this block under the same key that the click
            // listener executes, so a tap shows the family list anchored on the selector.
            logicService.addLogic(
                ToolbarTitleClickBlock(
                    (context.activity) as FragmentActivity,
                    customView,
                    lifecycleOwner
                )
            )
        } ?: UHomeNav(context).also {
            //创建更新了，需要加入到toolbar中，如果外部自己提供了view很可能已经加入到toolbar中了
            toolbar.toolbarAddChild(it)
            // The run block takes the delegate view, observes the family name and wires the click.
            // It then yields the delegate as a View, and that view is hidden until
            // showFamilyManage emits.
            it.hierarchyElimination().run {
                dataSource.familyName?.observe(lifecycleOwner) {
                    // The stat event fires only when the incoming name differs from the one
                    // already shown.
                    if (homeNav.homeName != it) {
                        StatUtil.setStatEvent("thing_WYbHBXLZn5zVg6cXjYG1xrTaa5GdFanN")
                    }

                    homeNav.homeName = it
                }
                (this as View).setOnClickListener { logicService.executeBlock("home_toolbar_title_click") }
                logicService.addLogic(
                    ToolbarTitleClickBlock(
                        (context.activity) as FragmentActivity,
                        this as View,
                        lifecycleOwner
                    )
                )
                this as View
            }?.visibility = View.GONE
        }
        //加入子view
        toolbar.toolbarAddChild(selectView)

        //动态创建头像view
        var trueShowFamilyManageView: SimpleDraweeView? = null
        // Without this service, the custom menu and the avatar are not created, and
        // trueShowFamilyManageView stays null.
        val customService = serviceOf<AbsHomeCustomToolbarService>()
        customService?.run {
            if (hasCustomMenu()){
                this.setMenuProcessor(object : MenuClickProcessor{
                    override fun onMenuAddDeviceClick() {
                        logicService.executeBlock("home_go_to_add_device")
                    }
                })
                // The custom menu is inflated only when hasCustomMenu is true, and add-device taps
                // from it go to the home_go_to_add_device block.
                toolbar.inflateMenu(customMenu)

                toolbar.setOnMenuItemClickListener {
                    onMenuClick(it)
                    // Every menu item click is reported as handled after onMenuClick runs.
                    true
                }
            }
            // This exits only the run block, so the avatar is not created but the rest of
            // initToolbar continues.
            if (isShowFamilyOnly()) return@run

            SimpleDraweeView(context).let {
                trueShowFamilyManageView = it
                // The avatar is a 34dp square, with a left margin taken from the theme dimension
                // P4 converted to pixels.
                val realWidth = ThingThemeUtil.dp2px(context, 34f)
                it.layoutParams = Toolbar.LayoutParams(realWidth, realWidth).also { params->
                    params.leftMargin = ThingThemeUtil.dp2px(context,
                        ThingTheme.getDimen("P4"))
                }
                it.hierarchy.roundingParams = RoundingParams.asCircle()
                // Index 0 places the avatar before every existing child, ahead of the selector.
                toolbar.addView(it, 0)
                val account = dataSource.avatar
                // The current avatar value is shown at once, and later values come through the
                // observer below.
                it.setImageURI(account?.value)
                logicService.addLogic(
                    ToolbarAvatarClickBlock(
                        context,
                        lifecycleOwner
                    )
                )
                it.setOnClickListener { logicService.executeBlock("home_toolbar_avatar_click") }
                dataSource.avatar?.observe(lifecycleOwner) { avatar ->
                    it.setImageURI(avatar)
                }
                it.visibility = View.GONE
            }
        }
        // True shows the selector and hides the avatar, and false does the reverse. Until a value
        // arrives, the views keep the visibility set above.
        dataSource.showFamilyManage?.observe(lifecycleOwner,VisibilityObserver(selectView,trueShowFamilyManageView))

        /*
        *用于动态添加菜单
        * */
        serviceOf<AbsHomeMenuService>()?.let { api ->
            dataSource.addIcon?.let {
                // The tag falls back to homepage_add when no menu name is given, and the same tag
                // is stored on the toolbar.
                val tag = dataSource.addMenuName ?: "homepage_add"
                toolbar.tag = tag
                api.registerMenuItem(AddMenuItem(it, tag))
            }
            // Menu inflation runs even when the data source has no add icon.
            api.inflateMenu(context, lifecycleOwner, toolbar)
        }

        /**
         * 用于匹配名字
         */
        val list: MutableList<View> = mutableListOf()
        // The loop keeps the last child that is an IHomeNavContainer or the custom selector as
        // homeNav, and it collects every other child into list.
        var homeNav: View? = null
        toolbar.run {
            for (index in 0 until childCount) {
                getChildAt(index).run {
                    if (this is IHomeNavContainer || this == dataSource.customSelectView) {
                        homeNav = this
                    } else {
                        list.add(this)
                    }
                }
            }
            homeNav?.let {
                // The name adjustor is registered only when a selector child was found.
                viewTreeObserver?.addOnPreDrawListener(
                    HomeFamilyNameAdjustor(
                        it,
                        list,
                        viewTreeObserver
                    )
                )
            }
        }

        // checkSpeech runs last, after every menu has been inflated.
        serviceOf<AbsHomeMenuService>()?.checkSpeech()
    }
}
