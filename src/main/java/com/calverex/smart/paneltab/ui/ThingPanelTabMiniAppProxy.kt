/*
 * Relays every call from six mini app host interfaces into the fragments held by this Fragment's
 * childFragmentManager, and shows no mini app UI of its own. Each method first checks isAdded. It
 * then either takes the child at index 0 and casts it to the interface in question, or walks every
 * child and casts each one. The cast is the only selection rule: a child that does not implement
 * the interface is passed over, and no child is created here. Until some other code adds a child
 * fragment, queries return false or null and commands do nothing.
 */
package com.calverex.smart.paneltab.ui

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zenlanex.smart.gzlminiapp.core.api.background.BackgroundProtocol
import com.zenlanex.smart.gzlminiapp.core.api.bean.GZLBoardItem
import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback
import com.zenlanex.smart.gzlminiapp.core.api.container.IContainerView
import com.zenlanex.smart.gzlminiapp.core.api.debug.IDebugKitSpec
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.AnimPropObject
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.NavigationBarProtocol
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.VoidCallBack
import com.zenlanex.smart.gzlminiapp.core.api.navigator.INavigatorSpec
import com.zenlanex.smart.gzlminiapp.core.api.pullrefresh.IUniScrollManagerSpec

/**
 * Mini App 子 Fragment 的代理类，集成 [IUniScrollManagerSpec]、[IDebugKitSpec]、
 * [NavigationBarProtocol]、[BackgroundProtocol]、[INavigatorSpec]、[IContainerView] 协议。
 * 下拉刷新与背景相关方法转发给 childFragmentManager 中的所有 Fragment，
 * 其余方法转发给 childFragmentManager.fragments[0] 对应的 Fragment。
 *
 * 当子 Fragment 未实现对应接口时，逻辑安全跳过。
 */
public open class ThingPanelTabMiniAppProxy : Fragment(),
    IUniScrollManagerSpec,
    IDebugKitSpec,
    NavigationBarProtocol,
    BackgroundProtocol,
    INavigatorSpec,
    IContainerView {

    // region IUniScrollManagerSpec

    override fun isCurrentMiniAppFragment(miniAppId: String?): Boolean {
        // The guard comes first because childFragmentManager throws IllegalStateException on a
        // fragment not attached to a host; returning false keeps a detached proxy from reporting
        // itself as the current mini app.
        if (!isAdded) return false
        // getOrNull yields null for an empty child list and as? yields null for a child of another
        // type, so both cases fall through the elvis to false; otherwise the answer is whatever
        // the first child returns.
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IUniScrollManagerSpec ?: return false
        return fragment.isCurrentMiniAppFragment(miniAppId)
    }

    /**
     * Same route as the one-argument overload, with extraId passed unchanged to the first child.
     */
    override fun isCurrentMiniAppFragment(miniAppId: String?, extraId: String?): Boolean {
        if (!isAdded) return false
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IUniScrollManagerSpec ?: return false
        return fragment.isCurrentMiniAppFragment(miniAppId, extraId)
    }

    /**
     * Refresh is fanned out rather than sent to one child: with three children of which two
     * implement IUniScrollManagerSpec, both of those receive the same miniAppId and the third is
     * skipped.
     */
    override fun startPullDownRefresh(miniAppId: String?) {
        if (!isAdded) return
        childFragmentManager.fragments.forEach { fragment ->
            (fragment as? IUniScrollManagerSpec)?.startPullDownRefresh(miniAppId)
        }
    }

    /**
     * Mirrors startPullDownRefresh, so a stop reaches every implementing child regardless of which
     * of them started a refresh.
     */
    override fun stopPullDownRefresh(miniAppId: String?) {
        if (!isAdded) return
        childFragmentManager.fragments.forEach { fragment ->
            (fragment as? IUniScrollManagerSpec)?.stopPullDownRefresh(miniAppId)
        }
    }

    // endregion

    // region IDebugKitSpec

    override fun evaluateScript(script: String?) {
        // The script reaches only the first child, and only when it implements IDebugKitSpec;
        // otherwise it is dropped with no signal to the caller.
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IDebugKitSpec ?: return
        fragment.evaluateScript(script)
    }

    // endregion

    // region NavigationBarProtocol

    override fun showNavigationBarLoading(callback: VoidCallBack?) {
        // When the proxy is detached or the first child is not a NavigationBarProtocol, the method
        // returns without touching callback, so a caller cannot rely on the callback always
        // firing.
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? NavigationBarProtocol ?: return
        fragment.showNavigationBarLoading(callback)
    }

    override fun hideNavigationBarLoading(callBack: VoidCallBack?) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? NavigationBarProtocol ?: return
        fragment.hideNavigationBarLoading(callBack)
    }

    /**
     * Colour strings and the animation object go to the first child as given; no parsing or
     * defaulting of null values happens here.
     */
    override fun setNavigationBarColor(
        frontColorIn: String?, backgroundColorIn: String?,
        animation: AnimPropObject?, callBack: VoidCallBack?
    ) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? NavigationBarProtocol ?: return
        fragment.setNavigationBarColor(frontColorIn, backgroundColorIn, animation, callBack)
    }

    /**
     * Both resultCallback and the Int-taking callBack are handed on untouched; which of them
     * fires, and when, is left to the first child.
     */
    override fun setNavigationBarColorAnim(
        frontColor: String?, backgroundColor: String?, animation: AnimPropObject?,
        resultCallback: VoidCallBack?, callBack: ((Int?) -> Unit)?
    ) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? NavigationBarProtocol ?: return
        fragment.setNavigationBarColorAnim(
            frontColor, backgroundColor, animation, resultCallback, callBack
        )
    }

    /**
     * The title and the remaining navigation bar methods follow the same first-child rule, so with
     * no child attached none of them changes the bar.
     */
    override fun setNavigationBarTitle(title: String?, callBack: VoidCallBack?) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? NavigationBarProtocol ?: return
        fragment.setNavigationBarTitle(title, callBack)
    }

    override fun hideHomeButton(callBack: VoidCallBack?) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? NavigationBarProtocol ?: return
        fragment.hideHomeButton(callBack)
    }

    // endregion

    // region BackgroundProtocol

    override fun setBackgroundColor(backgroundColor: String?) {
        // Background colour is broadcast like pull refresh, so every child implementing
        // BackgroundProtocol receives the same colour string.
        if (!isAdded) return
        childFragmentManager.fragments.forEach { fragment ->
            (fragment as? BackgroundProtocol)?.setBackgroundColor(backgroundColor)
        }
    }

    override fun setBackgroundTextStyle(textStyle: String?) {
        if (!isAdded) return
        childFragmentManager.fragments.forEach { fragment ->
            (fragment as? BackgroundProtocol)?.setBackgroundTextStyle(textStyle)
        }
    }

    // endregion

    // region INavigatorSpec

    override fun switchTab(url: String?, callback: IChannelCallback) {
        // Navigation requests go to the first child only; callback is non-null, yet on either
        // early return it is never invoked.
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? INavigatorSpec ?: return
        fragment.switchTab(url, callback)
    }

    override fun navigateTo(url: String?, type: String?, callback: IChannelCallback) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? INavigatorSpec ?: return
        fragment.navigateTo(url, type, callback)
    }

    override fun redirectTo(url: String?, callback: IChannelCallback) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? INavigatorSpec ?: return
        fragment.redirectTo(url, callback)
    }

    override fun reLaunch(url: String?, callback: IChannelCallback) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? INavigatorSpec ?: return
        fragment.reLaunch(url, callback)
    }

    /**
     * delta stays a nullable Int here; any default for a missing value is up to the first child.
     */
    override fun navigateBack(url: String?, delta: Int?, callback: IChannelCallback) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? INavigatorSpec ?: return
        fragment.navigateBack(url, delta, callback)
    }

    // endregion

    // region IContainerView

    override fun getCurrentBundle(): Bundle? {
        // Queries in this region return null both when detached and when the first child is not an
        // IContainerView, so a null result cannot be told apart from a child that itself returned
        // null.
        if (!isAdded) return null
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return null
        return fragment.getCurrentBundle()
    }

    override fun getCurrentPageId(): String? {
        if (!isAdded) return null
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return null
        return fragment.getCurrentPageId()
    }

    /**
     * The menus list is passed on as the same object, not copied; onlyCurrent is not interpreted
     * here.
     */
    override fun resetSystemMenus(onlyCurrent: Boolean, menus: List<GZLBoardItem>) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return
        fragment.resetSystemMenus(onlyCurrent, menus)
    }

    override fun resetBordMenus(onlyCurrent: Boolean, menus: List<GZLBoardItem>) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return
        fragment.resetBordMenus(onlyCurrent, menus)
    }

    /**
     * Here the first child must implement BackgroundProtocol rather than IContainerView, and only
     * that first child is updated, whereas setBackgroundColor reaches every child.
     */
    override fun setMiniAppPageBackground(data: String?, isColor: Boolean) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? BackgroundProtocol ?: return
        fragment.setMiniAppPageBackground(data, isColor)
    }

    /**
     * showBoard and the status bar, red dot and menu button methods below are no-ops until a first
     * child implementing IContainerView exists.
     */
    override fun showBoard() {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return
        fragment.showBoard()
    }

    override fun showStatusBar() {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return
        fragment.showStatusBar()
    }

    override fun hideStatusBar() {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return
        fragment.hideStatusBar()
    }

    /**
     * key is non-null and forwarded as-is, together with onlyCurrent, to the first child.
     */
    override fun showRedBot(key: String, onlyCurrent: Boolean) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return
        fragment.showRedBot(key, onlyCurrent)
    }

    override fun hideRedBot(key: String, onlyCurrent: Boolean) {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return
        fragment.hideRedBot(key, onlyCurrent)
    }

    override fun showMenuButton() {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return
        fragment.showMenuButton()
    }

    override fun hideMenuButton() {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return
        fragment.hideMenuButton()
    }

    /**
     * Like the other relays, this does nothing on a detached proxy or when the first child is not
     * an IContainerView.
     */
    override fun hideCustomMiniAppPageLoading() {
        if (!isAdded) return
        val fragment = childFragmentManager.fragments.getOrNull(0)
            as? IContainerView ?: return
        fragment.hideCustomMiniAppPageLoading()
    }

    // endregion
}
