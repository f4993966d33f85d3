/*
 * Sets up the home page's add-menu hub entries and the home menu. It first registers MenuHubItems
 * under three hub keys: add device, add scene, add DIY-home card and scan. It then attaches the
 * lifecycle observer, installs the data-source factory and registers every menu item with the menu
 * service. Each half is skipped independently when its service is absent.
 */
package com.calverex.smart.homepage.menu

import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.getResBool
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.homepage.AbsHomeHubService
import com.calverex.smart.homepage.api.BaseLogicBlockEx
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.menu.item.AIPlusMenuItem
import com.calverex.smart.homepage.menu.item.AddMenuItem
import com.calverex.smart.homepage.menu.item.AiAssistantMenuItem
import com.calverex.smart.homepage.menu.item.AiChatMenuItem
import com.calverex.smart.homepage.menu.item.EnergyMenuItem
import com.calverex.smart.homepage.menu.item.GatewayMenuItem
import com.calverex.smart.homepage.menu.item.HealthMenuItem
import com.calverex.smart.homepage.menu.item.IpcMenuItem
import com.calverex.smart.homepage.menu.item.SecurityMenuItem
import com.calverex.smart.homepage.menu.item.SpeechMenuItem
import com.calverex.smart.homepage.toolbar.R
import com.calverex.smart.api.MicroContext
import com.calverex.smart.thingpackconfig.PackConfig

@Suppress("DEPRECATION")
class HomeMenuInitialBlock(
    private val lifecycleOwner: LifecycleOwner
) : BaseLogicBlockEx(lifecycleOwner,"homepage_menu_init"){
    override fun runEx(any: Any?) {

        // One item instance is shared across all three hub keys, so its enabled state is identical
        // in each.
        serviceOf(AbsHomeHubService::class)?.let { hubs->
            val tab = MenuHubItem(
                true,
                R.drawable.ic_home_add_device,
                R.string.thing_home_addhub_device,
                "home_go_to_add_device"
            )
            hubs.registerHubItem("homepage_add",tab)
            hubs.registerHubItem("homepage_diyhome_add",tab)
            hubs.registerHubItem("homepage_room_add",tab)

            // The scene item's enabled value is read from resources once, here, unlike the
            // overridden getters below, which are re-evaluated on every read.
            val item =
                MenuHubItem(
                    getResBool(R.bool.is_scene_support),
                    R.drawable.ic_home_add_scene,
                    R.string.thing_home_addhub_scene,
                    "home_go_to_add_scene"
                )

            hubs.registerHubItem("homepage_add",item)
            hubs.registerHubItem("homepage_diyhome_add",item)
            hubs.registerHubItem("homepage_room_add",item)

            // This card is registered only under the DIY-home hub.
            val menuAddCard = object : MenuHubItem(
                true,
                R.drawable.ic_home_add_diyhome_card,
                R.string.thing_add_diyhome_card,
                "home_go_to_add_diyhome_card"){

                override val isEnabled: Boolean get() {
                    val whs = serviceOf(AbsWholeHouseService::class)
                    // A missing whole-house service falls back to true, which makes the card
                    // disabled. It is enabled only when the service exists and the current home
                    // does not follow the default DIY home.
                    return !(whs?.isCurrentHomeFollowDefaultDiyHome ?: true)
                }
            }

            hubs.registerHubItem(
                "homepage_diyhome_add",
                menuAddCard
            )

            val menuScan =  object : MenuHubItem(
                true,
                R.drawable.ics_home_scan,
                R.string.thing_add_scancode,
                "home_go_to_scan"){

                override val isEnabled: Boolean get() {
                    // The pack config value wins, and the app's boolean resource serves only as
                    // the default when the config has no entry.
                    return PackConfig.getBoolean(
                        "is_scan_support",
                        MicroContext.getApplication().resources.getBoolean(R.bool.is_scan_support)
                    )
                }
            }

            hubs.registerHubItem("homepage_add",menuScan)
            hubs.registerHubItem("homepage_diyhome_add",menuScan)
            hubs.registerHubItem("homepage_room_add",menuScan)

        }

        serviceOf(AbsHomeMenuService::class)?.let { hms ->
            lifecycleOwner.lifecycle.addObserver(HomeContainerLifecycleObserver(hms))
            // Lets the menu service resolve data sources by the same keys that
            // HomeContainerLifecycleObserver passes to checkMenuVisibility.
            hms.setMenuDataSourceFactory(HomeMenuDataSourceFactory(lifecycleOwner))

           hms.registerMenuItem(AddMenuItem())
           hms.registerMenuItem(SpeechMenuItem())
           hms.registerMenuItem(AiChatMenuItem())
            hms.registerMenuItem(AiAssistantMenuItem())
            hms.registerMenuItem(AIPlusMenuItem())

           hms.registerMenuItem(IpcMenuItem())
           hms.registerMenuItem(GatewayMenuItem())
           hms.registerMenuItem(SecurityMenuItem())
           hms.registerMenuItem(EnergyMenuItem())
           hms.registerMenuItem(HealthMenuItem())
        }
    }
}
