/*
 * Keeps a registry of home-page menu items, keyed by name, and builds their toolbar views. Items
 * register through registerMenuItem, which attaches a data source only if a factory was set
 * before. inflateMenu then turns the enabled, showable items that match the toolbar into views,
 * observes them, queues guide pop-ups and adds the views sorted by index. Visibility rechecks
 * arrive from callers, from speech display-type changes and from safe-size screen changes.
 * onContainerCreated binds the registry to a lifecycle, and destroy empties it. The AI flags
 * combine packaging config, the AI assistant service and the cached speech display type.
 */
package com.calverex.smart.homepage.menu

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.collection.ArrayMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppService
import com.calverex.basic.ISafeSizeScreenOnChangeListener
import com.calverex.basic.split.LargeScreen
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.resolveActivity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.AbsPopViewService
import com.calverex.smart.home.GuidePopView
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.log
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.menu.api.IMenuDataSourceFactory
import com.calverex.smart.homepage.menu.api.IMenuItem
import com.calverex.smart.homepage.menu.api.IToolbarVisibleMenuItem
import com.calverex.smart.homepage.menu.api.IVisibleMenuItem
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.homepage.toolbar.R
import com.calverex.smart.login.plug.api.AbsLoginPlugService
import com.calverex.smart.speech.api.AbsSpeechProtocolService
import com.calverex.smart.speech.api.bean.SpeechDisplayType
import com.calverex.smart.speech.api.listener.ISpeechDisplayTypeListener
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.smart.thingpackconfig.PackConfig
import kotlin.collections.mapOf

@ThingService("com.calverex.smart.homepage.menu.api.AbsHomeMenuService")
internal class HomeMenuService : AbsHomeMenuService() {

    /**
     * Keyed by IMenuItem.name(), so registering a second item with the same name replaces the
     * first.
     */
    private val menus by lazy { ArrayMap<String, IMenuItem>() }

    /**
     * Read only in registerMenuItem, so items registered before it is set, or after onDestroy
     * clears it, get no data source.
     */
    private var factory: IMenuDataSourceFactory? = null

    /**
     * When this is empty, isAiAssistantEnabled and isAiAssistantPullEnabled return false on their
     * non-NG paths, and routeToAiAssistant opens nothing there.
     */
    private val aiAssistant_router =
        PackConfig.staticValueString(
            "aiAssistant_router",
            ""
        )

    private val is_aiAssistant_show_in_nav = PackConfig.staticValueBoolean("is_aiAssistant_show_in_nav", false)

    private val is_aiAssistant_show_in_deeppull =
        PackConfig.staticValueBoolean("is_aiAssistant_show_in_deeppull", false)

    /**
     * Seeded from the speech service cache in init and updated by its listener. It stays None when
     * no speech service is found.
     */
    private var lastSpeechType: SpeechDisplayType = SpeechDisplayType.SpeechDisplayTypeNone

    /**
     * Properties and init blocks initialise in declaration order, so this runs before
     * aiAssistantService below is assigned.
     */
    init {
        val speechService = AbsSpeechProtocolService::class.serviceOf()
        speechService?.apply {
            lastSpeechType = currentSpeechDisplayTypeFromCache()

            addListener(object : ISpeechDisplayTypeListener {
                override fun displayTypeDidChanged(type: SpeechDisplayType) {
                    lastSpeechType = type
                    // Rechecks only the speech and AI chat entries; names not yet registered are
                    // skipped.
                    dispatchSpeechTypeChanged()
                }
            })
        }
    }

    private val aiAssistantService =
        MicroContext.findServiceByInterface<AIAssistantEnableService>(
            AIAssistantEnableService::class.java.name
        )

    private fun createObserver(
        view: View,
        item: IVisibleMenuItem,
        lifecycleOwner: LifecycleOwner
    ): Observer<Boolean> {
        return EntryObserve(view, item, lifecycleOwner)
    }

    private fun dispatchSpeechTypeChanged() {
        checkMenuVisibility(arrayOf("home_menu_speech", "home_menu_ai_chat"))
    }

    private fun gotoCompleteUserInfoViewController(context: Context) {
        AbsLoginPlugService::class.serviceOf()?.gotoCompleteUserInfoViewController(
            context
        )
    }


    /**
     * False when no AIAssistantEnableService is found.
     */
    private fun isNewAIAssistantEnable(): Boolean {
        return aiAssistantService?.enableAssistant() ?: false
    }


    private fun isNewAIAssistantNGEnable(): Boolean {
        return aiAssistantService?.enableNGAssistant() ?: false
    }

    /**
     * False when the login service is missing.
     */
    private fun isTemporaryUser(): Boolean {
        return MicroContext.getServiceManager()
            .findServiceByInterface<AbsLoginPlugService>(AbsLoginPlugService::class.java.name)
            ?.isTemporaryUser ?: false
    }

    /**
     * Any "home_menu_all" in names makes the call recheck every enabled item and ignore the other
     * names. For example, ["home_menu_speech", "home_menu_all"] checks everything. Otherwise each
     * name is looked up, and unknown names and disabled items are skipped.
     */
    override fun checkMenuVisibility(names: Array<String>, arguments: Bundle?) {
        if (names.any { it == "home_menu_all" }) {
            menus.forEach {
                val item = it.value
                if (!item.isEnabled()) {
                    // return@forEach skips only this item, like continue.
                    return@forEach
                }
                item.checkVisibility(arguments)
            }
            return
        }
        names.forEach {
            val item = menus[it]
            if (item != null) {
                L.d("HomeMenuService", "Checking visibility for menu item: ${item.name()}")
                if (!item.isEnabled()) {
                    return@forEach
                }
                item.checkVisibility(arguments)
            }
        }
    }

    /**
     * Same selection rules as checkMenuVisibility, but calls checkVisibilityV2. The safe-size
     * listener uses this path.
     */
    override fun checkMenuVisibilityV2(names: Array<String>, arguments: Bundle?) {
        if (names.any { it == "home_menu_all" }) {
            menus.forEach {
                val item = it.value
                if (!item.isEnabled()) {
                    return@forEach
                }
                item.checkVisibilityV2(arguments)
            }
            return
        }
        names.forEach {
            val item = menus[it]
            if (item != null) {
                L.d("HomeMenuService", "checkMenuVisibilityV2 Checking visibility for menu item: ${item.name()}")
                if (!item.isEnabled()) {
                    return@forEach
                }
                item.checkVisibilityV2(arguments)
            }
        }
    }

    /**
     * Hands the cached lastSpeechType to the speech service and does nothing when that service is
     * absent.
     */
    override fun checkSpeech() {
        AbsSpeechProtocolService::class.serviceOf()
            ?.checkSpeechDisplayTypeWithCompletion(lastSpeechType)
    }

    /**
     * With NG enabled the bundled icon is used. Otherwise a drawable named ai_assistant_icon is
     * looked up by name in the application package. getIdentifier returns 0 when no such drawable
     * exists, which falls back to the default icon.
     */
    override fun getAiAssistantImg(): Int {

        if (isNewAIAssistantNGEnable()) {
            log("HomeMenuService", "getAiAssistantImg: ic_new_ai_menu")
            return R.drawable.ic_new_ai_menu
        } else {
            val resources = MicroContext.getApplication().resources
            val resId: Int = resources.getIdentifier(
                "ai_assistant_icon", "drawable",
                MicroContext.getApplication().packageName
            )
            log("HomeMenuService", "getAiAssistantImg:$resId")
            if (resId == 0) {
                return R.drawable.ai_assistant_icon_default
            }
            return resId
        }
    }

    /**
     * An unregistered name gives false.
     */
    override fun getMenuItemVisibility(name: String): Boolean {
        val menu = menus[name]
        val able = menu?.able2Show()?:false
        L.d("HomeMenuService", "getMenuItemVisibility($name) = $able")
        return able
    }

    override fun gotoMenuDetail(context: Context, name: String) {
        menus[name]?.openDetailPage(context)
    }

    /**
     * Only items registered at call time become views, so a later registration needs another
     * inflateMenu call.
     */
    override fun inflateMenu(context: Context, lifecycleOwner: LifecycleOwner, toolbar: Toolbar) {
        val views = ArrayList<View>()
        val id = toolbar.id
        val tag = toolbar.tag
        L.d("HomeMenuService", "Inflating menu for toolbar: $id, tag: $tag, menus: ${menus.keys.joinToString(", ")}")
        menus.forEach {
            val item = it.value
            // A null or non-String tag gives "". An IToolbarVisibleMenuItem then matches only if
            // toolbarName() is "". For example, a tag "main" keeps items whose toolbarName is
            // "main" plus every item that is not an IToolbarVisibleMenuItem.
            val menuToolbarName  = if (toolbar.tag != null && toolbar.tag is String) {
                toolbar.tag as String
            } else {
                ""
            }
            val isEnableToolbar = if (item is IToolbarVisibleMenuItem) {
                item.toolbarName() == menuToolbarName
            } else {
                true
            }
            // After the `item !is IVisibleMenuItem` check, item is smart-cast, which lets
            // provideView, observe and index be called below.
            if (!item.isEnabled() || item !is IVisibleMenuItem || !item.canShow() || !isEnableToolbar) {
                L.w("HomeMenuService", "Menu item ${item.name()} is not enabled or visible in toolbar $menuToolbarName")
                return@forEach
            }

            val view = item.provideView(context, lifecycleOwner, toolbar)
            // The sort below reads this tag and casts it, so it must be set on every added view.
            view.setTag(R.id.home_menu_view_index, item)
            view.visibility = item.defaultVisibility()
            val observer = createObserver(view, item, lifecycleOwner)
            item.observe(lifecycleOwner, observer)

            // Guides are queued only for views visible at inflation. The AI assistant always gets
            // its guide, while other items get theirs only when whole-house is not supported.
            if (view.visibility == View.VISIBLE) {
                val isSupportWholeHouse =
                    AbsWholeHouseService::class.serviceOf()?.isSupportWholeHouse() ?: false
                if (item.name() == "home_menu_ai_assistant") {
                    val param = item.provideGuideParam(view)
                    if (param != null) {
                        AbsPopViewService::class.serviceOf()
                            ?.addPopView(GuidePopView(param))
                    }
                }
                if (!isSupportWholeHouse && item.name() != "home_menu_ai_assistant") {
                    val param = item.provideGuideParam(view)
                    if (param != null) {
                        AbsPopViewService::class.serviceOf()
                            ?.addPopView(GuidePopView(param))
                    }
                }
            }
            views.add(view)
        }
        // Each view carries its menu item under home_menu_view_index; order by the item's index
        if (views.size > 1) {
            // sortBy is stable, so items with equal index keep the map's iteration order.
            views.sortBy { (it.getTag(R.id.home_menu_view_index) as IVisibleMenuItem).index() }
        }
        // Views are added only after all are built, so toolbar order follows index() rather than
        // registration order.
        views.forEach { toolbar.addView(it) }
    }

    /**
     * The NG flag wins. Otherwise both the nav flag and a non-empty router are required.
     */
    override fun isAiAssistantEnabled(): Boolean {
        if (isNewAIAssistantNGEnable()) {
            log("HomeMenuService", "isAiAssistantEnabled: true, NewAIAssistantEnable")
            return true
        }
        val v =  is_aiAssistant_show_in_nav && !TextUtils.isEmpty(aiAssistant_router)
        log("HomeMenuService", "isAiAssistantEnabled: $v")
        return v
    }

    /**
     * Turned off by the plain new-assistant flag (enableAssistant), not by the NG flag.
     */
    override fun isAiAssistantPullEnabled(): Boolean {
        if (isNewAIAssistantEnable()) {
            return false
        }
        return is_aiAssistant_show_in_deeppull && (!TextUtils.isEmpty(aiAssistant_router))
    }

    /**
     * True with the new assistant, or when the speech display type is GPT.
     */
    override fun isAiChatEnabled(): Boolean {
        if (isNewAIAssistantEnable()) {
            return true
        }
        return lastSpeechType === SpeechDisplayType.SpeechDisplayTypeGPT
    }

    /**
     * Unlike isAiAssistantPullEnabled, this does not check the router.
     */
    override fun isAiPullEnabled(): Boolean {
        if (isNewAIAssistantNGEnable()) {

            return false
        }
        if (isNewAIAssistantEnable()) {
            return false
        }
        return is_aiAssistant_show_in_deeppull
    }

    override fun isAiShowInNav(): Boolean {
        return is_aiAssistant_show_in_nav
    }

    /**
     * The NG assistant overrides the cached display type.
     */
    override fun isOldSpeechEnabled(): Boolean {
        if (isNewAIAssistantNGEnable()) {
            return false
        }

        return lastSpeechType === SpeechDisplayType.SpeechDisplayTypeOld
    }

    /**
     * For an unregistered name the observer is never attached and no error is raised.
     */
    override fun observe(name: String, lifecycleOwner: LifecycleOwner?, observer: Observer<Boolean>) {
        menus[name]?.observe(lifecycleOwner, observer)
    }

    /**
     * The lifecycle observer registers for safe-size changes on create. Then the menu initial
     * block is added and executed under "homepage_menu_init".
     */
    override fun onContainerCreated(context: Context, lifecycleOwner: LifecycleOwner) {
        L.d("HomeMenuService", "onContainerCreated, menus size: ${menus.size}")
        lifecycleOwner.lifecycle.addObserver(object : SimpleLifecycleWrapper(), ISafeSizeScreenOnChangeListener {

            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                LargeScreen.registerSafeSizeOnChange(this)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                L.d("HomeMenuService", "onDestroy, clear menus")
                // After this the registry is empty and a new container must register its items
                // again; registerMenuItem attaches no data source until setMenuDataSourceFactory
                // is called again.
                factory = null
                menus.clear()
                LargeScreen.unregisterSafeSizeOnChange(this)
                AbsPopViewService::class.serviceOf()?.onDestroy()
            }

            override fun onSafeSizeScreenChange(safeSize: IntArray, screenSize: IntArray) {
                // Every safe-size change rechecks all enabled items through the V2 path.
                checkMenuVisibilityV2(arrayOf("home_menu_all"))
            }
        })
        AbsHomeCommonLogicService::class.serviceOf()?.apply {
            addLogic(HomeMenuInitialBlock(lifecycleOwner))
            executeBlockEx("homepage_menu_init", lifecycleOwner)
        }
    }

    /**
     * The data source is attached before the item is stored. A missing factory or a null source
     * leaves the item without one.
     */
    override fun registerMenuItem(item: IMenuItem) {
        val dataSource = factory?.getDataSource(item.name())
        if (dataSource != null) {
            item.setDataSource(dataSource)
        }
        menus[item.name()] = item
        L.i("HomeMenuService", "Registered menu item: ${item.name()}, total items: ${menus.size}")
    }

    override fun removeObserver(name: String, observer: Observer<Boolean>) {
        menus[name]?.removeObserver(observer)
    }

    /**
     * Sticky items and items that are not IVisibleMenuItem keep their current visibility.
     */
    override fun resetMenus() {
        menus.forEach {
            val item = it.value
            if (item is IVisibleMenuItem && !item.stickyItem()) {
                item.resetVisibility()
            }
        }
    }


    /**
     * On the NG path, temporary users are sent to complete their user info first. Other users go
     * to the assistant page when enableAssistant is true, otherwise to the experience page. The
     * other path opens the router as a mini app and does nothing when the router is empty or the
     * context resolves to no activity.
     */
    override fun routeToAiAssistant(context: Context) {
        val aiApi = this
        if (aiApi.isNewAIAssistantNGEnable()){
            if (isTemporaryUser()) {
                aiApi.gotoCompleteUserInfoViewController(context)
            } else {
                if (aiApi.isNewAIAssistantEnable()) {
                    aiAssistantService?.goToAIAssistantPage(0)
                } else {
                    aiAssistantService?.goToAIExperiencePage(context)
                }
            }
        }else{
            val miniAppService =
                MicroContext.getServiceManager()
                    .findServiceByInterface<AbsMiniAppService>(AbsMiniAppService::class.java.name)
            if (!TextUtils.isEmpty(
                    aiAssistant_router
                )
            ) {
                context.resolveActivity()?.apply {
                    val iconUri = Uri.parse(
                        "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${MicroContext.getApplication().packageName}/${R.drawable.ai_assistant_icon_default}"
                    ).toString()
                    miniAppService.openMiniAppWithAnimationType(
                        this,
                        aiAssistant_router, 1,
                        iconUri
                    )
                }
            }
        }
    }

    /**
     * Always tags the launch with "from" = "home".
     */
    override fun routeToAiChat(context: Context) {
        AbsSpeechProtocolService::class.serviceOf()
            ?.openAISpeechUIWithParams(
                context,
                mapOf(
                    "from" to "home"
                )
            )
    }

    override fun routeToOldSpeech(context: Context) {
        AbsSpeechProtocolService::class.serviceOf()
            ?.openOldSpeechUIWithParams(
                context,
                null)
    }


    /**
     * Call this before items register so that they receive data sources.
     */
    override fun setMenuDataSourceFactory(factory: IMenuDataSourceFactory) {
        this.factory = factory
    }
}
