/*
 * Maps home menu keys to their data-source objects for the menu service. Each known key has one
 * source instance, which is built lazily on the first lookup and reused afterwards.
 */
package com.calverex.smart.homepage.menu

import androidx.collection.ArrayMap
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.homepage.menu.api.IMenuDataSource
import com.calverex.smart.homepage.menu.api.IMenuDataSourceFactory
import com.calverex.smart.homepage.menu.item.AIPlusDataSource
import com.calverex.smart.homepage.menu.item.AiAssistantDataSource
import com.calverex.smart.homepage.menu.item.EnergyDataSource
import com.calverex.smart.homepage.menu.item.GatewayDataSource
import com.calverex.smart.homepage.menu.item.HealthDataSource
import com.calverex.smart.homepage.menu.item.IPCDataSource
import com.calverex.smart.homepage.menu.item.SecurityDataSource
import com.calverex.smart.homepage.menu.item.SpeechDataSource

class HomeMenuDataSourceFactory(
    private val lifecycleOwner: LifecycleOwner
): IMenuDataSourceFactory {
    /**
     * ArrayMap keeps the nine entries compact. Because it is lazy, none of the sources is
     * constructed until getDataSource is first called.
     */
    private val sources: ArrayMap<String,IMenuDataSource> by lazy {
        ArrayMap<String,IMenuDataSource>().apply {
            put("home_menu_energy",EnergyDataSource())
            put("home_menu_security", SecurityDataSource())
            put("home_menu_ipc", IPCDataSource())
            put("home_menu_gateway", GatewayDataSource())
            put("home_menu_health", HealthDataSource())
            // Speech and AI chat share one class and are told apart only by the constructor flag.
            put("home_menu_speech", SpeechDataSource(false))
            put("home_menu_ai_chat", SpeechDataSource(true))
            put("home_menu_ai_assistant", AiAssistantDataSource())
            put("home_menu_ai_plus", AIPlusDataSource())
        }
    }
    /**
     * Unknown keys return null, so callers must handle a missing source.
     */
    override fun getDataSource(name: String) = sources[name]
}
