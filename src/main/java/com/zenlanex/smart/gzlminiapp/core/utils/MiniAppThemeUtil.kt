package com.zenlanex.smart.gzlminiapp.core.utils

import android.app.Activity
import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * 小程序主题适配工具类。
 *
 * 核心功能：
 * 1. 判断小程序当前应使用黑暗模式还是明亮模式（结合 themeType 与 App 深色模式）
 * 2. 提供 ColorStateList 构造工具，用于 TabBar 按钮颜色
 * 3. 根据页面配置设置导航栏颜色（前景色、背景色）
 * 4. 根据小程序配置设置状态栏模式
 */
object MiniAppThemeUtil {
    /**
     * 判断 App 当前是否处于深色模式（暗黑主题）
     */
    @JvmStatic
    fun isAppCurrentDark(): Boolean = GZLWrapper.isAppCurrentDark()

    /**
     * 根据小程序主题类型 [themeType] 判断当前是否应使用暗黑风格。
     * - 1 始终返回 true
     * - 3 跟随 App 深色模式
     * - 其他值返回 false
     *
     * @param themeType 主题类型
     */
    @JvmStatic
    fun isMiniAppCurrentDark(themeType: Int): kotlin.Boolean {
        // For example, 1 always means dark, 3 follows the app's dark mode, and 0, 2 or any other
        // value means light.
        return when (themeType) {
            1 -> true

            3 -> isAppCurrentDark()

            else -> false
        }
    }

    /**
     * 构造 ColorStateList，区分选中态与正常态颜色。
     * 常用于 TabBar 底部按钮颜色（选中/未选中）。
     *
     * @param selectedColor 选中态颜色
     * @param normalColor   正常态颜色
     */
    fun createColorStateList(selectedColor: Int, normalColor: Int): ColorStateList {
        val color = intArrayOf(selectedColor, normalColor)
        // The first matching state set wins, so selected plus enabled must come before enabled
        // alone. Otherwise the selected color would never apply.
        val states: Array<IntArray> = arrayOf(
            intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        )


        val csl = ColorStateList(states, color)
        return csl
    }

    /**
     * 根据页面配置更新导航栏的显示内容和颜色。
     * 如果页面配置为自定义导航栏样式，则隐藏系统导航栏。
     *
     * @param miniApp           当前小程序实例
     * @param miniAppPageConfig 页面配置（包含导航栏颜色、标题等）
     * @param toolBar           导航栏视图
     * @param isShowTitleText   是否更新标题文本
     */
    fun setNavigationBarStyle(miniApp : MiniApp?, miniAppPageConfig : MiniAppPageConfig , toolBar: GZLNavigationBar?, isShowTitleText : Boolean?) {
        if (toolBar != null) {
            // A custom navigation style hides the bar, but its colors below are still applied.
            if (miniAppPageConfig.isNavigationStyleCustom) {
                toolBar.visibility = View.GONE
            }else {
                toolBar.visibility = View.VISIBLE
                // A null value is treated as false, so the title is left unchanged.
                if(isShowTitleText == true){
                    toolBar.setNavigationBarTitle(miniAppPageConfig.getNavigationBarTitleText(miniApp), null)
                }
            }

            toolBar.setNavigationBarColor(miniAppPageConfig.getNavigatorBarTextColor(miniApp?.miniAppId), miniAppPageConfig.getNavigationBarBackgroundColor(miniApp?.miniAppId),
                null, null
            )
        }
    }

    /**
     * 设置 Activity 全屏模式与软键盘策略，并根据小程序配置同步状态栏颜色模式。
     *
     * @param activity   目标 Activity
     * @param miniAppId  小程序 ID（用于获取状态栏配置）
     */
    fun setStatusBarByPageConfig(activity: Activity, miniAppId : String?) {
        StatusBarUtil.setMiniAppFullScreenKeyboard(activity)
        StatusBarUtil.setStatusBarModeByMiniAppId(activity, miniAppId ?: "")
    }

    /**
     * 根据页面配置为状态栏占位视图设置顶部外边距。
     * 若为自定义导航栏样式且不以普通平板方式显示，则增加状态栏高度，避免内容被状态栏遮挡。
     *
     * @param miniAppPageConfig 页面配置
     * @param navigationBarView 状态栏占位 View
     */
    fun setStatusBarMarginTop(
        miniAppPageConfig: MiniAppPageConfig,
        navigationBarView: View?
    ) {
        navigationBarView?.let {
            // The top margin is only set here and never reset. On a normal pad or a non-custom
            // style, the existing margin stays.
            if (GZLPadUtil.showAsNormalPad().not()  && miniAppPageConfig.isNavigationStyleCustom) {
                // This assumes the view sits in a FrameLayout. Other LayoutParams types make the
                // cast throw.
                val layoutParam = it.layoutParams as FrameLayout.LayoutParams
                //设置状态栏距顶部距离
                layoutParam.topMargin = StatusBarUtil.getStatusBarHeight(it.context)
                it.layoutParams = layoutParam
            }
            // The view is made visible whether or not the margin was changed.
            it.visibility = View.VISIBLE
        }
    }
}
