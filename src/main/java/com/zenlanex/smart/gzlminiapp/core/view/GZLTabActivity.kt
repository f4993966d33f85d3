/*
 * Runs a mini-app's tab page: a ViewPager2 of GZLInnerFragment pages driven by a bottom navigation
 * bar. The bar's look, selection, visibility, red dots and number badges all flow through
 * TabViewModel LiveData. onCreate reads the intent into pageIds, pagePaths and url, pushes the
 * activity onto the mini-app stack, builds the pager and menu, then registers the observers that
 * redraw the bar on each post. The ITabSpec methods only post into the view model, so every
 * visible change happens inside those observers. getTabBundle and getPageBeanList export state for
 * caching, and onDestroy pops the stack entry and tears down panel add-ons.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.ICacheActivityBundle
import com.zenlanex.smart.gzlminiapp.core.api.ICacheFragmentBundle
import com.zenlanex.smart.gzlminiapp.core.api.tabbar.ITabSpec
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppTabBarItem
import com.zenlanex.smart.gzlminiapp.core.event.IThemeChangeEvent
import com.zenlanex.smart.gzlminiapp.core.utils.DrawableUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLColorUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppCacheUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.utils.PageBean
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.TabViewModel
import com.zenlanex.smart.gzlminiapp.core.windowlayout.GZLWindowLayoutManager
import com.zenlanex.smart.gzlminiapp.databinding.ActivityTabPage2Binding
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.basic.ISafeSizeScreenOnChangeListener
import com.calverex.basic.split.LargeScreen
import com.calverex.smart.api.MicroContext
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType
import com.calverex.smart.panel.common.api.PanelCommonService
import com.calverex.smart.panel.common.api.addon.AIAgentAddOn
import com.calverex.smart.panel.common.api.addon.AIAgentBarAddOn
import com.calverex.smart.panel.common.api.addon.AddOnEnv

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
open class GZLTabActivity : GZLBaseActivity(), ITabSpec, ICacheActivityBundle,
    ISafeSizeScreenOnChangeListener, Loggable {
    /**
     * Set in onCreate before any other step reads it; currentFragment tolerates reads that come
     * before this.
     */
    lateinit var binding: ActivityTabPage2Binding

    /**
     * Derived from pageIds, so it changes whenever updateData replaces that list. The pager item
     * count and the number of menu items follow it.
     */
    private val tabSize get() = pageIds.size

    private lateinit var tabViewModel: TabViewModel

    private val logger = Tag("GZLTabActivity")

    /**
     * Looked up on first use. When no such service is registered this is null, and every use is
     * null-safe, so add-on setup, orientation updates and teardown are then skipped.
     */
    private val panelCommonService: PanelCommonService? by lazy {
        MicroContext.getServiceManager().findServiceByInterface(PanelCommonService::class.java.name)
    }

    /**
     * Replaced as a whole by updateData from the "pageIds" extra. Entry i belongs to menu item i
     * and pager position i.
     */
    var pageIds: ArrayList<String> = arrayListOf()
        private set

    /**
     * Appended in tab bar order by initData. onNewIntent maps a switchTab path back to its tab
     * index through this list.
     */
    var pagePaths: ArrayList<String> = arrayListOf()
        private set
    /**
     * The "pagePath" extra. It picks the initial tab and may become the relative path of the
     * selected tab's fragment.
     */
    private var url: String? = null

    override fun logE(ex: Exception, message: String) {
        logger.logE(ex, message)
    }

    override fun logE(message: String) {
        logger.logE(message)
    }

    /**
     * Registers the view-model observers that keep the bar and the pager in step. It runs after
     * initViewPager, so the menu items and the adapter these observers touch already exist.
     */
    @SuppressLint("RestrictedApi")
    private fun addObserver() {
        //小红点监听
        tabViewModel.mapRedDotView.observe(this) {
            // The navigation view's first child is its menu view, and child i of that menu view is
            // the item view for tab i.
            val bottomNavigationMenuView:BottomNavigationMenuView = binding.bottomNav.getChildAt(0) as BottomNavigationMenuView
            for (i in 0 until tabSize) {
                try {
                    val bottomNavigationItemView =
                        bottomNavigationMenuView.getChildAt(i) as BottomNavigationItemView

                    // Badge and dot views are appended as the item's last child, so the last
                    // child's tag shows whether one is already present. This keeps repeated
                    // emissions from adding duplicates.
                    val childCount = bottomNavigationItemView.childCount
                    val lastChildView = bottomNavigationItemView.getChildAt(childCount - 1)
                    // Map keys are tab indexes as strings, for example "0" for the first tab.
                    if (it.containsKey(i.toString())) {
                        if (TAG_RED_DOT_VIEW != lastChildView.tag) {
                            //添加小红点
                            val badgeLayout = LayoutInflater.from(this@GZLTabActivity)
                                .inflate(R.layout.gzl_layout_badge_dot_view, bottomNavigationMenuView, false)
                            badgeLayout.tag = TAG_RED_DOT_VIEW
                            bottomNavigationItemView.addView(badgeLayout)
                        }
                    } else {
                        if (TAG_RED_DOT_VIEW == lastChildView.tag) {
                            //移除小红点
                            bottomNavigationItemView.removeView(lastChildView)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // An exception on one tab is printed and the loop goes on with the next tab.
                    e.printStackTrace()
                }
            }
        }
        //数字角标监听
        tabViewModel.mapBadgeView.observe(this) {
            val bottomNavigationMenuView =
                binding.bottomNav.getChildAt(0) as BottomNavigationMenuView
            for (i in 0 until tabSize) {
                try {
                    val bottomNavigationItemView =
                        bottomNavigationMenuView.getChildAt(i) as BottomNavigationItemView
                    val childCount = bottomNavigationItemView.childCount
                    val lastChildView = bottomNavigationItemView.getChildAt(childCount - 1)
                    var tvBadge: TextView? = null
                    if (it.containsKey(i.toString())) {
                        // An existing number badge is reused and only its text changes. Any other
                        // last child gets a freshly inflated badge view.
                        if (TAG_NUM_BADGE_VIEW != lastChildView.tag) {
                            val view =
                                LayoutInflater.from(this).inflate(R.layout.gzl_layout_badge_view, bottomNavigationMenuView, false)
                            view.tag = TAG_NUM_BADGE_VIEW
                            bottomNavigationItemView.addView(view)
                            tvBadge = view.findViewById(R.id.tv_badge)
                        } else {
                            tvBadge = lastChildView.findViewById(R.id.tv_badge)
                        }

                        val badge = it[i.toString()]
                        val length = badge!!.length
                        // Texts of four or more characters collapse, so "99" shows as is and
                        // "1000" shows as "...".
                        if (length >= 4) {
                            tvBadge?.text = "..."
                        } else {
                            tvBadge?.text = badge
                        }
                    } else {
                        // The badge is removed only when it is the last child, which matches how
                        // it was added.
                        if (TAG_NUM_BADGE_VIEW == lastChildView.tag) {
                            bottomNavigationItemView.removeView(lastChildView)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Rebuilds the colours, icons and titles from the whole config. Colours are parsed in the
        // context of miniAppId, and the text colour list pairs the normal colour with the selected
        // one.
        tabViewModel.tabBarConfig.observe(this) { tabBarConfig ->
            binding.bottomNav.setBackgroundColor(
                GZLColorUtil.parseColorInt(
                    miniAppId,
                    tabBarConfig.getBackgroundColor(miniAppId)
                )
            )
            binding.bottomNav.itemTextColor = GZLColorUtil.getColorStateList(
                GZLColorUtil.parseColorInt(miniAppId, tabBarConfig.getColor(miniAppId)),
                GZLColorUtil.parseColorInt(miniAppId, tabBarConfig.getSelectedColor(miniAppId))
            )
            for (i in 0 until binding.bottomNav.menu.size()) {
                val menuItem: MenuItem = binding.bottomNav.menu.getItem(i)
                // 解绑染色
                menuItem.iconTintList = null
                menuItem.iconTintMode = null
                // When the config has no list, this menu item keeps its current icon and title.
                val item:MiniAppTabBarItem = tabBarConfig.list?.get(i) ?: continue

                // A selector built from both paths swaps the icon by itself when the item becomes
                // checked.
                menuItem.icon = DrawableUtil.getSelectorDrawableByPath(
                    this@GZLTabActivity,
                    item.iconPath,
                    item.selectedIconPath,
                    miniApp
                )

                menuItem.title = item.getText(miniApp)
            }

            //每次修改tab选项后将选中的tab更新
            val index = tabBarConfig.index
            // An index outside the menu or pager range is printed and ignored.
            try {
                binding.bottomNav.menu.getItem(index).isChecked = true
                binding.viewPager.setCurrentItem(index, false)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // Moves the bar check and the pager to the posted index, then applies the orientation of
        // the page now shown.
        tabViewModel.tabBarIndex.observe(this) { index: Int ->
            try {
                binding.bottomNav.menu.getItem(index).isChecked = true
                binding.viewPager.setCurrentItem(index, false)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val currentFragment = currentFragment
            val parentViewModelPageOrientation = parentVM.pageOrientation

            // Null when the mini app, config, page entry or current fragment is missing.
            val pageOrientation =
                miniApp?.config?.pages?.get(GZLMiniAppUtil.getRealPagePath(currentFragment?.pageViewModel?.pagePath))
                    ?.pageOrientation

            // Each branch yields the page's own value: parent "portrait" with page "landscape"
            // gives "landscape", and "portrait" with "portrait" gives "portrait".
            val finalPageOrientation =
                if (TextUtils.isEmpty(parentViewModelPageOrientation) || !TextUtils.equals(
                        parentViewModelPageOrientation, pageOrientation
                    )
                ) {
                    pageOrientation
                } else {
                    parentViewModelPageOrientation
                }

            setPageOrientation(finalPageOrientation)
        }

        // The view model delivers show and hide events here, with isTabBarAnim choosing between
        // the animated and the instant path.
        tabViewModel.distinctShowTabBar.observe(this) { show: Boolean ->
            if (show) {
                if (tabViewModel.isTabBarAnim()) {
                    val set = AnimationUtils.loadAnimation(this, R.anim.gzl_miniapp_translate_bottom_in)
                    val animationListener: Animation.AnimationListener = object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            binding.bottomNav.visibility = View.VISIBLE
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    }
                    set.setAnimationListener(animationListener)
                    // The bar is made visible before the animation starts so the slide-in can be
                    // seen; the listener sets it visible again when the animation ends.
                    binding.bottomNav.visibility = View.VISIBLE
                    binding.bottomNav.startAnimation(set)
                } else {
                    binding.bottomNav.visibility = View.VISIBLE
                }
                // Keeps the bar drawn above the pager content.
                binding.bottomNav.bringToFront()
            } else {
                if (tabViewModel.isTabBarAnim()) {
                    val set = AnimationUtils.loadAnimation(this, R.anim.gzl_miniapp_translate_bottom_out)
                    // The slide-out is started, then the bar is set to GONE at once without
                    // waiting for the animation to end.
                    binding.bottomNav.startAnimation(set)
                }
                binding.bottomNav.visibility = View.GONE
            }
        }
    }

    /**
     * updateData must run first so that url, pageIds and the tab bar config are in place.
     */
    private fun initData(intent: Intent) {
        updateData(intent)
        // Finds the tab whose pagePath equals the path part of url. When none matches, indexOf
        // returns -1, and that becomes the default unless the intent carries "tabSelectedIndex".
        val item = miniApp?.config?.tabBar?.list?.firstOrNull { it.pagePath == NavigatorDelegate.getPathFromUrl(url) }
        val indexOf = miniApp?.config?.tabBar?.list?.indexOf(item) ?: 0
        //初始化，设置选中的tab
        tabViewModel.postSelectedIndex(intent.getIntExtra("tabSelectedIndex", indexOf))
        
        val tempMiniAppInfo = miniApp?.config?.tabBar?.list
        tempMiniAppInfo?.forEach {
            pagePaths.add(it.pagePath)
        }
        // The stack key joins the list's string form, for example "app/home_tab/[pages/a,
        // pages/b]".
        val stackPagePath = "$miniAppId/home_tab/$pagePaths"
        //放入栈中
        MiniAppStackUtil.instance(
            miniAppId,
            extraId
        ).push(pageIds, stackPagePath, this)
        // View-model state from a cached tab bundle is restored after the initial index has been
        // posted.
        val cachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)
        cachedMiniApp?.getTabBundle()?.let {
            tabViewModel.restore(it)
        }
    }

    private fun initViewPager() {
        //初始化viewpager2
        binding.viewPager.isUserInputEnabled = false
        // Keeps every tab alive: 4 tabs give 3. ViewPager2 rejects 0, so one tab still gives 1.
        binding.viewPager.offscreenPageLimit = Math.max(1, tabSize - 1)
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                // A missing id becomes null and a missing path becomes "".
                val pageId = if (pageIds.size > position) pageIds[position] else null
                var relativePath: String? = if (pagePaths.size > position) pagePaths[position] else ""

                // Only the selected tab may take the full url, and only when the url contains that
                // tab's path. For example, tab "pages/home" with url "pages/home?id=1" uses the
                // url.
                if ((position == tabViewModel.getSelectedIndex()) && !url.isNullOrEmpty()) {
                    if (relativePath?.let { url?.contains(it) } == true) { // 找到对应的tab页
                        relativePath = url
                    }
                }

                val bundle =
                    NavigatorSpecImp.getBundle(miniAppId, extraId, pageId, relativePath)
                val fragment: Fragment = GZLInnerFragment()
                fragment.arguments = bundle
                // Stores the fragment by position so currentFragment can return it.
                fragmentList[position] = fragment as GZLInnerFragment
                return fragment
            }

            override fun getItemCount(): Int {
                return tabSize
            }
        }
        //设置viewpager2当前索引
        binding.viewPager.setCurrentItem(tabViewModel.getSelectedIndex(), false)
        //设置tab样式
        binding.bottomNav.visibility = if (tabSize <= 1) View.GONE else View.VISIBLE
        // The menu is rebuilt with one blank item per tab; the tabBarConfig observer later fills
        // in the icons and titles.
        binding.bottomNav.menu.clear()
        for (i in 0 until tabSize) {
            binding.bottomNav.menu.add("")
        }
        binding.bottomNav.itemIconTintList = null
        binding.bottomNav.setOnNavigationItemSelectedListener { item: MenuItem ->
            val index: Int = binding.bottomNav.menu.children.indexOf(item)
            // onSwitchTab fires only for a real change of page, and only when isSubPackage is
            // exactly false; a null miniApp skips it.
            if (binding.viewPager.currentItem != index && miniApp?.miniAppInfo?.isSubPackage == false) {
                miniApp?.onSwitchTab(pageIds[index], pagePaths[index])
            }
            tabViewModel.postSelectedIndex(index)
            binding.viewPager.setCurrentItem(index, false)
            // Returning false leaves the check state to the observers, which set isChecked after
            // postSelectedIndex.
            false
        }
    }

    /**
     * True only when the "devType" extra is 3 (the default is 1). The value is passed into the
     * add-on environment.
     */
    private val isDevicePanel: Boolean
        get() = intent.getIntExtra("devType", 1) == 3

    override fun assert_(expr: Boolean, lazyMessage: () -> String) {
        logger.assert_(expr, lazyMessage)
    }

    override val currentFragment: GZLInnerFragment?
        get() {
            // Reading the pager before binding is set throws, which returns null.
            val currentItem = try {
                binding.viewPager.currentItem
            } catch (e: Exception) {
                return null
            }
            // Null for a position beyond the array or for a slot that createFragment has not
            // filled yet.
            return if (currentItem < fragmentList.size) fragmentList[currentItem] else null
        }

    override val logTag: String get() {
        return logger.logTag
    }

    val currentIndex: Int
        get() = binding.viewPager.currentItem

    /**
     * Waits 500 ms, then asks the container to lay itself out again.
     */
    fun requestLayoutWhenStatusBarChange() {
        binding.miniappTabContainer.postDelayed(
            { binding.miniappTabContainer.requestLayout() },
            500
        )
    }

    override fun getPageBeanList(): List<PageBean> {
        // Each fragment the manager holds is cast to ICacheFragmentBundle and turned into a
        // PageBean of its id, bundle, web view and web view parent.
        val fragments = supportFragmentManager.fragments
        return fragments.map {
            it as ICacheFragmentBundle
            PageBean(
                it.fragmentPageId,
                it.fragmentBundle,
                it.fragmentWebView,
                it.fragmentWebViewParent
            )
        }
    }

    override val pageName: String get() {
        return "GZLTabActivity"
    }

    override fun getTabBundle(): Bundle? {
        // Writes the current index and the view-model state into this activity's intent and
        // returns its extras. initData reads "tabSelectedIndex" from the same keys.
        intent.putExtra("tabSelectedIndex", binding.viewPager.currentItem)
        intent.putExtras(tabViewModel.saveToBundle(pageType))
        return intent.extras
    }

    override fun hideTabBar(animation: Boolean?) {
        // A null animation flag means no animation.
        tabViewModel.postShowTabBar(false, animation ?: false)
    }

    override fun hideTabBarRedDot(index: Int?) {
        tabViewModel.removeRedDot(index)
    }
    
    /**
     * Slots are indexed by pager position and filled by createFragment.
     */
    private var fragmentList = arrayOfNulls<GZLInnerFragment>(8)

    override fun isAssertEnabled(): Boolean {
        return logger.isAssertEnabled()
    }

    override fun isEnabled(level: LogType): Boolean {
        return logger.isEnabled(level)
    }

    override fun logD(message: String) {
        logger.logD(message)
    }

    override fun logI(message: String) {
        logger.logI(message)
    }

    override fun logV(message: String) {
        logger.logV(message)
    }

    override fun logW(message: String) {
        logger.logW(message)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Uses the same miniAppId + extraId key as initPanelAddons, so the add-ons see the new
        // orientation.
        panelCommonService?.changePanelAddonsEnvProperty(miniAppId + extraId, "orientation", newConfig.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTabPage2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        // Set before the loading view and the pager so both can use the container.
        layoutContainer = binding.miniappTabContainer
        tabViewModel =
            ViewModelProvider(this).get(
                TabViewModel::class.java
            )
        //添加主题切换监听
        ThingLiveBus.of(
            IThemeChangeEvent::class.java
        )
            .onEvent()
            .observe(
                this
            ) {
                // A theme change posts the tab bar config again, so the colours and icons are
                // resolved afresh.
                miniApp?.config?.tabBar?.let { tabViewModel.postTabBarConfig(it) }
            }
        if (intent != null) {
            initData(intent)
        }
        // Either the loading overlay manages the container, or the container is shown right away.
        if (GZLEntryLoadingManager.getInstance().isLoadingPageShow) {
            GZLEntryLoadingManager.getInstance().showLoadingView(
                binding.loadingContainer.root, layoutContainer,
                miniAppId, extraId
            )
        } else {
            layoutContainer?.visibility = View.VISIBLE
        }
        // The pager and menu must exist before the observers that update them are registered.
        initViewPager()
        addObserver()
        if ("closeOthers" == intent?.getStringExtra("closeOthers")) {
            // The flag is cleared so a later reuse of this intent does not close other pages
            // again.
            intent.putExtra("closeOthers","")
            // finish other tab page
            MiniAppStackUtil.instance(miniAppId, extraId).finishOtherActivityByEvent(
                hashCode(), intent.getBooleanExtra("isReLaunch",false)
            )
        }
        GZLWindowLayoutManager.instance().create(miniAppId, extraId)
        LargeScreen.registerSafeSizeOnChange(
            this
        )
        StatusBarUtil.setNavBarLightModeAndPaddingByMiniAppId(this, mPanelTopView, miniAppId)

        
        // Local copies let the null checks below smart-cast.
        val miniAppId = miniAppId
        val miniAppExtraBundle = miniApp?.extraBundle
        if (miniAppId != null && miniAppExtraBundle != null) {
            // The elapsed time is only logged when debug logging is enabled.
            var start = SystemClock.elapsedRealtime()
            // The map ties each add-on slot name to its container view in the layout.
            panelCommonService?.initPanelAddons(this,
                AddOnEnv.MiniApp(miniAppId + extraId, isDevicePanel, mapOf(
                    "default" to R.id.panel_plugins_container,
                    "safeArea" to R.id.panel_plugins_container_safe,
                    "bottom" to R.id.panel_plugins_container_bar
                ), miniAppId, extraId),
                miniAppExtraBundle, setOf(
                    AIAgentAddOn::class.java,
                    AIAgentBarAddOn::class.java,
                )
            )
            if (isEnabled(LogType.D)) {
                logD("initPanelAddons cost ${SystemClock.elapsedRealtime() - start} ms")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from the stack it was pushed onto in initData.
        MiniAppStackUtil.instance(miniAppId, extraId).pop(this)
        LargeScreen.unregisterSafeSizeOnChange(this)
        panelCommonService?.destroyPanelAddons(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A switchTab intent only changes the selection, and only for a path found among the tabs.
        if (intent.hasExtra("switchTab")) {
            val pagePath = GZLMiniAppUtil.getRealPagePath(intent.getStringExtra("pagePath"))
            val index = pagePaths.indexOf(pagePath)
            if (index > -1 && index < tabSize) {
                tabViewModel.postSelectedIndex(index)
            }
        } else {
            // Any other intent reloads the ids and url and builds a fresh pager adapter.
            updateData(intent)
            initViewPager()
        }
    }

    override fun onSafeSizeScreenChange(
        size: IntArray,
        size2: IntArray
    ) {
        // When the mini app is set to retain on screen change, the page closes; otherwise the
        // window layout is told that the size changed.
        if (miniApp?.isRetainOnScreenChange == true) {
            finish()
        } else {
            GZLWindowLayoutManager.instance().windowInfoChange(miniAppId, extraId)
        }
    }

    override fun removeTabBarBadge(index: Int?, text: String?) {
        // Removal goes by index; the text argument is not used.
        tabViewModel.removeBadgeView(index)
    }

    override fun setTabBarBadge(index: Int?, text: String?) {
        // A badge and a red dot share the item's last-child slot, so the dot is removed before the
        // badge is added. showTabBarRedDot does the reverse.
        tabViewModel.removeRedDot(index)
        tabViewModel.addBadgeView(index, text)
    }

    private fun updateData(intent: Intent) {
        // A missing extra makes the !! throw, which is caught and gives an empty list, so tabSize
        // becomes 0.
        pageIds = try {
            intent.getStringArrayListExtra("pageIds")!!
        } catch (e: Exception) {
            ArrayList()
        }
        url = intent.getStringExtra("pagePath")
        miniApp?.config?.tabBar?.let { tabViewModel.postTabBarConfig(it) }
    }

    override fun setTabBarItem(index: Int?, text: String?, iconPath: String?, selectedIconPath: String?) {
        tabViewModel.updateTabBarItem(index, text, iconPath, selectedIconPath)
    }

    override fun setTabBarStyle(color: String?, selectedColor: String?, backgroundColor: String?, borderStyle: String?) {
        tabViewModel.updateTabBarConfig(color, selectedColor, backgroundColor, borderStyle)
    }

    override fun showTabBar(animation: Boolean?) {
        tabViewModel.postShowTabBar(true, animation ?: false)
    }

    override fun showTabBarRedDot(index: Int?) {
        tabViewModel.removeBadgeView(index)
        tabViewModel.addRedDot(index)
    }

    override fun stopPullDownRefresh(miniAppId: String?) {
        // Each GZLInnerFragment the manager holds gets the call, along with the given id.
        supportFragmentManager.fragments.forEach {
            if (it is GZLInnerFragment) it.stopPullDownRefresh(miniAppId)
        }
    }

    companion object {
        /**
         * These tags mark the views that the observers add, so they can be found and removed
         * later.
         */
        private const val TAG_NUM_BADGE_VIEW = "MiniAppTabBadgeView" //右上角数字徽标
        private const val TAG_RED_DOT_VIEW = "MiniAppTabDotView" //小红点
    }
}
